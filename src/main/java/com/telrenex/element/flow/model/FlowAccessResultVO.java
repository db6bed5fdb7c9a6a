/*
 * Holds one approval step returned with a work to-do list; Lombok's @Data supplies the accessors,
 * and each code field sits beside a name field meant for display.
 */
package com.telrenex.element.flow.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.Date;

/**
 * 工作待办列表返回审批数据
 *
 */
@Data
public class FlowAccessResultVO {


     @ApiModelProperty("审批人Uri")
     private String dealUserUri;

     @ApiModelProperty("审批人name")
     private String dealUserName;

     @ApiModelProperty("处理结果")
     private String dealResult;

     @ApiModelProperty("处理结果名称")
     private String dealResultName;

     @ApiModelProperty("处理状态")
     private String dealFlag;

     @ApiModelProperty("处理状态名称")
     private String dealFlagName;

     @ApiModelProperty("处理建议")
     private String dealRemark;

     /**
      * Serialized as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's own time zone.
      */
     @ApiModelProperty("处理时间")
     @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
     private Date dealTime;

     @ApiModelProperty("申请单")
     private String approveId;


}
