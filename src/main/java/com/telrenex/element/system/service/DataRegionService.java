package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.DataRegion;

import java.util.List;

/**
 * 行政区划
 */
public interface DataRegionService extends IService<DataRegion> {

    /** The region with this code, or null. */
    DataRegion getRegionByCode(String code);

    /** The code and the codes of every region under it (its whole subtree). */
    List<String> queryRegionCodeList(String code);
}
