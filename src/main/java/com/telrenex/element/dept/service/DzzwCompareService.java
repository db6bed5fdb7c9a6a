/*
 * MyBatis-Plus service contract for DzzwCompare records, with save, paged query and delete all
 * driven by the same DzzwCompareDTO, plus an exchange id lookup.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.element.dept.domain.DzzwCompare;
import com.telrenex.element.dept.model.DzzwCompareDTO;
import com.telrenex.element.dept.model.DzzwCompareVO;

import java.util.List;

/**
 * <p>
 * indoc(I)电子文件对比表 服务类
 * </p>
 *
 */
public interface DzzwCompareService extends IService<DzzwCompare> {

    void saveDzzwCompare(DzzwCompareDTO dzzwCompareDTO);

    TableDataInfo<List<DzzwCompareVO>> queryList(DzzwCompareDTO dzzwCompareDTO);

    void deleteCompare(DzzwCompareDTO dzzwCompareDTO);

    /**
     * Maps a document id to an exchange id, returned as a plain String.
     */
    String getExchangeId(String docId);

}
