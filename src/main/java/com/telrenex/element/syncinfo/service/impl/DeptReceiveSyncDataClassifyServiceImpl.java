/*
 * Applies data-classification changes sent by another node through the transfer layer. The payload
 * is read as a SyncDto whose operate field picks the action. Insert, update and all each upsert
 * every decoded DataClassify record one by one, while delete reads the inner JSON as a list of
 * string ids and removes them together. Unknown operations, a null SyncDto and empty lists change
 * nothing.
 */
package com.telrenex.element.syncinfo.service.impl;

import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.system.domain.DataClassify;
import com.telrenex.element.system.service.DataClassifyService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.SyncDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.system.sync.enums.SyncOperateEnum;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 接收数据分类
 */
@Service
public class DeptReceiveSyncDataClassifyServiceImpl extends AbstractTransferReceiveServiceImpl {
    final DataClassifyService dataClassifyService;
     /**
      * Constructor injection sets the classification service once; the field is final and never
      * replaced.
      */
     public DeptReceiveSyncDataClassifyServiceImpl(DataClassifyService dataClassifyService) {
        this.dataClassifyService = dataClassifyService;
    }
    @Override
    public String getCmd() {
        return DataCmdEnums.syncClassify.getCode();
    }

    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto, Map<String,String> fileIdMap) {
        // jsonUtils comes from the base class; the outer dto only carries this JSON.
        SyncDto syncDto= jsonUtils.fromJson(dto.getJsonData(),SyncDto.class);
        if (syncDto!=null){
            if (SyncOperateEnum.insert.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.update.name().equals(syncDto.getOperate())||SyncOperateEnum.all.name().equals(syncDto.getOperate())){
                List<DataClassify> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), DataClassify.class);
                if(CollectionUtils.isNotEmpty(list)){
                    list.forEach(d->{
                        dataClassifyService.saveOrUpdate(d);
                    });
                }
            }else  if (SyncOperateEnum.delete.name().equals(syncDto.getOperate())){
                // Delete payloads hold ids only, e.g. ["c1","c2"] removes those two
                // classifications in a single removeByIds call.
                List<String> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), String.class);
                if(CollectionUtils.isNotEmpty(list)){
                    dataClassifyService.removeByIds(list);
                }
            }
        }

    }
}
