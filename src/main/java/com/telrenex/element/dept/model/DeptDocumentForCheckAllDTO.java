package com.telrenex.element.dept.model;

import com.telrenex.element.dept.domain.DeptDocumentAccessUser;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 部门公文信息对象 DeptDocumentForCheckAllDTO
 */
@Data
@ApiModel(value = "DeptDocumentSaveDTO对象", description = "部门公文信息保存对象")
public class DeptDocumentForCheckAllDTO {


    /**
     * 公文id
     */
    @ApiModelProperty("公文id")
    private String id;

    /**
     * 数据类型
     */
    @ApiModelProperty("数据类型")
    private String dataType;


    /**
     * 知悉范围
     */
    @ApiModelProperty("知悉范围")
    private List<DeptDocumentAuthDTO> authList;


    /**
     * 主题分类id集合
     */
    @ApiModelProperty("主题分类id集合")
    private List<String> classifyIdList;


    /**
     * 文件名称
     */
    @ApiModelProperty("文件名称")
    private String fileName;

    /**
     * 标题
     */
    @ApiModelProperty("标题")
    private String title;

    /**
     * 公文标志
     */
    @ApiModelProperty("公文标志")
    private String officeFlag;

    /**
     * 发文字号
     */
    @ApiModelProperty("发文字号")
    private String sendCode;

    /**
     * 密级
     */
    @ApiModelProperty("密级")
    private String secLevel;

    /**
     * 紧急程度
     */
    @ApiModelProperty("紧急程度")
    private String instAncy;

    /**
     * 保密期限
     */
    @ApiModelProperty("保密期限")
    private String sercLimit;

    /**
     * 年份
     */
    @ApiModelProperty("年份")
    private String year;

    /**
     * 成文日期
     */
    @ApiModelProperty("成文日期")
    private Date createFileDate;


    /**
     * 主送机关
     */
    @ApiModelProperty("主送机关")
    private String mainSendOffice;

    /**
     * 发文机关
     */
    @ApiModelProperty("发文机关")
    private String sendOffice;

    /**
     * 发件机关
     */
    @ApiModelProperty("发件机关")
    private String sendPieceOffice;

    /**
     * 收文单位
     */
    @ApiModelProperty("收文单位")
    private String recvDept;

    /**
     * 文种
     */
    @ApiModelProperty("文种")
    private String docType;

    /**
     * 签发人
     */
    @ApiModelProperty("签发人")
    private String signPeople;

    /**
     * 发文日期
     */
    @ApiModelProperty("发文日期")
    private Date sendFileDate;

    /**
     * 采集系统标识;空为本机系统
     */
    @ApiModelProperty("采集系统标识;空为本机系统")
    private String collectType;

    /**
     * 共享权限
     */
    @ApiModelProperty("共享权限")
    private String shareAuthority;

    /**
     * 所属单位id
     */
    @ApiModelProperty("所属单位id")
    private String companyId;

    /**
     * 所属单位名称
     */
    @ApiModelProperty("所属单位名称")
    private String companyName;

    /**
     * 所属部门id
     */
    @ApiModelProperty("所属部门id")
    private String deptId;


    /**
     * 所属部门名称
     */
    @ApiModelProperty("所属部门名称")
    private String deptName;


    /**
     * 附件标题
     */
    @ApiModelProperty("附件标题")
    private String annexTitle;

    /**
     * 抄送机关
     */
    @ApiModelProperty("抄送机关")
    private String copyOffice;

    /**
     * 印发机关
     */
    @ApiModelProperty("印发机关")
    private String printOffice;

    /**
     * 印发日期
     */
    @ApiModelProperty("印发日期")
    private Date printDate;


    /**是否可转发*/
    @ApiModelProperty("是否可转发")
    private Integer forwardFlag;

    /**发布层次*/
    @ApiModelProperty("发布层次")
    private String publishLevel;

    /**附注*/
    @ApiModelProperty("附注")
    private String remark;

    /**份号*/
    @ApiModelProperty("份号")
    private String copyCode;


    /**附件说明*/
    @ApiModelProperty("附件说明")
    private String description;

    /**公开属性*/
    @ApiModelProperty("公开属性")
    private String publishNature;

    /**计算机文件格式信总*/
    @ApiModelProperty("计算机文件格式信总")
    private String computerFileFormat;


    /**计算机文件名称*/
    @ApiModelProperty("计算机文件名称")
    private String computerFileName;


    /**计算机文件大小*/
    @ApiModelProperty("计算机文件大小")
    private String computerFileSize;


    /**计算机文件形成时间*/
    @ApiModelProperty("计算机文件形成时间")
    private Date computerFileCreateTime;


    /**计算机文件属性*/
    @ApiModelProperty("计算机文件属性")
    private String computerFileNature;

    /**电子文件总数*/
    @ApiModelProperty("电子文件总数")
    private String eleFileNumber;

    /**签章时间*/
    @ApiModelProperty("签章时间")
    private Date signTime;


    /**签章人*/
    @ApiModelProperty("签章人")
    private String signer;


    /**封装时间*/
    @ApiModelProperty("封装时间")
    private Date packageTime;


    /**封装人*/
    @ApiModelProperty("封装人")
    private String packagePeople;


    /**封装格式*/
    @ApiModelProperty("封装格式")
    private String packageType;


    /**原稿格式*/
    @ApiModelProperty("原稿格式")
    private String plaintiffType;


    /**主文件id*/
    @ApiModelProperty("主文件id")
    private String parentId;

    /**公文来源*/
    @ApiModelProperty("公文来源")
    private String docSourceFrom;

    /**主办部门名称*/
    @ApiModelProperty("主办部门名称")
    private String mainDeptName;

    /**行政区划代码*/
    @ApiModelProperty("行政区划代码")
    private String regionCode;

    /**审批人信息*/
    @ApiModelProperty("审批人信息")
    private List<DeptDocumentAccessUser> accessUserList;



}
