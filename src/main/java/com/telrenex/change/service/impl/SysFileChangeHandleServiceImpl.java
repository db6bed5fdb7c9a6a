/*
 * Posts page images to the conversion server's /imagesToOfd address and returns the answer as an
 * OFD upload. The three configured fields give the address, the system type and the time-out.
 * ChangeServerClient builds the URL, parses the time-out and makes the HTTP call.
 * AbstractFacChangeFileFormatService supplies the output name and the OFD package check.
 */
package com.telrenex.change.service.impl;

import com.telrenex.change.dto.ConvertFileDto;
import com.telrenex.change.service.AbstractFacChangeFileFormatService;
import com.telrenex.change.service.SysFileChangeHandleService;
import com.telrenex.common.exception.CustomException;
import com.telrenex.element.dept.utils.MyMockMultipartFile;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import java.io.File;

/**
 * Sends the page images to the format-conversion server: POST {htwa.changeOfd.ipPort}/imagesToOfd
 * with one part "files" per image, in order, plus fileName and cmd; the answer is the OFD.
 */
@Service
public class SysFileChangeHandleServiceImpl implements SysFileChangeHandleService {

    /**
     * The default is empty, so a missing address fails with a CustomException from
     * ChangeServerClient.url when a conversion is attempted, not at startup.
     */
    @Value("${htwa.changeOfd.ipPort:}")
    private String ipPort;

    @Value("${htwa.changeOfd.sysType:wa}")
    private String sysType;

    /**
     * This is kept as text so ChangeServerClient.timeout can fall back to 30000 ms when the value
     * is not a positive number, for example "abc" or "0".
     */
    @Value("${htwa.changeOfd.timeout:30000}")
    private String timeout;

    @Override
    public MultipartFile convertFileToOfd(ConvertFileDto dto) {
        if (dto == null || dto.getFileList() == null || dto.getFileList().isEmpty()) {
            throw new CustomException("没有需要转版的图片");
        }
        // The name is made before sending: "scans/report.pdf" becomes "report.ofd", and a null
        // name becomes "file.ofd".
        String ofdName = AbstractFacChangeFileFormatService.ofdName(dto.getFileName());
        MultipartEntityBuilder builder = ChangeServerClient.multipart();
        for (File file : dto.getFileList()) {
            // Each image is checked inside the loop, so a single missing file stops the whole
            // conversion before any request is sent.
            if (file == null || !file.isFile()) {
                throw new CustomException("转版图片不存在：" + (file == null ? null : file.getName()));
            }
            // Every image shares the part name "files", so the page order comes only from the
            // order in which parts are added.
            builder.addBinaryBody("files", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
        }
        ContentType text = ContentType.create("text/plain", "UTF-8");
        builder.addTextBody("fileName", ofdName, text);
        builder.addTextBody("cmd", sysType == null ? "" : sysType.replace("'", ""), text);
        byte[] ofd = ChangeServerClient.post(ChangeServerClient.url(ipPort, "/imagesToOfd"), builder,
                ChangeServerClient.timeout(timeout));
        // A 200 answer alone is not accepted; the body must also begin with the ZIP header
        // "PK\3\4".
        if (!AbstractFacChangeFileFormatService.isOfdPackage(ofd)) {
            throw new CustomException("转版失败，返回的不是OFD文件：" + ofdName);
        }
        return new MyMockMultipartFile("file", ofdName, AbstractFacChangeFileFormatService.OFD_CONTENT_TYPE, ofd);
    }
}
