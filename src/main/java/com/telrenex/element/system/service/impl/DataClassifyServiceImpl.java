/*
 * Looks up classification rows by a list of ids and returns them as DataClassifyVO objects
 * carrying id, name, code and parent id. The id list is cleaned first, then one query fetches the
 * rows and each row is mapped to a new view object.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.system.domain.DataClassify;
import com.telrenex.element.system.mapper.DataClassifyMapper;
import com.telrenex.element.system.model.DataClassifyVO;
import com.telrenex.element.system.service.DataClassifyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class DataClassifyServiceImpl extends ServiceImpl<DataClassifyMapper, DataClassify> implements DataClassifyService {

    @Override
    public List<DataClassifyVO> getDataClassifyList(List<String> idList) {
        // Null and repeated ids are dropped, so ["a", null, "a", "b"] queries IN ("a", "b"); a
        // null list counts as empty.
        List<String> ids = idList == null ? new ArrayList<>()
                : idList.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // Returning here means no query is run with an empty IN list.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        // Sorting by id after sort keeps rows with equal sort values in a fixed order; ids with no
        // row are simply absent from the result.
        List<DataClassify> list = list(Wrappers.lambdaQuery(DataClassify.class)
                .in(DataClassify::getId, ids)
                .orderByAsc(DataClassify::getSort)
                .orderByAsc(DataClassify::getId));
        return list.stream().map(d -> {
            DataClassifyVO vo = new DataClassifyVO();
            vo.setId(d.getId());
            vo.setName(d.getName());
            vo.setCode(d.getCode());
            vo.setParentId(d.getParentId());
            return vo;
        }).collect(Collectors.toList());
    }
}
