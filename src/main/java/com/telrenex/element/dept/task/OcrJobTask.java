/*
 * Hosts two scheduled jobs plus a standalone OCR call. The OCR job first runs each qualifying OCR
 * sync row through OcrAnalysisService.ocrHandleDocument and then each qualifying text sync row
 * through txtHandleDocument; both lists are fetched with the configured error-count limit. The
 * standard-library job does the same for change rows through ChangeAnalysisService. Each row is
 * handled in its own try block, so a failure is logged by document id, the run continues, and the
 * job still returns success. The main method posts one OFD file to an OCR service and prints the
 * recognised lines.
 */
package com.telrenex.element.dept.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.dept.service.ChangeAnalysisService;
import com.telrenex.element.dept.service.OcrAnalysisService;
import com.telrenex.element.system.domain.SyncChange;
import com.telrenex.element.system.domain.SyncOcr;
import com.telrenex.element.system.domain.SyncTxt;
import com.telrenex.element.system.model.SyncChangeDTO;
import com.telrenex.element.system.model.SyncOcrDTO;
import com.telrenex.element.system.model.SyncTxtDTO;
import com.telrenex.element.system.service.SyncChangeService;
import com.telrenex.element.system.service.SyncOcrService;
import com.telrenex.element.system.service.SyncTxtService;
import com.telrenex.framework.annotation.HtwaJob;
import com.telrenex.xxlcore.biz.model.ReturnT;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import jodd.net.HttpStatus;

import lombok.RequiredArgsConstructor;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * OCR识别任务
 *
 */

@Component
@RequiredArgsConstructor
public class OcrJobTask {

    /**
     * Error-count limit, default 2, copied into every query DTO built here; how it filters rows is
     * decided by the sync services.
     */
    @Value("${htwa.ocr.errorCount:2}")
    private Integer errorCount;

    private static final Logger log = LoggerFactory.getLogger(OcrJobTask.class);

    private final SyncOcrService syncOcrService;

    private final OcrAnalysisService ocrAnalysisService;

    private final SyncChangeService syncChangeService;

    private final ChangeAnalysisService changeAnalysisService;

    private final SyncTxtService syncTxtService;

    /**
     * OCR任务
     */
    @HtwaJob("ocrJobTask")
    public ReturnT<String> xxljob(String param) {

        SyncOcrDTO syncOcrDTO = new SyncOcrDTO();
        syncOcrDTO.setErrorCount(errorCount);
        List<SyncOcr> syncOcrList = syncOcrService.getSyncOcrList(syncOcrDTO);
        if (CollectionUtils.isNotEmpty(syncOcrList)) {
            syncOcrList.stream().forEach(d -> {
                try {
                    ocrAnalysisService.ocrHandleDocument(d);
                } catch (Exception e) {
                    log.error("{}ocr解析错误！", d.getDocumentId(), e);
                }
            });
        } else {
            log.info("没有数据需要ocr解析");
        }

        // The text phase starts only after the OCR phase has gone through its whole list, and
        // unlike that phase it logs nothing when its list is empty.
        SyncTxtDTO syncTxtDTO = new SyncTxtDTO();
        syncTxtDTO.setErrorCount(errorCount);
        List<SyncTxt> syncTxtList = syncTxtService.getSyncTxtList(syncTxtDTO);
        if (CollectionUtils.isNotEmpty(syncTxtList)) {
            syncTxtList.stream().forEach(d -> {
                try {
                    ocrAnalysisService.txtHandleDocument(d);
                } catch (Exception e) {
                    log.error("{}正文识别错误！", d.getDocumentId(), e);
                }
            });
        }

        return ReturnT.SUCCESS;
    }

    public static void main(String[] args) {
        //创建发送数据的客户端
        CloseableHttpClient httpClient = HttpClients.createDefault();
        //将请求地址放入httppost对象中
        HttpPost httpPost = new HttpPost("http://ocr-host.example:8010/uniscan-service/ocr/text/ofd");


        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(Charset.forName("utf-8"));
        // RFC6532 mode writes part headers in UTF-8, so a file name with non-ASCII characters can
        // be sent as it is.
        builder.setMode(HttpMultipartMode.RFC6532);
        //ofd
        File file = new File("D:\\谷歌\\扫描件1680852838469.ofd");
        // The part is named file and carries the OFD media type with the file's own name.
        builder.addBinaryBody("file", file, ContentType.create("application/ofd"), file.getName());
        HttpEntity multipart = builder.build();

        //把文件放入发送的请求中
        httpPost.setEntity(multipart);
        //声明一个响应对象
        CloseableHttpResponse response = null;
        try {
            //将请求发送给识别接口，并将结果返回给response
            response = httpClient.execute(httpPost);
        } catch (IOException e) {
            // A failed request ends main with an unchecked exception, and nothing is printed.
            throw new RuntimeException(e);
        }
        //jodd包
        //如果返回的状态码为成功
        if (HttpStatus.ok().status() == response.getStatusLine().getStatusCode()) {
            HttpEntity responseEntity = response.getEntity();
            //获取返回的内容
            String sResponse = null;
            try {
                sResponse = EntityUtils.toString(responseEntity, "UTF-8");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }


            //创建JSONObject对象：
            JSONObject jsonObject = JSONObject.parseObject(sResponse);
            // The expected body is an object whose result array holds entries, each with a lines
            // array of objects carrying lineText; a missing level at any point yields null and is
            // skipped.
            JSONArray resultJson = jsonObject == null ? null : jsonObject.getJSONArray("result");
            List<Map> resultList = resultJson == null ? null : resultJson.toJavaList(Map.class);
            StringBuffer str = new StringBuffer();

            if (CollectionUtils.isNotEmpty(resultList)) {
                resultList.forEach(result -> {
                    //获取相应键的值：
                    Object ob = result == null ? null : result.get("lines");
                    // The lines value is turned back into text and reparsed, so it can be read as
                    // a JSONArray whatever type the map holds.
                    JSONArray linesArray = ob == null ? null : JSONArray.parseArray(ob.toString());


                    if (CollectionUtils.isNotEmpty(linesArray)) {
                        List<Map> linesList = linesArray.toJavaList(Map.class);
                        if (CollectionUtils.isNotEmpty(linesList)) {
                            linesList.forEach(d -> {
                                // Each line is followed by CRLF: for result
                                // [{lines:[{lineText:A},{lineText:B}]}] the output is A, CRLF, B,
                                // CRLF. A line without lineText appends the text null.
                                str.append(d.get("lineText")).append("\r\n");
                            });
                        }
                    }


                });
            }
            System.out.println(str.toString());


        }

    }


    /**
     * 标准库任务
     */
    @HtwaJob("standardTask")
    public ReturnT<String> standardTask(String param) {

        // Same pattern as the OCR phase, applied to change rows whose documents are to be stored
        // in the standard library.
        SyncChangeDTO syncChangeDTO = new SyncChangeDTO();
        syncChangeDTO.setErrorCount(errorCount);
        List<SyncChange> syncChangeList = syncChangeService.getSyncChangeList(syncChangeDTO);
        if (CollectionUtils.isNotEmpty(syncChangeList)) {
            syncChangeList.stream().forEach(d -> {
                try {
                    changeAnalysisService.changeHandleDocument(d);
                } catch (Exception e) {
                    log.error("{}公文存入标准库错误！", d.getDocumentId(), e);
                }
            });
        } else {
            log.info("没有公文需要存入标准库");
        }

        return ReturnT.SUCCESS;
    }
}
