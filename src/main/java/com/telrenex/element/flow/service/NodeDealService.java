/*
 * Contract for node handlers, which the starter looks up as Spring beans by name; createNode
 * handles a node and finishNode returns a config row.
 */
package com.telrenex.element.flow.service;

import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.model.FlowNodeDto;

public interface NodeDealService {
    void createNode(FlowNodeDto dto);

    DataFlowConfig finishNode(FlowNodeDto dto);
}
