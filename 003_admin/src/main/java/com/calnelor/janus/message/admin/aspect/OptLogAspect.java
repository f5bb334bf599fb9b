/*
 * Records admin operations as log entries. Around advice wraps methods marked @OptLog and every
 * POST, PUT and DELETE handler, runs the handler, and then builds a JanusLog from the current HTTP
 * request, the call's arguments, its result and its duration. Entries go into OptLogQueue, where
 * OptLogHandlerThread picks them up and sends them on, so the request thread only builds and
 * enqueues the entry. A method that carries both @OptLog and a mapping annotation is logged once,
 * by the @OptLog advice, because the mapping advices check for @OptLog and just proceed.
 */
package com.calnelor.janus.message.admin.aspect;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.message.admin.utils.CookieUtil;
import com.calnelor.janus.message.admin.utils.IpAddressUtil;
import com.calnelor.janus.message.common.enums.Constants;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class OptLogAspect {
	
	private static final Logger log = LoggerFactory.getLogger(OptLogAspect.class);
	

	@Around("@annotation(com.calnelor.janus.message.admin.aspect.OptLog)")
	public Object logOptLog(ProceedingJoinPoint joinPoint) throws Throwable {
		return addLog(joinPoint);
	}


	@Around("@annotation(org.springframework.web.bind.annotation.PostMapping)")
	public Object logPost(ProceedingJoinPoint joinPoint) throws Throwable {
		
		if(!checkGoon(joinPoint)) {
			//无须拦截  直接执行
			Object result = joinPoint.proceed();
			return result;
		}
		return addLog(joinPoint);
	}

	@Around("@annotation(org.springframework.web.bind.annotation.PutMapping)")
	public Object logPut(ProceedingJoinPoint joinPoint) throws Throwable {
		if(!checkGoon(joinPoint)) {
			//无须拦截  直接执行
			Object result = joinPoint.proceed();
			return result;
		}
		return addLog(joinPoint);
	}

	@Around("@annotation(org.springframework.web.bind.annotation.DeleteMapping)")
	public Object logDelete(ProceedingJoinPoint joinPoint) throws Throwable {
		if(!checkGoon(joinPoint)) {
			//无须拦截  直接执行
			Object result = joinPoint.proceed();
			return result;
		}
		return addLog(joinPoint);
	}


	private boolean checkGoon(ProceedingJoinPoint joinPoint) {
		//判断接口上是否带@OptLog注解, 如果有，说明已经拦截过了，本次无须再拦截
		MethodSignature signature = (MethodSignature) joinPoint.getSignature();
		Method method = signature.getMethod();
		OptLog annotation = method.getAnnotation(OptLog.class);
		if(annotation == null) {
			return true;
		}
		return false;
	}

	public Object addLog(ProceedingJoinPoint joinPoint) throws Throwable {

		//执行接口前，记录时间
		long beginTime = System.currentTimeMillis();
		// The handler runs before anything is logged; if it throws, the exception propagates and
		// no entry is queued, so only completed calls are recorded.
		Object result = joinPoint.proceed();
		//执行接口后，记录结束时间
		long time = System.currentTimeMillis() - beginTime;

		JanusLog janusLog = new JanusLog();
		//前端请求地址
		ServletRequestAttributes requestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
		// Needs a servlet request bound to the current thread by Spring MVC, so this advice is
		// meant for calls made while a web request is being handled.
		HttpServletRequest request = requestAttributes.getRequest();
		String token = CookieUtil.getByName(Constants.TOKEN , request);
		String servletPath = request.getServletPath();

		janusLog.setIp(IpAddressUtil.getIp());
		janusLog.setToken(token);
		janusLog.setMenuUrl(servletPath);
		janusLog.setTime(time);

		MethodSignature signature = (MethodSignature) joinPoint.getSignature();
		//请求方法
		String className = joinPoint.getTarget().getClass().getName();
		String methodName = signature.getName();
		janusLog.setMethod(className + "." + methodName);
		//接口描述
		Method method = signature.getMethod();
		OptLog annotation = method.getAnnotation(OptLog.class);
		// Only @OptLog supplies menuName and operation; methods logged through the mapping advices
		// leave both unset.
		if(annotation != null) {
			String optName = annotation.optName();
			String menuName = annotation.menuName();
			janusLog.setMenuName(menuName);
			janusLog.setOperation(optName);
		}

		//请求参数
		Object[] args = joinPoint.getArgs();
		//获取的请求参数中有HttpServletXxx对象  会报错
		//去除HttpServletXxx参数
		List<Object> argsTmp = new ArrayList<>();
		// Servlet request and response objects and uploaded files are dropped before JSON
		// serialization; for arguments (request, dto, file) only [dto] is written, in argument
		// order.
		for(Object arg : args) {
			if(arg instanceof HttpServletRequest) {
				continue;
			}
			if(arg instanceof HttpServletResponse) {
				continue;
			}
			if(arg instanceof MultipartFile) {
				continue;
			}
			argsTmp.add(arg);
		}
		janusLog.setParams(JSONObject.toJSONString(argsTmp));

		//返回参数
		if(result != null) {
			// The result is stored through its toString, so the text depends on the returned type;
			// a null result leaves response unset.
			janusLog.setResponse(result.toString());
		}

		// put blocks when the queue is full, so a backed-up queue makes the request thread wait
		// here; the boolean result is ignored.
		OptLogQueue.add(janusLog);
		return result;
	}
}
