package com.telrenex.element.approval.constant;

public class DeptSearchElementConstants {
    /**
     * 查询类型-已申请文件
     **/
    public static final String SELECT_TYPE_APPLY = "APPLY";

    /**
     * 查询类型-待办文件（待审核）
     **/
    public static final String SELECT_TYPE_APPROVAL = "APPROVAL";

    /**
     * 查询类型-已办文件（已审核）
     **/
    public static final String SELECT_TYPE_ACCESSED = "ACCESSED";


    /**
     * 统计类型 下载 download
     **/
    public static final String COUNT_DOWNLOAD = "download";

    /**
     * 统计类型 打印 print
     **/
    public static final String COUNT_PRINT = "print";

    /**
     *  统计类型 检索 search
     **/
    public static final String COUNT_SEARCH = "search";

    /**
     *  统计类型 收藏 collection
     **/
    public static final String COUNT_COLLECTION = "collection";


    /**
     *  访问申请 类型  - 访问申请-检索
     **/
    public static final String AUTH_SEARCH = "AUTH_SEARCH";


    /**
     *  访问申请 类型  - 访问申请-下载
     **/
    public static final String AUTH_DOWNLOAD = "AUTH_DOWNLOAD";

    /**
     *  访问申请 类型  - 访问申请-打印
     **/
    public static final String AUTH_PRINT = "AUTH_PRINT";

    /**
     *  访问申请 类型  - 申请
     **/
    public static final String AUTH_APPLY = "apply";

    /**
     *   审批类型：company / person
     */
    public static final String APPROVE_COMPANY = "company";
    public static final String APPROVE_PERSON = "person";

}
