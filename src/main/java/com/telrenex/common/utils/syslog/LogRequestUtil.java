package com.telrenex.common.utils.syslog;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Passes values for the operation log from the business code to the log aspect: they are kept
 * as attributes of the current request (e.g. "single": the name of the object acted on).
 */
public class LogRequestUtil {

    private LogRequestUtil() {
    }

    /**
     * Sets the request attribute; does nothing outside a request (jobs, receive callbacks).
     */
    public static void setAttribute(String key, Object value) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes == null || key == null) {
            return;
        }
        attributes.setAttribute(key, value, RequestAttributes.SCOPE_REQUEST);
    }
}
