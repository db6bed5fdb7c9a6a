/*
 * Runs the scheduled conversion job: it loads conversion sync rows whose error count is within a
 * configured limit, fewest failures first, and hands each one to SyncConvertService for
 * conversion.
 */
package com.telrenex.element.dept.task;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.dept.domain.SyncConvert;
import com.telrenex.element.dept.service.SyncConvertService;
import com.telrenex.framework.annotation.HtwaJob;
import com.telrenex.xxlcore.biz.model.ReturnT;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 转版任务
 *
 */

@Component
@RequiredArgsConstructor
public class ConvertTypeJobTask {



    private static final Logger log = LoggerFactory.getLogger(ConvertTypeJobTask.class);

    /**
     * Inclusive upper bound on a row's error count, default 2, so rows with 0, 1 or 2 recorded
     * failures are picked up and a row at 3 is not.
     */
    @Value("${htwa.ocr.errorCount:2}")
    private Integer errorCount ;

    private final SyncConvertService syncConvertService;

    /**
     * 转版
     */
    @HtwaJob("convertTypeJobTask")
    public ReturnT<String> convertTypeJobTask(String param) {

        LambdaQueryWrapper<SyncConvert>lq=new LambdaQueryWrapper<>();
        lq.le(SyncConvert::getErrorCount, errorCount).orderByAsc(SyncConvert::getErrorCount);

        List<SyncConvert>syncConvertlist =syncConvertService.list(lq);
        if(CollectionUtils.isNotEmpty(syncConvertlist)){
            // Each row is converted in its own try block, so one failing document is logged by id
            // without stopping the rest.
            syncConvertlist.stream().forEach(d->{
                try{
                    syncConvertService.convertHandleDocument(d);
                }catch (Exception e){
                    log.error("{}转版错误！",d.getDocumentId(),e);
                }
            });
        }else{
            log.info("没有数据需要转版");
        }



        return ReturnT.SUCCESS;
    }


}
