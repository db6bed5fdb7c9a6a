/*
 * Maps controller exceptions to Result bodies. Spring picks the handler whose exception type is
 * closest to the thrown one, so the Exception handler only gets what the others do not match. Each
 * handler logs the request URI; only the access-denied one sets the HTTP status, while the others
 * answer with the default status and carry the error code inside the Result.
 */
package com.telrenex.framework.web.exception;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import javax.servlet.http.HttpServletRequest;
import java.util.stream.Collectors;

/**
 * Turns the exceptions of the controllers into Result answers.
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    /**
     * Used only as the Result code; the HTTP status of these answers stays the default.
     */
    private static final int BAD_REQUEST = 400;

    /**
     * 业务异常：its code (500 when it has none) and its message.
     */
    @ExceptionHandler(CustomException.class)
    public Result<Void> handleCustomException(CustomException e, HttpServletRequest request) {
        log.warn("请求地址'{}'，业务异常：{}", request.getRequestURI(), e.getMessage());
        int code = e.getCode() != null ? e.getCode() : Result.ERROR_CODE;
        return Result.error(code, e.getMessage());
    }

    @ExceptionHandler({IllegalArgumentException.class, IllegalStateException.class})
    public Result<Void> handleIllegalArgument(RuntimeException e, HttpServletRequest request) {
        log.warn("请求地址'{}'，参数或状态错误：{}", request.getRequestURI(), e.getMessage());
        // messageOf falls back to the class name when the exception has no message, so the answer
        // never carries a null message.
        return Result.error(Result.ERROR_CODE, messageOf(e));
    }

    /**
     * 权限不足：HTTP 403.
     */
    @ExceptionHandler(AccessDeniedException.class)
    public ResponseEntity<Result<Void>> handleAccessDenied(AccessDeniedException e, HttpServletRequest request) {
        log.warn("请求地址'{}'，权限校验失败：{}", request.getRequestURI(), e.getMessage());
        // ResponseEntity sets the HTTP status itself to 403, unlike the other handlers, and
        // answers a fixed text rather than the exception message.
        return ResponseEntity.status(HttpStatus.FORBIDDEN)
                .body(Result.error(HttpStatus.FORBIDDEN.value(), "没有权限，请联系管理员授权"));
    }

    @ExceptionHandler(MissingServletRequestParameterException.class)
    public Result<Void> handleMissingParameter(MissingServletRequestParameterException e, HttpServletRequest request) {
        log.warn("请求地址'{}'，缺少参数：{}", request.getRequestURI(), e.getParameterName());
        return Result.error(BAD_REQUEST, "缺少必需的请求参数：" + e.getParameterName());
    }

    @ExceptionHandler(HttpMessageNotReadableException.class)
    public Result<Void> handleNotReadable(HttpMessageNotReadableException e, HttpServletRequest request) {
        // The deepest cause carries the parser's own message, such as where the body broke, rather
        // than the wrapper's.
        Throwable cause = NestedExceptionUtils.getMostSpecificCause(e);
        log.warn("请求地址'{}'，请求体无法解析：{}", request.getRequestURI(), cause.getMessage());
        return Result.error(BAD_REQUEST, "请求体格式错误：" + messageOf(cause));
    }

    /**
     * Failed binding or validation (MethodArgumentNotValidException is a BindException).
     */
    @ExceptionHandler({MethodArgumentNotValidException.class, BindException.class})
    public Result<Void> handleBind(BindException e, HttpServletRequest request) {
        // Every global and field error becomes one text, joined with "; ": a field error on name
        // with the message "must not be blank" gives "name：must not be blank".
        String message = e.getAllErrors().stream()
                .map(GlobalExceptionHandler::errorText)
                .collect(Collectors.joining("; "));
        log.warn("请求地址'{}'，参数校验失败：{}", request.getRequestURI(), message);
        // An exception with no errors joins to an empty string, so a fixed text is sent instead.
        return Result.error(BAD_REQUEST, message.isEmpty() ? "参数校验失败" : message);
    }

    @ExceptionHandler(Exception.class)
    public Result<Void> handleException(Exception e, HttpServletRequest request) {
        // Logged at error level with the stack trace, while the expected cases above log only the
        // message.
        log.error("请求地址'{}'，发生异常", request.getRequestURI(), e);
        return Result.error(Result.ERROR_CODE, messageOf(e));
    }

    private static String errorText(ObjectError error) {
        // Without a default message, the error's code is shown instead.
        String text = error.getDefaultMessage() != null ? error.getDefaultMessage() : error.getCode();
        if (error instanceof FieldError) {
            return ((FieldError) error).getField() + "：" + text;
        }
        return text;
    }

    private static String messageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}
