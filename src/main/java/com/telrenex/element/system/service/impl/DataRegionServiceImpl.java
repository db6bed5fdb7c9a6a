/*
 * Resolves region codes. It finds a single region by code, and it expands a code into itself plus
 * every code below it in the parent-code hierarchy. The expansion loads every row that has a
 * parent code in one query and groups child codes under their parent. It then walks the tree
 * breadth-first in memory, so the database is hit once however deep the tree is.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.system.domain.DataRegion;
import com.telrenex.element.system.mapper.DataRegionMapper;
import com.telrenex.element.system.service.DataRegionService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class DataRegionServiceImpl extends ServiceImpl<DataRegionMapper, DataRegion> implements DataRegionService {

    @Override
    public DataRegion getRegionByCode(String code) {
        if (StringUtils.isBlank(code)) {
            return null;
        }
        // The code is trimmed before matching; if several rows share it, the first returned is
        // used.
        List<DataRegion> list = list(Wrappers.lambdaQuery(DataRegion.class).eq(DataRegion::getCode, code.trim()));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<String> queryRegionCodeList(String code) {
        Set<String> codes = new LinkedHashSet<>();
        // A blank code yields an empty list and skips the query.
        if (StringUtils.isBlank(code)) {
            return new ArrayList<>(codes);
        }
        // Only code and parentCode are selected; rows with a blank code are skipped, and each
        // parent's children keep ascending sort order.
        Map<String, List<String>> childrenByParent = list(Wrappers.lambdaQuery(DataRegion.class)
                .select(DataRegion::getCode, DataRegion::getParentCode)
                .isNotNull(DataRegion::getParentCode)
                .orderByAsc(DataRegion::getSort))
                .stream()
                .filter(r -> StringUtils.isNotBlank(r.getCode()))
                .collect(Collectors.groupingBy(DataRegion::getParentCode,
                        Collectors.mapping(DataRegion::getCode, Collectors.toList())));
        // Breadth-first walk: for root "11" with children "1101" and "1102", and "1101" with child
        // "110101", the result is [11, 1101, 1102, 110101].
        Deque<String> pending = new ArrayDeque<>();
        pending.add(code.trim());
        while (!pending.isEmpty()) {
            String current = pending.poll();
            // A code's children are queued only the first time the code is added, so a cycle or
            // repeated child cannot loop forever.
            if (codes.add(current)) {
                pending.addAll(childrenByParent.getOrDefault(current, new ArrayList<>()));
            }
        }
        return new ArrayList<>(codes);
    }
}
