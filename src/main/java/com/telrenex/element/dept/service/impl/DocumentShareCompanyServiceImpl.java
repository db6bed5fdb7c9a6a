/*
 * Lists document shares for the logged-in user's company and creates new shares of department
 * documents with other organisations. shareDocument checks each document and builds one share
 * entry for every pairing of a document with a distinct target organisation. It stores these
 * entries as DocumentShareCompany rows and pushes the same entries as JSON to the parent system
 * configured for transfer. The whole share runs in one transaction that is rolled back on any
 * exception, so a failed check or lookup leaves no rows saved.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageInfo;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.ExceptionOldSystemEnum;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DocumentShareCompany;
import com.telrenex.element.dept.mapper.DocumentShareCompanyMapper;
import com.telrenex.element.dept.model.DocumentShareCompanyQueryDTO;
import com.telrenex.element.dept.model.DocumentShareCompanySaveDTO;
import com.telrenex.element.dept.model.DocumentShareCompanyVO;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentShareCompanyService;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.CenDocumentShareCompanySaveDTO;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferSendService;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.DictFillService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 内外机构部门间公文数据
 */

@Service
public class DocumentShareCompanyServiceImpl extends ServiceImpl<DocumentShareCompanyMapper, DocumentShareCompany> implements DocumentShareCompanyService {

    /**
     * Supplies the logged-in user, who scopes the list query and is recorded as the sender of each
     * share.
     */
    @Autowired
    TokenService tokenService;

    @Autowired
    DeptDocumentService deptDocumentService;

    @Autowired
    DictFillService dictFillService;

    @Autowired
    CenExchangeInfoService cenExchangeInfoService;

    @Autowired
    ITransferSendService transferSendService;

    @Autowired
    TransSystemDataService transSystemDataService;

    /**
     * User id and company id are taken from the login token and overwrite any values already in
     * the query object. dictFillService fills the dictionary fields of the returned rows before
     * the paging information is read.
     */
    @Override
    public TableDataInfo<List<DocumentShareCompanyVO>> getDocumentList(DocumentShareCompanyQueryDTO documentShareCompanyQueryDTO) {
        TableDataInfo rspData = new TableDataInfo();
        rspData.setCode(ExceptionOldSystemEnum.SUCCESS.getCode());
        rspData.setMsg(ExceptionOldSystemEnum.SUCCESS.getInfo());
        documentShareCompanyQueryDTO.setUserId(tokenService.getLoginUser().getUser().getUserId());
        documentShareCompanyQueryDTO.setCompanyId(tokenService.getLoginUser().getCompanyId());
        List<DocumentShareCompanyVO> documentShareCompanyVOList=baseMapper.getDocumentShareCompanyList(documentShareCompanyQueryDTO);
        dictFillService.fillListDict(documentShareCompanyVOList);
        rspData.setRows(documentShareCompanyVOList);
        // PageHelper's PageInfo reads the full query count when the list came from a paged query
        // started earlier on this thread; otherwise the total is simply the list size.
        final long total = new PageInfo<>(documentShareCompanyVOList).getTotal();
        rspData.setTotal(total);
        return rspData;
    }

    /**
     * Produces one share for each document and target pair, so two documents shared with three
     * organisations give six entries. A missing document, a classified document or an unknown
     * organisation throws CustomException and aborts the whole share.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void shareDocument(DocumentShareCompanySaveDTO documentShareCompanySaveDTO) {
        // Removes repeated target ids first, e.g. [3, 3, 5] becomes [3, 5], so a single call does
        // not share a document twice with one organisation.
        documentShareCompanySaveDTO.setIdList(documentShareCompanySaveDTO.getIdList().stream().distinct().collect(Collectors.toList()));
        // 要推送的实体
        List<CenDocumentShareCompanySaveDTO> list = new ArrayList<>();
        // 当前登入用户
        final LoginUser user = tokenService.getLoginUser();

        // Collects the shared file names for the request log; it is only appended to inside the
        // loops below.
        StringBuffer stringBuffer = new StringBuffer();

        // 遍历所有公文
        documentShareCompanySaveDTO.getDocumentId().forEach(documentId -> {
            // 公文信息
            DeptDocument deptDocument = deptDocumentService.getById(documentId);
            if (deptDocument == null) {
                throw new CustomException("公文不存在");
            }

            // A document whose security level SecurityLevelUtils treats as classified cannot be
            // shared at all, and this check runs before any entry for that document is built.
            if (SecurityLevelUtils.isSecurity(deptDocument.getSecLevel())) {
                throw new CustomException(deptDocument.getFileName() + "公文已涉密，不可分享");
            }
            //对日志的切面诉求
            stringBuffer.append(deptDocument.getFileName() + "、");
            documentShareCompanySaveDTO.getIdList().forEach(toCompanyId -> {
                // 封装信息
                CenDocumentShareCompanySaveDTO cenDocumentShareCompanySaveDTO = new CenDocumentShareCompanySaveDTO();
                cenDocumentShareCompanySaveDTO.setUserId(user.getUser().getUserId());
                cenDocumentShareCompanySaveDTO.setUserName(user.getUsername());
                cenDocumentShareCompanySaveDTO.setCompanyId(user.getCompanyId());
                cenDocumentShareCompanySaveDTO.setCompanyName(user.getCompanyName());
                cenDocumentShareCompanySaveDTO.setDocumentId(documentId);
                cenDocumentShareCompanySaveDTO.setDocumentName(deptDocument.getFileName());
                cenDocumentShareCompanySaveDTO.setSecLevel(deptDocument.getSecLevel());
                cenDocumentShareCompanySaveDTO.setShareAuthority(deptDocument.getShareAuthority());
                //查询要分享的机构，记录机构编码、名称以及发起人的信息
                DzzwExchange dzzwExchange = cenExchangeInfoService.getDzzwExchange(toCompanyId);
                if (dzzwExchange != null) {
                    cenDocumentShareCompanySaveDTO.setToCompanyId(toCompanyId);
                    cenDocumentShareCompanySaveDTO.setToCompanyName(dzzwExchange.getName());
                    cenDocumentShareCompanySaveDTO.setDeptId(user.getUser().getDeptId());
                    cenDocumentShareCompanySaveDTO.setDeptName(user.getUser().getDeptName());
                    cenDocumentShareCompanySaveDTO.setRemark(documentShareCompanySaveDTO.getRemark());
                    list.add(cenDocumentShareCompanySaveDTO);
                } else {
                    throw new CustomException("要分享的机构没有查询到，请稍后再试！");
                }
            });
        });

        // 保存信息
        List<DocumentShareCompany> documentShareCompanies = new ArrayList<>();
        // BeanUtils copies properties with matching names, so the saved rows mirror the entries
        // pushed below.
        list.forEach(d -> {
            DocumentShareCompany documentShareCompany = new DocumentShareCompany();
            BeanUtils.copyProperties(d, documentShareCompany);
            documentShareCompanies.add(documentShareCompany);
        });
        if (StringUtils.isNotEmpty(stringBuffer.toString())) {
            // Each name was appended with a trailing "、", so the last character is cut: "A、B、"
            // becomes "A、B". The result is stored as request attribute "single" for the log
            // aspect.
            LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
        }
        this.saveOrUpdateBatch(documentShareCompanies);
        // 推送分享给其他机构
        TransCustomDto dto = new TransCustomDto();
        //设置id
        dto.setId(documentShareCompanies.get(0).getId());
        //设置推送方式
        dto.setCmd(DataCmdEnums.deptShare.getCode());
        //设置推送JSON数据
        dto.setJsonData(JsonUtils.alwayslMapper().toJson(list));
        //设置推送信息名
        dto.setName("分享同步");
        // 获取上级推送配置
        ITranSystemConfig tranSystemConfig = transSystemDataService.query2ParentConfig();
        //开始推送
        transferSendService.send(tranSystemConfig,dto);
    }
}
