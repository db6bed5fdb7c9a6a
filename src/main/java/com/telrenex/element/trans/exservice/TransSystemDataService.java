package com.telrenex.element.trans.exservice;

import com.telrenex.element.trans.data.ITranSystemConfig;

/**
 * The transfer configurations of the nodes this node exchanges packages with (trans_system_config).
 */
public interface TransSystemDataService {

    /**
     * The parent (center) node's config; null when none is configured.
     */
    ITranSystemConfig query2ParentConfig();

    /**
     * The config of the node at this exchange address; null when none.
     */
    ITranSystemConfig queryBySysUri(String sysUri);
}
