/*
 * Holds one document's metadata as XStream maps it to and from XML: each string field is bound to
 * a Chinese-named element through its alias, and Lombok's @Data supplies the accessors, equals,
 * hashCode and toString that callers use.
 */
package com.telrenex.element.batch.domain;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import lombok.Data;

import java.util.Date;

/**
 * Aliases the root element as 文件. The two Date fields carry no alias, so XStream reads and writes
 * them under their Java field names; nothing in this class fills them from the matching date
 * strings.
 */
@XStreamAlias("文件")
@Data
public class CollectArchDocDto {

	/**
	 * 公文标识
	 */
	@XStreamAlias("公文标识")
	private String docCode;
	
	/**
	 * 紧急程度
	 */
	@XStreamAlias("紧急程度")
	private String instAncy;
	
	/**
	 * 主送机关
	 */
	@XStreamAlias("主送机关")
	private String mainSendOffice;
	
	/**
	 * 文种
	 */
	@XStreamAlias("文种")
	private String docType;
	
	/**
	 * 保密期限
	 */
	@XStreamAlias("保密期限")
	private String sercLimit;
	
	/**
	 * 密级 
	 */
	@XStreamAlias("密级")
	private String secLevel;
	
	/**
	 * 成文日期
	 */
	@XStreamAlias("成文日期")
	private String createFileDateStr;
	
	/**
	 * 发文机关
	 */
	@XStreamAlias("发文机关")
	private String sendOffice;
	
	/**
	 * 印发日期
	 */
	@XStreamAlias("印发日期")
	private String printDateStr;
	
	/**
	 * 印发机关
	 */
	@XStreamAlias("印发机关")
	private String printOffice;
	
	/**
	 * 份号
	 */
	@XStreamAlias("份号")
	private String copyCode;
	
	/**
	 * 发文字号
	 */
	@XStreamAlias("发文字号")
	private String sendCode;
	
	/**
	 * 标题
	 */
	@XStreamAlias("标题")
	private String title;
	
	/**
	 * 签发人
	 */
	@XStreamAlias("签发人")
	private String signPeople;
	
	/**
	 * 成文日期时间格式
	 */
	private Date createFileDate;
	
	/**
	 * 印发日期时间格式
	 */
	private Date printDate;
	
	/**
	 * 抄送机关
	 */
	@XStreamAlias("抄送机关")
	private String copyOffice;
	
	/**
	 * 附注
	 */
	@XStreamAlias("附注")
	private String remark;
	
	/**
	 * 发布层次
	 */
	@XStreamAlias("发布层次")
	private String publishLevel;
	
	/**
	 * 附件说明
	 */
	@XStreamAlias("附件说明")
	private String description;
}
