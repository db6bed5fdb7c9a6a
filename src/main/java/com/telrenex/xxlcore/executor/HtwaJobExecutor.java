/*
 * Finds each bean method annotated HtwaJob once all singletons exist, checks its name and
 * signature, and keeps it in a map from name to handler. run looks up a name, invokes the method
 * under a lock on its handler and turns the outcome into a ReturnT. Spring calls
 * setApplicationContext before afterSingletonsInstantiated, which relies on that context.
 * Registration problems throw IllegalStateException and so stop startup, while failures during run
 * are logged and returned as code 500 rather than thrown.
 */
package com.telrenex.xxlcore.executor;

import com.telrenex.framework.annotation.HtwaJob;
import com.telrenex.xxlcore.biz.model.ReturnT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Job side of the scheduler: once every singleton exists, registers the bean methods annotated
 * {@link HtwaJob} by their name, and runs them by name. One handler runs one call at a time
 * (a second call waits for the first), like the scheduler's serial execution.
 */
@Component
public class HtwaJobExecutor implements ApplicationContextAware, SmartInitializingSingleton {

    private static final Logger log = LoggerFactory.getLogger(HtwaJobExecutor.class);

    /**
     * Filled once at startup and read by concurrent run calls, so a concurrent map is used.
     */
    private final Map<String, JobHandler> handlers = new ConcurrentHashMap<>();

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void afterSingletonsInstantiated() {
        // Only singleton bean names are listed (includeNonSingletons false).
        for (String beanName : applicationContext.getBeanNamesForType(Object.class, false, true)) {
            // getType can give null when the bean's type cannot be determined; such beans are
            // skipped.
            Class<?> beanType = applicationContext.getType(beanName);
            if (beanType == null) {
                continue;
            }
            // getUserClass strips a CGLIB subclass so annotations declared on the user's class are
            // found; methods whose lookup returns null are left out of the map.
            Map<Method, HtwaJob> jobMethods = MethodIntrospector.selectMethods(ClassUtils.getUserClass(beanType),
                    (MethodIntrospector.MetadataLookup<HtwaJob>) method ->
                            AnnotatedElementUtils.findMergedAnnotation(method, HtwaJob.class));
            if (jobMethods.isEmpty()) {
                continue;
            }
            // The bean instance is fetched only for beans that have job methods.
            Object bean = applicationContext.getBean(beanName);
            jobMethods.forEach((method, job) -> register(job.value(), bean, method));
        }
        log.info("已注册定时任务：{}", handlers.keySet());
    }

    private void register(String name, Object bean, Method method) {
        String where = method.getDeclaringClass().getName() + "#" + method.getName();
        // A null or blank name fails startup, naming the method as class#method.
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalStateException("job handler name is empty: " + where);
        }
        Class<?>[] parameterTypes = method.getParameterTypes();
        // Allowed signatures are no parameter or one String; for example, (Long) or (String, int)
        // fail startup.
        if (parameterTypes.length > 1 || (parameterTypes.length == 1 && parameterTypes[0] != String.class)) {
            throw new IllegalStateException("job handler [" + name + "] must take no parameter or one String: " + where);
        }
        // Maps the annotated method to one callable on the bean's actual class, which may be a
        // proxy; Spring throws IllegalStateException if a JDK proxy does not expose it.
        Method invocable = AopUtils.selectInvocableMethod(method, bean.getClass());
        ReflectionUtils.makeAccessible(invocable);
        // putIfAbsent keeps the first registration; a second method with the same name fails
        // startup, and the message names both methods.
        JobHandler previous = handlers.putIfAbsent(name, new JobHandler(bean, invocable));
        if (previous != null) {
            throw new IllegalStateException("job handler [" + name + "] naming conflicts: " + where
                    + " and " + previous.method.getDeclaringClass().getName() + "#" + previous.method.getName());
        }
    }

    /**
     * Runs the handler registered under name with param. A handler answering ReturnT gives that
     * answer; any other handler answers SUCCESS once it returns.
     */
    public ReturnT<?> run(String name, String param) {
        // A null name is not looked up and fails with the message "job handler [null] not found".
        JobHandler handler = name == null ? null : handlers.get(name);
        if (handler == null) {
            return new ReturnT<String>(ReturnT.FAIL_CODE, "job handler [" + name + "] not found");
        }
        // The lock is the JobHandler object itself, so different handlers never block each other
        // and it is held for the whole invocation.
        synchronized (handler) {
            long start = System.currentTimeMillis();
            log.info("定时任务[{}]开始执行，参数：{}", name, param);
            try {
                // register allowed only zero or one String parameter, so param is passed as is,
                // even when null.
                Object result = handler.method.getParameterCount() == 0
                        ? handler.method.invoke(handler.bean)
                        : handler.method.invoke(handler.bean, param);
                log.info("定时任务[{}]执行结束，耗时{}ms，结果：{}", name, System.currentTimeMillis() - start, result);
                // A ReturnT from the handler is returned unchanged, including any failure code it
                // set; any other result, null included, gives the shared SUCCESS.
                if (result instanceof ReturnT) {
                    return (ReturnT<?>) result;
                }
                return ReturnT.SUCCESS;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getTargetException();
                log.error("定时任务[{}]执行失败", name, cause);
                return new ReturnT<String>(ReturnT.FAIL_CODE, messageOf(cause));
            } catch (IllegalAccessException e) {
                log.error("定时任务[{}]无法调用", name, e);
                return new ReturnT<String>(ReturnT.FAIL_CODE, messageOf(e));
            }
        }
    }

    /**
     * Falls back to the class name when there is no message; for example, new
     * IllegalStateException() gives "java.lang.IllegalStateException".
     */
    private static String messageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    /**
     * Pairs the bean with its invocable method; run also uses the instance as its lock.
     */
    private static final class JobHandler {

        private final Object bean;

        private final Method method;

        private JobHandler(Object bean, Method method) {
            this.bean = bean;
            this.method = method;
        }
    }
}
