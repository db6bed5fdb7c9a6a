package com.telrenex.xxlcore.executor;

import lombok.Data;

import java.io.Serializable;

/**
 * Body of the scheduler's run call: which job handler to run and its parameter.
 */
@Data
public class TriggerParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 任务名称（@HtwaJob 的值） */
    private String executorHandler;

    /** 任务参数 */
    private String executorParams;
}
