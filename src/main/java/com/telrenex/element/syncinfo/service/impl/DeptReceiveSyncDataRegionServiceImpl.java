/*
 * Keeps region data in line with the sending node. Each message is decoded to a SyncDto. Insert,
 * update and all operations turn its inner JSON into DataRegion objects and pass each one to
 * saveOrUpdate, and delete turns it into string ids for one removeByIds call. Nothing happens for
 * a null SyncDto, an unrecognized operation or an empty list, and the config and file-id map
 * arguments are not read.
 */
package com.telrenex.element.syncinfo.service.impl;

import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.system.domain.DataRegion;
import com.telrenex.element.system.service.DataRegionService;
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
 * 接收区域数据
 */
@Service
public class DeptReceiveSyncDataRegionServiceImpl  extends AbstractTransferReceiveServiceImpl {
    final DataRegionService dataRegionService;

    public DeptReceiveSyncDataRegionServiceImpl(DataRegionService dataRegionService) {
        this.dataRegionService = dataRegionService;
    }

    @Override
    public String getCmd() {
        // Returns the region sync command code that identifies this handler.
        return DataCmdEnums.syncRegion.getCode();
    }
    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto, Map<String,String> fileIdMap) {
        SyncDto syncDto= jsonUtils.fromJson(dto.getJsonData(),SyncDto.class);
        if (syncDto!=null){
            if (SyncOperateEnum.insert.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.update.name().equals(syncDto.getOperate())||SyncOperateEnum.all.name().equals(syncDto.getOperate())){
                List<DataRegion> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), DataRegion.class);
                if(CollectionUtils.isNotEmpty(list)) {
                    list.forEach(d->{
                        // Each record is written by its own call, in list order.
                        dataRegionService.saveOrUpdate(d);
                    });
                }
            }else  if (SyncOperateEnum.delete.name().equals(syncDto.getOperate())){
                List<String> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), String.class);
                if(CollectionUtils.isNotEmpty(list)){
                    dataRegionService.removeByIds(list);
                }
            }
        }

    }
}
