/*
 * Binds the boolean deptAutoIn from properties under the htwa.deptdocument prefix into a Spring
 * bean, then logs whether department-side documents are approved automatically or handled
 * manually.
 */
package com.telrenex.element.dept.config;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 部门端公文自动审核通过配置
 * @ClassName: DeptDocumentProperties
 */
@Data
@Component
@ConfigurationProperties(prefix = "htwa.deptdocument")
public class DeptDocumentProperties implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(DeptDocumentProperties.class);
    /**部门前端公文审核通过是自动审核通过**/
    private boolean deptAutoIn;

    /**
     * Runs after binding, so the log shows the configured value; an unset flag stays false and
     * logs manual handling.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        log.info("===========================================================");
        log.info("部门端自动审核通过{}",deptAutoIn? "自动" : "人工处理");
    }
}
