/*
 * Carries one document's descriptive data: identity and source, classification (security level,
 * secrecy period, share authority, approval), issuing details, ownership by unit, department and
 * creator, and archive fields. Codes refer to the dictionaries named in the field descriptions,
 * and the level and share values match ElementConstants. Lombok's equals and hashCode also take
 * the fields of BaseIdModel into account.
 */
package com.telrenex.element.common.domain.modle;

import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * The common document (公文) model. Department and center tables extend it with their own state
 * fields (e.g. DeptDocument on table dept_document); this class carries no table name itself.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EleDocument extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "文件名称")
    private String fileName;

    @ApiModelProperty(value = "标题")
    private String title;

    /**
     * ElementConstants.convert2DataBaseType maps DOCUMENT_TXT and a blank value to the DOCUMENT
     * library and keeps every other type as its own library.
     */
    @ApiModelProperty(value = "数据类型/所属资源库：DOCUMENT、DOCUMENT_TXT、REAL、LAWS、DOSSIER、PERSON_DOSSIER、ZZB_DOSSIER、SHARE_DOC")
    private String dataType;

    @ApiModelProperty(value = "文件来源（ELE_DATA_SOURCE）")
    private String dataSource;

    /**
     * Shared by two uses, per its description: the main file's id or an archive number, so its
     * meaning depends on the record.
     */
    @ApiModelProperty(value = "主文件id / 档号")
    private String parentId;

    @ApiModelProperty(value = "资源目录id")
    private String directoryId;

    /**
     * ElementConstants.convertSecLevel turns OCR text into these codes and gives null for text
     * naming no known level; getHighSecLevel of this value lists the user levels allowed to see
     * it, e.g. MJ04 gives MJ01, MJ02, MJ04.
     */
    @ApiModelProperty(value = "密级（SYS_SEC_LEVEL）：MJ01机密，MJ02秘密，MJ04内部，MJ09无密级")
    private String secLevel;

    @ApiModelProperty(value = "保密期限")
    private String sercLimit;

    /**
     * SHARE_AUTHORITY_ORDER ranks these values from open to closed.
     */
    @ApiModelProperty(value = "共享权限（SYS_SHARE_AUTHORITY）：SHARE_UNCONDITIONAL、SHARE_CONDITIONAL、SHARE_NO")
    private String shareAuthority;

    @ApiModelProperty(value = "是否仅本人查看：Y/N")
    private String selfLook;

    @ApiModelProperty(value = "涉密打印：Y/N")
    private String smPrint;

    /**
     * Filled with -1, not left null, for a non-secret document; SECURITY_SEC_LEVELS lists the
     * levels (MJ01, MJ02) that count as secret.
     */
    @ApiModelProperty(value = "审批人URI，非涉密为-1")
    private String accessUserUri;

    @ApiModelProperty(value = "紧急程度（SYS_INST_ANCY）")
    private String instAncy;

    @ApiModelProperty(value = "文种（SYS_TEXT_TYPE）")
    private String docType;

    @ApiModelProperty(value = "公文标志")
    private String officeFlag;

    @ApiModelProperty(value = "发文字号")
    private String sendCode;

    @ApiModelProperty(value = "发文机关")
    private String sendOffice;

    @ApiModelProperty(value = "发文机关代码")
    private String sendOfficeCode;

    @ApiModelProperty(value = "发件机关")
    private String sendPieceOffice;

    @ApiModelProperty(value = "主送机关")
    private String mainSendOffice;

    @ApiModelProperty(value = "收文单位")
    private String recvDept;

    @ApiModelProperty(value = "签发人")
    private String signPeople;

    /**
     * Typed date; createFileDateStr holds the same date as the source text.
     */
    @ApiModelProperty(value = "成文日期")
    private Date createFileDate;

    @ApiModelProperty(value = "成文日期（原文字符串）")
    private String createFileDateStr;

    @ApiModelProperty(value = "发文日期")
    private Date sendFileDate;

    @ApiModelProperty(value = "年份")
    private String year;

    @ApiModelProperty(value = "摘要")
    private String summaryText;

    @ApiModelProperty(value = "公文来源")
    private String docSourceFrom;

    @ApiModelProperty(value = "主办部门名称")
    private String mainDeptName;

    @ApiModelProperty(value = "行政区划代码")
    private String regionCode;

    @ApiModelProperty(value = "采集系统标识，LOCAL为本机系统")
    private String collectType;

    /**
     * Owning unit; companyName stores its name alongside, so the two are set together.
     */
    @ApiModelProperty(value = "所属单位id")
    private String companyId;

    @ApiModelProperty(value = "所属单位名称")
    private String companyName;

    @ApiModelProperty(value = "所属部门id")
    private String deptId;

    @ApiModelProperty(value = "所属部门名称")
    private String deptName;

    @ApiModelProperty(value = "创建人账号")
    private String createUri;

    @ApiModelProperty(value = "创建人")
    private String createBy;

    @ApiModelProperty(value = "档号")
    private String archStr;

    @ApiModelProperty(value = "全宗号")
    private String genArchCode;

    @ApiModelProperty(value = "保管期限代码")
    private String saveTermCode;

    @ApiModelProperty(value = "件号")
    private String partStr;

    @ApiModelProperty(value = "机构问题")
    private String organIssue;

    @ApiModelProperty(value = "机构问题代码")
    private String organIssueCode;

    @ApiModelProperty(value = "文号 / 文件编号")
    private String fileNumber;

    @ApiModelProperty(value = "责任者")
    private String dutyName;

    @ApiModelProperty(value = "检查人")
    private String inspector;

    /**
     * inspectDate, enterDate, pageNumber and year are text, not Date or number, so they are stored
     * as given without conversion.
     */
    @ApiModelProperty(value = "检查日期")
    private String inspectDate;

    @ApiModelProperty(value = "页数")
    private String pageNumber;

    @ApiModelProperty(value = "录入人")
    private String enterBy;

    @ApiModelProperty(value = "录入日期")
    private String enterDate;

    @ApiModelProperty(value = "盒号")
    private String boxNumber;

    @ApiModelProperty(value = "分类号")
    private String classCode;
}
