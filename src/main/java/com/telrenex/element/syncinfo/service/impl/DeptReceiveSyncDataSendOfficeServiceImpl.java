/*
 * Receives sending-office data from another node and mirrors the change locally. receive unpacks
 * the SyncDto from the message. It then either upserts each DataSendOffice decoded from the inner
 * JSON (insert, update or all) or deletes the listed string ids in one batch (delete). A null
 * SyncDto, another operation name or an empty decoded list ends the call without writes.
 */
package com.telrenex.element.syncinfo.service.impl;

import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.system.domain.DataSendOffice;
import com.telrenex.element.system.service.DataSendOfficeService;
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
 * 接收发文单位数据
 */
@Service
@RequiredArgsConstructor
public class DeptReceiveSyncDataSendOfficeServiceImpl extends AbstractTransferReceiveServiceImpl{
    private final DataSendOfficeService dataSendOfficeService;
    @Override
    public String getCmd() {
        // Returns the sending-office sync command code that identifies this handler.
        return DataCmdEnums.syncSendOffice.getCode();
    }

    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto, Map<String,String> fileIdMap) {
        SyncDto syncDto= jsonUtils.fromJson(dto.getJsonData(),SyncDto.class);
        if (syncDto!=null){
            // Operation names are compared as exact enum-name strings, so a value with different
            // letter case falls through to no action.
            if (SyncOperateEnum.insert.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.update.name().equals(syncDto.getOperate())||SyncOperateEnum.all.name().equals(syncDto.getOperate())){
                List<DataSendOffice> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), DataSendOffice.class);
                if(CollectionUtils.isNotEmpty(list)){
                    list.forEach(d->{
                        dataSendOfficeService.saveOrUpdate(d);
                    });
                }
            }else  if (SyncOperateEnum.delete.name().equals(syncDto.getOperate())){
                List<String> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), String.class);
                if(CollectionUtils.isNotEmpty(list)){
                    dataSendOfficeService.removeByIds(list);
                }
            }
        }

    }
}
