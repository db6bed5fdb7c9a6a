/*
 * MyBatis-Plus mapper that gives only inherited CRUD for DzzwCompare rows.
 */
package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DzzwCompare;

public interface DzzwCompareMapper extends BaseMapper<DzzwCompare> {
}
