package com.telrenex.element.dept.constant;

/**
 * 公文常量管理
 */
public class DeptElementConstants {

    /**
     * 1-待处理数量
     */
    public static final String LIST_QUERY_TYPE_1 = "1";

    /**
     * 2-已处理数量
     */
    public static final String LIST_QUERY_TYPE_2 = "2";

    /**
     * 3-退回数量
     */
    public static final String LIST_QUERY_TYPE_3 = "3";

    /**
     * 4-已发布数量
     */
    public static final String LIST_QUERY_TYPE_4 = "4";

    /**
     * 5-全部数量
     */
    public static final String LIST_QUERY_TYPE_5 = "5";

    /**
     * 待处理-删除
     */
    public static final String OPERATOR_DELETE = "1";

    /**
     * 待处理-忽略
     */
    public static final String OPERATOR_IGNORE = "2";

    /**
     * 待处理-本地归档
     */
    public static final String OPERATOR_COLLECTION = "3";

    /** 公文上报情况存储时，文种类型拼接时使用的分割符号*/
    public static final String DOC_TYPE_SPLIT= "--";

    /** 列表数据索引0*/
    public static final Integer LIST_INDEX_0 = 0;
    /** 列表数据索引1*/
    public static final Integer LIST_INDEX_1 = 1;
    /** 列表数据索引2*/
    public static final Integer LIST_INDEX_2 = 2;

    /** ocrResult解析后的返回参数 status为成功*/
    public static final String OCR_RESULT_STATUS = "status";

    /** 公文批注 子级类别*/
    public static final String ADD_FLAG_CHILD = "1";
    /** 公文批注 同级级类别*/
    public static final String ADD_FLAG_PEER = "2";
    /**xls文件*/
    public static final String IMPORT_XLS = ".xls";
    /**xlsx文件*/
    public static final String IMPORT_XLSX = ".xlsx";
    /**文种编码为 其他-法规规章*/
    public static final String DOC_TYPE_DOCUMENT_LAWS = "17";
    /**保存公文常量  公文上报情况*/
    public static final Integer RECORD_TYPE_1 = 1;
    /**保存公文常量  公文*/
    public static final Integer RECORD_TYPE_2 = 2;
}
