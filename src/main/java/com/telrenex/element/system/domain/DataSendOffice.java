package com.telrenex.element.system.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 发文单位 (table data_send_office): the issuing offices a document may name, synced from the
 * parent node (cmd syncSendOffice); rows keep the sender's ids.
 */
@Data
@TableName("data_send_office")
public class DataSendOffice implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 发文单位名称 */
    private String name;

    /** 发文机关代字, e.g. 桂政办 */
    private String code;

    /** 排序 */
    private Integer sort;

    /** 备注 */
    private String remark;
}
