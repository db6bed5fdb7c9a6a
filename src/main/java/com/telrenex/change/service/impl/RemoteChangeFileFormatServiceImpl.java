package com.telrenex.change.service.impl;

import com.telrenex.change.dto.ChangeFileDto;
import com.telrenex.change.service.AbstractFacChangeFileFormatService;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.springframework.stereotype.Service;

/**
 * Sends the file to the format-conversion server at dto's ipPort: POST {ipPort}/convert with the
 * parts file, fileName, fileType and cmd; the answer is the OFD.
 */
@Service
public class RemoteChangeFileFormatServiceImpl extends AbstractFacChangeFileFormatService {

    @Override
    protected byte[] changeToOfd(byte[] content, String fileName, String fileType, ChangeFileDto dto) {
        MultipartEntityBuilder builder = ChangeServerClient.multipart();
        builder.addBinaryBody("file", content, ContentType.APPLICATION_OCTET_STREAM, fileName);
        ContentType text = ContentType.create("text/plain", "UTF-8");
        builder.addTextBody("fileName", fileName, text);
        builder.addTextBody("fileType", fileType, text);
        builder.addTextBody("cmd", dto.getCmd() == null ? "" : dto.getCmd().replace("'", ""), text);
        return ChangeServerClient.post(ChangeServerClient.url(dto.getIpPort(), "/convert"), builder,
                ChangeServerClient.timeout(dto.getTimeout()));
    }
}
