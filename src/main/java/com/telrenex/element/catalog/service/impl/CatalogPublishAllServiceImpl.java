/*
 * Reads the table of published catalogs for detail and list views. The detail copies one row into
 * a view, fills its dictionary labels, and adds the parent's name, the owning company's name from
 * the exchange service and the extra items merged with their metadata. The list turns the query
 * fields into one SQL query, keeps the paging data of a PageHelper page and names companies
 * through a per-call cache so each company is looked up once.
 */
package com.telrenex.element.catalog.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.Page;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.catalog.domain.CatalogOrgiExtra;
import com.telrenex.element.catalog.domain.CatalogPublishAll;
import com.telrenex.element.catalog.domain.MetadataCatalog;
import com.telrenex.element.catalog.mapper.CatalogPublishAllMapper;
import com.telrenex.element.catalog.model.CatalogDetailVO;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;
import com.telrenex.element.catalog.model.CatalogOrgiExtraVO;
import com.telrenex.element.catalog.service.CatalogOrgiExtraService;
import com.telrenex.element.catalog.service.CatalogPublishAllService;
import com.telrenex.element.catalog.service.MetadataCatalogService;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.DictFillService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 全部已发布目录 服务实现类
 */
@Service
public class CatalogPublishAllServiceImpl extends ServiceImpl<CatalogPublishAllMapper, CatalogPublishAll> implements CatalogPublishAllService {

    @Autowired
    private CenExchangeInfoService cenExchangeInfoService;

    @Autowired
    private CatalogOrgiExtraService catalogOrgiExtraService;

    @Autowired
    private MetadataCatalogService metadataCatalogService;

    @Autowired
    private DictFillService dictFillService;

    @Override
    public CatalogDetailVO getDetailById(String id) {
        // A blank id, or no such row, gives null rather than an empty view.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        CatalogPublishAll catalog = getById(id);
        if (catalog == null) {
            return null;
        }
        CatalogDetailVO detailVO = new CatalogDetailVO();
        BeanUtils.copyProperties(catalog, detailVO);
        dictFillService.fillDict(detailVO);
        if (StringUtils.isNotBlank(catalog.getParentId())) {
            CatalogPublishAll parent = getById(catalog.getParentId());
            if (parent != null) {
                detailVO.setParentName(parent.getName());
            }
        }
        // A fresh map, since a single lookup needs no cache across calls.
        detailVO.setCompanyName(companyName(catalog.getCompanyId(), new HashMap<>()));
        List<CatalogOrgiExtra> extras = catalogOrgiExtraService.getCatalogOrgiExtraCatId(id);
        if (!extras.isEmpty()) {
            List<CatalogOrgiExtraVO> extraList = BeanUtils.copyListProperties(extras, CatalogOrgiExtraVO::new);
            for (CatalogOrgiExtraVO extra : extraList) {
                // Copying the metadata row onto the view overwrites its id with the metadata's;
                // the saved id is put back afterwards so the view keeps the extra row's id.
                // Missing metadata leaves only the extra row's fields.
                String extraId = extra.getId();
                MetadataCatalog metadata = metadataCatalogService.getById(extra.getMetadataId());
                if (metadata != null) {
                    BeanUtils.copyProperties(metadata, extra);
                }
                extra.setId(extraId);
            }
            detailVO.setExtraList(extraList);
        }
        return detailVO;
    }

    @Override
    public List<CatalogListVO> getList(CatalogListDTO listDTO) {
        LambdaQueryWrapper<CatalogPublishAll> query = Wrappers.lambdaQuery(CatalogPublishAll.class);
        if (listDTO != null) {
            // Model DEPT limits the list to rows of type CATALOG.
            if ("DEPT".equals(listDTO.getModel())) {
                query.eq(CatalogPublishAll::getType, "CATALOG");
            }
            String parentId = listDTO.getParentId();
            // For parentId b, pathIdAll b, b/x, a/b and a/b/c all match (exact, 'b/' prefix, '/b'
            // suffix, '/b/' inside), while bb/x or a/bb does not.
            if (StringUtils.isNotBlank(parentId)) {
                // the catalogs below the node: its children and every row with it in the id path
                query.and(w -> w.eq(CatalogPublishAll::getParentId, parentId)
                        .or().eq(CatalogPublishAll::getPathIdAll, parentId)
                        .or().likeRight(CatalogPublishAll::getPathIdAll, parentId + "/")
                        .or().likeLeft(CatalogPublishAll::getPathIdAll, "/" + parentId)
                        .or().like(CatalogPublishAll::getPathIdAll, "/" + parentId + "/"));
            }
            // The state filter is added only when a state is given.
            query.eq(StringUtils.isNotBlank(listDTO.getPublishState()), CatalogPublishAll::getPublishState, listDTO.getPublishState());
            String keyword = listDTO.getKeyword();
            if (StringUtils.isNotBlank(keyword)) {
                query.and(w -> w.like(CatalogPublishAll::getName, keyword)
                        .or().like(CatalogPublishAll::getPathNameAll, keyword)
                        .or().like(CatalogPublishAll::getRemark, keyword));
            }
        }
        // Raw SQL appended at the end; to_number orders sort numerically, so 2 comes before 10,
        // and newer rows lead among equal sorts.
        query.last("order by to_number(sort) asc, create_time desc");
        List<CatalogPublishAll> rows = list(query);

        List<CatalogListVO> result;
        // With a PageHelper page started, list returns a Page carrying page number, size and
        // total; otherwise a plain list.
        if (rows instanceof Page) {
            // keep the page's total for the caller's table answer
            Page<?> page = (Page<?>) rows;
            // The view list starts empty but takes the source page's number and size as well as
            // its total.
            Page<CatalogListVO> voPage = new Page<>(page.getPageNum(), page.getPageSize());
            voPage.setTotal(page.getTotal());
            result = voPage;
        } else {
            result = new ArrayList<>(rows.size());
        }
        Map<String, String> companyNames = new HashMap<>();
        for (CatalogPublishAll row : rows) {
            CatalogListVO vo = new CatalogListVO();
            BeanUtils.copyProperties(row, vo);
            vo.setCompanyName(companyName(row.getCompanyId(), companyNames));
            result.add(vo);
        }
        // Labels are filled in one pass after every row is built.
        dictFillService.fillListDict(result);
        return result;
    }

    /**
     * A blank id gives null; an id with no company row is cached as an empty name, so repeated
     * misses in one list do not query again and the caller sees empty text, not null.
     */
    private String companyName(String companyId, Map<String, String> cache) {
        if (StringUtils.isBlank(companyId)) {
            return null;
        }
        return cache.computeIfAbsent(companyId, id -> {
            DzzwExchange company = cenExchangeInfoService.getById(id);
            return company == null ? "" : company.getName();
        });
    }
}
