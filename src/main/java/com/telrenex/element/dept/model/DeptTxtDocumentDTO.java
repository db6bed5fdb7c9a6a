package com.telrenex.element.dept.model;

import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * DeptTxtDocumentDTO对象
 *
 */
@Data
@Accessors(chain = true)
@ApiModel(value="DeptTxtDocumentDTO对象", description="部门文件表")
public class DeptTxtDocumentDTO {

    /**
     * 主键
     */
    @TableId
    @ApiModelProperty(value = "主键")
    private String id;


    /**
     * 资源目录id
     */
    @ApiModelProperty(value = "资源目录id")
    private String directoryId;

    /**
     * 组织树节点Id
     */
    @ApiModelProperty(value = "组织树节点Id")
    private String orgId;

    /**
     * txt文件内容
     */
    @ApiModelProperty(value = "txt文件内容")
    private String content;

    /**
     * 标题
     */
    @ApiModelProperty(value = "标题")
    private String title;


    /**
     * 密级
     */
    @ApiModelProperty(value = "密级")
    private String secLevel;


    /**
     * 共享类型
     */
    @ApiModelProperty(value = "共享类型")
    private String shareAuthority;


    /**
     * 知悉范围
     */
    @ApiModelProperty(value = "知悉范围")
    private List<DeptDocumentAuthDTO> authList;

    /**
     * 主题分类
     */
    @ApiModelProperty(value = "主题分类")
    private List<String> classifyIdList;

    /**
     * 所属单位code（发文机关主键）
     */
    @ApiModelProperty(value = "所属单位code（发文机关主键）")
    private String sendOfficeCode;


    /**
     * 所属单位（发文机关）
     */
    @ApiModelProperty(value = "所属单位（发文机关）")
    private String sendOffice;

}
