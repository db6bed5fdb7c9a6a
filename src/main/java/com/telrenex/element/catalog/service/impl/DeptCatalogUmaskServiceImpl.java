/*
 * Stores catalog property records on top of MyBatis-Plus ServiceImpl, so each method reaches the
 * table through list(), saveOrUpdate, updateBatchById or baseMapper. Writes check their input
 * first: insertInfo runs checkParam and assigns an id when none is given, and the delete and
 * mark-in-use paths look up every id before they change anything. Reads call list() and shape the
 * result in memory, either into VOs for a table page or filtered to the rows in use.
 */
package com.telrenex.element.catalog.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageInfo;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.ExceptionOldSystemEnum;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.catalog.domain.DeptCatalogUmask;
import com.telrenex.element.catalog.mapper.DeptCatalogUmaskMapper;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogUmaskDTO;
import com.telrenex.element.catalog.model.DeptCatalogUmaskVO;
import com.telrenex.element.catalog.service.DeptCatalogUmaskService;
import com.telrenex.element.system.enums.ExceptionEnums;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.system.service.DictFillService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 内管目录属性表 服务实现类
 * </p>
 *
 */
@Service
public class DeptCatalogUmaskServiceImpl extends ServiceImpl<DeptCatalogUmaskMapper, DeptCatalogUmask> implements DeptCatalogUmaskService {

    /**
     * Produces the UUID given to a new record whose id is blank.
     */
    @Autowired
    private MybatisIdGenerator idGenerator;
    /**
     * Receives the VO list in getDeptCatalogList before it is set as the page rows.
     */
    @Autowired
    DictFillService dictFillService;


    /**
     * A blank id gets a generated UUID before saving. saveOrUpdate then inserts when no row has
     * that id and updates when one does, so the same call serves both creating and editing.
     */
    @Override
    public void insertInfo(DeptCatalogUmaskDTO deptCatalogUmaskDTO) {
        if (deptCatalogUmaskDTO == null) {
            throw new CustomException("参数为空");
        }
        this.checkParam(deptCatalogUmaskDTO);
        DeptCatalogUmask deptCatalogUmask = new DeptCatalogUmask();
        BeanUtils.copyProperties(deptCatalogUmaskDTO, deptCatalogUmask);
        if (StringUtils.isBlank(deptCatalogUmask.getId())) {
            deptCatalogUmask.setId(idGenerator.nextUUID(deptCatalogUmask));
        }
        saveOrUpdate(deptCatalogUmask);
    }

    @Override
    public TableDataInfo<List<DeptCatalogUmaskVO>> getDeptCatalogList() {
        // Always returns the SUCCESS code and message; an empty table yields empty rows with total
        // 0.
        TableDataInfo rspData = new TableDataInfo();
        rspData.setCode(ExceptionOldSystemEnum.SUCCESS.getCode());
        rspData.setMsg(ExceptionOldSystemEnum.SUCCESS.getInfo());
        List<DeptCatalogUmask> list = list();
        // The VOs go into a new list, which is why the PageInfo below is built from the entity
        // list and not from this one.
        List<DeptCatalogUmaskVO> deptCatalogUmaskVoS = list.stream().map(d -> {
            DeptCatalogUmaskVO deptCatalogUmaskVO = new DeptCatalogUmaskVO();
            BeanUtils.copyProperties(d, deptCatalogUmaskVO);
            return deptCatalogUmaskVO;
        }).collect(Collectors.toList());
        dictFillService.fillListDict(deptCatalogUmaskVoS);
        rspData.setRows(deptCatalogUmaskVoS);

        // The controller calls startPage() first, so when the request carries pageNum and pageSize
        // this list() is paged by PageHelper and PageInfo reports the total of all rows. Without
        // them the list is not paged and the total is its size; for example, 12 rows give 12.
        long total = new PageInfo(list).getTotal();
        rspData.setTotal(total);
        return rspData;
    }

    /**
     * Fails with PARAM_NOTNULL on a null DTO or an empty id list.
     */
    @Override
    public void delCatalogInfo(DeptCatalogDelListDTO deptCatalogDelListDTO) {
        if (deptCatalogDelListDTO == null) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        List<String> idList = deptCatalogDelListDTO.getIdList();
        if (CollectionUtils.isEmpty(idList)) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        // Every id is looked up before deleteBatchIds runs, so a single unknown id, as in [a, x]
        // where x has no row, aborts the call and nothing is deleted.
        idList.stream().forEach(d -> {
            DeptCatalogUmask deptCatalogUmask = baseMapper.selectById(d);
            if (deptCatalogUmask == null) {
                throw new CustomException("参数错误，删除失败");
            }
        });
        baseMapper.deleteBatchIds(idList);
    }

    @Override
    public List<DeptCatalogUmask> getDeptCatalogListUsed() {
        // Loads all rows and keeps only those whose useState is "USE_YES"; the filtering happens
        // in memory, not in SQL.
        List<DeptCatalogUmask> list =list();
        List<DeptCatalogUmask> deptCatalogUmaskList=list.stream().filter(f->f.getUseState().equals("USE_YES")).collect(Collectors.toList());
        return deptCatalogUmaskList;
    }

    @Override
    public void updDeptCatalogListUsed(DeptCatalogDelListDTO deptCatalogDelListDTO) {
        // A null or empty id list leaves the method without any update.
        if (CollectionUtils.isNotEmpty(deptCatalogDelListDTO.getIdList())) {
            // Every record is fetched and set to "USE_YES" before updateBatchById, so an unknown
            // id throws before any row changes. Nothing in this class sets a record back to
            // another state.
            List<DeptCatalogUmask> collect = deptCatalogDelListDTO.getIdList().stream().map(d -> {
                DeptCatalogUmask deptCatalogUmask = baseMapper.selectById(d);
                if (deptCatalogUmask == null) {
                    throw new CustomException("参数错误，更新失败");
                }
                deptCatalogUmask.setUseState("USE_YES");
                return deptCatalogUmask;
            }).collect(Collectors.toList());
            updateBatchById(collect);
        }
    }


    /**
     * Checks resourceClassify, name, dataType and remark in that order and throws on the first
     * blank one; with both name and remark blank, only "name" is reported.
     */
    private void checkParam(DeptCatalogUmaskDTO deptCatalogUmaskDTO) {
        if (StringUtils.isBlank(deptCatalogUmaskDTO.getResourceClassify())) {
            throw new CustomException(MessageUtil.createRequired("resourceClassify"));
        }
        if (StringUtils.isBlank(deptCatalogUmaskDTO.getName())) {
            throw new CustomException(MessageUtil.createRequired("name"));
        }
        if (StringUtils.isBlank(deptCatalogUmaskDTO.getDataType())) {
            throw new CustomException(MessageUtil.createRequired("dataType"));
        }
        if (StringUtils.isBlank(deptCatalogUmaskDTO.getRemark())) {
            throw new CustomException(MessageUtil.createRequired("remark"));
        }
    }
}
