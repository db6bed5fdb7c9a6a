package com.telrenex.common.utils.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Property copying between beans of matching property names (Spring BeanUtils).
 */
public class BeanUtils {

    private BeanUtils() {
    }

    /**
     * Copies the readable properties of source onto the same-named writable properties of target.
     * Does nothing when either is null.
     */
    public static void copyProperties(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }

    /**
     * One new target (from the supplier) per source, properties copied; an empty list for null.
     */
    public static <S, T> List<T> copyListProperties(List<S> sources, Supplier<T> target) {
        if (sources == null) {
            return new ArrayList<>();
        }
        List<T> list = new ArrayList<>(sources.size());
        for (S source : sources) {
            if (source == null) {
                list.add(null);
                continue;
            }
            T t = target.get();
            copyProperties(source, t);
            list.add(t);
        }
        return list;
    }
}
