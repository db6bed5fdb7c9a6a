/*
 * Reads, deletes and creates the flow records (DeptDocumentOper) attached to a document, keyed by
 * document id through MyBatis-Plus lambda queries. Records come from two sources. getDocOperator
 * builds an unsaved local record from the logged-in user, marked SYS and LOCAL. dealOperXmlMap
 * turns maps parsed from an OA XML attachment into OPER and OA records and saves them, using the
 * static operXmlMap to rename fields. getOperByDocId returns only records whose showType is "yes",
 * which OA records always get and local records get only when the caller passes it.
 */
package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.common.domain.modle.EleDocumentOper;
import com.telrenex.element.dept.domain.DeptDocumentOper;
import com.telrenex.element.dept.mapper.DeptDocumentOperMapper;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.framework.service.TokenService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeptDocumentOperServiceImpl extends ServiceImpl<DeptDocumentOperMapper, DeptDocumentOper> implements DeptDocumentOperService {

    private static final Logger log = LoggerFactory.getLogger(DeptDocumentOperServiceImpl.class);

    {
        // Keys are the Chinese field labels found in the parsed OA XML, and values are the
        // DeptDocumentOper property names they are copied into. The static map already exists when
        // this instance initializer runs, and running it again for another instance puts the same
        // pairs again.
        operXmlMap.put("处理类型", "state");
        operXmlMap.put("处理者", "operName");
        operXmlMap.put("处理部门", "deptName");
        operXmlMap.put("处理时间", "operTime");
        operXmlMap.put("处理部门", "deptName");
    }


    /**
     * Supplies the current login user to getDocOperator; a request without one yields a record
     * with no operator fields.
     */
    @Autowired
    TokenService tokenService;
    private static final Map<String, String> operXmlMap = new HashMap();

    /**
     * 根据文档主键查询流转列表
     *
     * @param documentId
     * @return
     */
    @Override
    public List<EleDocumentOper> getByDocId(String documentId) {

        List<EleDocumentOper> result = new ArrayList<>();
        // A blank id skips the query and returns the empty list, so a query without a document
        // filter never runs.
        if (StringUtils.isNotBlank(documentId)) {
            QueryWrapper<DeptDocumentOper> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda()
                    .eq(EleDocumentOper::getDocumentId, documentId);
            List<DeptDocumentOper> operatorList = list(queryWrapper);

            if (operatorList != null && operatorList.size() > 0) {
                // Copies each entity into a new EleDocumentOper; when nothing matches, the empty
                // list created above is returned.
                result = BeanUtils.copyListProperties(operatorList, EleDocumentOper::new);
            }
        }
        return result;
    }

    /**
     * 根据文档主键查询流转列表（本地流转、oa流转排序）
     *
     * @param documentId
     * @return
     */
    @Override
    public List<EleDocumentOper> getOperByDocId(String documentId) {

        List<EleDocumentOper> result = new ArrayList<>();
        if (StringUtils.isNotBlank(documentId)) {
            QueryWrapper<DeptDocumentOper> queryWrapper = new QueryWrapper<>();
            // Keeps only records marked showType "yes", oldest operTime first, so the list reads
            // as a timeline; local records saved with the default "no" from getDocOperator are
            // left out.
            queryWrapper.lambda()
                    .eq(EleDocumentOper::getDocumentId, documentId)
                    .eq(EleDocumentOper::getShowType, "yes")
                    .orderByAsc(EleDocumentOper::getOperTime);
            List<DeptDocumentOper> operatorList = list(queryWrapper);

            if (operatorList != null && operatorList.size() > 0) {
                result = BeanUtils.copyListProperties(operatorList, EleDocumentOper::new);
            }
        }
        return result;
    }

    /**
     * 根据文档主键删除流转
     *
     * @param documentId
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteByDocId(String documentId) {
        // Deletes every record of the document in one statement; rollbackFor = Exception.class
        // rolls back on checked exceptions as well as runtime ones.
        QueryWrapper<DeptDocumentOper> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .eq(EleDocumentOper::getDocumentId, documentId);
        baseMapper.delete(queryWrapper);

    }

    /**
     * 根据文档主键 批量删除流转
     *
     * @param docIdList
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchDeleteByDocIds(List<String> docIdList) {
        // A null or empty list returns without touching the table, so the IN clause is never built
        // from an empty list.
        if (docIdList != null && docIdList.size() > 0) {
            QueryWrapper<DeptDocumentOper> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda()
                    .in(EleDocumentOper::getDocumentId, docIdList);
            baseMapper.delete(queryWrapper);
        }
    }

    /**
     * 获取文档操作人对象
     *
     * @param documentId
     * @param operatorStatus
     * @return
     */
    @Override
    public EleDocumentOper getDocOperator(String documentId, String operatorStatus, String showType) {
        // Builds the record only; nothing is saved here, so the caller must persist it.
        EleDocumentOper eleDocumentOper = new EleDocumentOper();
        eleDocumentOper.setDocumentId(documentId);
        eleDocumentOper.setState(operatorStatus);
        LoginUser loginUser = tokenService.getLoginUser();
        // Without a login user the operator, company, dept and security-level fields stay null,
        // but the record is still returned.
        if (loginUser != null) {
            SysUser user = loginUser.getUser();
            eleDocumentOper.setOperId(loginUser.getUsername());
            eleDocumentOper.setOperName(user.getNickName());
            eleDocumentOper.setCompanyId(loginUser.getCompanyId());
            eleDocumentOper.setCompanyName(loginUser.getCompanyName());
            eleDocumentOper.setDeptId(user.getDeptId());
            eleDocumentOper.setDeptName(user.getDeptName());
            eleDocumentOper.setSecLevel(user.getSecurityLevel());
        }
        // SYS and LOCAL mark locally made records, as opposed to the OPER and OA records created
        // in dealOperXmlMap.
        eleDocumentOper.setOperType("SYS");
        eleDocumentOper.setCollectType("LOCAL");
        eleDocumentOper.setOperTime(DateUtils.getNowDate());
        // An empty showType falls back to "no", which hides the record from getOperByDocId.
        if (StringUtils.isEmpty(showType)) {
            showType = "no";
        }
        eleDocumentOper.setShowType(showType);
        return eleDocumentOper;
    }

    /**
     * 根据文档id，查询其他系统操作记录
     *
     * @param documentId
     * @return
     */
    @Override
    public List<DeptDocumentOper> getOtherSysOperListByDocId(String documentId) {

        // Returns every record of the document except those with state "CENTER_YES", newest
        // updateTime first.
        if (StringUtils.isNotBlank(documentId)) {
            QueryWrapper<DeptDocumentOper> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda()
                    .eq(EleDocumentOper::getDocumentId, documentId)
                    .ne(EleDocumentOper::getState, "CENTER_YES")
                    .orderByDesc(EleDocumentOper::getUpdateTime);
            return list(queryWrapper);
        }
        // A blank id yields null rather than the empty list getByDocId returns, so callers must
        // check for null.
        return null;
    }

    /**
     * Converts each map from the OA XML into a record: only labels present in operXmlMap are kept
     * and renamed to property names, and the renamed map is bound to DeptDocumentOper through a
     * fastjson round trip. Example: {"处理者":"A","处理部门":"B","其他":"x"} becomes
     * {"operName":"A","deptName":"B"}, and "其他" is dropped. A null or empty input list saves
     * nothing and returns null.
     */
    @Override
    public List<DeptDocumentOper> dealOperXmlMap(List<Map<String, String>> operXmlMapList, String docId) {
        List<DeptDocumentOper> operList = null;
        if (CollectionUtils.isNotEmpty(operXmlMapList)) {
            log.info("----------------oa附件中存在xml解析完的的map：" + operXmlMapList);
            operList = operXmlMapList.stream()
                    .map(operMap -> {
                        Map<String, String> resultMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : operXmlMap.entrySet()) {
                            String value = operMap.get(entry.getKey());
                            // Labels that are absent or hold null are skipped, so a partly filled
                            // row still produces a record.
                            if (value != null) {
                                resultMap.put(entry.getValue(), value);
                            }
                        }
                        DeptDocumentOper deptDocumentOper = null;
                        // A map that shares no label with operXmlMap yields null and is removed by
                        // the filter below instead of becoming an empty record.
                        if (ObjectUtils.isNotEmpty(resultMap)) {
                            deptDocumentOper = JSONObject.parseObject(JSONObject.toJSONString(resultMap), DeptDocumentOper.class);
                            // Every OA record is tied to docId and marked OPER, OA and showType
                            // "yes", so it appears in getOperByDocId.
                            deptDocumentOper.setDocumentId(docId);
                            deptDocumentOper.setOperType("OPER");
                            deptDocumentOper.setCollectType("OA");
                            deptDocumentOper.setShowType("yes");
                        }
                        return deptDocumentOper;
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // Saves all converted records in one batch. If every map was filtered out, the list is
            // empty and is returned as an empty list, not null.
            this.saveOrUpdateBatch(operList);
        } else {
            log.info("OA流程xml文件解析的map数据为空");
        }
        return operList;
    }
}
