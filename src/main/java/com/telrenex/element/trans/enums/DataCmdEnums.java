package com.telrenex.element.trans.enums;

/**
 * The commands (cmd) of transfer packages: a package is handed at the receiving node to the
 * receive bean whose getCmd() equals its cmd. Each code equals the constant's name.
 * "...Center" cmds travel up to the center node, "...Dept" cmds down to a department node.
 */
public enum DataCmdEnums {

    catalogScopeFrom("catalogScopeFrom", "目录发布范围同步到中心"),
    catalogCenter("catalogCenter", "部门目录同步到中心"),
    catalogDept("catalogDept", "中心目录下发到部门"),
    syncDataBaseInfo("syncDataBaseInfo", "数据库配置同步"),
    syncExchange("syncExchange", "交换单位同步"),
    syncSendOffice("syncSendOffice", "发文机关同步"),
    syncDict("syncDict", "字典类型同步"),
    syncRegion("syncRegion", "行政区划同步"),
    syncSysUser("syncSysUser", "用户同步"),
    syncClassify("syncClassify", "分类同步"),
    syncDictData("syncDictData", "字典数据同步"),
    syncUserStatus("syncUserStatus", "用户状态同步"),
    documentStatusCenter("documentStatusCenter", "公文状态同步到中心"),
    documentCenter("documentCenter", "公文报送到中心"),
    deptShare("deptShare", "公文分享同步到中心"),
    documentStatusDept("documentStatusDept", "中心公文状态下发到部门"),
    documentApplyDept("documentApplyDept", "中心访问申请下发到部门"),
    documentAccessCenter("documentAccessCenter", "部门访问审批同步到中心"),
    documentAccessDept("documentAccessDept", "中心访问审批结果下发到部门");

    private final String code;

    private final String info;

    DataCmdEnums(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    /**
     * The cmd with this code; null when there is none.
     */
    public static DataCmdEnums getByCode(String code) {
        if (code == null) {
            return null;
        }
        for (DataCmdEnums cmd : values()) {
            if (cmd.code.equals(code)) {
                return cmd;
            }
        }
        return null;
    }
}
