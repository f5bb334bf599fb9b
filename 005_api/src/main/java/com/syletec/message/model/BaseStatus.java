/*
 * A no-arg instance starts with code 0, which is not SUCCESS, so it reads as a failure until code
 * is set.
 */
package com.syletec.message.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 接口处理结果：code 为 1 表示成功，其他为失败，desc 为说明
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BaseStatus {

    public static final int SUCCESS = 1;

    private int code;

    private String desc;
}
