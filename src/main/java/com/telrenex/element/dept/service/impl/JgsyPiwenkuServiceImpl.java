/*
 * Mirrors a document into the jgsy_piwenku table on the SLAVE data source with plain JDBC, and
 * deletes that entry again on withdrawal. Connections are taken directly from the
 * DynamicDataSource's resolved map rather than through the mapper. Rows are keyed by the document
 * id in PWK_ID: saveRealDoc counts matching rows and then inserts or updates, while deleteByDocId
 * removes by the same key. Any SQLException is logged and rethrown as CustomException, and each
 * method's finally block opens and closes a MASTER connection.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.enums.DataSourceType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.common.domain.modle.EleDocument;
import com.telrenex.element.common.domain.modle.EleDocumentExtra;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.JgsyPiwenku;
import com.telrenex.element.dept.mapper.JgsyPiwenkuMapper;
import com.telrenex.element.dept.service.JgsyPiwenkuService;
import com.telrenex.element.trans.dto.EleSendDataDTO;
import com.telrenex.framework.datasource.DynamicDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JgsyPiwenkuServiceImpl extends ServiceImpl<JgsyPiwenkuMapper, JgsyPiwenku>
        implements JgsyPiwenkuService {

    @Autowired
    private DynamicDataSource dataSource;

    /**
     * 保存公文数据到实名制库
     */
    @Override
    public void saveRealDoc(EleSendDataDTO eleSendDataDTO, String userName) {

        // A missing DTO or document returns silently without writing anything.
        if (Objects.isNull(eleSendDataDTO) || Objects.isNull(eleSendDataDTO.getEleDocument())) {
            return;
        }

        EleDocument eleDocument = eleSendDataDTO.getEleDocument();
        // 涉密等级转化
        String secretClass = convertSecLevel(eleDocument.getSecLevel());
        // 解析印发时间
        String printDate = null;
        EleDocumentExtra eleDocumentExtra = eleSendDataDTO.getEleDocumentExtra();
        if (Objects.nonNull(eleDocumentExtra)) {
            // printDate stays null unless both the extra record and its print date exist, in which
            // case it is bound as text formatted with the year-to-seconds pattern.
            if (eleDocumentExtra.getPrintDate() != null) {
                printDate = DateUtils.parseDateToStr(DateUtils.YYYY_MM_DD_HH_MM_SS, eleDocumentExtra.getPrintDate());
            }
        }

        // 双层文件id
        String wjId = null;
        List<EleDocumentFile> eleDocumentFileList = eleSendDataDTO.getEleDocumentFile();
        if (CollectionUtils.isNotEmpty(eleDocumentFileList)) {
            List<EleDocumentFile> fileList = eleDocumentFileList.stream()
                    .filter(file -> Objects.equals("DOUBlE_DECK", file.getFileType()))
                    .collect(Collectors.toList());
            // wjId takes the record id, not the fileId, of the first DOUBlE_DECK file, and stays
            // null when there is none.
            if (CollectionUtils.isNotEmpty(fileList)) {
                wjId = fileList.get(0).getId();
            }
        }

        // Order must match both SQL statements: eleven column values, then the document id last,
        // which fills PWK_ID in the insert and the WHERE key in the update.
        List<Object> params = Arrays.asList(eleDocument.getSendCode(), eleDocument.getFileName(),
                printDate, userName, eleDocument.getMainDeptName(), eleDocument.getSendOffice(),
                eleDocument.getDocSourceFrom(), eleDocument.getTitle(), eleDocument.getRegionCode(), secretClass,
                wjId, eleDocument.getId());
        // 获取从数据源连接
        try (Connection connection = dataSource.getResolvedDataSources().get(DataSourceType.SLAVE.name()).getConnection()) {
            // 查询记录数
            String querySql = "select count (pwk_id) as dataCount from jgsy_piwenku where  pwk_id = ?";
            try (PreparedStatement statement = connection.prepareStatement(querySql)) {
                statement.setString(1, eleDocument.getId());
                ResultSet resultSet = statement.executeQuery();
                int dataCount = 0;
                // A count of 0 selects the insert below; any positive count selects the update, so
                // the call acts as an upsert keyed by document id.
                while (resultSet.next()) {
                    dataCount = resultSet.getInt("dataCount");
                }

                // 新增或更新SQL
                String updateSql = null;
                if (dataCount <= 0) {
                    updateSql = "insert into jgsy_piwenku (PWK_DEALFILENUM, FILE_NAMES, PWK_PIFUDATE, PWK_USER, PWK_STANDBY5, PWK_STANDBY7, PWK_STANDBY8, PWK_STANDBY9, PWK_STANDBY10, secretclass, wjid,PWK_ID)\n"
                            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                } else {
                    updateSql = "update jgsy_piwenku set PWK_DEALFILENUM = ?, FILE_NAMES = ? , PWK_PIFUDATE = ?, PWK_USER = ?, PWK_STANDBY5 = ?, PWK_STANDBY7 = ?, PWK_STANDBY8 = ?, PWK_STANDBY9 = ?, PWK_STANDBY10 = ?, secretclass = ?, wjid = ? where PWK_ID = ?";
                }
                // 创建预处理语句对象，防止SQL注入
                try (PreparedStatement prepareStatement = connection.prepareStatement(updateSql)) {
                    // 绑定参数
                    for (int i = 0; i < params.size(); i++) {
                        // JDBC parameters are 1-based, so list index i binds placeholder i+1; null
                        // entries are bound as SQL nulls.
                        prepareStatement.setObject(i + 1, params.get(i));
                    }
                    // 执行更新
                    prepareStatement.executeUpdate();
                }
            }
        } catch (SQLException throwables) {
            log.error("数据保存实名制库失败！", throwables);
            // The caller sees only CustomException; the SQL cause is kept only in the log.
            throw new CustomException("数据保存实名制库失败！");
        } finally {
            // 获取并关闭主数据源连接
            try (Connection connection = dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()).getConnection()) {

            } catch (SQLException e) {
                log.error("数据保存实名制库失败！", e);
            }
        }
    }

    /**
     * 根据公文id撤回实名制库数据
     */
    @Override
    public void deleteByDocId(String docId) {
        // A null or blank id skips the delete entirely, and deleting a missing id affects no rows
        // without raising an error.
        if (StringUtils.isNotBlank(docId)) {
            try (Connection connection = dataSource.getResolvedDataSources().get(DataSourceType.SLAVE.name()).getConnection()) {
                // 删除记录
                String deleteSql = "delete from jgsy_piwenku where  pwk_id = ?";
                try (PreparedStatement statement = connection.prepareStatement(deleteSql)) {
                    statement.setString(1, docId);
                    statement.executeUpdate();
                }
            } catch (SQLException throwables) {
                log.error("实名制库撤回数据失败！", throwables);
                throw new CustomException("实名制库撤回数据失败！");
            } finally {
                // 获取并关闭主数据源连接
                try (Connection connection = dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()).getConnection()) {

                } catch (SQLException e) {
                    log.error("实名制库撤回数据失败！", e);
                }
            }
        }
    }

    /**
     * 转化涉密等级
     */
    private String convertSecLevel(String docSecLevel) {
        String secLevel = null;
        // Only MJ01 and MJ02 have their own values; every other code falls into the default and
        // gives "1".
        switch (docSecLevel) {
            case "MJ01":
                secLevel = "3";
                break;
            case "MJ02":
                secLevel = "2";
                break;
            default:
                secLevel = "1";
                break;
        }
        return secLevel;
    }
}
