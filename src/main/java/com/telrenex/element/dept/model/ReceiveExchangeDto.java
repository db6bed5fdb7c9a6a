/*
 * Carries the parameters an external system sends when handing over a document: an identifying
 * system ID, descriptive fields and codes, dates, offices, a JSON operation-log string, the main
 * file and its annex files. Lombok @Data generates the getters, setters, equals, hashCode and
 * toString. Swagger annotations describe each field in the API docs, and the annex list stays null
 * until addAnnexFile creates it.
 */
package com.telrenex.element.dept.model;

import com.telrenex.system.domain.DzzwFile;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fields flagged hidden are left out of the generated API docs but remain ordinary settable
 * properties.
 */
@ApiModel(value = "ReceiveDocumentDto对象",description = "第三方系统对接参数")
@Data
public class ReceiveExchangeDto {
    /**
     * 对接系统标识
     */
    @ApiModelProperty(value = "对接系统标识",required = true)
    private String systemId;

    @ApiModelProperty(value = "文件名称",required = true)
    private String fileName;

    @ApiModelProperty(value = "标题",required = true)
    private String title;

    @ApiModelProperty(value = "发文字号")
    private String sendCode;

    /**
     * Stored as a raw code string with no validation here, so any value is accepted.
     */
    @ApiModelProperty(value = "密级：MJ01 机密，MJ02 秘密，MJ04 内部")
    private String secLevel;

    /**
     * The code numbers do not follow urgency order: IL02 is the most urgent, then IL03, then IL04
     * for ordinary documents.
     */
    @ApiModelProperty(value = "紧急程度：IL04 平件，IL02 特急，IL03 紧急")
    private String instAncy;

    @ApiModelProperty(value = "保密期限")
    private String sercLimit;

    @ApiModelProperty(value = "年份")
    private String year;

    @ApiModelProperty(value = "文种")
    private String docType;

    /**
     * No date format is declared on these Date fields, so the JSON mapper's configuration decides
     * how they are parsed.
     */
    @ApiModelProperty(value = "成文日期")
    private Date createFileDate;

    @ApiModelProperty(value = "主送机关")
    private String mainSendOffice;
    /**
     * 发文机关
     */
    @ApiModelProperty(value = "发文机关")
    private String sendOffice;
    /**
     * 发件机关
     */
    @ApiModelProperty(value = "发件机关")
    private String sendPieceOffice;
    /**
     * 收文单位
     */
    @ApiModelProperty(value = "收文单位")
    private String recvDept;
    /**
     * 所属部门id
     */
    @ApiModelProperty(value = "所属部门id",required = true)
    private String deptId;
    /**
     * 所属部门名称
     */
    @ApiModelProperty(value = "所属部门名称",hidden = true)
    private String deptName;
    /**
     * 签发人
     */
    @ApiModelProperty(value = "签发人")
    private String signPeople;
    /**
     * 发文日期
     */
    @ApiModelProperty(value = "发文日期")
    private Date sendFileDate;
    /**
     * 抄送机关
     */
    @ApiModelProperty(value = "抄送机关")
    private String copyOffice;
    /**
     * 印发机关
     */
    @ApiModelProperty(value = "印发机关")
    private String printOffice;
    /**
     * 印发日期
     */
    @ApiModelProperty(value = "印发日期")
    private Date printDate;
    /**
     * 操作流水
     */
    @ApiModelProperty(value = "操作流水，格式：json 数组字符串[{\"state\":\"\",\"operName\":\"\",\"deptName\":\"\",\"companyName\":\"\",\"operTime\":\"\",\"secLevel\":\"\"}]")
    private String flowData;
    /**
     * 正文
     */
    @ApiModelProperty(value = "正文文件",required = true)
    private DzzwFile file;
    /**
     * 附件
     */
    private List<DzzwFile> annexFiles;

    /**
     * 文件来源
     */
    @ApiModelProperty(hidden = true)
    private String dataSource;
    /**
     * 采集单位
     */
    @ApiModelProperty(value = "单位ID",hidden = true)
    private String companyId;
    @ApiModelProperty(value = "单位名称",hidden = true)
    private String companyName;

    /**
     * 采集人（操作人）
     */
    @ApiModelProperty(value = "采集操作人")
    private String createUri;

    /**
     * 添加附件，忽略 null
     * @param file 附件文件
     */
    public void addAnnexFile(DzzwFile file){
        // Skipping null keeps this method from adding null entries, though setAnnexFiles can still
        // supply a list containing them.
        if(file == null){
            return;
        }
        // The list is created lazily on the first annex. A list supplied through the setter is
        // appended to directly, so it must be mutable.
        if(annexFiles == null){
            annexFiles = new ArrayList<>();
        }
        annexFiles.add(file);
    }
}
