package com.telrenex.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.system.domain.DzzwFile;
import org.apache.ibatis.annotations.Mapper;

/**
 * Stored files.
 */
@Mapper
public interface DzzwFileMapper extends BaseMapper<DzzwFile> {
}
