/*
 * Mirrors dictionary-data changes from another node into the local dictionary. receive decodes the
 * SyncDto. For insert, update and all it looks up each incoming SysDictData by its dict code,
 * inserting it when absent and updating it when present. For delete it decodes numeric ids and
 * hands them to the batch delete as an array. A null SyncDto, other operations or an empty list
 * make no change.
 */
package com.telrenex.element.syncinfo.service.impl;

import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.SyncDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.system.service.ISysDictDataService;
import com.telrenex.system.sync.enums.SyncOperateEnum;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 接收数据字典数据
 */
@Service
public class DeptReceiveSyncDictDataServiceImpl extends AbstractTransferReceiveServiceImpl {
    final ISysDictDataService iSysDictDataService;

    public DeptReceiveSyncDictDataServiceImpl(ISysDictDataService iSysDictDataService) {
        this.iSysDictDataService = iSysDictDataService;
    }

    @Override
    public String getCmd() {
        return DataCmdEnums.syncDictData.getCode();
    }
    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto,  Map<String,String> fileIdMap) {
        SyncDto syncDto= jsonUtils.fromJson(dto.getJsonData(),SyncDto.class);
        if (syncDto!=null){
            if (SyncOperateEnum.insert.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.update.name().equals(syncDto.getOperate())||SyncOperateEnum.all.name().equals(syncDto.getOperate())){
                List<SysDictData> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), SysDictData.class);
                if(CollectionUtils.isNotEmpty(list)){
                    list.forEach(d->{
                          // The per-record lookup decides between insert and update, because the
                          // dictionary service here offers separate calls for the two.
                          SysDictData oldDict=iSysDictDataService.selectById(d.getDictCode());
                          if (oldDict==null){
                              iSysDictDataService.insertDictData(d);
                          }else {
                              iSysDictDataService.updateDictData(d);
                          }
                    });
                }
            }else  if (SyncOperateEnum.delete.name().equals(syncDto.getOperate())){
                // Dictionary ids are numbers here, unlike the string ids in the other handlers.
                List<Long> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), Long.class);
                if(CollectionUtils.isNotEmpty(list)){
                    // The delete call takes a Long array, so the list is copied in order, e.g. [5,
                    // 9] becomes {5, 9}.
                    Long[] ids = new Long[list.size()];
                    for (int i=0;i<list.size();i++){
                        ids[i]=list.get(i);
                    }
                    iSysDictDataService.deleteDictDataByIds(ids);
                }
            }
        }

    }
}
