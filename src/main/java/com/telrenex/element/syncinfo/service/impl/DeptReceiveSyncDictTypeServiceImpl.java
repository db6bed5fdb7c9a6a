/*
 * Mirrors dictionary-type changes from another node. After decoding the SyncDto, insert, update
 * and all operations fetch each incoming SysDictType by its dict id. They call insert when nothing
 * is found and update otherwise. Delete decodes numeric ids, copies them into a Long array and
 * removes them in one call. A null SyncDto, an unknown operation or an empty list writes nothing.
 */
package com.telrenex.element.syncinfo.service.impl;

import com.telrenex.common.core.domain.entity.SysDictType;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.SyncDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.system.service.ISysDictTypeService;
import com.telrenex.system.sync.enums.SyncOperateEnum;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 接收数据字典类型
 */
@Service
public class DeptReceiveSyncDictTypeServiceImpl extends AbstractTransferReceiveServiceImpl {
    final ISysDictTypeService iSysDictTypeService;

    public DeptReceiveSyncDictTypeServiceImpl(ISysDictTypeService iSysDictTypeService) {
        this.iSysDictTypeService = iSysDictTypeService;
    }

    @Override
    public String getCmd() {
        // Uses the dictionary sync code, not the dictionary-data one, which has its own handler.
        return DataCmdEnums.syncDict.getCode();
    }
    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto,  Map<String,String> fileIdMap) {
        SyncDto syncDto= jsonUtils.fromJson(dto.getJsonData(),SyncDto.class);
        if (syncDto!=null){
            if (SyncOperateEnum.insert.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.update.name().equals(syncDto.getOperate())||SyncOperateEnum.all.name().equals(syncDto.getOperate())){
                List<SysDictType> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), SysDictType.class);
                if(CollectionUtils.isNotEmpty(list)){
                    list.forEach(d->{
                            // Each record costs one lookup and one write, chosen by whether the
                            // dict id already exists locally.
                            SysDictType oldDict=iSysDictTypeService.selectDictTypeById(d.getDictId());
                            if (oldDict==null){
                                iSysDictTypeService.insertDictType(d);
                            }else {
                                iSysDictTypeService.updateDictType(d);
                            }
                    });
                }
            }else  if (SyncOperateEnum.delete.name().equals(syncDto.getOperate())){
                List<Long> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), Long.class);
                if(CollectionUtils.isNotEmpty(list)){
                    // The ids are copied into an array because deleteDictTypeByIds takes Long[]; a
                    // list [2] gives {2}.
                    Long[] ids = new Long[list.size()];
                    for (int i=0;i<list.size();i++){
                        ids[i]=list.get(i);
                    }
                    iSysDictTypeService.deleteDictTypeByIds(ids);
                }
            }
        }

    }
}
