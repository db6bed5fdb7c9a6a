package com.telrenex.element.system.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 节点类型: whether this program runs as a department node ("dept", the default) or as the center
 * node ("center"), from the setting htwa.node.nodeType.
 */
@Data
@Component
@ConfigurationProperties(prefix = "htwa.node")
public class NodeTypeProperties {

    public static final String CENTER = "center";

    public static final String DEPT = "dept";

    /** 节点类型: dept or center */
    private String nodeType = DEPT;

    public boolean isCenter() {
        return CENTER.equalsIgnoreCase(nodeType == null ? null : nodeType.trim());
    }
}
