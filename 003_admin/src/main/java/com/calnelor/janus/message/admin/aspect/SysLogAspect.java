/*
 * Around advice that records each call to a method annotated with @SysLog or @SystemLog as a
 * SysLog row. The target method runs first and its result is returned unchanged. Only after it
 * returns does saveLog gather the data: the operation name, the class and method, the filtered
 * arguments as JSON, the current Shiro user, the client IP and the elapsed time. It then hands
 * them to SysLogServiceImpl.save. An Exception while saving is caught and logged. If the target
 * throws, proceed propagates the exception and no row is written.
 */
package com.calnelor.janus.message.admin.aspect;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.message.admin.dto.PasswordForm;
import com.calnelor.janus.message.admin.utils.IpAddressUtil;
import com.calnelor.janus.message.core.service.impl.SysLogServiceImpl;
import com.calnelor.janus.message.entity.SysLog;
import com.calnelor.janus.message.entity.SysUser;

import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * 把标注 @SysLog / @SystemLog 的调用记入系统日志
 */
@Aspect
@Component
public class SysLogAspect {

    private static final Logger log = LoggerFactory.getLogger(SysLogAspect.class);

    @Autowired
    private SysLogServiceImpl sysLogService;

    @Around("@annotation(com.calnelor.janus.message.core.annotation.SysLog)"
            + " || @annotation(com.calnelor.janus.message.admin.aspect.SystemLog)")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        // The timing covers only the target call; the time spent saving the log is not counted.
        // For example, begin 1000 and end 1250 store 250 ms.
        long beginTime = System.currentTimeMillis();
        Object result = point.proceed();
        long time = System.currentTimeMillis() - beginTime;
        try {
            saveLog(point, time);
        } catch (Exception e) {
            log.error("保存系统日志失败", e);
        }
        return result;
    }

    private void saveLog(ProceedingJoinPoint point, long time) {
        Method method = ((MethodSignature) point.getSignature()).getMethod();
        com.calnelor.janus.message.core.annotation.SysLog sysLogAnn =
                method.getAnnotation(com.calnelor.janus.message.core.annotation.SysLog.class);
        // When both annotations are present, the core @SysLog value wins. Otherwise the @SystemLog
        // value is used.
        String operation = sysLogAnn != null ? sysLogAnn.value() : method.getAnnotation(SystemLog.class).value();
        ApiOperation apiOperation = method.getAnnotation(ApiOperation.class);
        // An empty value falls back to the text of Swagger's @ApiOperation when that annotation is
        // present. If both are missing or empty, the operation stays empty.
        if (StringUtils.isEmpty(operation) && apiOperation != null) {
            operation = apiOperation.value();
        }
        SysLog sysLog = new SysLog();
        sysLog.setOperation(operation);
        // The class name comes from the target object, not the proxy, for example
        // com.x.UserController.save().
        sysLog.setMethod(point.getTarget().getClass().getName() + "." + method.getName() + "()");
        // 请求/响应/文件参数不能序列化，密码表单不记明文，均略去
        sysLog.setParams(JSONObject.toJSONString(Arrays.stream(point.getArgs())
                .filter(arg -> !(arg instanceof ServletRequest || arg instanceof ServletResponse || arg instanceof MultipartFile
                        || arg instanceof PasswordForm))
                .collect(Collectors.toList())));
        // The principal is null when no one is logged in, and the username is then stored as null.
        // The cast requires any principal to be a SysUser.
        SysUser user = (SysUser) SecurityUtils.getSubject().getPrincipal();
        sysLog.setUsername(user == null ? null : user.getUsername());
        // IpAddressUtil returns null when no request is bound to the thread, so the IP column may
        // be null.
        sysLog.setIp(IpAddressUtil.getIp());
        sysLog.setTime(time);
        sysLog.setCreateDate(new Date());
        sysLogService.save(sysLog);
    }
}
