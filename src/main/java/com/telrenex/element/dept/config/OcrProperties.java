/*
 * Binds the onOff flag under the htwa.ocr prefix into a Spring bean and logs at startup whether
 * OCR parsing is enabled.
 */
package com.telrenex.element.dept.config;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * ocr是否启用解析 类
 */
@Data
@Component
@ConfigurationProperties(prefix = "htwa.ocr")
public class OcrProperties implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(OcrProperties.class);
    /**ocr解析是否启用**/
    private boolean onOff;

    /**
     * Called after binding; if the property is absent onOff keeps its default false and the log
     * reports disabled.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        log.info("===========================================================");
        log.info("ocr解析是否启用?{}",onOff? "启用" : "不启用");
    }
}
