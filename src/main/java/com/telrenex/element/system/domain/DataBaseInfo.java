package com.telrenex.element.system.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 数据库配置信息 (table data_base_info), kept in step with the parent node (cmd syncDataBaseInfo);
 * rows keep the sender's ids.
 */
@Data
@TableName("data_base_info")
public class DataBaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 名称 */
    private String name;

    /** 数据库类型, e.g. oracle, mysql, dm */
    private String dbType;

    /** 连接地址 */
    private String url;

    /** 用户名 */
    private String userName;

    /** 密码 */
    private String password;

    /** 备注 */
    private String remark;
}
