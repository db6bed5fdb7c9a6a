package com.telrenex.framework.interceptor;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * /pubreceive/** is open in SecurityConfig: its calls are checked by the third-party system token
 * instead (PubReceiveTokenInterceptor). getSystemToken is where a system gets that token.
 */
@Configuration
public class PubReceiveWebConfig implements WebMvcConfigurer {

    private final PubReceiveTokenInterceptor pubReceiveTokenInterceptor;

    public PubReceiveWebConfig(PubReceiveTokenInterceptor pubReceiveTokenInterceptor) {
        this.pubReceiveTokenInterceptor = pubReceiveTokenInterceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(pubReceiveTokenInterceptor)
                .addPathPatterns("/pubreceive/**")
                .excludePathPatterns("/pubreceive/getSystemToken");
    }
}
