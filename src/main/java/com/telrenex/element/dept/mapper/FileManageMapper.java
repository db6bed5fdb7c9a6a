package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.FileManage;

import org.apache.ibatis.annotations.Mapper;

/**
* @Description: 四性检测相关数据mapper
*/

@Mapper
public interface FileManageMapper extends BaseMapper<FileManage> {
}
