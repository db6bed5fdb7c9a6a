/*
 * Sends local data changes to the parent node when this node is not the center node. saveSync
 * skips center nodes and empty change lists, asks the system data service for the parent transfer
 * config and, if one exists, passes it to syncData. syncData wraps the records twice: first as
 * JSON inside a SyncDto that holds the operation name and command code, then that SyncDto as JSON
 * inside a TransCustomDto that the transfer send service delivers.
 */
package com.telrenex.element.syncinfo.send.service.impl;

import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.system.config.NodeTypeProperties;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.SyncDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferSendService;
import com.telrenex.system.service.SyncCenterDataService;
import com.telrenex.system.sync.enums.SyncOperateEnum;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class SyncDeptServiceImpl implements SyncCenterDataService {
    private final NodeTypeProperties nodeTypeProperties;

    private final TransSystemDataService transSystemDataService;

    private final ITransferSendService transferSendService;
    @Override
    public void saveSync(String cmd, SyncOperateEnum operator, List<?> object) {
        if (nodeTypeProperties.isCenter()){
            //如果是中心节点 则跳过
            return;
        }
        // An empty change list produces no message.
        if (CollectionUtils.isEmpty(object)){
            return;
        }
        ITranSystemConfig parentConfig=transSystemDataService.query2ParentConfig();
        // Without a parent config the change is dropped here, with no error and nothing queued.
        if (parentConfig!=null){
            // The config is wrapped in a one-element list so syncData can loop the same way over
            // any number of targets.
            syncData(cmd,operator,object, Arrays.asList(parentConfig));
        }
    }
    private void syncData(String cmd, SyncOperateEnum operator, List<?> object, List<ITranSystemConfig> iTranSystemConfigs) {
        iTranSystemConfigs.forEach(parentConfig->{
            TransCustomDto dto=new TransCustomDto();
            SyncDto syncDto=new SyncDto();
            syncDto.setOperate(operator.name());
            syncDto.setCmd(cmd);
            // The records become a JSON string field of SyncDto, so the sent payload is JSON
            // nested inside JSON.
            syncDto.setJsonData(JsonUtils.alwayslMapper().toJson(object));
            dto.setId(IdUtils.fastSimpleUUID());
            dto.setJsonData(JsonUtils.alwayslMapper().toJson(syncDto));
            // SyncDto keeps the raw command code, while the outer dto carries the matching enum
            // constant name.
            dto.setCmd(DataCmdEnums.getByCode(cmd).name());
            if (DataCmdEnums.syncUserStatus.getCode().equals(cmd)){
                dto.setName("用户状态同步");
            }else {
                dto.setName("数据同步");
            }
            transferSendService.send(parentConfig,dto);
        });
    }
}
