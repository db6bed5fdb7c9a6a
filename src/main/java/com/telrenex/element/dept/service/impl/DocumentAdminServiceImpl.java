/*
 * Administrative operations on department documents; batchReduction restores documents from the
 * recycle bin. It loads the given ids, keeps only rows whose delFlag is "1" and flips them to "0".
 * It then writes them back in one batch update inside a transaction and stores the restored file
 * names, joined by "、", as the request log attribute "single".
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.mapper.DeptDocumentMapper;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.element.dept.service.DeptDocumentClassifyService;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DocumentAdminService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.system.service.DataSystemConfigService;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferSendService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Extends the MyBatis-Plus service on DeptDocumentMapper, so baseMapper, selectBatchIds and
 * updateBatchById all work on DeptDocument rows.
 */
@Service
public class DocumentAdminServiceImpl extends ServiceImpl<DeptDocumentMapper, DeptDocument> implements DocumentAdminService {

    @Autowired
    DocumentCheckService documentCheckService;

    @Autowired
    DeptDocumentFileService deptDocumentFileService;

    @Autowired
    DeptDocumentExtraService deptDocumentExtraService;

    @Autowired
    DeptDocumentOperService deptDocumentOperService;

    @Autowired
    DeptDocumentAuthService deptDocumentAuthService;

    @Autowired
    DeptDocumentClassifyService deptDocumentClassifyService;

    @Autowired
    ITransferSendService transferSendService;

    @Autowired
    TransSystemDataService transSystemDataService;

    @Autowired
    DataSystemConfigService dataSystemConfigService;

    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;

    /**
     * 批量还原回收站
     *
     * @param docIdList
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchReduction(List<String> docIdList) {
        // 1.查询还原的数据信息
        List<DeptDocument> deptDocumentList = baseMapper.selectBatchIds(docIdList);
        // 2.筛选有效还原数据
        if (deptDocumentList != null && deptDocumentList.size() > 0) {
            // Gathers the names of restored documents inside the stream; it is a final local so
            // the lambda can append to it.
            final StringBuffer stringBuffer = new StringBuffer();
            // Ids with no row are simply absent from the query result, and rows not flagged "1"
            // are neither updated nor named in the log.
            List<DeptDocument> documentList = deptDocumentList.stream()
                    // 筛选出被删除的文档
                    .filter(doc -> "1".equals(doc.getDelFlag()))
                    .map(item -> {
                        // 设置未剔除标识
                        item.setDelFlag("0");
                        // Example: restoring a.doc and b.pdf builds "a.doc、b.pdf、", and the
                        // trailing separator is cut off when the log attribute is set.
                        stringBuffer.append(item.getFileName() + "、");
                        return item;
                    })
                    .collect(Collectors.toList());

            // Skips the update when none of the loaded rows was in the recycle bin.
            if (documentList.size() > 0) {
                // 3.更新未剔除的文档信息
                updateBatchById(documentList);
            }

            // 4.收集日志
            if (StringUtils.isNotEmpty(stringBuffer.toString())) {
                // Stores "a.doc、b.pdf" in the example above. Nothing is stored when no document
                // was restored, because the buffer stays empty.
                LogRequestUtil.setAttribute(
                        "single", stringBuffer.substring(0, stringBuffer.length() - 1)
                );
            }

        }


    }

}
