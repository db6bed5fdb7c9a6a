package com.telrenex.element.trans.service.impl;

import com.telrenex.common.utils.JsonUtils;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.TransCustomDto;

import java.util.Map;

/**
 * A receive bean of the transfer layer: a delivered package goes to the bean whose getCmd() equals
 * its cmd. receive gets the sending node's config, the package and the package's files
 * (the sender's file id to the id of the stored copy here, dzzw_file). It runs in a transaction of
 * its own; throwing rolls it back and marks the package FAILED.
 */
public abstract class AbstractTransferReceiveServiceImpl {

    protected JsonUtils jsonUtils = JsonUtils.alwayslMapper();

    public abstract String getCmd();

    public abstract void receive(ITranSystemConfig config, TransCustomDto dto, Map<String, String> fileIdMap);
}
