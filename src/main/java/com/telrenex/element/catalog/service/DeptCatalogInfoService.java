package com.telrenex.element.catalog.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.model.CatalogDetailVO;
import com.telrenex.element.catalog.model.CatalogDocumentTreeVO;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.model.CatalogUsingVO;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogDzzwExchangeListVO;
import com.telrenex.element.catalog.model.DeptCatalogInfoBaseVO;
import com.telrenex.element.catalog.model.DeptCatalogInfoDTO;
import com.telrenex.element.catalog.model.DeptCatalogInfoVO;
import com.telrenex.element.catalog.model.DeptCatalogListVO;
import com.telrenex.element.catalog.model.DeptCatalogPublishAreaDTO;
import com.telrenex.element.catalog.model.DeptCatalogQueryDTO;
import com.telrenex.element.catalog.model.IdListDTO;

import java.io.IOException;
import java.util.List;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 内管目录表 服务类
 * </p>
 *
 */
public interface DeptCatalogInfoService extends IService<DeptCatalogInfo> {

    /**
     * Change-type codes kept as plain strings. Anything comparing against them matches by exact
     * value, so the lowercase text is part of the contract.
     */
    String ADD = "add";

    String DEL = "del";

    String UPD = "upd";

    /**
     * Takes an operation type (add, upd or del, the ADD/UPD/DEL codes above) and a
     * DeptCatalogDzzwExchangeListVO and returns nothing, so its result shows only in the data it writes.
     */
    public void getDzzwExchangeInfoToCatalog(String operator, DeptCatalogDzzwExchangeListVO deptCatalogDzzwExchangeVO);

    /**
     * 目录添加或者更新
     * @param deptCatalogInfoDTO
     */
    void insertOrUpdDeptCatalogInfo(DeptCatalogInfoDTO deptCatalogInfoDTO);

    /**
     * 目录删除
     * @param deptCatalogDelListDTO
     */
    void delDeptCatalogInfo(DeptCatalogDelListDTO deptCatalogDelListDTO);

    /**
     * 获取内管目录树数据
     * @param type
     * @param nodeId
     * @param pubState
     * @return
     */
    CatalogTreeVO getDeptCatalogTree(String type, String nodeId, String pubState);

    /**
     * 获取已发布的目录树数据
     * @param type
     * @param nodeId
     * @param pubState
     * @return
     */
    CatalogTreeVO getDeptCatalogTreeAll(String type,String nodeId, String pubState);

    /**
     * 目录分页列表
     * @param deptCatalogQueryPagingListDTO
     * @return
     */
    TableDataInfo<List<DeptCatalogListVO>> getDeptCatalogList(DeptCatalogQueryDTO deptCatalogQueryPagingListDTO);

    /**
     * 目录发布
     * @param state
     * @param deptCatalogDelListDTO
     */
    void publishCatalog(String state, DeptCatalogDelListDTO deptCatalogDelListDTO);

    /**
     * 目录详情
     * @param id
     * @return
     */
    DeptCatalogInfoVO getDeptCatalogInfo(String id);

    /**
     * 目录基本详情
     * @param usingState
     * @param id
     * @return
     */
    DeptCatalogInfoBaseVO getDeptCatalogInfoBase(String usingState, String id);

    /**
     * 目录编号
     * @return
     */
    String getDeptCatalogCode();

    /**
     * 目录属性导出列表
     * @param deptCatalogDelListDTO
     * @return
     */
    List<DeptCatalogInfoVO> getCatalogList(DeptCatalogDelListDTO deptCatalogDelListDTO);

    /**
     * 目录导出
     * @param deptCatalogInfoVOS
     * @return
     * @throws IOException
     */
    String exportExcel(List<DeptCatalogInfoVO> deptCatalogInfoVOS) throws IOException;

    /**
     * 目录导出为工作簿
     */
    SXSSFWorkbook exportExcelTwo(List<DeptCatalogInfoVO> deptCatalogInfoVOS) throws IOException;

    /**
     * 目录导入
     * @param file
     * @throws IOException
     */
    void importExcel(MultipartFile file, String deptId) throws IOException;

    /**
     * Looks up one catalog by id and returns the CatalogDetailVO view, a different shape from the
     * DeptCatalogInfoVO that getDeptCatalogInfo returns.
     */
    CatalogDetailVO getDetailById(String id);

    /**
     * 用于使用防护
     * @param id
     * @param state 需要更改的状态
     */
    void updUseStateCatalogInfo(String id, String state);

    /**
     * Returns a plain list filtered by the CatalogListDTO, not a TableDataInfo page like
     * getDeptCatalogList.
     */
    List<CatalogListVO> getAllList(CatalogListDTO catalogListDTO);

    /**
     * 查询发布可见范围
     * @param state
     * @param type
     * @param noteId
     * @return
     */
    List<CatalogTreeVO> getPublishTree(String state, String type, String noteId);

    /**
     * 查询我收藏的和我发布的目录
     * @param type
     * @param nodeId
     * @param pubState
     * @return
     */
    CatalogDocumentTreeVO getDocumentCatalogTree(String type, String nodeId, String pubState);

    /**
     * 发送给我部门
     * @param catalogId
     * @param docSecLevel
     * @param docShareAuthority
     */
    void haveDocumentAuth(String catalogId, String docSecLevel, String docShareAuthority);

    /**
     * 批量发送给我部门
     * @param catalogId
     * @param docSecLevel
     * @param docShareAuthority
     */
    void batchHaveDocumentAuth(String catalogId,String docSecLevel, String docShareAuthority);

    /**
     * 获取发布范围
     * @param catalogId
     * @return
     */
    DeptCatalogPublishAreaDTO getPublishArea(IdListDTO catalogId);

    /**
     * 获取所有的发布目录
     * @param parentId
     * @return
     */
    List<DeptCatalogInfo> getPublishCatalogChildrenByPid(String parentId);

    /**
     * 查询目录收藏数
     * @param type
     * @param nodeId
     * @param pubState
     * @return
     */
    CatalogTreeVO getCollect(String type, String nodeId, String pubState);

    /**
     * 查询默认目录
     * @param deptId
     * @param catalogType
     * @return
     */
    DeptCatalogInfo queryDefaultCatalog(String deptId, String catalogType);

    /**
     * 拖拽排序
     * @param id
     * @param i
     */
    void dragCatalogSort(String id, int i);

    /**
     * 内管目录区域树
     * @param deptId
     * @return
     */
    CatalogDocumentTreeVO getRegionTree(String deptId);


    /**
     * 内管目录属性
     * @param catalogUsingVO
     */
    void updateUsingCataLogDetails(CatalogUsingVO catalogUsingVO);
}
