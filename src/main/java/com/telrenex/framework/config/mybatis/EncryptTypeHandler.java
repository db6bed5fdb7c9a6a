package com.telrenex.framework.config.mybatis;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * MyBatis type handler of text fields stored encrypted (SM4, {@link FieldEncryptor}): a field
 * carries it through @TableField(typeHandler = EncryptTypeHandler.class), and its entity through
 * {@code @TableName(autoResultMap = true)} so that reads go through it as well.
 * <p>
 * Writing stores the encrypted form; reading gives the clear text, and a value still in clear
 * (written before the field was encrypted) is read as it is. So re-saving a row read through the
 * entity (/dept/deptEncryptData/encryptEx) stores its clear fields encrypted.
 * <p>
 * Only for fields no query filters or sorts on: the database holds the cipher text. Not registered
 * globally (no @MappedTypes, not a bean): it applies to the fields that name it only.
 */
public class EncryptTypeHandler extends BaseTypeHandler<String> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, String parameter, JdbcType jdbcType) throws SQLException {
        ps.setString(i, FieldEncryptor.encrypt(parameter));
    }

    @Override
    public String getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return FieldEncryptor.decrypt(rs.getString(columnName));
    }

    @Override
    public String getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return FieldEncryptor.decrypt(rs.getString(columnIndex));
    }

    @Override
    public String getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return FieldEncryptor.decrypt(cs.getString(columnIndex));
    }
}
