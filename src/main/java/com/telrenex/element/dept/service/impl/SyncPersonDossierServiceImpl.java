/*
 * Imports personal dossier records. One method fetches the raw JSON with an HTTP GET on the
 * configured dossier address and returns it unparsed. push2Document takes that string and saves
 * each person not yet stored as a document record. Each person's source field codes are renamed to
 * DTO property names through the static map, with the sex and birth-date codes converted first.
 * The two methods share no state. The caller fetches, then passes the result on, and the whole
 * push is one transaction rolled back on any exception.
 */
package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.http.HttpUtils;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.model.DeptDocumentAccessUserDTO;
import com.telrenex.element.dept.model.DocumentRecordSaveDTO;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.SyncPersonDossierService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.service.SysInitConfigService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 个人档案信息同步
 *
 */
@Service
public class SyncPersonDossierServiceImpl implements SyncPersonDossierService {

    private static final Logger log = LoggerFactory.getLogger(SyncPersonDossierServiceImpl.class);

    /**
     * The response code is compared through toString, so both a numeric 200 and the string "200"
     * match.
     */
    String RESULT_NUM = "200";

    @Value("${htwa.dossier.ipPort:10.3.3.32:8081}")
    private String dossierIpPort;

    @Value("${htwa.dossier.infoAddress:/hxgd/cadreInformation@getA01List.action}")
    private String infoAddress;

    @Autowired
    private DocumentCheckService documentCheckService;

    @Autowired
    private DeptCatalogInfoService deptCatalogInfoService;

    @Autowired
    private SysInitConfigService sysInitConfigService;


    @Override
    public String personDossierHandleDocument() {
        log.info("开始执行个人档案批量导入定时任务====================");
        // The two configured values are joined with no separator added, so together they must form
        // the full request address.
        String url = dossierIpPort + infoAddress;
        String res = HttpUtils.sendGet(url, null);
        return res;


    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void push2Document(String res) {
        JSONObject jsonObject = JSONObject.parseObject(res);
        Object code = jsonObject.get("code");
        //200说明成功接受数据，进行保存
        if (code != null && code.toString().equals(RESULT_NUM)) {
            Object data = jsonObject.get("data");
            log.info("个人归档信息任务data数据。。。。。。。。。。。。。。。。。" + data);
            if (data != null) {
                // The data value is re-serialized and parsed into a list. Each element is then
                // re-parsed into a fresh object, so the puts below change only that copy.
                List<JSONObject> jsonList = JsonUtils.alwayslMapper().fromJsonToList(data.toString(), JSONObject.class);
                jsonList.stream().forEach(d -> {
                    JSONObject person = JSON.parseObject(d.toString());
                    Map<String, Object> resultMap = new HashMap<>();
                    // Only keys in the map reach the DTO; a key missing from the person yields a
                    // null value under its DTO name.
                    for (Map.Entry<String, String> entry : personDossierMap.entrySet()) {
                        //性别单独处理
                        if (Objects.equals("a0104",entry.getKey())){
                            // Exactly "男" becomes 0, and any other value, including a missing one,
                            // becomes 1.
                            if (Objects.equals("男",person.get(entry.getKey()))){
                                person.put(entry.getKey(),0);
                            }else{
                                person.put(entry.getKey(),1);
                            }
                        }
                        if (Objects.equals("a0107",entry.getKey())){
                            try {
                                // Parses with pattern yyyyMM, so "198705" becomes a Date on the
                                // first of May 1987. A parse failure keeps the raw string, but a
                                // missing value throws on toString and rolls back the whole
                                // import.
                                person.put(entry.getKey(),new SimpleDateFormat("yyyyMM").parse(person.get(entry.getKey()).toString()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        resultMap.put(entry.getValue(), person.get(entry.getKey()));
                    }
                    // The renamed map is round-tripped through JSON so that DTO fields bind by
                    // property name.
                    DocumentRecordSaveDTO documentRecordSaveDTO = JSONObject.parseObject(JSONObject.toJSONString(resultMap), DocumentRecordSaveDTO.class);
                    DeptDocument existingDocument = documentCheckService.getByParentId(documentRecordSaveDTO.getParentId());
                    // Persons whose a0100 value already matches a document's parent id are
                    // skipped, not updated.
                    if (!Objects.nonNull(existingDocument)) {
                        // The configured department id serves as the owning org, the catalog
                        // lookup scope and the approver below.
                        String recordDeptId = sysInitConfigService.queryValueByKey(SysconfigEnum.recordDeptId.name());
                        DeptCatalogInfo deptCatalogInfo = deptCatalogInfoService.queryDefaultCatalog(recordDeptId,"干部人事档案");
                        log.info("个人归档信息放的目录信息。。。。。。。。。。。。。。。。。"+deptCatalogInfo.getId()+deptCatalogInfo.getName());
                        documentRecordSaveDTO.setDirectoryId(deptCatalogInfo.getId());
                        documentRecordSaveDTO.setOrgId(recordDeptId);
                        // Every imported person gets these fixed type, share and security values.
                        documentRecordSaveDTO.setDataType("PERSON_DOSSIER");
                        documentRecordSaveDTO.setShareAuthority("SHARE_CONDITIONAL");
                        documentRecordSaveDTO.setSecLevel("MJ01");
                        // 涉密档案须有审批人（无登录用户可选）：由档案所属部门审批
                        DeptDocumentAccessUserDTO accessUser = new DeptDocumentAccessUserDTO();
                        // The approver is the owning department itself, typed as an org rather
                        // than a user.
                        accessUser.setAccessUserUri(recordDeptId);
                        accessUser.setAccessUserType("org");
                        documentRecordSaveDTO.setAccessUserList(Collections.singletonList(accessUser));
                        String documentId = documentCheckService.saveDocumentRecord(documentRecordSaveDTO);
                        log.info("个人归档信息新增成功返回id。。。。。。。。。。。。。。。。。" + documentId);
                    }
                });
            }
        }

    }

    /**
     * Maps source field codes to DTO property names; it is filled once in the static block, and
     * each entry is processed independently, so iteration order does not matter.
     */
    private static final Map<String, String> personDossierMap;
    public SyncPersonDossierServiceImpl(){

    }

    static {
        personDossierMap = new HashMap<>();
        personDossierMap.put("a0100", "parentId");
        personDossierMap.put("a0101", "title");
        personDossierMap.put("a0104", "docType");
        personDossierMap.put("a0107", "createFileDate");
        personDossierMap.put("a0117", "signPeople");
        personDossierMap.put("a0141", "computerFileNature");
        personDossierMap.put("a0184", "sendCode");
        personDossierMap.put("a0192a", "computerFileFormat");
        personDossierMap.put("a01Status", "computerFileName");
    }
}
