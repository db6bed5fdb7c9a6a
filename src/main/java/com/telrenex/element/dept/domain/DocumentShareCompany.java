/*
 * Records a document shared from a user's company to another company, mapped by MyBatis-Plus to
 * the DOCUMENT_SHARE_COMPANY table. Unlike the other models in this package, it uses only Lombok
 * @Getter and @Setter, so the setters return void and Lombok generates no equals, hashCode or
 * toString for it.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

/*
  <p>
  CenDocumentShareCompany对象
  </p>
*/
@Getter
@Setter
@TableName("DOCUMENT_SHARE_COMPANY")
@ApiModel(value = "CenDocumentShareCompany对象", description = "单位分享表")
public class DocumentShareCompany extends BaseIdModel {

    private static final long serialVersionUID = 1L;


    @ApiModelProperty(value = "分享人id")
    private String userId;


    @ApiModelProperty(value = "分享人名称")
    private String userName;


    /**
     * The document name is kept as text next to its id, so reading a share record needs no lookup
     * of the document itself.
     */
    @ApiModelProperty(value = "分享文件id")
    private String documentId;


    @ApiModelProperty(value = "分享文件名称")
    private String documentName;


    @ApiModelProperty(value = "密级")
    private String secLevel;


    @ApiModelProperty(value = "共享权限")
    private String shareAuthority;


    /**
     * This pair identifies the sharing side; toCompanyId and toCompanyName below identify the
     * receiving company.
     */
    @ApiModelProperty(value = "单位")
    private String companyId;


    @ApiModelProperty(value = "单位名称")
    private String companyName;


    /**
     * Plain String flag; this class defines no fixed set of values for it.
     */
    @ApiModelProperty(value = "是否查看")
    private String isCheck;


    @ApiModelProperty(value = "被分享单位id")
    private String toCompanyId;


    @ApiModelProperty(value = "被分享单位名称")
    private String toCompanyName;


    @ApiModelProperty(value = "备注")
    private String remark;
}
