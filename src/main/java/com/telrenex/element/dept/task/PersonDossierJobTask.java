/*
 * Runs the personal dossier job: it asks SyncPersonDossierService for a JSON string, logs it, then
 * passes that same string to push2Document.
 */
package com.telrenex.element.dept.task;

import com.telrenex.element.dept.service.SyncPersonDossierService;
import com.telrenex.framework.annotation.HtwaJob;
import com.telrenex.xxlcore.biz.model.ReturnT;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 个人档案信息解析定时任务
 *
 */

@Component
@AllArgsConstructor
public class PersonDossierJobTask {

    private static final Logger log = LoggerFactory.getLogger(PersonDossierJobTask.class);


    private final SyncPersonDossierService syncPersonDossierService;

    @HtwaJob("personDossierJobTask")
    public ReturnT<String> personDossierJobSave(String param) {

        try{
            String dossierJson = syncPersonDossierService.personDossierHandleDocument();
            log.info("个人归档信息任务读取返回值。。。。。。。。。。。。。。。"+dossierJson);
            // push2Document runs only when reading returned without throwing, and its input is
            // exactly the logged string.
            syncPersonDossierService.push2Document(dossierJson);

            log.info("个人归档信息解析任务结束。。。。。。。。。。。。。。。");
        }catch (Exception e){
            // Any failure is logged and the job returns FAIL.
            log.error("个人归档信息解析任务报错：。。。。。。。。。。。。。。。", e);
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }
}
