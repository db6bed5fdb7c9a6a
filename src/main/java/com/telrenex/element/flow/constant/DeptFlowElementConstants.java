/*
 * String constants for the node codes of a document flow and an access flow, approval results,
 * deal flags and flow start and finish markers.
 */
package com.telrenex.element.flow.constant;

public class DeptFlowElementConstants {
    public static final String DOCUMENT_START = "DOCUMENT_START";
    public static final String DOCUMENT_NODE = "DOCUMENT_NODE";
    public static final String DOCUMENT_END = "DOCUMENT_END";

    public static final String ACCESS_START = "ACCESS_START";
    public static final String ACCESS_NODE = "ACCESS_NODE";
    public static final String ACCESS_END = "ACCESS_END";

    /**
     * These match the YES/NO values documented for FlowTodoInfo.dealResult.
     */
    public static final String ACCESS_YES = "YES";
    public static final String ACCESS_NO = "NO";

    public static final String ACCESS_DOCUMENT = "ACCESS_DOCUMENT";
    public static final String ACCESS_ARCHIVE = "ACCESS_ARCHIVE";


    /**
     * These match the "1"/"2" values documented for FlowTodoInfo.dealFlag.
     */
    public static final String DEAL_YES = "1";  // 1 已处理
    public static final String DEAL_NO = "2";  // 2:待处理

    public static final String FLOW_START ="FLOW_START";
    public static final String FLOW_FINISH ="FLOW_FINISH";

}
