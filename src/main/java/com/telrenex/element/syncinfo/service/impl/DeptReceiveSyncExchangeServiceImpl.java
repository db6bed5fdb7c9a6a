/*
 * Applies exchange-unit changes from another node and tells every catalog listener about them. For
 * insert, all and update, each decoded DzzwExchange is saved through savedOrgInfoSync and then
 * passed, tagged "add", to each injected CenExchangeInfoToCatalogService. For delete, each string
 * id is first read back and then deleted, and the record read before deletion goes to every
 * listener tagged "del". A null SyncDto, other operations or an empty list do nothing.
 */
package com.telrenex.element.syncinfo.service.impl;

import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.system.model.DeptCatalogDzzwExchangeVO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.CenExchangeInfoToCatalogService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.SyncDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.sync.enums.SyncOperateEnum;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 接收交换单位数据
 */
@Service
public class DeptReceiveSyncExchangeServiceImpl extends AbstractTransferReceiveServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(DeptReceiveSyncExchangeServiceImpl.class);
    @Autowired
    CenExchangeInfoService cenExchangeInfoService;
    @Autowired
    List<CenExchangeInfoToCatalogService> cenExchangeInfoToCatalogService;
    @Override
    public String getCmd() {
        return DataCmdEnums.syncExchange.getCode();
    }
    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto,  Map<String,String> fileIdMap) {
        SyncDto syncDto= jsonUtils.fromJson(dto.getJsonData(),SyncDto.class);
        if (syncDto!=null){
            if (SyncOperateEnum.insert.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.all.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.update.name().equals(syncDto.getOperate())){
                List<DzzwExchange> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), DzzwExchange.class);
                if(CollectionUtils.isNotEmpty(list)){
                    list.forEach(d->{
                        // Saving comes before the catalog notifications, so listeners run after
                        // the local exchange record is written.
                        cenExchangeInfoService.savedOrgInfoSync(d);
                        cenExchangeInfoToCatalogService.forEach(c -> c.getDzzwExchangeInfo2Catalog(new DeptCatalogDzzwExchangeVO("add", d)));
                    });
                }
            }else  if (SyncOperateEnum.delete.name().equals(syncDto.getOperate())){
                List<String> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), String.class);
                if(CollectionUtils.isNotEmpty(list)){
                    list.forEach(d->{
                        // The record is read before deleteOrgInfo so the del notification still
                        // carries its data after it is removed.
                        DzzwExchange exchange = cenExchangeInfoService.getById(d);
                        cenExchangeInfoService.deleteOrgInfo(d);
                        cenExchangeInfoToCatalogService.forEach(c -> c.getDzzwExchangeInfo2Catalog(new DeptCatalogDzzwExchangeVO("del", exchange)));
                    });
                }
            }
       }
    }
}
