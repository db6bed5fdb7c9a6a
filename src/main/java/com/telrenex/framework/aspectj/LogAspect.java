package com.telrenex.framework.aspectj;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.SysOperLog;
import com.telrenex.system.mapper.SysOperLogMapper;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The operation log: once a @Log method has returned or thrown, one sys_oper_log row with the
 * annotation's title, business type and message, followed by the request attribute "single" (the
 * object acted on, set through LogRequestUtil), the signed-in user, the request and the outcome.
 * A call outside a request (a job, a package from the center) writes nothing.
 */
@Aspect
@Component
public class LogAspect {

    private static final Logger log = LoggerFactory.getLogger(LogAspect.class);

    /** request attribute with the name of the object acted on */
    private static final String SINGLE = "single";

    private static final int SUCCESS = 0;

    private static final int ERROR = 1;

    private static final int ERROR_MSG_LENGTH = 2000;

    private final SysOperLogMapper sysOperLogMapper;

    private final TokenService tokenService;

    public LogAspect(SysOperLogMapper sysOperLogMapper, TokenService tokenService) {
        this.sysOperLogMapper = sysOperLogMapper;
        this.tokenService = tokenService;
    }

    @Around("@annotation(controllerLog)")
    public Object around(ProceedingJoinPoint joinPoint, Log controllerLog) throws Throwable {
        Object result;
        try {
            result = joinPoint.proceed();
        } catch (Throwable e) {
            record(controllerLog, e);
            throw e;
        }
        record(controllerLog, null);
        return result;
    }

    private void record(Log controllerLog, Throwable error) {
        HttpServletRequest request = ServletUtils.getRequest();
        if (request == null) {
            return;
        }
        try {
            SysOperLog operLog = new SysOperLog();
            operLog.setTitle(controllerLog.title());
            operLog.setBusinessType(controllerLog.businessType().name());
            Object single = request.getAttribute(SINGLE);
            operLog.setMessage(single == null ? controllerLog.message() : controllerLog.message() + single);
            LoginUser loginUser = tokenService.getLoginUser(request);
            if (loginUser != null) {
                operLog.setOperName(loginUser.getUsername());
                operLog.setDeptName(loginUser.getUser().getDeptName());
            }
            operLog.setOperUrl(request.getRequestURI());
            operLog.setRequestMethod(request.getMethod());
            operLog.setStatus(error == null ? SUCCESS : ERROR);
            if (error != null) {
                operLog.setErrorMsg(StringUtils.left(String.valueOf(error.getMessage()), ERROR_MSG_LENGTH));
            }
            operLog.setOperTime(new Date());
            sysOperLogMapper.insert(operLog);
        } catch (RuntimeException e) {
            log.warn("操作日志记录失败：{}", controllerLog.title(), e);
        }
    }
}
