/*
 * Applies database-info changes pushed from another node. receive parses the message payload as a
 * SyncDto. For insert, update or all operations it decodes the inner JSON as DataBaseInfo records
 * and saves or updates each one. For delete it decodes a list of id strings and removes them in
 * one batch call. A null SyncDto, any other operation name or an empty list leaves data unchanged,
 * and config and fileIdMap are ignored.
 */
package com.telrenex.element.syncinfo.service.impl;

import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.system.domain.DataBaseInfo;
import com.telrenex.element.system.service.DataBaseInfoService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.SyncDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.system.sync.enums.SyncOperateEnum;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 接收数据库配置信息
 */
@Service
@RequiredArgsConstructor
public class DeptReceiveSyncDataBaseInfoServiceImpl extends AbstractTransferReceiveServiceImpl {
    private final DataBaseInfoService dataBaseInfoService;
    @Override
    public String getCmd() {
        // Matches the raw code that the sending side puts in SyncDto.cmd for database-info sync.
        return DataCmdEnums.syncDataBaseInfo.getCode();
    }

    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto, Map<String,String> fileIdMap) {
        SyncDto syncDto= jsonUtils.fromJson(dto.getJsonData(),SyncDto.class);
        if (syncDto!=null){
            // An all operation is applied as plain upserts, so local records missing from the list
            // stay in place.
            if (SyncOperateEnum.insert.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.update.name().equals(syncDto.getOperate())||SyncOperateEnum.all.name().equals(syncDto.getOperate())){
                List<DataBaseInfo> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), DataBaseInfo.class);
                if(CollectionUtils.isNotEmpty(list)){
                    list.forEach(dataBaseInfoService::saveOrUpdate);
                }
            }else  if (SyncOperateEnum.delete.name().equals(syncDto.getOperate())){
                List<String> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), String.class);
                if(CollectionUtils.isNotEmpty(list)){
                    dataBaseInfoService.removeByIds(list);
                }
            }
        }

    }
}
