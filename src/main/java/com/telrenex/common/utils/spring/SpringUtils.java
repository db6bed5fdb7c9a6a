package com.telrenex.common.utils.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to Spring beans for code that is not itself a bean or needs a bean by name.
 */
@Component
public final class SpringUtils implements BeanFactoryPostProcessor, ApplicationContextAware {

    private static ConfigurableListableBeanFactory beanFactory;

    private static ApplicationContext applicationContext;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory factory) throws BeansException {
        SpringUtils.beanFactory = factory;
    }

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringUtils.applicationContext = context;
    }

    /**
     * The bean of that name.
     *
     * @throws org.springframework.beans.factory.NoSuchBeanDefinitionException when there is none
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) throws BeansException {
        if (beanFactory != null) {
            return (T) beanFactory.getBean(name);
        }
        return (T) applicationContext.getBean(name);
    }

    /**
     * The bean of that type.
     *
     * @throws org.springframework.beans.factory.NoSuchBeanDefinitionException when there is none
     *         or more than one (without a primary)
     */
    public static <T> T getBean(Class<T> clz) throws BeansException {
        if (beanFactory != null) {
            return beanFactory.getBean(clz);
        }
        return applicationContext.getBean(clz);
    }
}
