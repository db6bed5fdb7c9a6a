/*
 * Sets the audit times of entities as MyBatis-Plus inserts or updates them: an insert fills both
 * times with one shared instant, and an update overwrites updateTime only on entities whose table
 * declares it as a Date field with update fill.
 */
package com.telrenex.framework.config.mybatis;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

import java.util.Date;

/**
 * Fills the @TableField(fill = ...) times: createTime and updateTime on insert when they are
 * still empty, updateTime on every update.
 */
@Component
public class MybatisMetaObjectHandler implements MetaObjectHandler {

    private static final String CREATE_TIME = "createTime";

    private static final String UPDATE_TIME = "updateTime";

    @Override
    public void insertFill(MetaObject metaObject) {
        Date now = new Date();
        // strictInsertFill leaves a value the caller already set, so a createTime given by the
        // caller survives; when both are empty they get the same instant, so a new row starts with
        // equal times.
        this.strictInsertFill(metaObject, CREATE_TIME, Date.class, now);
        this.strictInsertFill(metaObject, UPDATE_TIME, Date.class, now);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        TableInfo tableInfo = findTableInfo(metaObject);
        // No table info for the object being updated means there is no field to fill.
        if (tableInfo == null) {
            return;
        }
        for (TableFieldInfo field : tableInfo.getFieldList()) {
            if (UPDATE_TIME.equals(field.getProperty()) && field.isWithUpdateFill()
                    && Date.class.equals(field.getPropertyType())) {
                // setFieldValByName overwrites any value already on the entity, so each update
                // moves updateTime forward even when the caller set one.
                this.setFieldValByName(UPDATE_TIME, new Date(), metaObject);
            }
        }
    }
}
