/*
 * Maintains a tree of catalog rows of two kinds, ORG nodes mirrored from the address book and
 * CATALOG nodes created by users, and drives their publish workflow towards a parent center. Each
 * row stores its ancestry as slash-joined id and name paths, built by walking parent links upward
 * and reversing the result, and rename, delete and subtree queries search those paths with LIKE.
 * Changes the center must learn of end by serializing a map of catalog, auth, subscription and
 * extra lists and handing it to the transfer service. The success callback writes the catalog list
 * back by id, which turns locally pending publishes into the state that was sent. Tree views,
 * subscription labels, Excel import and export, and document-to-catalog permission checks all read
 * the same table.
 */
package com.telrenex.element.catalog.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageInfo;
import com.telrenex.common.core.domain.BaseIdModel;
import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.ExceptionOldSystemEnum;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.catalog.domain.CatalogAuth;
import com.telrenex.element.catalog.domain.CatalogOrgiExtra;
import com.telrenex.element.catalog.domain.CatalogPublishAll;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.domain.DeptCatalogSub;
import com.telrenex.element.catalog.domain.DeptCatalogUmask;
import com.telrenex.element.catalog.domain.MetadataCatalog;
import com.telrenex.element.catalog.mapper.DeptCatalogInfoMapper;
import com.telrenex.element.catalog.model.CatalogCountListDTO;
import com.telrenex.element.catalog.model.CatalogDetailVO;
import com.telrenex.element.catalog.model.CatalogDocumentTreeVO;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;
import com.telrenex.element.catalog.model.CatalogOrgiExtraVO;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.model.CatalogUsingVO;
import com.telrenex.element.catalog.model.DeptCatalogAuthUseIdVO;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogDzzwExchangeListVO;
import com.telrenex.element.catalog.model.DeptCatalogExportVO;
import com.telrenex.element.catalog.model.DeptCatalogInfoBaseVO;
import com.telrenex.element.catalog.model.DeptCatalogInfoDTO;
import com.telrenex.element.catalog.model.DeptCatalogInfoVO;
import com.telrenex.element.catalog.model.DeptCatalogListVO;
import com.telrenex.element.catalog.model.DeptCatalogPublishAreaDTO;
import com.telrenex.element.catalog.model.DeptCatalogQueryDTO;
import com.telrenex.element.catalog.model.IdListDTO;
import com.telrenex.element.catalog.service.CatalogAuthService;
import com.telrenex.element.catalog.service.CatalogOrgiExtraService;
import com.telrenex.element.catalog.service.CatalogPublishAllService;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.catalog.service.DeptCatalogSubService;
import com.telrenex.element.catalog.service.DeptCatalogUmaskService;
import com.telrenex.element.catalog.service.MetadataCatalogService;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.system.enums.ExceptionEnums;
import com.telrenex.element.system.model.CenDzzwOrganizationInfoVO;
import com.telrenex.element.system.model.DataSendScopeDTO;
import com.telrenex.element.system.model.MessageInfoDto;
import com.telrenex.element.system.model.MessageRecvUserInfoDto;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.DataCollectConfigDeptService;
import com.telrenex.element.system.service.DataCollectConfigService;
import com.telrenex.element.system.service.DataDealSendBcpService;
import com.telrenex.element.system.service.DataSequenceService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.CatalogAuthDTO;
import com.telrenex.element.trans.dto.CatalogInfoDTO;
import com.telrenex.element.trans.dto.CatalogOrgiExtraSendDTO;
import com.telrenex.element.trans.dto.CatalogSubDTO;
import com.telrenex.element.trans.dto.TransCallBackDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferCallbackService;
import com.telrenex.element.trans.service.ITransferSendService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.DzzwExchangeService;
import com.telrenex.system.service.DzzwSysUserService;
import com.telrenex.system.service.ISysDictDataService;
import com.telrenex.system.service.ISysUserService;
import com.telrenex.system.service.SysInitConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 公文目录信息Service业务层处理
 *
 */
@Service
public class DeptCatalogInfoServiceImpl extends ServiceImpl<DeptCatalogInfoMapper, DeptCatalogInfo> implements DeptCatalogInfoService, ITransferCallbackService {
    private final static Logger log = LoggerFactory.getLogger(DeptCatalogInfoServiceImpl.class);

    public static final String CATALOG = "catalog";

    /**
     * Generates string primary keys for new catalog rows, and the random part of export file
     * names.
     */
    @Autowired
    private MybatisIdGenerator idGenerator;
    /**
     * Address-book lookups: names by id, the department ids under a company, organization info and
     * the region of a department.
     */
    @Autowired
    private CenExchangeInfoService cenExchangeInfoService;
    /**
     * Template rows that are cloned as default catalogs when a new organization arrives from the
     * address book.
     */
    @Autowired
    DeptCatalogUmaskService deptCatalogUmaskService;
    /**
     * Source of the belongdeptid setting, which serves as the root node where no login company
     * applies, and of the export file directory.
     */
    @Autowired
    SysInitConfigService sysInitConfigService;
    @Autowired
    DictFillService dictFillService;
    @Autowired
    ISysUserService iSysUserService;
    @Autowired
    private ISysDictDataService dictDataService;
    /**
     * transferSendService delivers payloads; transSystemDataService supplies the parent-center
     * config (target and sender id) used for every send.
     */
    @Autowired
    ITransferSendService transferSendService;
    @Autowired
    TransSystemDataService transSystemDataService;
    @Autowired
    CatalogAuthService catalogAuthService;
    /**
     * Stores per-catalog extra metadata links: saved after insert or update, deleted with the
     * catalog, and attached to publish payloads.
     */
    @Autowired
    CatalogOrgiExtraService catalogOrgiExtraService;
    @Autowired
    TokenService tokenService;
    /**
     * Subscription records, read when a recall sends subscriptions along and when getAllList
     * labels a catalog's subscription state.
     */
    @Autowired
    DeptCatalogSubService deptCatalogSubService;
    /**
     * Published-catalog table that getRegionTree and getAllList read, instead of this service's
     * own table.
     */
    @Autowired
    CatalogPublishAllService catalogPublishAllService;
    @Autowired
    MetadataCatalogService metadataCatalogService;
    /**
     * Hands out the running number, keyed by department or company, that forms the last segment of
     * a classification code.
     */
    @Autowired
    DataSequenceService dataSequenceService;
    @Autowired
    DataDealSendBcpService dataDealSendBcpService;
    /**
     * Used only to resolve the receiving company's name for the notice pushed by publishCatalog.
     */
    @Autowired
    DzzwExchangeService dzzwExchangeService;
    @Autowired
    DataCollectConfigDeptService dataCollectConfigDeptService;
    @Autowired
    DataCollectConfigService dataCollectConfigService;
    @Autowired
    ReceiveMessageService receiveMessageService;
    @Autowired
    DzzwSysUserService dzzwSysUserService;

    /**
     * 部门目录同步来自通讯录数据
     *
     * @param operator                  操作类型 add/upd/del
     * @param deptCatalogDzzwExchangeVO 通讯录详情列表
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void getDzzwExchangeInfoToCatalog(String operator, DeptCatalogDzzwExchangeListVO deptCatalogDzzwExchangeVO) {
        // Routes address-book changes: add and upd share one upsert path, while del removes the
        // ORG row and its subtree. The assertion rejects any other operator before either branch
        // runs, so the trailing else-if never sees an unknown value.
        if (deptCatalogDzzwExchangeVO == null) {
            throw new CustomException(ExceptionEnums.DZZWEXCHANGE_NOTNULL);
        }
        HTAssert.notEmpty(operator, ExceptionEnums.OPERATOR_NOTNULL);
        boolean flag = Objects.equals(operator, "add") ||
                Objects.equals(operator, "upd") ||
                Objects.equals(operator, "del");
        HTAssert.isTrue(flag, ExceptionEnums.OPERATOR_WRONG);
        if ("add".equals(operator) || "upd".equals(operator)) {
            insertCatalogFromDzzw(deptCatalogDzzwExchangeVO);
        } else if ("del".equals(operator)) {
            delCatalogFromDzzw(deptCatalogDzzwExchangeVO);
        }
    }

    /**
     * 新增修改目录
     *
     * @param deptCatalogInfoDTO dto对象
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void insertOrUpdDeptCatalogInfo(DeptCatalogInfoDTO deptCatalogInfoDTO) {
        // The login user is read first because a new row takes its company and creator from it.
        // Parent existence and the security and sharing rules are checked before the DTO is
        // copied, and code and name uniqueness before any write. A rejected request therefore
        // leaves no rows changed under the surrounding transaction.
        LoginUser loginUser = tokenService.getLoginUser();
        checkParam(deptCatalogInfoDTO);
        DeptCatalogInfo parentCatalog = baseMapper.selectById(deptCatalogInfoDTO.getParentId());
        if (parentCatalog == null) {
            throw new CustomException("目录父节点不存在");
        }
        //新增或修改 目录的密级和共享权限校验
        if (SecurityLevelUtils.isSecurity(deptCatalogInfoDTO.getSecLevel()) && Objects.equals("SHARE_UNCONDITIONAL", deptCatalogInfoDTO.getShareAuthority())) {
            throw new CustomException("密级为秘密或机密不可选择无条件共享");
        }
        // Only a CATALOG parent constrains the child: the child's level must not exceed the
        // parent's and its sharing must not be narrower, as judged by SecurityLevelUtils. An ORG
        // parent imposes neither rule.
        if ("CATALOG".equals(parentCatalog.getType())) {
            if (!SecurityLevelUtils.isHaveSecLevel(parentCatalog.getSecLevel(), deptCatalogInfoDTO.getSecLevel())) {
                throw new CustomException("目录子节点密级不允许高于父节点密级");
            }
            if (!SecurityLevelUtils.isHaveShareAuth(parentCatalog.getShareAuthority(), deptCatalogInfoDTO.getShareAuthority())) {
                throw new CustomException("目录子节点共享权限不允许低于父节点共享权限");
            }
        }
        DeptCatalogInfo deptCatalogInfo = new DeptCatalogInfo();
        BeanUtils.copyProperties(deptCatalogInfoDTO, deptCatalogInfo);
        checkCode(deptCatalogInfo);
        checkName(deptCatalogInfoDTO);
        // Sort is stored as text and the tree queries order by to_number(sort), so an empty value
        // becomes 1 rather than staying blank.
        if (StringUtils.isEmpty(deptCatalogInfo.getSort())) {
            deptCatalogInfo.setSort("1");
        }
        // A blank id means insert. The owning department is the nearest ORG ancestor of the
        // parent, found by climbing parent links; when none is found, deptId keeps whatever the
        // DTO copy carried.
        if (StringUtils.isBlank(deptCatalogInfoDTO.getId())) {
            //新增目录
            List<String> deptIdList = new ArrayList<>();
            getCatalogDeptIdByCatalogId(deptCatalogInfoDTO.getParentId(), deptIdList);
            if (CollectionUtils.isNotEmpty(deptIdList)) {
                deptCatalogInfo.setDeptId(deptIdList.get(0));
            }
            deptCatalogInfo.setCompanyId(loginUser.getCompanyId());
            deptCatalogInfo.setCreateUri(loginUser.getUser().getUserName());
            deptCatalogInfo.setCreateBy(loginUser.getUser().getUserId());
            handelInsertDeptCatalog(deptCatalogInfo, parentCatalog);
        } else {
            //修改目录
            DeptCatalogInfo dc = baseMapper.selectById(deptCatalogInfoDTO.getId());
            // Edits are refused for published rows, for rows still used by documents (useState
            // above zero, maintained by updUseStateCatalogInfo) and for ORG rows mirrored from the
            // address book.
            if (!StringUtils.isBlank(dc.getPublishState()) && "PUB_YES".equals(dc.getPublishState())) {
                throw new CustomException(ExceptionEnums.PUBLISH_UPD_ERROR);
            }
            if (dc.getUseState() != null && dc.getUseState() > 0) {
                throw new CustomException(ExceptionEnums.USE_UPD_ERROR);
            }
            if (!StringUtils.isBlank(dc.getType()) && "ORG".equals(dc.getType())) {
                throw new CustomException(ExceptionEnums.CATALOG_ORG_UPD_ERROR);
            }
            // A rename must reach every descendant's name path. getChangeList with only an id
            // matches rows whose pathIdAll contains that id, and renamePathSegment swaps the
            // matching segment. The renamed row keeps its own pathNameAll, which lists only its
            // ancestors, and is saved below with the new name.
            if (!dc.getName().equals(deptCatalogInfoDTO.getName())) {
                List<DeptCatalogInfo> changeList = getChangeList(null, dc.getId());
                List<DeptCatalogInfo> collect = changeList.stream().map(d -> {
                    d.setPathNameAll(renamePathSegment(d, dc.getId(), deptCatalogInfoDTO.getName()));
                    return d;
                }).collect(Collectors.toList());
                // Descendants are written before the row itself, inside the same transaction, so a
                // later failure undoes both.
                this.updateBatchById(collect);
            }
        }
        // Every save through this method, insert or edit, resets the row to a CATALOG that awaits
        // publish approval with no document uses, so an edited row must be published again.
        deptCatalogInfo.setType("CATALOG");
        deptCatalogInfo.setPublishState("PUB_APPLY_PENDING");
        deptCatalogInfo.setUseState(0);
        this.saveOrUpdate(deptCatalogInfo);
        // Extras are saved after the row, so a new row's id, assigned in handelInsertDeptCatalog,
        // is already available.
        catalogOrgiExtraService.saveCatalogExtra(deptCatalogInfo.getId(), deptCatalogInfoDTO.getExtraList());
    }


    /**
     * Rewrites one row's name path after an ancestor is renamed, using the id path to locate the
     * segments to replace. Both paths are built segment for segment, so position i of pathIdAll
     * names the node at position i of pathNameAll. The name split keeps empty segments (limit -1),
     * so an empty name does not shift later positions. Example: ids A/B/C and names Org/Old/Leaf,
     * with B renamed to New, give Org/New/Leaf.
     */
    private String renamePathSegment(DeptCatalogInfo d, String id, String newName) {
        String[] ids = d.getPathIdAll().split("/");
        String[] names = d.getPathNameAll().split("/", -1);
        for (int i = 0; i < ids.length && i < names.length; i++) {
            if (ids[i].equals(id)) {
                names[i] = newName;
            }
        }
        return String.join("/", names);
    }

    /**
     * Climbs from catalogId through parent links, passing over CATALOG rows, until it reaches an
     * ORG row, and adds that row's id to result. An empty id ends the climb with nothing added.
     */
    private void getCatalogDeptIdByCatalogId(String catalogId, List<String> result) {
        if (StringUtils.isNotEmpty(catalogId)) {
            DeptCatalogInfo parentCatalog = baseMapper.selectById(catalogId);
            if ("ORG".equals(parentCatalog.getType())) {
                result.add(parentCatalog.getId());
            } else {
                getCatalogDeptIdByCatalogId(parentCatalog.getParentId(), result);
            }
        }
    }

    /**
     * 处理新增目录的id、分类排序和路径
     *
     * @param deptCatalogInfo
     */
    private void handelInsertDeptCatalog(DeptCatalogInfo deptCatalogInfo, DeptCatalogInfo parentCatalog) {
        //生成主键id
        deptCatalogInfo.setId(idGenerator.nextUUID(deptCatalogInfo));
        // The id has just been generated. codeSort joins code and sort with a slash, e.g. code ABC
        // and sort 3 give ABC/3.
        deptCatalogInfo.setCodeSort(deptCatalogInfo.getCode() + '/' + deptCatalogInfo.getSort());
        StringBuffer pathId = new StringBuffer();
        StringBuffer pathName = new StringBuffer();
        // The parent's ancestry is collected child-first. For a parent P under O under root R this
        // gives /P/O/R, usually followed by a bare slash from the final empty step. Dropping the
        // leading slash and passing the text through getRightPath yields R/O/P, so a new row
        // stores its ancestors root-first and excludes itself. Without a named parent, both paths
        // are stored empty.
        if (parentCatalog != null && !StringUtils.isBlank(parentCatalog.getName())) {
            getCatalogPathByNodeId(deptCatalogInfo.getParentId(), parentCatalog.getName(), pathId, pathName);
            if (!StringUtils.isBlank(pathId)) {
                String pathIdNew = getRightPath(pathId.toString().substring(1, pathId.length()));
                if (!StringUtils.isBlank(pathIdNew)) {
                    deptCatalogInfo.setPathIdAll(pathIdNew);
                }
            }
            if (!StringUtils.isBlank(pathName)) {
                String pathNameNew = getRightPath(pathName.toString().substring(1, pathName.length()));
                if (!StringUtils.isBlank(pathNameNew)) {
                    deptCatalogInfo.setPathNameAll(pathNameNew);
                }
            }
        } else {
            deptCatalogInfo.setPathIdAll("");
            deptCatalogInfo.setPathNameAll("");
        }
    }

    /**
     * 通过部门id  查询默认目录（归档中的）
     *
     * @param deptId
     * @return
     */
    @Override
    public DeptCatalogInfo queryDefaultCatalog(String deptId, String catalogName) {

        // Returns an empty object when either argument is empty. Otherwise it looks for a child of
        // the department row with that name and returns the first match. Only when none exists is
        // a default catalog built, saved and immediately sent to the center as published.
        DeptCatalogInfo deptCatalogInfo = new DeptCatalogInfo();
        if (StringUtils.isNotEmpty(deptId) && StringUtils.isNotEmpty(catalogName)) {
            LambdaQueryWrapper<DeptCatalogInfo> queryWrapper = new LambdaQueryWrapper<DeptCatalogInfo>()
                    .eq(DeptCatalogInfo::getParentId, deptId)
                    .eq(DeptCatalogInfo::getName, catalogName);
            List<DeptCatalogInfo> catalogInfoList = baseMapper.selectList(queryWrapper);
            if (CollectionUtils.isNotEmpty(catalogInfoList)) {
                deptCatalogInfo = catalogInfoList.get(0);
            } else {
                deptCatalogInfo = getInsertDeptCatalogParams(deptId, catalogName);
                this.saveOrUpdate(deptCatalogInfo);
                this.defaultCatalogSendToCenter(deptCatalogInfo.getId());
            }
        }
        return deptCatalogInfo;
    }

    /**
     * Stores the dragged position as the row's sort text. Published rows cannot be reordered and
     * an unknown id is rejected. Only this row changes, so siblings with an equal sort value fall
     * back to create_time ordering in the tree queries.
     */
    @Override
    public void dragCatalogSort(String id, int sort) {
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(id);
        if (Objects.nonNull(deptCatalogInfo)) {
            if (Objects.equals("PUB_YES", deptCatalogInfo.getPublishState())) {
                throw new CustomException("已发布不允许拖拽");
            }
            deptCatalogInfo.setSort(String.valueOf(sort));
            baseMapper.updateById(deptCatalogInfo);
        } else {
            throw new CustomException("参数错误");
        }
    }

    /**
     * 默认的目录发送到中心
     */
    private void defaultCatalogSendToCenter(String catalogId) {
        // Publishes a freshly created default catalog without the approval step. The local row is
        // saved as PUB_YES_PENDING, and the copy sent to the center is switched to PUB_YES after
        // that save; successCallback later writes that value back. Use rights go to the owning
        // department as WANT auths of origin OWN, and also to the company when it differs.
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(catalogId);
        deptCatalogInfo.setAllPublish("NO");
        deptCatalogInfo.setPublishState("PUB_YES_PENDING");
        deptCatalogInfo.setPublishTime(new Date());
        this.updateById(deptCatalogInfo);
        String deptId = deptCatalogInfo.getDeptId();
        String deptName = cenExchangeInfoService.getById(deptCatalogInfo.getDeptId()).getName();
        List<CatalogAuth> authList = new ArrayList<>();
        CatalogAuth deptCatalogAuth = new CatalogAuth();
        deptCatalogAuth.setCatalogId(catalogId);
        deptCatalogAuth.setUseId(deptId);
        deptCatalogAuth.setUseName(deptName);
        deptCatalogAuth.setAuthType("WANT");
        deptCatalogAuth.setOperUri(deptId);
        deptCatalogAuth.setOperName(deptName);
        deptCatalogAuth.setCatalogFrom("OWN");
        deptCatalogAuth.setUserType("org");
        deptCatalogAuth.setCascade("NO");
        authList.add(deptCatalogAuth);
        // The second auth is added only when the department id differs from the company id, so a
        // department that is itself the company gets one auth, not two.
        if (!Objects.equals(deptId, deptCatalogInfo.getCompanyId())) {
            CatalogAuth orgCatalogAuth = new CatalogAuth();
            orgCatalogAuth.setCatalogId(catalogId);
            orgCatalogAuth.setUseId(deptCatalogInfo.getCompanyId());
            orgCatalogAuth.setUseName(cenExchangeInfoService.getById(deptCatalogInfo.getCompanyId()).getName());
            orgCatalogAuth.setAuthType("WANT");
            orgCatalogAuth.setOperUri(deptId);
            orgCatalogAuth.setOperName(deptName);
            orgCatalogAuth.setCatalogFrom("OWN");
            orgCatalogAuth.setUserType("org");
            orgCatalogAuth.setCascade("NO");
            authList.add(orgCatalogAuth);
        }

        // Auths are stored locally first, and the same objects are then converted into the
        // payload, so both sides describe the same grants.
        catalogAuthService.saveBatch(authList);
        List<CatalogInfoDTO> catalogRes = new ArrayList<>();
        CatalogInfoDTO catalogInfoDTO = new CatalogInfoDTO();
        deptCatalogInfo.setPublishState("PUB_YES");
        BeanUtils.copyProperties(deptCatalogInfo, catalogInfoDTO);
        catalogRes.add(catalogInfoDTO);
        List<CatalogAuthDTO> authRes = BeanUtils.copyListProperties(authList, CatalogAuthDTO::new);
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("catalogList", catalogRes);
        resMap.put("authList", authRes);
        send2center(resMap);
    }

    /**
     * Builds, but does not save, the default catalog under a department row: fixed data type,
     * level, sharing, remark and keyword, plus a code from getDeptCatalogCodeByDeptId. Company and
     * department come from the address-book organization lookup; when it returns no company, the
     * department id is used as the company id. Id and paths are then filled by
     * handelInsertDeptCatalog.
     */
    private DeptCatalogInfo getInsertDeptCatalogParams(String deptId, String catalogName) {
        DeptCatalogInfo deptCatalogInfo = new DeptCatalogInfo();
        DeptCatalogInfo parentCatalog = baseMapper.selectById(deptId);
        if (parentCatalog == null) {
            throw new CustomException("归档配置的部门id不存在！！！！！！！！！！！！");
        }
        //分类代码：部门id-编码段/序列号
        String code = getDeptCatalogCodeByDeptId(deptId);
        deptCatalogInfo.setCode(code);
        //部门的默认目录
        deptCatalogInfo.setName(catalogName);

        deptCatalogInfo.setParentId(deptId);
        deptCatalogInfo.setDataType("1");
        deptCatalogInfo.setMaintainName("归档默认目录单位");
        deptCatalogInfo.setRemark("公文归档所需默认目录");
        deptCatalogInfo.setResourceKeyword("归档所需默认目录");
        deptCatalogInfo.setSecLevel("MJ01");
        deptCatalogInfo.setShareAuthority("SHARE_CONDITIONAL");

        CenDzzwOrganizationInfoVO organizationInfo = cenExchangeInfoService.getOrganizationInfo(deptId);
        if (Objects.nonNull(organizationInfo)) {
            DzzwExchange dzzwExchangeCompany = organizationInfo.getDzzwExchangeCompany();
            deptCatalogInfo.setCompanyId(Objects.nonNull(dzzwExchangeCompany) ? dzzwExchangeCompany.getId() : deptId);
            DzzwExchange dzzwExchangeDepartment = organizationInfo.getDzzwExchangeDepartment();
            deptCatalogInfo.setDeptId(dzzwExchangeDepartment.getId());
        }
        deptCatalogInfo.setCreateUri(deptId);
        deptCatalogInfo.setType("CATALOG");
        deptCatalogInfo.setPublishState("PUB_APPLY_PENDING");
        deptCatalogInfo.setUseState(0);
        handelInsertDeptCatalog(deptCatalogInfo, parentCatalog);
        return deptCatalogInfo;
    }

    /**
     * 通过部门获取分类编码
     *
     * @param deptId 部门目录id
     * @return 分类编码
     */
    private String getDeptCatalogCodeByDeptId(String deptId) {
        // Code layout is deptId-part2/sequence. part2 is the text before the first @ in deptId, or
        // 001 when there is none, and the sequence is dataSequenceService.getNextString keyed by
        // deptId. Example: deptId 12@abc gives 12@abc-12/ followed by that next value.
        String code2 = null;
        if (StringUtils.isNotBlank(deptId)) {
            if (deptId.indexOf("@") > -1) {
                //取"@"之前的部分作为编码第二段
                code2 = deptId.substring(0, deptId.indexOf("@"));
            } else {
                code2 = "001";
            }
        }
        String code3 = dataSequenceService.getNextString(deptId, 6);
        String code = deptId + "-" + code2 + "/" + code3;
        return code;
    }

    /**
     * 批量删除目录信息
     *
     * @param deptCatalogDelListDTO 列表
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delDeptCatalogInfo(DeptCatalogDelListDTO deptCatalogDelListDTO) {
        // Each requested id is checked, and its whole subtree, found by pathIdAll containing the
        // id, is checked, stripped of extras and deleted. The requested rows themselves go in one
        // final batch. Because all of this runs in one transaction, a published, in-use or ORG row
        // anywhere in any subtree rolls back the whole call.
        if (deptCatalogDelListDTO == null) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        List<String> idList = deptCatalogDelListDTO.getIdList();
        if (CollectionUtils.isEmpty(idList)) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        // Collects the deleted names joined with 、 for the request log; the final substring drops
        // the trailing separator, so A、B、 becomes A、B.
        StringBuffer stringBuffer = new StringBuffer();
        idList.stream().forEach(d -> {
            DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(d);
            if (deptCatalogInfo == null) {
                throw new CustomException("参数错误，删除失败");
            }
            checkDelOk(deptCatalogInfo);
            List<DeptCatalogInfo> changeList = getChangeList(null, d);
            if (CollectionUtils.isNotEmpty(changeList)) {
                List<String> collect = changeList.stream().map(de -> {
                    this.checkDelOk(de);
                    catalogOrgiExtraService.deleteCatalogExtraByCatId(de.getId());
                    stringBuffer.append(de.getName() + "、");
                    return de.getId();
                }).collect(Collectors.toList());
                baseMapper.deleteBatchIds(collect);
            }
            catalogOrgiExtraService.deleteCatalogExtraByCatId(d);
            stringBuffer.append(deptCatalogInfo.getName() + "、");
        });
        if (StringUtils.isNotEmpty(stringBuffer.toString())) {
            LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
        }
        baseMapper.deleteBatchIds(idList);
    }

    /***
     * @description: 查询当前登陆用户所在单位目录树
     * @param type 目录类型，为空时查询所有类型，CATALOG为公文目录，ORG为组织机构目录
     * @param nodeId 需要点击节点的id
     * @param pubState 发布状态为空就是全部
     * @return
     */
    @Override
    public CatalogTreeVO getDeptCatalogTree(String type, String nodeId, String pubState) {
        // With no node given, the login user's company is the root. getCatalogChildrenByPid and
        // getPublishCatalogChildrenByPid also reach getCollect through here, so they too need a
        // request with a logged-in user.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        if (StringUtils.isBlank(nodeId)) {
            nodeId = loginUser.getCompanyId();
        }
        return getCollect(type, nodeId, pubState);
    }

    /**
     * Same tree as getDeptCatalogTree, but the default root is the configured belongdeptid rather
     * than the login company. A missing setting is an error even when nodeId is supplied.
     */
    @Override
    public CatalogTreeVO getDeptCatalogTreeAll(String type, String nodeId, String pubState) {
        String parentId;
        parentId = sysInitConfigService.queryValueByKey(SysconfigEnum.belongdeptid.name());
        if (StringUtils.isBlank(parentId)) {
            throw new CustomException("未查询到当前登陆人的单位信息");
        }
        if (StringUtils.isBlank(nodeId)) {
            nodeId = parentId;
        }
        return getCollect(type, nodeId, pubState);
    }


    /**
     * 查询发布列表树结构
     *
     * @param state    状态
     * @param type     目录类型
     * @param noteId   父节点id
     * @return
     */
    @Override
    public List<CatalogTreeVO> getPublishTree(String state, String type, String noteId) {
        // Builds a forest from the rows in one publish state plus every ancestor on their id
        // paths, then keeps only the entry whose id equals noteId as the root. Nodes are loaded
        // one at a time through getDetailById, so each ancestor costs a query the first time it is
        // seen.
        List<CatalogTreeVO> treeVOList = new ArrayList<>();

        LambdaQueryWrapper<DeptCatalogInfo> queryWrapper = Wrappers.lambdaQuery(getEntityClass())
                .eq(DeptCatalogInfo::getPublishState, state)
                .eq(DeptCatalogInfo::getType, "CATALOG");
        // Without a logged-in user no department filter applies. With one, an empty department
        // list gives an empty result rather than an unfiltered query.
        if (Objects.nonNull(tokenService.getLoginUser())) {
            //按登录单位下的部门过滤
            List<String> deptIdList = cenExchangeInfoService.getDeptIdList(tokenService.getLoginUser().getCompanyId());
            if (!CollectionUtils.isNotEmpty(deptIdList)) {
                return treeVOList;
            }
            queryWrapper.in(DeptCatalogInfo::getDeptId, deptIdList);
        }
        List<DeptCatalogInfo> list = this.list(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            //目录及其所有上级节点数据
            Map<String, CatalogTreeVO> dataMap = new HashMap<>();
            for (DeptCatalogInfo deptCatalogInfo : list) {
                getDataMap(deptCatalogInfo.getId(), dataMap, 0);
                String pathIdAll = deptCatalogInfo.getPathIdAll();
                if (StringUtils.isNotBlank(pathIdAll)) {
                    String[] pathIdArr = pathIdAll.split("/");
                    // An ancestor at index i of an n-segment path gets noteCount n - i when first
                    // seen; a repeat sighting stores max(n - i, current) + 1. Example: two
                    // catalogs both under A/B. The first pass gives A 2 and B 1, the second gives
                    // A 3 and B 2.
                    for (int i = 0; i < pathIdArr.length; i++) {
                        String id = pathIdArr[i];
                        if (!dataMap.containsKey(id)) {
                            getDataMap(id, dataMap, pathIdArr.length - i);
                        } else {
                            CatalogTreeVO treeVO = dataMap.get(id);
                            long count = (pathIdArr.length - i) > treeVO.getNoteCount() ? pathIdArr.length - i : treeVO.getNoteCount();
                            treeVO.setNoteCount(count + 1);
                        }
                    }

                }
            }
            // For ORG trees the requested root is ignored, and the configured belongdeptid is used
            // instead.
            if ("ORG".equals(type)) {
                noteId = sysInitConfigService.queryValueByKey(SysconfigEnum.belongdeptid.name());
            }
            // Map keys are unique, so at most one entry matches noteId and the result holds at
            // most one tree. Children are attached by getChildrenSubCatalogTree, which needs a
            // non-empty type.
            if (dataMap.size() > 0) {
                for (Map.Entry<String, CatalogTreeVO> entry : dataMap.entrySet()) {
                    CatalogTreeVO dataVO = entry.getValue();
                    if (Objects.equals(noteId, dataVO.getId())) {
                        CatalogTreeVO treeVO = new CatalogTreeVO();
                        BeanUtils.copyProperties(dataVO, treeVO);
                        treeVO.setChildren(getChildrenSubCatalogTree(entry.getKey(), dataMap, type));
                        treeVOList.add(treeVO);
                    }
                }
            }
        }
        return treeVOList;
    }


    /**
     * 查询公文目录信息
     *
     * @param type     目录类型
     * @param nodeId   节点id为空时查询登陆用户所在组织机构
     * @param pubState 发布状态 PUB_APPLY_PENDING 待发布 PUB_YES 已发布 PUB_NO 驳回
     * @return CatalogDocumentTreeVO
     */
    @Override
    public CatalogDocumentTreeVO getDocumentCatalogTree(String type, String nodeId, String pubState) {
        // Same root defaulting as getDeptCatalogTree, but the result carries document counts
        // rather than catalog counts.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        if (StringUtils.isBlank(nodeId)) {
            nodeId = loginUser.getCompanyId();
        }
        return getDocumentCollect(type, nodeId, pubState);
    }


    @Override
    public CatalogDocumentTreeVO getRegionTree(String nodeId) {
        // Query time and tree-building time are logged separately, in milliseconds.
        long startMillis = System.currentTimeMillis();
        CatalogDocumentTreeVO result = new CatalogDocumentTreeVO();
        // Without a node, the root is the region of the login user's department, and a missing
        // department or region is an error.
        if (StringUtils.isEmpty(nodeId)) {
            LoginUser loginUser = tokenService.getLoginUser();
            DzzwExchange companyInfo = cenExchangeInfoService.getDzzwExchange(loginUser.getUser().getDeptId());
            if (Objects.isNull(companyInfo))
                throw new CustomException("根据登录用户处室id查询不到处室信息！");
            if (StringUtils.isEmpty(companyInfo.getRegionId())) {
                throw new CustomException("用户所属区域不存在，需要去系统管理进行配置！");
            }
            nodeId = companyInfo.getRegionId();
        }

        //去掉区域编码末尾的0作为前缀
        String regionCodePrefix = nodeId.replaceAll("0+$", "");

        //查询数据状态为REAL的目录
        LambdaQueryWrapper<CatalogPublishAll> query = Wrappers.lambdaQuery(CatalogPublishAll.class)
                .eq(CatalogPublishAll::getDataBaseState, "REAL");
        if (StringUtils.isNotEmpty(regionCodePrefix)) {
            query.likeRight(CatalogPublishAll::getId, regionCodePrefix);
        }
        List<CatalogPublishAll> list = catalogPublishAllService.list(query);
        long queryDoneMillis = System.currentTimeMillis();
        log.info("目录区域树查询耗时=================================：" + (queryDoneMillis - startMillis));

        if (CollectionUtils.isNotEmpty(list)) {
            String finalNodeId = nodeId;
            // The root is the loaded row whose id equals nodeId exactly. Without such a row, an
            // empty result is returned even when other rows matched the prefix.
            List<CatalogPublishAll> parentRegion = list.stream().filter(filter -> Objects.equals(filter.getId(), finalNodeId)).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(parentRegion)) {
                CatalogPublishAll publishAll = parentRegion.get(0);
                result.setId(publishAll.getId());
                result.setParentId(publishAll.getParentId());
                result.setName(publishAll.getName());
                result.setSecLevel(publishAll.getSecLevel());
                result.setShareAuthority(publishAll.getShareAuthority());
                result.setType(publishAll.getType());
                result.setName(publishAll.getName());
                List<CatalogDocumentTreeVO> documentCatalogByPid = getChildrenTree(list, publishAll.getId());
                result.setChildren(documentCatalogByPid);
            }
        }
        long endMillis = System.currentTimeMillis();
        log.info("目录区域树查询子集耗时====================================：" + (endMillis - queryDoneMillis));
        return result;
    }


    /**
     * Applies only the non-empty fields of the edit, so empty inputs keep the current values, and
     * the row is not moved back to pending approval. The name is rechecked for sibling uniqueness
     * with the row's own id excluded. The updated row alone is sent to the center, with the other
     * lists explicitly null.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateUsingCataLogDetails(CatalogUsingVO catalogUsingVO) {
        if (catalogUsingVO == null) {
            return;
        }
        if (StringUtils.isEmpty(catalogUsingVO.getId())) {
            throw new CustomException("目录主键不能为空");
        }
        DeptCatalogInfo deptCatalogInfo = this.getById(catalogUsingVO.getId());
        if (deptCatalogInfo == null) {
            throw new CustomException("目录不存在，或已经删除");

        }
        if (StringUtils.isNotEmpty(catalogUsingVO.getName())) {
            deptCatalogInfo.setName(catalogUsingVO.getName());
        }
        if (StringUtils.isNotEmpty(catalogUsingVO.getRemark())) {
            deptCatalogInfo.setRemark(catalogUsingVO.getRemark());
        }
        if (StringUtils.isNotEmpty(catalogUsingVO.getSort())) {
            deptCatalogInfo.setSort(catalogUsingVO.getSort());
        }
        if (StringUtils.isNotEmpty(catalogUsingVO.getDataType())) {
            deptCatalogInfo.setDataType(catalogUsingVO.getDataType());
        }
        if (StringUtils.isNotEmpty(catalogUsingVO.getResourceKeyword())) {
            deptCatalogInfo.setResourceKeyword(catalogUsingVO.getResourceKeyword());
        }
        if (StringUtils.isNotEmpty(catalogUsingVO.getMaintainName())) {
            deptCatalogInfo.setMaintainName(catalogUsingVO.getMaintainName());
        }
        // The DTO copy lets checkName see the merged values, including the row id, and the same
        // DTO feeds the outgoing CatalogInfoDTO.
        DeptCatalogInfoDTO dto = new DeptCatalogInfoDTO();
        BeanUtils.copyProperties(deptCatalogInfo, dto);
        this.checkName(dto);
        this.saveOrUpdate(deptCatalogInfo);
        CatalogInfoDTO catalogInfoDTO = new CatalogInfoDTO();
        BeanUtils.copyProperties(dto, catalogInfoDTO);
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("catalogList", Arrays.asList(catalogInfoDTO));
        resMap.put("authList", null);
        resMap.put("subList", null);
        resMap.put("extraList", null);
        send2center(resMap);
    }

    /**
     * Nests region rows by parentId, recursing per child. Each level rescans the full list, so
     * cost grows with rows times nodes. Rows whose parent chain never reaches parentId are left
     * out.
     */
    public List<CatalogDocumentTreeVO> getChildrenTree(List<CatalogPublishAll> deptCatalogInfos, String parentId) {
        List<CatalogDocumentTreeVO> dataRegionTreeVOList = deptCatalogInfos.stream()
                .filter(dr -> !StringUtils.isBlank(dr.getParentId()) && dr.getParentId().equals(parentId))
                .map(d -> {
                    CatalogDocumentTreeVO catalogDocumentTreeVO = new CatalogDocumentTreeVO();
                    catalogDocumentTreeVO.setId(d.getId());
                    catalogDocumentTreeVO.setParentId(d.getParentId());
                    catalogDocumentTreeVO.setName(d.getName());
                    catalogDocumentTreeVO.setSecLevel(d.getSecLevel());
                    catalogDocumentTreeVO.setShareAuthority(d.getShareAuthority());
                    catalogDocumentTreeVO.setType(d.getType());
                    catalogDocumentTreeVO.setName(d.getName());
                    List<CatalogDocumentTreeVO> dzzwExchangeTreeVoS = getChildrenTree(deptCatalogInfos, d.getId());
                    catalogDocumentTreeVO.setChildren(dzzwExchangeTreeVoS);
                    return catalogDocumentTreeVO;
                }).collect(Collectors.toList());
        return dataRegionTreeVOList;
    }

    /**
     * Attaches the map entries whose parentId matches and whose type equals the requested type,
     * recursing per child; an empty type yields no children at all. The stored map objects
     * themselves become the children, so the tree shares instances with dataMap.
     */
    private List<CatalogTreeVO> getChildrenSubCatalogTree(String parentId, Map<String, CatalogTreeVO> dataMap, String type) {
        List<CatalogTreeVO> treeVOList = new ArrayList<>();
        if (StringUtils.isNotBlank(parentId) && dataMap != null && dataMap.size() > 0
                && StringUtils.isNotEmpty(type)) {
            for (Map.Entry<String, CatalogTreeVO> entry : dataMap.entrySet()) {
                CatalogTreeVO treeVO = entry.getValue();
                if (parentId.equals(treeVO.getParentId()) && Objects.equals(type, treeVO.getType())) {
                    treeVO.setChildren(getChildrenSubCatalogTree(entry.getKey(), dataMap, type));
                    treeVOList.add(treeVO);
                }
            }
        }
        return treeVOList;
    }

    /**
     * 获取目录信息节点
     *
     * @param id
     * @param dataMap
     * @param count
     */
    private void getDataMap(String id, Map<String, CatalogTreeVO> dataMap, int count) {
        // Loads one node through getDetailById, which also fills dictionary names, company and
        // parent names and extras, and stores it under its id with the given count.
        CatalogDetailVO detailVO = getDetailById(id);
        if (Objects.nonNull(detailVO)) {
            CatalogTreeVO dataTree = new CatalogTreeVO();
            BeanUtils.copyProperties(detailVO, dataTree);
            dataTree.setNoteCount(count);
            dataMap.put(dataTree.getId(), dataTree);
        }
    }

    /**
     * Climbs parent links past CATALOG rows and records the id of the first row of any other type.
     * A missing row or blank id stops the climb with nothing recorded.
     */
    private void getParentOrgId(String parentId, List<String> orgId) {
        if (StringUtils.isNotBlank(parentId)) {
            DeptCatalogInfo catalogInfo = baseMapper.selectById(parentId);
            if (catalogInfo != null) {
                if (Objects.equals("CATALOG", catalogInfo.getType())) {
                    getParentOrgId(catalogInfo.getParentId(), orgId);
                } else {
                    orgId.add(catalogInfo.getId());
                }
            }
        }
    }

    /**
     * Loads the rows matching the type and state filters in one query, ordered numerically by sort
     * and then newest first, and assembles the subtree under nodeId in memory. The root comes from
     * that list or, if filtered out, is read directly, so it appears whatever its own state. null
     * is returned when the node does not exist, and noteCount values come from a second list of
     * rows in pubState, defaulting to PUB_YES.
     */
    @Override
    public CatalogTreeVO getCollect(String type, String nodeId, String pubState) {
        CatalogTreeVO result = new CatalogTreeVO();
        LambdaQueryWrapper<DeptCatalogInfo> query = Wrappers.lambdaQuery(DeptCatalogInfo.class)
                .eq(StringUtils.isNotEmpty(type), DeptCatalogInfo::getType, type);
        if (StringUtils.isNotEmpty(pubState)) {
            query.eq(DeptCatalogInfo::getPublishState, pubState);
        }
        // CATALOG trees are limited to rows whose deptId belongs to the login company. An empty
        // department list returns an empty tree instead of lifting the filter.
        if ("CATALOG".equals(type) && tokenService.getLoginUser() != null) {
            List<String> deptIdList = cenExchangeInfoService.getDeptIdList(tokenService.getLoginUser().getCompanyId());
            if (!CollectionUtils.isNotEmpty(deptIdList)) {
                return result;
            }
            query.in(DeptCatalogInfo::getDeptId, deptIdList);
        }
        // to_number(sort) is evaluated by the database, so the query depends on every matching
        // sort value being numeric text.
        query.last("order by to_number(sort) asc, create_time desc ");
        List<DeptCatalogInfo> list = this.list(query);
        if (CollectionUtils.isNotEmpty(list)) {
            DeptCatalogInfo catalogInfo = null;
            Optional<DeptCatalogInfo> deptCatalogInfo = list.stream().filter(item -> nodeId.equals(item.getId())).findFirst();
            // Spring's ObjectUtils.isEmpty treats an Optional with no value as empty, so this
            // branch runs only when the node was found in the list.
            if (!ObjectUtils.isEmpty(deptCatalogInfo)) {
                catalogInfo = deptCatalogInfo.get();
            } else {
                catalogInfo = baseMapper.selectById(nodeId);
            }
            if (catalogInfo == null) {
                return null;
            }
            BeanUtils.copyProperties(catalogInfo, result);
            List<DeptCatalogInfo> allDataList = this.getAllDataList(pubState);
            result.setChildren(getDzzwExchangeChildrenByPid(list, catalogInfo.getId(), allDataList));
            result.setNoteCount(this.getNoteCount(nodeId, allDataList));
        }
        return result;
    }

    /**
     * Like getCollect, but it returns an empty result rather than null for an unknown node. It
     * sets nodeCount from the mapper's selectCatalogCountByDocument over the ids of the node's
     * published subtree.
     */
    public CatalogDocumentTreeVO getDocumentCollect(String type, String nodeId, String pubState) {
        CatalogDocumentTreeVO result = new CatalogDocumentTreeVO();
        LambdaQueryWrapper<DeptCatalogInfo> query = Wrappers.lambdaQuery(DeptCatalogInfo.class)
                .eq(StringUtils.isNotEmpty(type), DeptCatalogInfo::getType, type);
        if (StringUtils.isNotEmpty(pubState)) {
            query.eq(DeptCatalogInfo::getPublishState, pubState);
        }
        if ("CATALOG".equals(type) && Objects.nonNull(tokenService.getLoginUser())) {
            //按登录单位下的部门过滤
            List<String> deptIdList = cenExchangeInfoService.getDeptIdList(tokenService.getLoginUser().getCompanyId());
            if (!CollectionUtils.isNotEmpty(deptIdList)) {
                return result;
            }
            query.in(DeptCatalogInfo::getDeptId, deptIdList);
        }
        query.last("order by to_number(sort) asc, create_time desc ");
        List<DeptCatalogInfo> list = this.list(query);
        if (CollectionUtils.isNotEmpty(list)) {
            DeptCatalogInfo catalogInfo = null;
            Optional<DeptCatalogInfo> deptCatalogInfo = list.stream().filter(item -> nodeId.equals(item.getId())).findFirst();
            if (!ObjectUtils.isEmpty(deptCatalogInfo)) {
                catalogInfo = deptCatalogInfo.get();
            } else {
                catalogInfo = baseMapper.selectById(nodeId);
            }
            if (catalogInfo == null) {
                return result;
            }
            BeanUtils.copyProperties(catalogInfo, result);
            List<CatalogDocumentTreeVO> documentCatalogByPid = getDocumentCatalogByPid(list, catalogInfo.getId());
            result.setChildren(documentCatalogByPid);
            List<DeptCatalogInfo> catalogChildrenByPid = getPublishCatalogChildrenByPid(result.getId());
            List<String> collect = catalogChildrenByPid.stream().map(c -> c.getId()).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)) {
                CatalogCountListDTO catalogCountListDTO = new CatalogCountListDTO();
                catalogCountListDTO.setNodeIds(collect);
                Long aLong = baseMapper.selectCatalogCountByDocument(catalogCountListDTO);
                result.setNodeCount(aLong);
            }
        }
        return result;
    }

    /***
     * @description: 获取指定发布状态的所有目录信息，为空时取已发布
     * @param pubState
     * @return 目录列表
     */
    private List<DeptCatalogInfo> getAllDataList(String pubState) {
        // A blank state means PUB_YES. Every row in that state is loaded, not only those under the
        // node, because getNoteCount filters by path afterwards.
        if (StringUtils.isBlank(pubState)) {
            pubState = "PUB_YES";
        }
        LambdaQueryWrapper<DeptCatalogInfo> query = Wrappers.lambdaQuery(DeptCatalogInfo.class)
                .eq(DeptCatalogInfo::getPublishState, pubState);
        List<DeptCatalogInfo> list = baseMapper.selectList(query);
        return list;
    }

    /**
     * Counts the rows whose id path contains nodeId as text, so a row counts once for each of its
     * ancestors. Example: rows with paths A and A/B give A a count of 2 and B a count of 1.
     */
    private long getNoteCount(String nodeId, List<DeptCatalogInfo> dataList) {
        long count = 0;
        if (StringUtils.isNotEmpty(nodeId) && CollectionUtils.isNotEmpty(dataList)) {
            count = dataList.stream().filter(item -> (StringUtils.isNotEmpty(item.getPathIdAll()) && item.getPathIdAll().contains(nodeId))).count();
        }
        return count;
    }

    /**
     * Lists CATALOG rows for the given departments, with optional parent, sharing, keyword, date
     * and approval-stage filters. A request without departments returns total 0 and no rows rather
     * than all rows. A null DTO applies only the type filter.
     */
    @Override
    public TableDataInfo<List<DeptCatalogListVO>> getDeptCatalogList(DeptCatalogQueryDTO deptCatalogQueryDTO) {
        TableDataInfo rspData = new TableDataInfo();
        rspData.setCode(ExceptionOldSystemEnum.SUCCESS.getCode());
        rspData.setMsg(ExceptionOldSystemEnum.SUCCESS.getInfo());
        LambdaQueryWrapper<DeptCatalogInfo> queryWrapper = Wrappers.lambdaQuery(getEntityClass())
                .eq(DeptCatalogInfo::getType, "CATALOG");
        if (deptCatalogQueryDTO != null) {
            queryWrapper.eq(StringUtils.isNotEmpty(deptCatalogQueryDTO.getParentId()), DeptCatalogInfo::getParentId, deptCatalogQueryDTO.getParentId())
                    .eq(StringUtils.isNotEmpty(deptCatalogQueryDTO.getShareAuthority()), DeptCatalogInfo::getShareAuthority, deptCatalogQueryDTO.getShareAuthority());
            if (!CollectionUtils.isNotEmpty(deptCatalogQueryDTO.getDeptIdList())) {
                rspData.setTotal(0L);
                rspData.setRows(null);
                return rspData;
            }
            queryWrapper.in(DeptCatalogInfo::getDeptId, deptCatalogQueryDTO.getDeptIdList());
            // The keyword ORs across name, name path, remark and creator uri inside one bracketed
            // group, so it narrows the other conditions rather than widening them.
            if (!StringUtils.isBlank(deptCatalogQueryDTO.getKeyword())) {
                queryWrapper.and(lw -> {
                    lw.like(StringUtils.isNotEmpty(deptCatalogQueryDTO.getKeyword()), DeptCatalogInfo::getName, deptCatalogQueryDTO.getKeyword())
                            .or().like(StringUtils.isNotEmpty(deptCatalogQueryDTO.getKeyword()), DeptCatalogInfo::getPathNameAll, deptCatalogQueryDTO.getKeyword())
                            .or().like(StringUtils.isNotEmpty(deptCatalogQueryDTO.getKeyword()), DeptCatalogInfo::getRemark, deptCatalogQueryDTO.getKeyword())
                            .or().like(StringUtils.isNotEmpty(deptCatalogQueryDTO.getKeyword()), DeptCatalogInfo::getCreateUri, deptCatalogQueryDTO.getKeyword());
                });
            }
            // The begin bound is inclusive; the end bound is exclusive, compared against the value
            // DateUtils.nextZeroTimeDate derives from the end time.
            if (deptCatalogQueryDTO.getBeginTime() != null) {
                queryWrapper.ge(DeptCatalogInfo::getCreateTime, deptCatalogQueryDTO.getBeginTime());
            }
            if (deptCatalogQueryDTO.getEndTime() != null) {
                queryWrapper.lt(DeptCatalogInfo::getCreateTime, DateUtils.nextZeroTimeDate(deptCatalogQueryDTO.getEndTime()));
            }
            // A stage value outside the four handled codes adds no state filter, and code 1 covers
            // both pending states in one bracketed OR.
            if (!StringUtils.isBlank(deptCatalogQueryDTO.getType())) {
                if (deptCatalogQueryDTO.getType().equals("1")) {
                    //待审批
                    queryWrapper.and(d -> {
                        d.eq(DeptCatalogInfo::getPublishState, "PUB_APPLY_PENDING")
                                .or().eq(DeptCatalogInfo::getPublishState, "PUB_YES_PENDING");
                    });
                } else if (deptCatalogQueryDTO.getType().equals("2")) {
                    //已同意
                    queryWrapper.eq(DeptCatalogInfo::getPublishState, "PUB_YES");
                } else if (deptCatalogQueryDTO.getType().equals("3")) {
                    //已驳回
                    queryWrapper.eq(DeptCatalogInfo::getPublishState, "PUB_NO");
                } else if (deptCatalogQueryDTO.getType().equals("4")) {
                    //已撤回
                    queryWrapper.eq(DeptCatalogInfo::getPublishState, "PUB_RECALL");
                }
            }
        }
        queryWrapper.last("order by to_number(sort) asc, create_time desc ");
        List<DeptCatalogInfo> deptCatalogInfos = baseMapper.selectList(queryWrapper);
        // Creator and approver names are resolved per row, which means two user lookups for each
        // returned row.
        List<DeptCatalogListVO> deptCatalogListVoS = deptCatalogInfos.stream()
                .map(d -> {
                    DeptCatalogListVO deptCatalogListVO = new DeptCatalogListVO();
                    BeanUtils.copyProperties(d, deptCatalogListVO);
                    String createId = d.getCreateBy();
                    SysUser creator = iSysUserService.selectUserById(createId);
                    if (creator != null) {
                        deptCatalogListVO.setCreateName(creator.getNickName());
                    }
                    String approvalId = d.getApprovalId();
                    SysUser approver = iSysUserService.selectUserById(approvalId);
                    if (approver != null) {
                        deptCatalogListVO.setApprovalName(approver.getNickName());
                    }
                    return deptCatalogListVO;
                }).collect(Collectors.toList());
        dictFillService.fillListDict(deptCatalogListVoS);
        rspData.setRows(deptCatalogListVoS);
        // PageInfo takes the total from the selected list. With PageHelper paging active on this
        // thread that is the full match count; otherwise it equals the list size.
        long total = new PageInfo(deptCatalogInfos).getTotal();
        rspData.setTotal(total);
        return rspData;
    }

    /**
     * Works out which organizations a set of catalogs may be published to, judged by their
     * distinct parents. When every parent is an ORG node, published to all, or not yet published,
     * the whole company's organizations are offered with allFlag true. Otherwise only use ids
     * whose count from selectAuthUseList equals the number of published, not-all parents are kept.
     * Example: org X authorized on both restricting parents (count 2) stays, and org Y on one
     * (count 1) is dropped.
     */
    @Override
    public DeptCatalogPublishAreaDTO getPublishArea(IdListDTO idListDTO) {
        DeptCatalogPublishAreaDTO publishAreaDTO = new DeptCatalogPublishAreaDTO();
        if (idListDTO != null && CollectionUtils.isNotEmpty(idListDTO.getNodeIds())) {
            List<DeptCatalogInfo> catalogInfoList = baseMapper.selectBatchIds(idListDTO.getNodeIds());
            if (CollectionUtils.isNotEmpty(catalogInfoList)) {
                //父级目录id
                List<String> parentIdList = catalogInfoList.stream().map(DeptCatalogInfo::getParentId).distinct().collect(Collectors.toList());
                //获取父级目录信息
                List<DeptCatalogInfo> parentCatalogList = baseMapper.selectBatchIds(parentIdList);
                if (CollectionUtils.isNotEmpty(parentCatalogList)) {
                    //发布范围根据选中目录的父级来决定，如果父级是未发布，组织机构或者发布范围为全部，则选中子集目录的发布范围也是全部
                    long count = parentCatalogList.stream().filter(filter -> Objects.equals(filter.getType(), "ORG") || Objects.equals(filter.getAllPublish(), "YES") || !Objects.equals(filter.getPublishState(), "PUB_YES")).count();

                    if (count == parentIdList.size()) {
                        publishAreaDTO.setAllFlag(true);
                        List<String> allOrgIdList = cenExchangeInfoService.getOrgIdList(tokenService.getLoginUser().getCompanyId());
                        publishAreaDTO.setOrgIdList(allOrgIdList);
                    } else {
                        //查询共同的授权的目录
                        List<DeptCatalogAuthUseIdVO> useIdVOList = catalogAuthService.selectAuthUseList(parentIdList);
                        long publishCount = parentCatalogList.stream().filter(filter -> Objects.equals(filter.getAllPublish(), "NO") && Objects.equals(filter.getPublishState(), "PUB_YES")).count();
                        // When no auth rows come back, neither allFlag nor the organization list
                        // is set.
                        if (CollectionUtils.isNotEmpty(useIdVOList)) {
                            List<String> orgIdList = useIdVOList.stream().filter(filter -> filter.getCount().intValue() == publishCount).map(DeptCatalogAuthUseIdVO::getUseId).collect(Collectors.toList());
                            publishAreaDTO.setAllFlag(false);
                            publishAreaDTO.setOrgIdList(orgIdList);
                        }
                    }
                }
            }
        }
        return publishAreaDTO;
    }


    /**
     * Moves a batch of catalogs to state. PUB_YES publishes, PUB_NO rejects a pending application,
     * and any other value, PUB_RECALL included, withdraws a published catalog. Each row is
     * validated and updated inside the map step, so the first invalid row aborts the call and the
     * transaction rolls back rows already written. Auths, subscriptions and extras gathered along
     * the way are sent once at the end, followed by the publish scope.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void publishCatalog(String state, DeptCatalogDelListDTO deptCatalogDelListDTO) {
        if (deptCatalogDelListDTO == null) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        List<String> idList = deptCatalogDelListDTO.getIdList();
        if (CollectionUtils.isEmpty(idList)) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        StringBuffer stringBuffer = new StringBuffer();
        // The request's login user supplies the auth operator fields, the approver id and the
        // company used as the default auth target.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        List<CatalogAuth> authList = new ArrayList<>();
        List<CatalogAuthDTO> catalogAuthByCatList = new ArrayList<>();
        List<CatalogSubDTO> catalogSubDTOList = new ArrayList<>();
        List<CatalogOrgiExtraSendDTO> catalogOrgiExtraDTOList = new ArrayList<>();
        List<DeptCatalogInfo> collect = idList.stream().map(d -> {
            DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(d);
            if (deptCatalogInfo == null) {
                throw new CustomException("参数错误,目录不存在");
            }
            stringBuffer.append(deptCatalogInfo.getName() + "、");
            String publishState = deptCatalogInfo.getPublishState();
            String shareAuthority = deptCatalogInfo.getShareAuthority();
            if ("PUB_YES".equals(state)) {
                if ("PUB_YES".equals(publishState)) {
                    throw new CustomException("存在已发布目录,不可重复发布");
                }
                List<String> orgIdList = deptCatalogDelListDTO.getOrgIdList();
                // Whole-scope publishing and a named organization list exclude each other; allFlag
                // is compared as the string YES.
                if (CollectionUtils.isNotEmpty(orgIdList) && deptCatalogDelListDTO.getAllFlag().equals("YES")) {
                    throw new CustomException("发布范围为全部则不能指定组织机构");
                }
                //父节点为目录时，当前目录密级不能高于父节点，共享权限不能低于父节点
                DeptCatalogInfo parentCatalog = baseMapper.selectById(deptCatalogInfo.getParentId());
                if (parentCatalog == null) {
                    throw new CustomException("目录父节点不存在");
                }
                if ("CATALOG".equals(parentCatalog.getType())) {
                    if (!SecurityLevelUtils.isHaveSecLevel(parentCatalog.getSecLevel(), deptCatalogInfo.getSecLevel())) {
                        throw new CustomException("目录子节点密级不允许高于父节点密级");
                    }
                    if (!SecurityLevelUtils.isHaveShareAuth(parentCatalog.getShareAuthority(), deptCatalogInfo.getShareAuthority())) {
                        throw new CustomException("目录子节点共享权限不允许低于父节点共享权限");
                    }
                }
                deptCatalogInfo.setAllPublish(deptCatalogDelListDTO.getAllFlag());
                // The publisher's company always receives a WANT auth of origin OWN. For SHARE_NO
                // catalogs that auth is redirected to the owning department.
                CatalogAuth deptCatalogAuth = new CatalogAuth();
                deptCatalogAuth.setCatalogId(d);
                deptCatalogAuth.setUseId(loginUser.getCompanyId());
                deptCatalogAuth.setUseName("".equals(loginUser.getCompanyId()) ? "" : cenExchangeInfoService.getById(loginUser.getCompanyId()).getName());
                deptCatalogAuth.setAuthType("WANT");
                deptCatalogAuth.setOperUri(loginUser.getUser().getUserId());
                deptCatalogAuth.setOperName(loginUser.getUser().getUserName());
                deptCatalogAuth.setCatalogFrom("OWN");
                deptCatalogAuth.setUserType("org");
                deptCatalogAuth.setCascade("NO");
                if (Objects.equals("SHARE_NO", shareAuthority)) {
                    deptCatalogAuth.setUseId(deptCatalogInfo.getDeptId());
                    deptCatalogAuth.setUseName(cenExchangeInfoService.getById(deptCatalogInfo.getDeptId()) == null ? "" : cenExchangeInfoService.getById(deptCatalogInfo.getDeptId()).getName());
                }
                authList.add(deptCatalogAuth);
                catalogAuthService.save(deptCatalogAuth);
                // Named organizations other than the login company get PUBLISHED-origin auths.
                // These are saved in every case, but for SHARE_NO catalogs they are left out of
                // the payload sent to the center.
                if (CollectionUtils.isNotEmpty(orgIdList)) {
                    List<CatalogAuth> collect1 = orgIdList.stream().filter(b -> !Objects.equals(b, loginUser.getCompanyId())).map(a -> {
                        CatalogAuth deptCatalogAuth1 = new CatalogAuth();
                        deptCatalogAuth1.setCatalogId(d);
                        deptCatalogAuth1.setUseId(a);
                        deptCatalogAuth1.setUseName(cenExchangeInfoService.getById(a).getName());
                        deptCatalogAuth1.setAuthType("WANT");
                        deptCatalogAuth1.setOperUri(loginUser.getUser().getUserId());
                        deptCatalogAuth1.setOperName(loginUser.getUser().getUserName());
                        deptCatalogAuth1.setCatalogFrom("PUBLISHED");
                        deptCatalogAuth1.setUserType("org");
                        deptCatalogAuth1.setCascade("NO");
                        return deptCatalogAuth1;
                    }).collect(Collectors.toList());
                    if (!Objects.equals("SHARE_NO", shareAuthority)) {
                        authList.addAll(collect1);
                    }
                    catalogAuthService.saveBatch(collect1);
                }
            } else if ("PUB_NO".equals(state)) {
                // Only a row still awaiting application approval can be rejected.
                if (!"PUB_APPLY_PENDING".equals(publishState)) {
                    throw new CustomException("目录已审批,无法驳回");
                }
            } else {//取消发布
                // Recall is refused while documents use the catalog. Every withdrawal must start
                // from a published row with no published descendant, so a subtree has to be
                // withdrawn bottom-up.
                if ("PUB_RECALL".equals(state)) {
                    if (deptCatalogInfo.getUseState() > 0) {
                        throw new CustomException("已选目录下已存在公文，不可撤回");
                    }
                }
                if (!"PUB_YES".equals(publishState)) {
                    throw new CustomException("目录未发布,撤回无效");
                }
                // getCatalogChildrenByPid walks the subtree through getDeptCatalogTree and rereads
                // each node by id.
                List<DeptCatalogInfo> catalogChildrenByPid = this.getCatalogChildrenByPid(d);
                if (CollectionUtils.isNotEmpty(catalogChildrenByPid)) {
                    catalogChildrenByPid.stream().forEach(item -> {
                        if (Objects.equals("PUB_YES",item.getPublishState())) {
                            throw new CustomException("选中目录中存在已发布子目录，请撤回子目录后再进行撤回操作");
                        }
                    });
                }
                // Existing auths and subscriptions travel with the withdrawal. On PUB_RECALL each
                // is flagged for deletion at the center; for other withdrawal states they are sent
                // unflagged.
                List<CatalogAuth> catalogAuthByCats = catalogAuthService.getCatalogAuthByCatId(d);
                List<CatalogAuthDTO> collect1 = catalogAuthByCats.stream().map(c -> {
                    CatalogAuthDTO catalogAuthDTO = new CatalogAuthDTO();
                    BeanUtils.copyProperties(c, catalogAuthDTO);
                    if ("PUB_RECALL".equals(state)) {
                        catalogAuthDTO.setDelFlag(true);
                    }
                    return catalogAuthDTO;
                }).collect(Collectors.toList());
                catalogAuthByCatList.addAll(collect1);
                List<DeptCatalogSub> deptCatalogSubs = deptCatalogSubService.getsubinfoByCatalogId(d);
                List<CatalogSubDTO> collect2 = deptCatalogSubs.stream().map(s -> {
                    CatalogSubDTO catalogSubDTO = new CatalogSubDTO();
                    BeanUtils.copyProperties(s, catalogSubDTO);
                    if ("PUB_RECALL".equals(state)) {
                        catalogSubDTO.setDelFlag(true);
                    }
                    return catalogSubDTO;
                }).filter(item -> item != null).collect(Collectors.toList());
                catalogSubDTOList.addAll(collect2);
            }
            // Extras are sent for every state except PUB_RECALL, where the mapping returns null
            // and the filter drops them.
            List<CatalogOrgiExtra> catalogOrgiExtras = catalogOrgiExtraService.getCatalogOrgiExtraCatId(d);
            List<CatalogOrgiExtraSendDTO> collect1 = catalogOrgiExtras.stream().map(e -> {
                CatalogOrgiExtraSendDTO catalogOrgiExtraSendDTO = new CatalogOrgiExtraSendDTO();
                BeanUtils.copyProperties(e, catalogOrgiExtraSendDTO);
                if ("PUB_RECALL".equals(state)) {
                    return null;
                }
                return catalogOrgiExtraSendDTO;
            }).filter(item -> item != null).collect(Collectors.toList());
            catalogOrgiExtraDTOList.addAll(collect1);
            // Publishing stores PUB_YES_PENDING locally. The in-memory row is switched to PUB_YES
            // after the update so the center receives PUB_YES, and the center's callback then
            // finalizes the local row.
            if ("PUB_YES".equals(state)) {
                deptCatalogInfo.setPublishState("PUB_YES_PENDING");
            } else {
                deptCatalogInfo.setPublishState(state);
            }
            // Publish time and approver are stamped for every transition. A withdraw reason
            // overwrites the stored one only when supplied.
            deptCatalogInfo.setPublishTime(new Date());
            deptCatalogInfo.setApprovalId(loginUser.getUser().getUserId());
            if (!StringUtils.isBlank(deptCatalogDelListDTO.getWithdrawReason())) {
                deptCatalogInfo.setWithdrawReason(deptCatalogDelListDTO.getWithdrawReason());
            }
            this.updateById(deptCatalogInfo);
            if ("PUB_YES".equals(state)) {
                deptCatalogInfo.setPublishState(state);
            }
            return deptCatalogInfo;
        }).collect(Collectors.toList());
        // Each outgoing catalog is stamped with the parent-center config id, and a notice is
        // pushed to the catalog's company. Only PUB_YES uses the agreement text; every other state
        // uses the rejection text.
        ITranSystemConfig iTranSystemConfig = transSystemDataService.query2ParentConfig();
        List<CatalogInfoDTO> catalogRes = collect.stream().filter(item -> item != null).map(d -> {
            CatalogInfoDTO catalogInfoDTO = new CatalogInfoDTO();
            BeanUtils.copyProperties(d, catalogInfoDTO);
            if ("PUB_RECALL".equals(state)) {
                catalogInfoDTO.setDelFlag(true);
            }
            catalogInfoDTO.setDataCenterId(iTranSystemConfig.getId());
            MessageInfoDto messageInfoDto = new MessageInfoDto();
            messageInfoDto.setBusinessId(d.getId());
            messageInfoDto.setMsgTypeCode("notice");
            messageInfoDto.setSendOrgCode(tokenService.getLoginUser().getCompanyId());
            messageInfoDto.setSendOrgName(tokenService.getLoginUser().getCompanyName());
            MessageRecvUserInfoDto messageRecvUserInfoDto = new MessageRecvUserInfoDto();
            messageRecvUserInfoDto.setRecvOrgCode(d.getCompanyId());
            messageRecvUserInfoDto.setRecvOrgName(dzzwExchangeService.getById(d.getCompanyId()) != null ? dzzwExchangeService.getById(d.getCompanyId()).getName() : "");
            List<MessageRecvUserInfoDto> messageRecvUserInfoDtos = new ArrayList<>();
            messageRecvUserInfoDtos.add(messageRecvUserInfoDto);
            messageInfoDto.setRecvUserInfo(messageRecvUserInfoDtos);
            messageInfoDto.setTitle(d.getName());
            if ("PUB_YES".equals(state)) {
                messageInfoDto.setContent("【电子公文资源库】您收到一条新的目录发布同意通知！");
            } else {
                messageInfoDto.setContent("【电子公文资源库】您收到一条新的目录发布驳回通知！");
            }
            dataDealSendBcpService.pushMessageBcp(messageInfoDto);
            return catalogInfoDTO;
        }).collect(Collectors.toList());
        List<CatalogAuthDTO> authRes = authList.stream().filter(item -> item != null).map(d -> {
            CatalogAuthDTO catalogAuthDTO = new CatalogAuthDTO();
            BeanUtils.copyProperties(d, catalogAuthDTO);
            return catalogAuthDTO;
        }).collect(Collectors.toList());
        // Auths created in this call come before the auths collected from withdrawn catalogs in
        // the outgoing list.
        authRes.addAll(catalogAuthByCatList);
        if (StringUtils.isNotEmpty(stringBuffer.toString())) {
            LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
        }
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("catalogList", catalogRes);
        resMap.put("authList", authRes);
        resMap.put("subList", catalogSubDTOList);
        resMap.put("extraList", catalogOrgiExtraDTOList);
        // The catalog payload goes first and the scope payload second; both are built only after
        // every row has passed validation.
        send2center(resMap);
        sendScopeToCenter(state, deptCatalogDelListDTO);
    }

    /**
     * Wraps the map as JSON in a transfer envelope with a fresh id and the catalogCenter command,
     * and sends it through the parent-center config. successCallback recognizes replies by that
     * same command.
     */
    private void send2center(Map<String, Object> res) {
        TransCustomDto dto = new TransCustomDto();
        dto.setId(IdUtils.fastSimpleUUID());
        dto.setCmd(DataCmdEnums.catalogCenter.getCode());
        dto.setJsonData(JsonUtils.alwayslMapper().toJson(res));
        dto.setName("部门目录发布同步到上级中心");
        ITranSystemConfig iTranSystemConfig = transSystemDataService.query2ParentConfig();
        dto.setFromSysUri(iTranSystemConfig.getFromSysUri());
        log.info("部门目录发布同步到上级中心" + iTranSystemConfig.getSysUri());
        transferSendService.send(iTranSystemConfig, dto);

    }


    /**
     * Builds one scope entry per catalog and target. PUB_YES with allFlag YES yields one ALL entry
     * per catalog; otherwise it yields the cross product of catalogs and named organizations, e.g.
     * 2 catalogs and 3 organizations give 6 entries, and none when the list is null. PUB_RECALL
     * yields one entry per catalog with no target, and any other state sends an empty list.
     */
    private void sendScopeToCenter(String state, DeptCatalogDelListDTO deptCatalogDelListDTO) {
        List<DataSendScopeDTO> list = new ArrayList<>();
        if ("PUB_YES".equals(state)) {
            if ("YES".equals(deptCatalogDelListDTO.getAllFlag())) {
                for (String s : deptCatalogDelListDTO.getIdList()) {
                    DataSendScopeDTO dataCatalogScopeDTO = new DataSendScopeDTO();
                    dataCatalogScopeDTO.setDataId(s);
                    dataCatalogScopeDTO.setDataType("catalog");
                    dataCatalogScopeDTO.setFromConfigId("");
                    dataCatalogScopeDTO.setToConfigId("ALL");
                    dataCatalogScopeDTO.setState("PUB_YES");
                    list.add(dataCatalogScopeDTO);
                }
            } else {
                for (String catalogId : deptCatalogDelListDTO.getIdList()) {
                    for (String orgId : Optional.ofNullable(deptCatalogDelListDTO.getOrgIdList()).orElse(new ArrayList<>())) {
                        DataSendScopeDTO dataCatalogScopeDTO = new DataSendScopeDTO();
                        dataCatalogScopeDTO.setDataId(catalogId);
                        dataCatalogScopeDTO.setDataType("catalog");
                        dataCatalogScopeDTO.setFromConfigId("");
                        dataCatalogScopeDTO.setToConfigId(orgId);
                        dataCatalogScopeDTO.setState("PUB_YES");
                        list.add(dataCatalogScopeDTO);
                    }
                }
            }
        } else {//如果是撤回,只需要传id
            if ("PUB_RECALL".equals(state)) {
                for (String catalogId : deptCatalogDelListDTO.getIdList()) {
                    DataSendScopeDTO dataCatalogScopeDTO = new DataSendScopeDTO();
                    dataCatalogScopeDTO.setDataId(catalogId);
                    dataCatalogScopeDTO.setDataType("catalog");
                    dataCatalogScopeDTO.setFromConfigId("");
                    dataCatalogScopeDTO.setToConfigId("");
                    dataCatalogScopeDTO.setState("PUB_RECALL");
                    list.add(dataCatalogScopeDTO);
                }
            }
        }
        TransCustomDto dto = new TransCustomDto();
        dto.setId(IdUtils.fastSimpleUUID());
        dto.setCmd(DataCmdEnums.catalogScopeFrom.getCode());
        dto.setJsonData(JsonUtils.alwayslMapper().toJson(list));
        dto.setName("部门的目录中心信息发送到上级中心");
        transferSendService.send(transSystemDataService.query2ParentConfig(), dto);
    }

    /**
     * Returns the command code that send2center stamps on outgoing payloads and that
     * successCallback checks.
     */
    @Override
    public String getCmd() {
        return DataCmdEnums.catalogCenter.getCode();
    }

    /**
     * Only successful catalogCenter replies update rows. The reply's jsonData holds a map whose
     * own jsonData entry is parsed again to reach catalogList. Each listed catalog is copied into
     * a row and updated by id, which turns locally pending publishes into the state that was sent;
     * replies without catalogList are only logged.
     */
    @Override
    public void successCallback(TransCallBackDto dto) {
        if (dto.isSuccessFlag() && Objects.equals(DataCmdEnums.catalogCenter.getCode(), dto.getDataCmd())) {
            String jsonData = dto.getJsonData();
            if (jsonData.contains("catalogList")) {
                Map<String, Object> map = JSON.parseObject(jsonData, Map.class);
                Object innerJson = map.get("jsonData");
                Object catalogListJson = JSON.parseObject(innerJson.toString(), Map.class).get("catalogList");
                List<CatalogInfoDTO> catalogInfoDtos = JSONArray.parseArray(catalogListJson.toString(), CatalogInfoDTO.class);
                if (com.telrenex.common.utils.CollectionUtils.isNotEmpty(catalogInfoDtos)) {
                    catalogInfoDtos.stream().forEach(d -> {
                        DeptCatalogInfo deptCatalogInfo = new DeptCatalogInfo();
                        BeanUtils.copyProperties(d, deptCatalogInfo);
                        this.updateById(deptCatalogInfo);
                    });
                }
            }
            log.info("发送成功回调,id{}", dto.getBusiId());
        } else {
            log.info("发送失败回调,id{}", dto.getBusiId());
        }

    }

    /**
     * 获取所有父节点信息，并按发布或撤回调整节点数
     *
     * @param type
     * @param catalogInfoList
     */
    private List<DeptCatalogInfo> getAllParentList(String type, List<DeptCatalogInfo> catalogInfoList) {
        // Adjusts the noteCount of every ancestor on each catalog's id path in memory: +1 for
        // PUB_YES and -1 for PUB_RECALL. Any other type returns an empty list, and nothing is
        // written here.
        List<DeptCatalogInfo> parentCatalogList = new ArrayList<>();
        int count = "PUB_YES".equals(type) ? 1 : -1;
        if (StringUtils.isNotBlank(type) && ("PUB_YES".equals(type) || "PUB_RECALL".equals(type))
                && CollectionUtils.isNotEmpty(catalogInfoList)) {
            catalogInfoList.stream().forEach(item -> {
                String pathIdAll = item.getPathIdAll();
                if (StringUtils.isNotBlank(pathIdAll)) {
                    String[] parentIdArr = pathIdAll.split("/");
                    for (String id : parentIdArr) {
                        DeptCatalogInfo catalogInfo = baseMapper.selectById(id);
                        if (catalogInfo != null) {
                            catalogInfo.setNoteCount(catalogInfo.getNoteCount().intValue() + count);
                            parentCatalogList.add(catalogInfo);
                        }
                    }
                }
            });
        }
        return parentCatalogList;
    }

    /**
     * 获取公文目录信息
     *
     * @param id
     * @return
     */
    @Override
    public DeptCatalogInfoVO getDeptCatalogInfo(String id) {
        // Returns the row with dictionary names filled and company and parent names resolved.
        // pathNameAll becomes a display path ending with the row's own name, with each slash
        // replaced by a hyphen. Example: path Org/Dept and name Cat give Org-Dept-Cat.
        if (StringUtils.isBlank(id)) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(id);
        DeptCatalogInfoVO deptCatalogInfoVO = new DeptCatalogInfoVO();
        BeanUtils.copyProperties(deptCatalogInfo, deptCatalogInfoVO);
        dictFillService.fillDict(deptCatalogInfoVO);
        String path = deptCatalogInfoVO.getPathNameAll() + '/' + deptCatalogInfoVO.getName();
        path = path.replaceAll("/", "-");
        deptCatalogInfoVO.setPathNameAll(path);
        DzzwExchange company = cenExchangeInfoService.getById(deptCatalogInfoVO.getCompanyId());
        if (company != null) {
            deptCatalogInfoVO.setCompanyName(company.getName());
        }
        String parentId = deptCatalogInfo.getParentId();
        DeptCatalogInfo deptCatalogInfo1 = baseMapper.selectById(parentId);
        if (!StringUtils.isBlank(parentId) && deptCatalogInfo1 != null) {
            deptCatalogInfoVO.setParentName(deptCatalogInfo1.getName());
        }

        return deptCatalogInfoVO;
    }

    /**
     * 获取公文目录基础信息
     *
     * @param nodeId 节点id
     * @param addFlag 1:新增下级 其他:新增同级
     * @return
     */
    @Override
    public DeptCatalogInfoBaseVO getDeptCatalogInfoBase(String nodeId , String addFlag ) {
        // Pre-fills the form for a new catalog under or beside nodeId. With addFlag 1 the node is
        // the parent; otherwise the node's parent is, and ORG nodes cannot get siblings. The
        // displayed path is the parent's ancestry root-first, including the parent, joined with
        // hyphens.
        if (StringUtils.isBlank(nodeId)) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        DeptCatalogInfoBaseVO deptCatalogInfoBaseVO = new DeptCatalogInfoBaseVO();
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(nodeId);
        if (deptCatalogInfo != null) {

            // Read before the branch, but only the sibling case uses it.
            DeptCatalogInfo deptCatalogInfo1 = baseMapper.selectById(deptCatalogInfo.getParentId());

            StringBuffer pathId = new StringBuffer();
            StringBuffer pathName = new StringBuffer();
            if ("1".equals(addFlag)){ //新增下级目录
                String parentId = nodeId;
                if (!StringUtils.isBlank(parentId)) {
                    deptCatalogInfoBaseVO.setParentId(parentId);
                    deptCatalogInfoBaseVO.setParentName(deptCatalogInfo.getName());
                }
                getCatalogPathByNodeId(nodeId,deptCatalogInfo.getName(),pathId,pathName);
            }else {

                if ("ORG".equals(deptCatalogInfo.getType())){
                    throw new CustomException("不可新建机构的同级目录");
                }
                if (deptCatalogInfo1 != null ) {
                    String parentId = deptCatalogInfo.getParentId();
                    if (!StringUtils.isBlank(parentId)) {
                        deptCatalogInfoBaseVO.setParentId(parentId);
                        deptCatalogInfoBaseVO.setParentName(deptCatalogInfo1.getName());
                    }
                    getCatalogPathByNodeId(parentId, deptCatalogInfo1.getName(), pathId, pathName);
                }
            }
            if (!StringUtils.isBlank(pathName)) {
                String pathNameNew = getRightPath(pathName.toString().substring(1, pathName.length()));
                if (!StringUtils.isBlank(pathNameNew)) {
                    pathNameNew = pathNameNew.replaceAll("/", "-");
                    deptCatalogInfoBaseVO.setPath(pathNameNew);
                }
            }
        }
        deptCatalogInfoBaseVO.setCreateCompanyId(loginUser.getCompanyId());
        deptCatalogInfoBaseVO.setCreateCompanyName(loginUser.getCompanyName());
        return deptCatalogInfoBaseVO;
    }

    /**
     * 获取分类编码
     *
     * @return
     */
    @Override
    public String getDeptCatalogCode() {
        // Like getDeptCatalogCodeByDeptId, but keyed on the login company with hyphens removed, so
        // the first hyphen in the code always separates the company from the second part. Example:
        // company a-b@c gives the key ab@c, second part ab, and code ab@c-ab/ followed by the next
        // sequence value for ab@c.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        String code1 = loginUser.getCompanyId();
        if (code1.indexOf("-") >= 0) {
            //删除包含的"-"
            code1 = code1.replaceAll("-", "");
        }
        String code2 = null;
        if (StringUtils.isNotBlank(code1)) {
            if (code1.indexOf("@") > -1) {
                code2 = code1.substring(0, code1.indexOf("@"));
            } else {
                code2 = "001";
            }
        }
        String code3 = dataSequenceService.getNextString(code1, 6);
        String code = code1 + "-" + code2 + "/" + code3;
        return code;
    }

    /**
     * 查询公文目录列表
     *
     * @param deptCatalogDelListDTO id集合传空的是查询所有
     * @return
     */
    @Override
    public List<DeptCatalogInfoVO> getCatalogList(DeptCatalogDelListDTO deptCatalogDelListDTO) {
        // An empty or missing id list returns every CATALOG row, newest first. Company names are
        // looked up per row, with up to two reads each.
        LambdaQueryWrapper<DeptCatalogInfo> queryWrapper = Wrappers.lambdaQuery(getEntityClass())
                .eq(DeptCatalogInfo::getType, "CATALOG");
        if (deptCatalogDelListDTO != null && !CollectionUtils.isEmpty(deptCatalogDelListDTO.getIdList())) {
            queryWrapper.in(BaseIdModel::getId, deptCatalogDelListDTO.getIdList());
        }
        queryWrapper.orderByDesc(DeptCatalogInfo::getCreateTime);
        List<DeptCatalogInfo> deptCatalogInfos = baseMapper.selectList(queryWrapper);
        List<DeptCatalogInfoVO> deptCatalogListVoS = deptCatalogInfos.stream()
                .map(d -> {
                    DeptCatalogInfoVO deptCatalogInfoVO = new DeptCatalogInfoVO();
                    BeanUtils.copyProperties(d, deptCatalogInfoVO);
                    if (StringUtils.isNotBlank(d.getCompanyId())) {
                        deptCatalogInfoVO.setCompanyName(cenExchangeInfoService.getById(d.getCompanyId()) == null ? "" : cenExchangeInfoService.getById(d.getCompanyId()).getName());
                    }
                    return deptCatalogInfoVO;
                }).collect(Collectors.toList());
        dictFillService.fillListDict(deptCatalogListVoS);
        return deptCatalogListVoS;
    }

    /**
     * 导出目录 返回导出文件路径
     *
     * @param dataList
     * @return
     * @throws IOException
     */
    @Override
    public String exportExcel(List<DeptCatalogInfoVO> dataList) throws IOException {
        // Writes a seven-column sheet with a header row and one numbered row per catalog, saves it
        // as xlsx under the configured file directory and returns the path. Window size -1 keeps
        // every row in memory instead of flushing to temporary files. dispose and close run in
        // finally, so temporary data is released even when writing fails.
        SXSSFWorkbook workbook = new SXSSFWorkbook();
        SXSSFSheet sheet = workbook.createSheet();
        sheet.setRandomAccessWindowSize(-1);
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        Font font = workbook.createFont();
        font.setFontName("黑体");
        font.setFontHeightInPoints((short) 16);
        cellStyle.setFont(font);
        Row row0 = sheet.createRow(0);
        Cell cell0 = row0.createCell(0);
        cell0.setCellValue("序号");
        cell0.setCellStyle(cellStyle);
        Cell cell1 = row0.createCell(1);
        cell1.setCellValue("目录名称");
        cell1.setCellStyle(cellStyle);
        Cell cell2 = row0.createCell(2);
        cell2.setCellValue("目录摘要");
        cell2.setCellStyle(cellStyle);
        Cell cell3 = row0.createCell(3);
        cell3.setCellValue("资源分类");
        cell3.setCellStyle(cellStyle);
        Cell cell4 = row0.createCell(4);
        cell4.setCellValue("目录类型");
        cell4.setCellStyle(cellStyle);
        Cell cell5 = row0.createCell(5);
        cell5.setCellValue("排序");
        cell5.setCellStyle(cellStyle);
        Cell cell6 = row0.createCell(6);
        cell6.setCellValue("分类代码");
        cell6.setCellStyle(cellStyle);

        // Data rows start at index 1 under the header, and the row index also serves as the serial
        // number in column 0.
        Integer currentRow = 1;
        CellStyle cellStyle2 = workbook.createCellStyle();
        Font font2 = workbook.createFont();
        font2.setFontName("黑体");
        font2.setFontHeightInPoints((short) 14);
        cellStyle2.setFont(font2);

        cellStyle2.setAlignment(HorizontalAlignment.CENTER);
        cellStyle2.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle2.setBorderBottom(BorderStyle.THIN);
        cellStyle2.setBorderLeft(BorderStyle.THIN);
        cellStyle2.setBorderTop(BorderStyle.THIN);
        cellStyle2.setBorderRight(BorderStyle.THIN);
        if (CollectionUtils.isNotEmpty(dataList)) {
            for (DeptCatalogInfoVO catalog : dataList) {
                Row row = sheet.createRow(currentRow);
                Cell cell01 = row.createCell(0);
                cell01.setCellValue(currentRow);
                cell01.setCellStyle(cellStyle2);
                Cell cell02 = row.createCell(1);
                cell02.setCellValue(catalog.getName());
                cell02.setCellStyle(cellStyle2);
                Cell cell03 = row.createCell(2);
                cell03.setCellValue(catalog.getRemark());
                cell03.setCellStyle(cellStyle2);
                Cell cell04 = row.createCell(3);
                cell04.setCellValue(catalog.getResourceClassifyName());
                cell04.setCellStyle(cellStyle2);
                Cell cell05 = row.createCell(4);
                cell05.setCellValue(catalog.getDataTypeName());
                cell05.setCellStyle(cellStyle2);
                Cell cell06 = row.createCell(5);
                cell06.setCellValue(catalog.getSort());
                cell06.setCellStyle(cellStyle2);
                Cell cell07 = row.createCell(6);
                cell07.setCellValue(catalog.getCode());
                cell07.setCellStyle(cellStyle2);
                currentRow++;
            }
        }

        // Widths are in POI units of 1/256 of a character, so 2000 is about eight characters wide.
        sheet.setColumnWidth(0, 2000);
        sheet.setColumnWidth(1, 4500);
        sheet.setColumnWidth(2, 9000);
        sheet.setColumnWidth(3, 6000);
        sheet.setColumnWidth(4, 5000);
        sheet.setColumnWidth(5, 3000);
        sheet.setColumnWidth(6, 6000);
        String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        String downloadPath = FileUtils.creatFileByCondition("xlsx", filePath + "\\" + File.separator + "catalog", "公文目录" + idGenerator.nextUUID(null));
        try (FileOutputStream fileOutputStream = new FileOutputStream(downloadPath)) {
            workbook.write(fileOutputStream);
        } finally {
            workbook.dispose();
            workbook.close();
        }
        return downloadPath;
    }

    /**
     * 导出目录 返回导出workbook
     *
     * @param dataList
     * @return
     */
    @Override
    public SXSSFWorkbook exportExcelTwo(List<DeptCatalogInfoVO> dataList) {
        // Builds the ten-column workbook and returns it, leaving writing and disposal to the
        // caller. Its layout matches what importExcel reads: name, remark, data type label, code,
        // sharing label, level label, keyword, maintainer and sort in columns 1 to 9. An exported
        // sheet can therefore be edited and imported again, with the code column regenerated on
        // import.
        SXSSFWorkbook workbook = new SXSSFWorkbook();
        SXSSFSheet sheet = workbook.createSheet();
        sheet.setRandomAccessWindowSize(-1);
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        Font font = workbook.createFont();
        font.setFontName("黑体");
        font.setFontHeightInPoints((short) 16);
        cellStyle.setFont(font);
        Row row0 = sheet.createRow(0);
        Cell cell0 = row0.createCell(0);
        cell0.setCellValue("序号");
        cell0.setCellStyle(cellStyle);
        Cell cell1 = row0.createCell(1);
        cell1.setCellValue("目录名称");
        cell1.setCellStyle(cellStyle);
        Cell cell2 = row0.createCell(2);
        cell2.setCellValue("目录摘要");
        cell2.setCellStyle(cellStyle);
        Cell cell3 = row0.createCell(3);
        cell3.setCellValue("目录类型");
        cell3.setCellStyle(cellStyle);
        Cell cell4 = row0.createCell(4);
        cell4.setCellValue("分类代码");
        cell4.setCellStyle(cellStyle);
        Cell cell5 = row0.createCell(5);
        cell5.setCellValue("共享类型");
        cell5.setCellStyle(cellStyle);
        Cell cell6 = row0.createCell(6);
        cell6.setCellValue("资源密级");
        cell6.setCellStyle(cellStyle);
        Cell cell7 = row0.createCell(7);
        cell7.setCellValue("资源关键字");
        cell7.setCellStyle(cellStyle);
        Cell cell8 = row0.createCell(8);
        cell8.setCellValue("维护单位名称");
        cell8.setCellStyle(cellStyle);
        Cell cell9 = row0.createCell(9);
        cell9.setCellValue("排序");
        cell9.setCellStyle(cellStyle);

        Integer currentRow = 1;
        CellStyle cellStyle2 = workbook.createCellStyle();
        Font font2 = workbook.createFont();
        font2.setFontName("黑体");
        font2.setFontHeightInPoints((short) 14);
        cellStyle2.setFont(font2);

        cellStyle2.setAlignment(HorizontalAlignment.CENTER);
        cellStyle2.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle2.setBorderBottom(BorderStyle.THIN);
        cellStyle2.setBorderLeft(BorderStyle.THIN);
        cellStyle2.setBorderTop(BorderStyle.THIN);
        cellStyle2.setBorderRight(BorderStyle.THIN);
        // The @ text format keeps values typed into these cells in Excel as text, which
        // importExcel needs because it reads every cell with getStringCellValue.
        DataFormat format = workbook.createDataFormat();
        cellStyle2.setDataFormat(format.getFormat("@"));
        for (DeptCatalogInfoVO catalog : dataList) {
            Row row = sheet.createRow(currentRow);
            Cell cell01 = row.createCell(0);
            cell01.setCellValue(currentRow);
            cell01.setCellStyle(cellStyle2);
            Cell cell02 = row.createCell(1);
            cell02.setCellValue(catalog.getName());
            cell02.setCellStyle(cellStyle2);
            Cell cell03 = row.createCell(2);
            cell03.setCellValue(catalog.getRemark());
            cell03.setCellStyle(cellStyle2);
            Cell cell04 = row.createCell(3);
            cell04.setCellValue(catalog.getDataTypeName());
            cell04.setCellStyle(cellStyle2);
            Cell cell05 = row.createCell(4);
            cell05.setCellValue(catalog.getCode());
            cell05.setCellStyle(cellStyle2);
            Cell cell06 = row.createCell(5);
            cell06.setCellValue(catalog.getShareAuthorityName());
            cell06.setCellStyle(cellStyle2);
            Cell cell07 = row.createCell(6);
            cell07.setCellValue(catalog.getSecLevelName());
            cell07.setCellStyle(cellStyle2);
            Cell cell08 = row.createCell(7);
            cell08.setCellValue(catalog.getResourceKeyword());
            cell08.setCellStyle(cellStyle2);
            Cell cell09 = row.createCell(8);
            cell09.setCellValue(catalog.getMaintainName());
            cell09.setCellStyle(cellStyle2);
            Cell cell10 = row.createCell(9);
            cell10.setCellValue(catalog.getSort());
            cell10.setCellStyle(cellStyle2);
            currentRow++;
        }

        sheet.setColumnWidth(0, 2000);
        sheet.setColumnWidth(1, 4500);
        sheet.setColumnWidth(2, 9000);
        sheet.setColumnWidth(3, 5000);
        sheet.setColumnWidth(4, 6000);
        sheet.setColumnWidth(5, 4500);
        sheet.setColumnWidth(6, 6000);
        sheet.setColumnWidth(7, 9000);
        sheet.setColumnWidth(8, 6000);
        sheet.setColumnWidth(9, 2000);
        return workbook;
    }

    /**
     * 上传excel，解析后存入数据 新增是选中的父节点
     *
     * @param file
     * @param parentId
     * @throws IOException
     */
    @Override
    public void importExcel(MultipartFile file, String parentId) throws IOException {
        // Picks the POI reader from the file extension: .xls for the binary format, .xlsx for
        // OOXML, and any other name is rejected before reading. Row 0 is a header, and each later
        // non-null row becomes one pending CATALOG row under parentId. Nothing is saved until
        // every row has passed, and then all rows go in one saveBatch.
        String filename = file.getOriginalFilename();
        InputStream inputStream = file.getInputStream();
        Workbook xssfWorkbook = null;
        try {
        if (filename.toLowerCase(Locale.ROOT).endsWith(".xls")) {
            xssfWorkbook = new HSSFWorkbook(inputStream);
        }
        if (filename.toLowerCase(Locale.ROOT).endsWith(".xlsx")) {
            xssfWorkbook = new XSSFWorkbook(inputStream);
        }
        if (xssfWorkbook == null) {
            throw new CustomException("excel为空");
        }
        Sheet xssfSheet = xssfWorkbook.getSheetAt(0);
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        List<DeptCatalogInfo> deptCatalogInfos = new ArrayList<>();
        // getLastRowNum is the last index, not a count, so the loop bound is inclusive.
        for (int rowNum = 1; rowNum <= xssfSheet.getLastRowNum(); rowNum++) {
            DeptCatalogInfo deptCatalogInfo = new DeptCatalogInfo();
            Row row = xssfSheet.getRow(rowNum);
            if (row != null) {
                deptCatalogInfo.setParentId(parentId);
                //目录名称是否为空
                checkImportExcelNotNull(row, rowNum, 1);
                String name = row.getCell(1).getStringCellValue();
                if (name == null) {
                    throw new CustomException("第" + (rowNum + 1) + "行第2列目录名称不能为空，请检查。");
                }
                deptCatalogInfo.setName(name);
                checkImportExcelNotNull(row, rowNum, 2);
                String remark = row.getCell(2).getStringCellValue();
                if (remark == null) {
                    throw new CustomException("第" + (rowNum + 1) + "行第3列摘要不能为空，请检查。");
                }
                deptCatalogInfo.setRemark(remark);
                checkImportExcelNotNull(row, rowNum, 3);
                String dataType = row.getCell(3).getStringCellValue();
                if (dataType == null) {
                    throw new CustomException("第" + (rowNum + 1) + "行第5列目录类型不能为空，请检查。");
                }
                // A label must map to exactly one active, non-default entry of the dictionary
                // type; zero or several matches reject the row.
                List<SysDictData> resources = getDictByDictLable(dataType, "ELE_DATA_TYPE");
                if (resources.size() != 1) {
                    throw new CustomException("第" + (rowNum + 1) + "行第5列目录类型为未定义数据，请检查。");
                }
                deptCatalogInfo.setDataType(resources.get(0).getDictValue());
                // Every imported row draws a new classification code from the company sequence,
                // and the sheet's code column is never read.
                String code = getDeptCatalogCode();
                deptCatalogInfo.setCode(code);
                checkImportExcelNotNull(row, rowNum, 5);
                String shareAuthorityName = row.getCell(5).getStringCellValue();
                if (shareAuthorityName == null) {
                    throw new CustomException("第" + (rowNum + 1) + "行第7列共享权限不能为空，请检查。");
                }
                List<SysDictData> shareAuthorityDicts = getDictByDictLable(shareAuthorityName, "SYS_SHARE_AUTHORITY");
                if (shareAuthorityDicts.size() != 1) {
                    throw new CustomException("第" + (rowNum + 1) + "行第7列共享权限为未定义数据，请检查。");
                }
                deptCatalogInfo.setShareAuthority(shareAuthorityDicts.get(0).getDictValue());

                checkImportExcelNotNull(row, rowNum, 6);
                String secLevelName = row.getCell(6).getStringCellValue();
                if (secLevelName == null) {
                    throw new CustomException("第" + (rowNum + 1) + "行第8列资源密级不能为空，请检查。");
                }
                List<SysDictData> secLevelDicts = getDictByDictLable(secLevelName, "SYS_SEC_LEVEL");
                if (secLevelDicts.size() != 1) {
                    throw new CustomException("第" + (rowNum + 1) + "行第8列资源密级为未定义数据，请检查。");
                }
                deptCatalogInfo.setSecLevel(secLevelDicts.get(0).getDictValue());

                checkImportExcelNotNull(row, rowNum, 7);
                String resourceKeyword = row.getCell(7).getStringCellValue();
                if (resourceKeyword == null) {
                    throw new CustomException("第" + (rowNum + 1) + "行第9列资源关键字不能为空，请检查。");
                }
                deptCatalogInfo.setResourceKeyword(resourceKeyword);
                checkImportExcelNotNull(row, rowNum, 8);
                String maintainName = row.getCell(8).getStringCellValue();
                if (maintainName == null) {
                    throw new CustomException("第" + (rowNum + 1) + "行第10列维护单位名称不能为空，请检查。");
                }
                deptCatalogInfo.setMaintainName(maintainName);
                checkImportExcelNotNull(row, rowNum, 9);
                String sortName = row.getCell(9).getStringCellValue();
                if (sortName == null) {
                    throw new CustomException("第" + (rowNum + 1) + "行第10列排序不能为空，请检查。");
                }
                deptCatalogInfo.setSort(sortName);

                deptCatalogInfo.setType("CATALOG");
                deptCatalogInfo.setCodeSort(deptCatalogInfo.getCode() + '/' + deptCatalogInfo.getSort());
                deptCatalogInfo.setCompanyId(loginUser.getCompanyId());
                // Unlike rows created through insertOrUpdDeptCatalogInfo, imported rows take
                // deptId from the login user's department rather than from the nearest ORG
                // ancestor.
                deptCatalogInfo.setDeptId(loginUser.getUser().getDeptId());
                deptCatalogInfo.setCreateUri(loginUser.getUser().getUserName());
                deptCatalogInfo.setCreateBy(loginUser.getUser().getUserId());
                deptCatalogInfo.setPublishState("PUB_APPLY_PENDING");
                // Paths follow the same child-first collection and reversal as
                // handelInsertDeptCatalog, and the parent is reread for every row.
                DeptCatalogInfo deptCatalogInfo1 = baseMapper.selectById(deptCatalogInfo.getParentId());
                StringBuffer pathId = new StringBuffer();
                StringBuffer pathName = new StringBuffer();
                if (deptCatalogInfo1 != null && !StringUtils.isBlank(deptCatalogInfo1.getName())) {

                    getCatalogPathByNodeId(deptCatalogInfo.getParentId(), deptCatalogInfo1.getName(), pathId, pathName);
                    if (!StringUtils.isBlank(pathId)) {
                        String pathIdNew = getRightPath(pathId.toString().substring(1, pathId.length()));
                        if (!StringUtils.isBlank(pathIdNew)) {
                            deptCatalogInfo.setPathIdAll(pathIdNew);
                        }
                    }
                    if (!StringUtils.isBlank(pathName)) {
                        String pathNameNew = getRightPath(pathName.toString().substring(1, pathName.length()));
                        if (!StringUtils.isBlank(pathNameNew)) {
                            deptCatalogInfo.setPathNameAll(pathNameNew);
                        }
                    }
                } else {
                    deptCatalogInfo.setPathIdAll("");
                    deptCatalogInfo.setPathNameAll("");
                }

                deptCatalogInfos.add(deptCatalogInfo);
            }
        }
        this.saveBatch(deptCatalogInfos);
        } finally {
            if (xssfWorkbook != null) {
                xssfWorkbook.close();
            }
            // The stream is closed here as well as through the workbook, so it is released even
            // when the extension matched no reader.
            inputStream.close();
        }
    }

    /**
     * Keeps the count of documents that use the catalog: USE_YES adds one and any other value
     * subtracts one. A count above zero blocks editing, deletion and recall elsewhere in this
     * class.
     */
    @Override
    public void updUseStateCatalogInfo(String catalogId, String state) {
        if (StringUtils.isBlank(catalogId)) {
            throw new CustomException("目录id为空");
        }
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(catalogId);
        if (deptCatalogInfo == null) {
            throw new CustomException("目录不存在");
        }
        if (Objects.equals(state, "USE_YES")) {
            deptCatalogInfo.setUseState(deptCatalogInfo.getUseState() + 1);
        } else {
            deptCatalogInfo.setUseState(deptCatalogInfo.getUseState() - 1);
        }
        baseMapper.updateById(deptCatalogInfo);
    }

    /**
     * Accepts a code only when splitting on hyphens gives exactly two parts of lengths 3 and 6,
     * e.g. abc-123456; anything else throws.
     */
    private void checkCodeFormat(String code) {
        String[] split = code.split("-");
        if (split.length != 2) {
            throw new CustomException("存在格式不符合规范的分类代码数据，请检查");
        }
        String s1 = split[0];
        String s2 = split[1];
        if (s1.length() == 3 && s2.length() == 6) {
            return;
        }
        throw new CustomException("存在格式不符合规范的分类代码数据，请检查");
    }

    /**
     * 通讯录信息同步到目录目录信息
     *
     * @param deptCatalogDzzwExchangeVO
     */
    @Transactional(rollbackFor = Exception.class)
    public void insertCatalogFromDzzw(DeptCatalogDzzwExchangeListVO deptCatalogDzzwExchangeVO) {
        // For each address-book entry, upserts an ORG row with the same id, marked published and
        // unused, with paths from the address-book hierarchy, and sends it to the center. The
        // existing row is read before the upsert, so existingCatalog still holds the previous
        // name. A new entry gets one CATALOG child per template row; a known entry instead has
        // affected rows re-pathed and sent again.
        List<DzzwExchange> dzzwExchangeList = deptCatalogDzzwExchangeVO.getDzzwExchangeList();
        if (CollectionUtils.isEmpty(dzzwExchangeList)) {
            throw new CustomException(ExceptionEnums.DZZWEXCHANGE_NOTNULL);
        }
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        dzzwExchangeList.stream().forEach(d -> {
            DeptCatalogInfo deptCatalogInfo = new DeptCatalogInfo();
            DeptCatalogInfo existingCatalog = baseMapper.selectById(d.getId());
            deptCatalogInfo.setId(d.getId());
            //设置排序
            deptCatalogInfo.setSort("1");
            //设置分类代码
            deptCatalogInfo.setCodeSort("");
            deptCatalogInfo.setName(d.getName());
            deptCatalogInfo.setType("ORG");
            deptCatalogInfo.setPublishState("PUB_YES");
            deptCatalogInfo.setParentId(d.getParentId());
            deptCatalogInfo.setCompanyId(d.getCompanyId());
            deptCatalogInfo.setDeptId(d.getDeptId());
            deptCatalogInfo.setNodeType(d.getNodeType());
            deptCatalogInfo.setUseState(0);
            DeptCatalogInfo parentCatalog = baseMapper.selectById(d.getParentId());
            //处理 pathId pathName
            StringBuffer pathId = new StringBuffer();
            StringBuffer pathName = new StringBuffer();
            // getOrgParentByNodeId climbs the address book rather than the catalog table, so
            // ancestors above the parent follow the address book even where no catalog row exists
            // for them.
            if (parentCatalog != null && !StringUtils.isBlank(parentCatalog.getName())) {
                getOrgParentByNodeId(d.getParentId(), parentCatalog.getName(), pathId, pathName);
                if (!StringUtils.isBlank(pathId)) {
                    String pathIdNew = getRightPath(pathId.toString().substring(1, pathId.length()));
                    if (!StringUtils.isBlank(pathIdNew)) {
                        deptCatalogInfo.setPathIdAll(pathIdNew);
                    }
                }
                if (!StringUtils.isBlank(pathName)) {
                    String pathNameNew = getRightPath(pathName.toString().substring(1, pathName.length()));
                    if (!StringUtils.isBlank(pathNameNew)) {
                        deptCatalogInfo.setPathNameAll(pathNameNew);
                    }
                }
            } else {
                deptCatalogInfo.setPathIdAll("");
                deptCatalogInfo.setPathNameAll("");
            }
            this.saveOrUpdate(deptCatalogInfo);

            //同步目录到上级中心
            List<DeptCatalogInfo> deptCatalogInfos = new ArrayList<>();
            deptCatalogInfos.add(deptCatalogInfo);
            List<CatalogInfoDTO> res = deptCatalogInfos.stream().map(n -> {
                CatalogInfoDTO catalogInfoDTO = new CatalogInfoDTO();
                BeanUtils.copyProperties(n, catalogInfoDTO);
                return catalogInfoDTO;
            }).collect(Collectors.toList());
            Map<String, Object> resMap = new HashMap<>();
            resMap.put("catalogList", res);
            send2center(resMap);
            // Templates are cloned only for new organizations. Their paths are built from the
            // organization row saved just above, so that save must come first.
            if (existingCatalog == null) {
                //按公文目录样本生成默认目录
                List<DeptCatalogUmask> list = deptCatalogUmaskService.list();
                if (CollectionUtils.isNotEmpty(list)) {
                    List<DeptCatalogInfo> collect2 = list.stream().map(item -> {
                        DeptCatalogInfo dc = new DeptCatalogInfo();
                        BeanUtils.copyProperties(item, dc);
                        dc.setId(idGenerator.nextUUID(dc));
                        dc.setParentId(d.getId());
                        dc.setType("CATALOG");
                        dc.setSort("1");
                        //创建人单位
                        dc.setCompanyId(d.getCompanyId());
                        //来源部门
                        dc.setDeptId(d.getDeptId());
                        dc.setCreateUri(loginUser.getUser().getUserName());
                        dc.setCreateBy(loginUser.getUser().getUserId());
                        StringBuffer pathId1 = new StringBuffer();
                        StringBuffer pathName1 = new StringBuffer();
                        getCatalogPathByNodeId(d.getId(), d.getName(), pathId1, pathName1);
                        if (!StringUtils.isBlank(pathId1)) {
                            String pathIdNew1 = getRightPath(pathId1.toString().substring(1, pathId1.length()));
                            if (!StringUtils.isBlank(pathIdNew1)) {
                                dc.setPathIdAll(pathIdNew1);
                            }
                        }
                        if (!StringUtils.isBlank(pathName1)) {
                            String pathNameNew1 = getRightPath(pathName1.toString().substring(1, pathName1.length()));
                            if (!StringUtils.isBlank(pathNameNew1)) {
                                dc.setPathNameAll(pathNameNew1);
                            }
                        }
                        return dc;
                    }).collect(Collectors.toList());
                    this.saveBatch(collect2);
                }
            } else {
                // Matching is a LIKE on the name path, so every row whose name path contains the
                // previous name text is recomputed.
                List<DeptCatalogInfo> changeList = getChangeList(existingCatalog.getName(), null);
                List<DeptCatalogInfo> collect1 = changeList.stream().map(dd -> {
                    //重新计算 pathId pathName
                    StringBuffer pathId2 = new StringBuffer();
                    StringBuffer pathName2 = new StringBuffer();
                    if (dd != null && !StringUtils.isBlank(dd.getName())) {
                        if (!StringUtils.isBlank(dd.getParentId())) {
                            DeptCatalogInfo deptCatalogInfo1 = baseMapper.selectById(dd.getParentId());
                            // Each row's path is rebuilt from its own parent in the catalog table,
                            // which by now carries the new organization name.
                            getCatalogPathByNodeId(dd.getParentId(), deptCatalogInfo1.getName(), pathId2, pathName2);
                            if (!StringUtils.isBlank(pathId2)) {
                                String pathIdNew1 = getRightPath(pathId2.toString().substring(1, pathId2.length()));
                                if (!StringUtils.isBlank(pathIdNew1)) {
                                    dd.setPathIdAll(pathIdNew1);
                                }
                            }

                            if (!StringUtils.isBlank(pathName2)) {
                                String pathNameNew1 = getRightPath(pathName2.toString().substring(1, pathName2.length()));
                                if (!StringUtils.isBlank(pathNameNew1)) {
                                    dd.setPathNameAll(pathNameNew1);
                                }
                            }
                        } else {
                            dd.setPathIdAll("");
                            dd.setPathNameAll("");
                        }

                    } else {
                        dd.setPathIdAll("");
                        dd.setPathNameAll("");
                    }
                    return dd;
                }).collect(Collectors.toList());
                this.updateBatchById(collect1);
                //更新后的目录同步到上级中心
                List<CatalogInfoDTO> res1 = collect1.stream().map(c -> {
                    CatalogInfoDTO catalogInfoDTO = new CatalogInfoDTO();
                    BeanUtils.copyProperties(c, catalogInfoDTO);
                    return catalogInfoDTO;
                }).collect(Collectors.toList());
                Map<String, Object> resMap1 = new HashMap<>();
                resMap1.put("catalogList", res1);
                send2center(resMap1);
            }
        });
    }


    /**
     * Rebuilds the paths of the given rows from the address-book hierarchy and writes them in one
     * batch. Ids with no row are dropped, and rows with a blank name get empty paths.
     */
    public void updCatalogPath(List<String> nameChangeCatalogIds) {
        List<DeptCatalogInfo> deptCatalogInfos = nameChangeCatalogIds.stream().map(catalogId -> {
            DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(catalogId);
            //重新计算 pathId pathName
            StringBuffer pathId = new StringBuffer();
            StringBuffer pathName = new StringBuffer();
            if (deptCatalogInfo != null && !StringUtils.isBlank(deptCatalogInfo.getName())) {
                getOrgParentByNodeId(deptCatalogInfo.getParentId(), deptCatalogInfo.getName(), pathId, pathName);
                if (!StringUtils.isBlank(pathId)) {
                    String pathIdNew = getRightPath(pathId.toString().substring(1, pathId.length()));
                    if (!StringUtils.isBlank(pathIdNew)) {
                        deptCatalogInfo.setPathIdAll(pathIdNew);
                    }
                }
                if (!StringUtils.isBlank(pathName)) {
                    String pathNameNew = getRightPath(pathName.toString().substring(1, pathName.length()));
                    if (!StringUtils.isBlank(pathNameNew)) {
                        deptCatalogInfo.setPathNameAll(pathNameNew);
                    }
                }
            } else if (deptCatalogInfo != null) {
                deptCatalogInfo.setPathIdAll("");
                deptCatalogInfo.setPathNameAll("");
            }
            return deptCatalogInfo;
        }).filter(Objects::nonNull).collect(Collectors.toList());
        this.updateBatchById(deptCatalogInfos);
    }

    /**
     * 删除通讯录信息的时候同步到目录信息
     *
     * @param deptCatalogDzzwExchangeVO
     */
    @Transactional(rollbackFor = Exception.class)
    public void delCatalogFromDzzw(DeptCatalogDzzwExchangeListVO deptCatalogDzzwExchangeVO) {
        // For each address-book entry that has a catalog row, deletes that row and its subtree and
        // sends them all to the center flagged for deletion. The subtree comes from
        // getCatalogChildrenByPid, which needs a logged-in request. Unlike delDeptCatalogInfo, no
        // publish or use checks apply.
        List<DzzwExchange> dzzwExchangeList = deptCatalogDzzwExchangeVO.getDzzwExchangeList();
        if (CollectionUtils.isEmpty(dzzwExchangeList)) {
            throw new CustomException(ExceptionEnums.DZZWEXCHANGE_NOTNULL);
        }
        dzzwExchangeList.stream().forEach(d -> {
            DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(d.getId());
            if (deptCatalogInfo != null) {
                List<DeptCatalogInfo> changeList = this.getCatalogChildrenByPid(deptCatalogInfo.getId());
                List<String> collect = changeList.stream().map(c -> c.getId()).collect(Collectors.toList());
                baseMapper.deleteBatchIds(collect);
                baseMapper.deleteById(deptCatalogInfo.getId());
                //删除的目录带删除标记同步到上级中心
                changeList.add(deptCatalogInfo);
                List<CatalogInfoDTO> res = changeList.stream().map(p -> {
                    CatalogInfoDTO catalogInfoDTO = new CatalogInfoDTO();
                    BeanUtils.copyProperties(p, catalogInfoDTO);
                    catalogInfoDTO.setDelFlag(true);
                    return catalogInfoDTO;
                }).collect(Collectors.toList());
                Map<String, Object> resMap = new HashMap<>();
                resMap.put("catalogList", res);
                send2center(resMap);
            }
        });
    }

    /**
     * 层层递归获取组织机构的父节点信息
     *
     * @param nodeId   节点id
     * @param nodeName 节点名称
     * @param pathId
     * @param pathName
     */
    private void getOrgParentByNodeId(String nodeId, String nodeName, StringBuffer pathId
            , StringBuffer pathName) {
        // Appends /id and /name for the node, then climbs to its address-book parent. When the
        // parent is blank or unknown, the climb continues with an empty id and name and appends a
        // bare slash to each buffer; getRightPath's split drops such trailing empty segments.
        DzzwExchange dzzwExchange = cenExchangeInfoService.getById(nodeId);
        pathId.append("/" + nodeId);
        pathName.append("/" + nodeName);
        if (dzzwExchange != null) {
            String parentId = dzzwExchange.getParentId();
            String parentName = null;
            DzzwExchange parentExchange = cenExchangeInfoService.getById(parentId);
            if (parentExchange == null || StringUtils.isBlank(parentId)) {
                parentName = "";
                parentId = "";
            } else {
                parentName = parentExchange.getName();
            }
            getOrgParentByNodeId(parentId, parentName, pathId, pathName);
        }
    }

    /**
     * 层层递归获取目录表中的父节点信息
     *
     * @param nodeId   节点id
     * @param nodeName 节点名称
     * @param pathId
     * @param pathName
     */
    private void getOrgPathByNodeId(String nodeId, String nodeName, StringBuffer pathId
            , StringBuffer pathName) {
        // Catalog-table version of the climb above. A missing parent gets an empty name, but its
        // id is passed on as given.
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(nodeId);
        pathId.append("/" + nodeId);
        pathName.append("/" + nodeName);
        if (deptCatalogInfo != null) {
            String parentId = deptCatalogInfo.getParentId();
            String parentName = null;
            DeptCatalogInfo deptCatalogInfo1 = baseMapper.selectById(parentId);
            if (deptCatalogInfo1 == null || StringUtils.isBlank(parentId)) {
                parentName = "";

            } else {
                parentName = deptCatalogInfo1.getName();
            }
            getOrgPathByNodeId(parentId, parentName, pathId, pathName);
        }
    }

    /**
     * 层层获取公文的父节点信息
     *
     * @param nodeId   节点id
     * @param nodeName 节点名称
     * @param pathId
     * @param pathName
     */
    private void getCatalogPathByNodeId(String nodeId, String nodeName, StringBuffer pathId
            , StringBuffer pathName) {
        // Path walk for catalog rows: appends /id and /name child-first and follows parentId in
        // the catalog table until a row is missing, with two lookups per level. Example: C under B
        // under root A yields /C/B/A, usually with a bare slash from the final empty step, which
        // callers trim and reverse into A/B/C.
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(nodeId);
        pathId.append("/" + nodeId);
        pathName.append("/" + nodeName);
        if (deptCatalogInfo != null) {
            String parentId = deptCatalogInfo.getParentId();
            String parentName = null;
            DeptCatalogInfo deptCatalogInfo1 = baseMapper.selectById(parentId);
            if (deptCatalogInfo1 == null || StringUtils.isBlank(parentId)) {
                parentId = "";
                parentName = "";

            } else {
                parentName = deptCatalogInfo1.getName();
            }
            getCatalogPathByNodeId(parentId, parentName, pathId, pathName);
        }
    }

    /**
     * 获取树信息
     *
     * @param deptCatalogInfos
     * @param parentId         父节点
     * @param allDataList      所有数据
     * @return
     */
    public List<CatalogTreeVO> getDzzwExchangeChildrenByPid(List<DeptCatalogInfo> deptCatalogInfos
            , String parentId, List<DeptCatalogInfo> allDataList) {
        // Nests rows from the already-filtered list under parentId recursively, adding each node's
        // subtree count from getNoteCount and its parent's name, read per node. The == branch lets
        // a null parentId match rows that also have no parent.
        List<CatalogTreeVO> dataRegionTreeVOList = deptCatalogInfos.stream()
                .filter(dr -> (!StringUtils.isBlank(dr.getParentId()) && dr.getParentId().equals(parentId))
                        || dr.getParentId() == parentId)
                .map(d -> {
                    CatalogTreeVO catalogTreeVO = new CatalogTreeVO();
                    BeanUtils.copyProperties(d, catalogTreeVO);
                    catalogTreeVO.setName(d.getName());
                    catalogTreeVO.setNoteCount(getNoteCount(d.getId(), allDataList));
                    if (!StringUtils.isBlank(d.getParentId())) {
                        DeptCatalogInfo parentCatalog = baseMapper.selectById(d.getParentId());
                        if (parentCatalog != null) {
                            catalogTreeVO.setParentName(parentCatalog.getName());
                        }
                    }
                    List<CatalogTreeVO> dzzwExchangeTreeVoS = getDzzwExchangeChildrenByPid(deptCatalogInfos, d.getId(), allDataList);
                    catalogTreeVO.setChildren(dzzwExchangeTreeVoS);
                    return catalogTreeVO;
                }).collect(Collectors.toList());
        return dataRegionTreeVOList;
    }

    /**
     * 获取公文目录树子节点信息
     *
     * @param deptCatalogInfos
     * @param parentId         父节点
     * @return
     */
    public List<CatalogDocumentTreeVO> getDocumentCatalogByPid(List<DeptCatalogInfo> deptCatalogInfos
            , String parentId) {
        // Same nesting as getDzzwExchangeChildrenByPid, but each node's nodeCount is the mapper's
        // document count over its published subtree. That subtree is itself rebuilt through
        // getDeptCatalogTree, so deep trees repeat subtree walks at every level.
        List<CatalogDocumentTreeVO> dataRegionTreeVOList = deptCatalogInfos.stream()
                .filter(dr -> (!StringUtils.isBlank(dr.getParentId()) && dr.getParentId().equals(parentId))
                        || dr.getParentId() == parentId)
                .map(d -> {
                    CatalogDocumentTreeVO catalogDocumentTreeVO = new CatalogDocumentTreeVO();
                    BeanUtils.copyProperties(d, catalogDocumentTreeVO);
                    catalogDocumentTreeVO.setName(d.getName());


                    List<DeptCatalogInfo> catalogChildrenByPid = this.getPublishCatalogChildrenByPid(d.getId());
                    List<String> collect = catalogChildrenByPid.stream().map(c -> c.getId()).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(collect)) {
                        CatalogCountListDTO catalogCountListDTO = new CatalogCountListDTO();
                        catalogCountListDTO.setNodeIds(collect);
                        Long aLong = baseMapper.selectCatalogCountByDocument(catalogCountListDTO);
                        catalogDocumentTreeVO.setNodeCount(aLong);
                    }
                    if (!StringUtils.isBlank(d.getParentId())) {
                        DeptCatalogInfo parentCatalog = baseMapper.selectById(d.getParentId());
                        if (parentCatalog != null) {
                            catalogDocumentTreeVO.setParentName(parentCatalog.getName());
                        }
                    }
                    List<CatalogDocumentTreeVO> dzzwExchangeTreeVoS = getDocumentCatalogByPid(deptCatalogInfos, d.getId());
                    catalogDocumentTreeVO.setChildren(dzzwExchangeTreeVoS);
                    return catalogDocumentTreeVO;
                }).collect(Collectors.toList());
        return dataRegionTreeVOList;
    }

    /**
     * 路径按层级反转
     *
     * @param pathString
     * @return
     */
    public String getRightPath(String pathString) {
        // Reverses slash-separated segments, so C/B/A becomes A/B/C. String.split drops trailing
        // empty segments, so C/B/A/ also gives A/B/C. A blank result comes back as null, which
        // callers test before storing.
        StringBuffer pathNew = new StringBuffer();
        String[] split = pathString.split("/");
        if (split.length > 0) {
            pathNew.append(split[split.length - 1]);
            for (int i = split.length - 2; i > -1; i--) {
                pathNew.append("/" + split[i]);
            }
        }
        if (!StringUtils.isBlank(pathNew)) {
            return pathNew.toString();
        }
        return null;
    }

    /**
     * 通过父id获取子集目录
     *
     * @param type
     * @param parentId 父id
     * @return 子级目录信息
     */
    public List<DeptCatalogInfo> getListByParentId(String type, String parentId) {
        // An empty or ROOT parent returns the configured belongdeptid row itself, matched by id,
        // not its children. A QueryWrapper built from an entity turns each non-null field into an
        // equality condition, so the optional type is just another field.
        DeptCatalogInfo deptCatalogInfo = new DeptCatalogInfo();
        if (StringUtils.isEmpty(parentId) || "ROOT".equalsIgnoreCase(parentId)) {
            parentId = sysInitConfigService.queryValueByKey(SysconfigEnum.belongdeptid.name());
            deptCatalogInfo.setId(parentId);
        } else {
            deptCatalogInfo.setParentId(parentId);
        }
        if (!StringUtils.isBlank(type)) {
            deptCatalogInfo.setType(type);
        }

        QueryWrapper queryWrapper = new QueryWrapper(deptCatalogInfo);
        List<DeptCatalogInfo> lists = baseMapper.selectList(queryWrapper);
        return lists;
    }

    /**
     * list中包含机构名字或机构id的数据
     *
     * @param name
     * @param id
     * @return
     */
    public List<DeptCatalogInfo> getChangeList(String name, String id) {
        // Both filters are LIKE %value%, and each applies only when its value is non-empty, so
        // with both empty every row is returned. An id query matches any row whose id path
        // contains the id text, which gives the row's descendants.
        LambdaQueryWrapper<DeptCatalogInfo> queryWrapper = Wrappers.lambdaQuery(getEntityClass())
                .like(StringUtils.isNotEmpty(name), DeptCatalogInfo::getPathNameAll, name)
                .like(StringUtils.isNotEmpty(id), DeptCatalogInfo::getPathIdAll, id);
        List<DeptCatalogInfo> deptCatalogInfos = baseMapper.selectList(queryWrapper);
        return deptCatalogInfos;

    }


    /***
     * @Description  参数校验
     */
    private void checkParam(DeptCatalogInfoDTO deptCatalogInfoDTO) {
        // Only parent, name and data type are mandatory here; the other fields may be empty.
        if (StringUtils.isBlank(deptCatalogInfoDTO.getParentId())) {
            throw new CustomException(MessageUtil.createRequired("parentId"));
        }
        if (StringUtils.isBlank(deptCatalogInfoDTO.getName())) {
            throw new CustomException(MessageUtil.createRequired("name"));
        }
        if (StringUtils.isBlank(deptCatalogInfoDTO.getDataType())) {
            throw new CustomException(MessageUtil.createRequired("dataType"));
        }
    }

    /**
     * 删除前校验是否可以删除
     */
    private void checkDelOk(DeptCatalogInfo deptCatalogInfo) {
        // Mirrors the edit rules in insertOrUpdDeptCatalogInfo: published, in-use and ORG rows
        // cannot be deleted.
        if (!StringUtils.isBlank(deptCatalogInfo.getPublishState())
                && "PUB_YES".equals(deptCatalogInfo.getPublishState())) {
            throw new CustomException(ExceptionEnums.PUBLISH_DEL_ERROR);
        }
        if (deptCatalogInfo.getUseState() != null && deptCatalogInfo.getUseState() > 0) {
            throw new CustomException(ExceptionEnums.USE_DEL_ERROR);
        }
        if (!StringUtils.isBlank(deptCatalogInfo.getType()) && "ORG".equals(deptCatalogInfo.getType())) {
            throw new CustomException(ExceptionEnums.CATALOG_ORG_DEL_ERROR);
        }
    }

    /**
     * 根据字典标签查询字典数据
     *
     * @param lable
     * @param dictType
     * @return
     */
    public List<SysDictData> getDictByDictLable(String lable, String dictType) {
        // Returns only active (status 0), non-default (isDefault N) entries of the type whose
        // label matches. A blank label or type returns null rather than an empty list.
        if (StringUtils.isBlank(lable) || StringUtils.isBlank(dictType)) {
            return null;
        }
        SysDictData dictQuery = new SysDictData();
        dictQuery.setDictType(dictType);
        dictQuery.setStatus("0");
        dictQuery.setIsDefault("N");
        dictQuery.setDictLabel(lable);
        List<SysDictData> sysDictDatas = dictDataService.selectDictDataList(dictQuery);
        return sysDictDatas;
    }

    /**
     * 校验目录名称
     *
     * @param deptCatalogInfoDTO
     */
    private void checkName(DeptCatalogInfoDTO deptCatalogInfoDTO) {
        // Names must be unique among siblings. On edit the row's own id is excluded, so keeping
        // the same name passes; nothing is checked when parent or name is blank.
        if (StringUtils.isNotBlank(deptCatalogInfoDTO.getParentId()) && StringUtils.isNotBlank(deptCatalogInfoDTO.getName())) {
            LambdaQueryWrapper<DeptCatalogInfo> queryWrapper = Wrappers.lambdaQuery(getEntityClass())
                    .eq(DeptCatalogInfo::getParentId, deptCatalogInfoDTO.getParentId())
                    .eq(DeptCatalogInfo::getName, deptCatalogInfoDTO.getName())
                    .ne(StringUtils.isNotEmpty(deptCatalogInfoDTO.getId()), BaseIdModel::getId, deptCatalogInfoDTO.getId());
            List<DeptCatalogInfo> catalogInfoList = baseMapper.selectList(queryWrapper);
            if (CollectionUtils.isNotEmpty(catalogInfoList)) {
                throw new CustomException("同级目录名称重复，请重新输入");
            }
        }
    }

    /**
     * 校验分类代码
     *
     * @param deptCatalogInfo
     */
    private void checkCode(DeptCatalogInfo deptCatalogInfo) {
        // Code uniqueness is checked only against published rows in the company's subtree,
        // excluding the row itself. For an edit the company comes from the stored row, for an
        // insert from the incoming copy, and a blank code skips the check.
        if (!StringUtils.isBlank(deptCatalogInfo.getCode())) {
            String code = deptCatalogInfo.getCode();
            String companyId;
            if (StringUtils.isBlank(deptCatalogInfo.getId())) {
                companyId = deptCatalogInfo.getCompanyId();
            } else {
                DeptCatalogInfo deptCatalogInfo1 = baseMapper.selectById(deptCatalogInfo.getId());
                companyId = deptCatalogInfo1.getCompanyId();
            }
            if (!StringUtils.isBlank(companyId)) {
                List<DeptCatalogInfo> publishCatalogChildrenByPid = this.getPublishCatalogChildrenByPid(companyId);
                publishCatalogChildrenByPid.stream().filter(item -> StringUtils.isNotBlank(item.getCode()) && !Objects.equals(item.getId(), deptCatalogInfo.getId())).forEach(d -> {
                    if (d.getCode().equals(deptCatalogInfo.getCode())) {
                        throw new CustomException("分类代码重复，请重新输入");
                    }
                });
            }
        }
    }

    /**
     * 导入前判空
     *
     * @param row     行
     * @param rowNum  行号
     * @param cellNum 列号
     */
    public void checkImportExcelNotNull(Row row, int rowNum, int cellNum) {
        // Reads the cell as text, so a numeric cell makes POI's getStringCellValue throw. The
        // message uses 1-based numbers: rowNum 1 and cellNum 2 report row 2, column 3.
        String cell = row.getCell(cellNum).getStringCellValue();
        if (StringUtils.isBlank(cell)) {
            throw new CustomException("第" + (rowNum + 1) + "行第" + (cellNum + 1) + "列不能为空，请检查。");
        }
    }

    /**
     * 获取当前目录的所有子集 以部门为父节点
     */
    public List<DeptCatalogInfo> getCatalogChildrenByPid(String nodeId) {
        // Flattens the subtree below nodeId, across all types and states and excluding nodeId
        // itself, rereading each node by id.
        CatalogTreeVO deptCatalogTree = getDeptCatalogTree(null, nodeId, null);
        List<DeptCatalogInfo> reslist = new ArrayList<>();
        if (deptCatalogTree != null) {
            if (deptCatalogTree != null && CollectionUtils.isNotEmpty(deptCatalogTree.getChildren())) {
                getCtList(deptCatalogTree.getChildren(), reslist);
            }
        }
        return reslist;
    }


    /**
     * 获取当前目录的所有子集 以部门为父节点(只要发布的)
     */
    @Override
    public List<DeptCatalogInfo> getPublishCatalogChildrenByPid(String nodeId) {
        // Same flattening limited to PUB_YES rows, but the root row is added first and read by id
        // whatever its state.
        CatalogTreeVO deptCatalogTree = getDeptCatalogTree(null, nodeId, "PUB_YES");
        List<DeptCatalogInfo> reslist = new ArrayList<>();
        if (deptCatalogTree != null) {
            reslist.add(this.getById(deptCatalogTree.getId()));
            if (deptCatalogTree != null && CollectionUtils.isNotEmpty(deptCatalogTree.getChildren())) {
                getCtList(deptCatalogTree.getChildren(), reslist);
            }
        }
        return reslist;
    }

    /**
     * 递归收集树中各节点对应的目录
     *
     * @param deptCatalogTreeList
     * @param reslist
     */
    public void getCtList(List<CatalogTreeVO> deptCatalogTreeList, List<DeptCatalogInfo> reslist) {
        // Depth-first pre-order: each node is added before its descendants.
        if (CollectionUtils.isNotEmpty(deptCatalogTreeList)) {
            deptCatalogTreeList.stream().forEach(d -> {
                reslist.add(this.getById(d.getId()));
                List<CatalogTreeVO> children = d.getChildren();
                if (CollectionUtils.isNotEmpty(children)) {
                    getCtList(children, reslist);
                }
            });
        }
    }

    /**
     * Like getDeptCatalogInfo, plus the extra-metadata list. Each extra is overlaid with its
     * metadata definition, and the extra's own id is saved and put back after the copy, so the
     * returned id stays the extra's.
     */
    @Override
    public CatalogDetailVO getDetailById(String id) {
        DeptCatalogInfo catalogInfo = baseMapper.selectById(id);
        CatalogDetailVO catalogDetailVO = new CatalogDetailVO();
        BeanUtils.copyProperties(catalogInfo, catalogDetailVO);
        dictFillService.fillDict(catalogDetailVO);
        String path = catalogDetailVO.getPathNameAll() + '/' + catalogDetailVO.getName();
        path = path.replaceAll("/", "-");
        catalogDetailVO.setPathNameAll(path);
        DzzwExchange company = cenExchangeInfoService.getById(catalogDetailVO.getCompanyId());
        if (company != null) {
            catalogDetailVO.setCompanyName(company.getName());
        }
        String parentId = catalogDetailVO.getParentId();
        DeptCatalogInfo parentCatalog = baseMapper.selectById(parentId);
        if (!StringUtils.isBlank(parentId) && parentCatalog != null) {
            catalogDetailVO.setParentName(parentCatalog.getName());
        }
        List<CatalogOrgiExtra> orgiExtraList = catalogOrgiExtraService.getCatalogOrgiExtraCatId(id);
        if (CollectionUtils.isNotEmpty(orgiExtraList)) {
            List<CatalogOrgiExtraVO> extraList = BeanUtils.copyListProperties(orgiExtraList, CatalogOrgiExtraVO::new);
            extraList.forEach(item -> {
                String extraId = item.getId();
                MetadataCatalog metadataCatalog = metadataCatalogService.getById(item.getMetadataId());
                if (Objects.nonNull(metadataCatalog)) {
                    BeanUtils.copyProperties(metadataCatalog, item);
                }
                item.setId(extraId);
            });
            catalogDetailVO.setExtraList(extraList);
        }
        return catalogDetailVO;
    }

    /**
     * Labels each catalog for the login company. Own company gives main; all-published elsewhere
     * gives published; a PUBLISHED-origin auth gives published, and any other auth gives sub_yes
     * with that auth's period. Without auths the newest subscription decides: none or recalled
     * gives sub_need, pending sub_apply, rejected sub_no, and accepted but past its end sub_need.
     * An accepted, unexpired subscription leaves the label unset.
     */
    @Override
    public List<CatalogListVO> getAllList(CatalogListDTO listDTO) {
        if (StringUtils.isBlank(listDTO.getModel())) {
            listDTO.setModel("DEPT");
        }
        List<CatalogListVO> catalogListVOList = catalogPublishAllService.getList(listDTO);
        if (CollectionUtils.isNotEmpty(catalogListVOList)) {
            String companyId = tokenService.getLoginUser().getCompanyId();
            catalogListVOList.forEach(item -> {
                if (companyId.equals(item.getCompanyId())) {
                    item.setSubState("main");
                } else if (!companyId.equals(item.getCompanyId()) && "YES".equals(item.getAllPublish())) {
                    item.setSubState("published");
                } else {
                    List<CatalogAuth> catalogAuthList = catalogAuthService.getCatalogAuthList(item.getId(), tokenService.getLoginUser().getCompanyId());
                    if (CollectionUtils.isNotEmpty(catalogAuthList)) {
                        //授权来源为发布的视为已发布，否则为已订阅
                        boolean publishMatch = catalogAuthList.stream().anyMatch(auth -> "PUBLISHED".equals(auth.getCatalogFrom()));
                        if (publishMatch){
                            item.setSubState("published");
                        }else {
                            item.setSubState("sub_yes");
                            item.setSubBeginTime(catalogAuthList.get(0).getStartTime());
                            item.setSubEndTime(catalogAuthList.get(0).getEndTime());
                        }

                    } else {
                        long currentTime = System.currentTimeMillis();
                        LambdaQueryWrapper<DeptCatalogSub> query = Wrappers.lambdaQuery(DeptCatalogSub.class)
                                .eq(DeptCatalogSub::getCatalogId, item.getId())
                                .eq(DeptCatalogSub::getCreateCompanyId, companyId)
                                .orderByDesc(DeptCatalogSub::getUpdateTime);
                        List<DeptCatalogSub> catalogSubList = deptCatalogSubService.list(query);
                        if (CollectionUtils.isEmpty(catalogSubList)) {
                            item.setSubState("sub_need");
                        } else {
                            DeptCatalogSub currentSub = catalogSubList.get(0);
                            if ("SUB_APPLY_PENDING".equals(currentSub.getState())) {
                                item.setSubState("sub_apply");
                            } else if ("SUB_NO".equals(currentSub.getState())) {
                                item.setSubState("sub_no");
                            } else if ("SUB_RECALL".equals(currentSub.getState())) {
                                item.setSubState("sub_need");
                            } else if ("SUB_YES".equals(currentSub.getState()) && currentSub.getEndTime() != null && DateUtils.zeroTimeDate(currentSub.getEndTime()).getTime() < currentTime) {
                                item.setSubState("sub_need");
                            }
                        }
                    }
                }
            });
        }
        return catalogListVOList;
    }


    /**
     * All three inputs are required. The document's level must not exceed the catalog's, its
     * sharing must not be narrower, and ORG nodes cannot hold documents.
     */
    @Override
    public void haveDocumentAuth(String catalogId, String docSecLevel, String docShareAuthority) {
        if (StringUtils.isBlank(catalogId)) {
            throw new CustomException("目录id为空！");
        }
        if (StringUtils.isBlank(docSecLevel)) {
            throw new CustomException("公文密级为空！");
        }
        if (StringUtils.isBlank(docShareAuthority)) {
            throw new CustomException("公文共享权限为空！");
        }
        DeptCatalogInfo catalogInfo = baseMapper.selectById(catalogId);
        if (catalogInfo == null) {
            throw new CustomException("目录不存在！");
        }
        if (Objects.equals("ORG", catalogInfo.getType())) {
            throw new CustomException("公文不允许挂接在组织机构下，请重新选择资源目录");
        }
        if (!SecurityLevelUtils.isHaveSecLevel(catalogInfo.getSecLevel(), docSecLevel)) {
            throw new CustomException("公文密级高于目录密级！");
        }
        if (!SecurityLevelUtils.isHaveShareAuth(catalogInfo.getShareAuthority(), docShareAuthority)) {
            throw new CustomException("公文共享权限低于目录共享权限！");
        }
    }


    /**
     * 归档公文批量编辑使用
     *
     * @param docSecLevel      公文密级
     * @param docShareAuthority 公文共享权限
     * @param catalogId        目录Id
     */
    @Override
    public void batchHaveDocumentAuth(String catalogId, String docSecLevel, String docShareAuthority) {
        // Batch variant: a blank level or sharing value skips that comparison instead of failing.
        // It adds the rule that a classified level cannot be combined with unconditional sharing,
        // checked only when both values are given.
        if (StringUtils.isBlank(catalogId)) {
            throw new CustomException("目录id为空！");
        }

        DeptCatalogInfo catalogInfo = baseMapper.selectById(catalogId);
        if (catalogInfo == null) {
            throw new CustomException("目录不存在！");
        }
        if (Objects.equals("ORG", catalogInfo.getType())) {
            throw new CustomException("公文不允许挂接在组织机构下，请重新选择资源目录");
        }

        if (!StringUtils.isEmpty(docShareAuthority) && !SecurityLevelUtils.isHaveShareAuth(catalogInfo.getShareAuthority(), docShareAuthority)) {
            throw new CustomException("公文共享权限低于目录共享权限！");
        }
        if (!StringUtils.isEmpty(docSecLevel) && !SecurityLevelUtils.isHaveSecLevel(catalogInfo.getSecLevel(), docSecLevel)) {
            throw new CustomException("公文密级高于目录密级！");
        }

        if (StringUtils.isNotEmpty(docSecLevel) && StringUtils.isNotEmpty(docShareAuthority) && SecurityLevelUtils.isSecurity(docSecLevel) && Objects.equals("SHARE_UNCONDITIONAL", docShareAuthority)) {
            throw new CustomException("涉密文件不允许无条件共享！");
        }
    }

}
