/*
 * Uniform API response carrying code, msg and data. Each static factory fixes the code, and both
 * ok variants use "success" as the message.
 */
package com.calnelor.janus.message.common.dto;

import lombok.Data;

/**
 * 统一返回结果
 */
@Data
public class Result<T> {

    /**
     * These codes mirror HTTP statuses but are only written into the body. Nothing in this class
     * sets the response status.
     */
    public static final int OK = 200;
    public static final int INVALID_PARAM = 400;
    public static final int UNLOGIN = 401;
    public static final int UNAUTHZ = 403;
    public static final int SERVER_ERROR = 500;

    private int code;
    private String msg;
    private T data;

    /**
     * The no-argument constructor lets JSON libraries create a Result when deserializing.
     */
    public Result() {
    }

    public Result(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> Result<T> ok() {
        return new Result<>(OK, "success", null);
    }

    public static <T> Result<T> ok(T data) {
        return new Result<>(OK, "success", data);
    }

    public static <T> Result<T> invalidParam(String msg) {
        return new Result<>(INVALID_PARAM, msg, null);
    }

    public static <T> Result<T> serverError(String msg) {
        return new Result<>(SERVER_ERROR, msg, null);
    }

    public static <T> Result<T> unlogin(String msg) {
        return new Result<>(UNLOGIN, msg, null);
    }

    public static <T> Result<T> unauthz(String msg) {
        return new Result<>(UNAUTHZ, msg, null);
    }
}
