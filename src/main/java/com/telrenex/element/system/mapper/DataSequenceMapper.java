package com.telrenex.element.system.mapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 序列号 (table data_sequence: seq_key, seq_value): one counter per key.
 */
@Mapper
public interface DataSequenceMapper {

    /** Adds one to the key's counter; returns the rows changed (0 when the key has no row yet). */
    int increase(@Param("seqKey") String seqKey);

    /** Creates the key's counter at 1. */
    int insertFirst(@Param("seqKey") String seqKey);

    /** The key's current counter, or null. */
    Long selectValue(@Param("seqKey") String seqKey);
}
