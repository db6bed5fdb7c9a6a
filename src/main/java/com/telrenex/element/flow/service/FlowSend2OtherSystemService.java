/*
 * Declares two operations that each take an access application main record and its to-do items,
 * one sending them as to-dos and one as finished.
 */
package com.telrenex.element.flow.service;

import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.flow.domain.FlowTodoInfo;

import java.util.List;

/**
 * 外区流程处理接口，审核，发消息，对其他系统提供服务
 *
 */
public interface FlowSend2OtherSystemService {

    void sendTodo(AccessApplyMain main, List<FlowTodoInfo> todoInfos);

    void sendTodoFinish(AccessApplyMain main, List<FlowTodoInfo> todoInfos);
}
