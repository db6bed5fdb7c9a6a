package com.telrenex.framework.webservice;

import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Publishes the SOAP services (ElementAxisServlet) on this program's own port under /services/*
 * (an open path in SecurityConfig).
 */
@Configuration
public class AxisServletConfig {

    @Bean
    public ServletRegistrationBean<ElementAxisServlet> axisServletRegistration() {
        ServletRegistrationBean<ElementAxisServlet> registration =
                new ServletRegistrationBean<>(new ElementAxisServlet(), "/services/*");
        registration.setName("AxisServlet");
        registration.setLoadOnStartup(1);
        return registration;
    }
}
