/*
 * Maps one row of table jgsy_piwenku, an approval document linked to an approval item by sxId, to
 * a MyBatis-Plus entity; Lombok's @Data generates the accessors, equals, hashCode and toString,
 * and the Swagger annotations describe the fields in generated API docs.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;
import java.sql.Clob;
import java.util.Date;

/**
 * <p>
 * 实名制库-审判文件管理表
 * </p>
 */
@Data
@TableName("jgsy_piwenku")
@ApiModel(value = "JgsyPiwenku对象", description = "实名制库-审判文件管理表")

public class JgsyPiwenku implements Serializable {

    /**
     * Java serialization compares this value when reading an object back, so changing it makes
     * earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    private String pwkId;

    @ApiModelProperty("被批复的审批项id")
    private String sxId;

    @ApiModelProperty("批复件标题")
    private String pwkDealfilename;

    @ApiModelProperty("批复文号")
    private String pwkDealfilenum;

    @ApiModelProperty("附件ID")
    private String ysbhPks;

    @ApiModelProperty("批复件标题")
    private String fileNames;

    @ApiModelProperty("批复日期")
    private Date pwkPifudate;

    @ApiModelProperty("批文时间")
    private Date pwkTime;

    @ApiModelProperty("操作人")
    private String pwkUser;

    @ApiModelProperty("备注")
    private String pwkRemark;

    @ApiModelProperty("备用字段")
    private String pwkStandby3;

    @ApiModelProperty("备用字段")
    private String pwkStandby4;

    @ApiModelProperty("主办部门")
    private String pwkStandby5;

    @ApiModelProperty("备用字段")
    private String pwkStandby6;

    @ApiModelProperty("发文单位")
    private String pwkStandby7;

    /**
     * The source is kept as text, so callers compare against the strings "1" and "2", not numbers.
     */
    @ApiModelProperty("来源   1 : 部门来文   2：领导交办")
    private String pwkStandby8;

    @ApiModelProperty("标题名称")
    private String pwkStandby9;

    @ApiModelProperty("区划码")
    private String pwkStandby10;

    @ApiModelProperty("暂时保留")
    private String sxLyid;

    @ApiModelProperty("事项来源")
    private String sxLy;

    @ApiModelProperty("事项名称")
    private String sxName;

    /**
     * Both Clob fields are JDBC large-text handles rather than Strings and have no Swagger
     * description.
     */
    private Clob pwkStandby1;

    private Clob pwkStandby2;

    /**
     * The secrecy level is stored as the string "1", "2" or "3".
     */
    @ApiModelProperty("密集   1：普通  2：秘密  3：机密")
    private String secretclass;

    @ApiModelProperty("文件id")
    private String wjid;

}
