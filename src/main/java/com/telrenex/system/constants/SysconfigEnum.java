package com.telrenex.system.constants;

/**
 * Keys of the node's settings in sys_init_config (read with SysInitConfigService.queryValueByKey).
 */
public enum SysconfigEnum {
    /** 文件存放根目录 */
    filePath("文件存放根目录"),
    /** 本节点所属单位id (root of the organisation catalog tree) */
    belongdeptid("本节点所属单位id"),
    /** 档案资料所属部门id */
    recordDeptId("档案资料所属部门id"),
    /** OFD预览地址 */
    ofdPreviewUrl("OFD预览地址"),
    /** OFD阅读器类型 */
    ofdType("OFD阅读器类型"),
    /** 数科阅读器水印 */
    suwellWatermark("数科阅读器水印"),
    /** 本系统访问地址 */
    sysAddress("本系统访问地址");

    private final String info;

    SysconfigEnum(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
