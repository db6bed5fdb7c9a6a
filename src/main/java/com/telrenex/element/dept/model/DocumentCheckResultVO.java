/*
 * Carries a resource check's result code and message; Lombok's @Data generates accessors, and one
 * hand-written getter returns a display-length message.
 */
package com.telrenex.element.dept.model;

import com.telrenex.common.utils.StringUtils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * <p>
 * 资源校验结果对象
 * </p>
 *
 */
@Data
@ApiModel(value = "DocumentCheckResultVO", description = "资源校验结果对象")
public class DocumentCheckResultVO {
    @ApiModelProperty (value = "校验结果")
    private String checkResult;
    @ApiModelProperty(value = "校验结果信息展示")
    private String checkResultMessage;

    /**
     * Works on a local copy, so the stored message stays whole and only the returned value is
     * shortened.
     */
    public String getSubCheckResultMessage() {
        String checkResultMessage = this.checkResultMessage;
        // Null or empty messages pass through unchanged; a 150-character message returns its first
        // 120 characters.
        if (StringUtils.isNotEmpty(checkResultMessage) && checkResultMessage.length() > 120) {
            checkResultMessage = checkResultMessage.substring(0, 120);
        }
        return checkResultMessage;
    }
}
