package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.DataClassify;
import com.telrenex.element.system.model.DataClassifyVO;

import java.util.List;

/**
 * 数据分类
 */
public interface DataClassifyService extends IService<DataClassify> {

    /** The classifications with these ids, in classification order; unknown ids are left out. */
    List<DataClassifyVO> getDataClassifyList(List<String> idList);
}
