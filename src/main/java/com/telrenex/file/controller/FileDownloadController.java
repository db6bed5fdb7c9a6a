/*
 * Hands out a stored file only after the module named in the request has approved it. The download
 * first finds that module's check in a name map built lazily on first use. It then lets the module
 * answer the request itself, or picks the file by fileId or by the module's default for dataId.
 * Next it runs the module's checkFile with the signed-in user, if any, reads and decrypts the
 * file, logs the access through the module and streams the file as an attachment. Every refusal or
 * missing file is answered as a JSON Result with HTTP status 200.
 */
package com.telrenex.file.controller;

import com.alibaba.fastjson.JSON;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.file.domain.dto.FileCheckDto;
import com.telrenex.file.domain.dto.FileDownloadDto;
import com.telrenex.file.enums.FileExceptionEnum;
import com.telrenex.file.service.FileDownloadCheckService;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Download of stored files (dzzw_file) through the check of the module the request names: the
 * FileDownloadCheckService whose moduleName() holds moduleName decides whether the caller may have
 * the file (fileId, or else the module's default file of the record dataId), and the content is
 * streamed decrypted (EncodeUtil).
 * <p>
 * /file/download needs a signed-in user (the security chain); /openApi/file/download is the same
 * call reachable without a token (under the open /openApi/** paths) for modules that serve
 * anonymous callers, such as "deptopenfile" (preview by an encrypted id). A module that needs a
 * user ("dept") refuses there by its own check.
 */
@RestController
@Api(tags = "文件下载")
public class FileDownloadController {

    private static final Logger log = LoggerFactory.getLogger(FileDownloadController.class);

    /**
     * Iterating the provider yields every FileDownloadCheckService bean, so a new module only
     * needs to be a bean to become reachable here.
     */
    private final ObjectProvider<FileDownloadCheckService> checkServiceProvider;

    private final DzzwFileService dzzwFileService;

    private final TokenService tokenService;

    /** moduleName -> its check, built on first use from every FileDownloadCheckService bean. */
    private volatile Map<String, FileDownloadCheckService> checkServices;

    public FileDownloadController(ObjectProvider<FileDownloadCheckService> checkServiceProvider,
                                  DzzwFileService dzzwFileService, TokenService tokenService) {
        this.checkServiceProvider = checkServiceProvider;
        this.dzzwFileService = dzzwFileService;
        this.tokenService = tokenService;
    }

    /**
     * Both paths and both methods reach the same code. Parameters may come from the query string
     * or a form body.
     */
    @RequestMapping(value = {"/file/download", "/openApi/file/download"}, method = {RequestMethod.GET, RequestMethod.POST})
    @ApiOperation("按模块校验后下载文件")
    public void download(@RequestParam("moduleName") String moduleName,
                         @RequestParam(value = "fileId", required = false) String fileId,
                         @RequestParam(value = "dataId", required = false) String dataId,
                         HttpServletRequest request, HttpServletResponse response) throws IOException {
        // An unknown moduleName is answered with NO_CHECKSERVICE (code 4001). The same happens for
        // a name that no check lists.
        FileDownloadCheckService checkService = checkServices().get(moduleName);
        if (checkService == null) {
            writeResult(response, Result.buildResult(FileExceptionEnum.NO_CHECKSERVICE));
            return;
        }
        // Only dataId is passed to the module's own-response hook and default-file lookup; fileId
        // does not reach them.
        FileDownloadDto downloadDto = new FileDownloadDto();
        downloadDto.setDataId(dataId);
        // When the module has written the response, returning at once keeps the controller from
        // writing a second body.
        if (checkService.checkDocFileDownLoadFrom(downloadDto, response)) {
            // the module answered the request itself
            return;
        }

        // A non-empty fileId wins, and dataId then only reaches checkFile. An empty fileId counts
        // as absent, so the module's default file is used.
        DzzwFile dzzwFile = StringUtils.isNotEmpty(fileId) ? dzzwFileService.getById(fileId)
                : checkService.getDefaultFile(downloadDto);
        if (dzzwFile == null) {
            writeResult(response, Result.error("文件不存在！"));
            return;
        }

        // The user is null when no valid token came, which is the case on the open path. userUri
        // is then left null as well.
        LoginUser loginUser = tokenService.getLoginUser(request);
        FileCheckDto checkDto = new FileCheckDto();
        checkDto.setDzzwFile(dzzwFile);
        checkDto.setFileId(fileId);
        checkDto.setDataId(dataId);
        checkDto.setLoginUser(loginUser);
        checkDto.setUserUri(loginUser == null ? null : loginUser.getUsername());
        // A check that returns null is treated as a refusal (NO_CHECK, 4003). Any non-success
        // Result from the module is sent back unchanged.
        Result<String> checked = checkService.checkFile(checkDto);
        if (checked == null || checked.getCode() != Result.SUCCESS_CODE) {
            writeResult(response, checked == null ? Result.buildResult(FileExceptionEnum.NO_CHECK) : checked);
            return;
        }

        // The content is read before logSaveOperate, so an access is logged only when the file was
        // actually found on disk.
        byte[] content = readContent(dzzwFile);
        if (content == null) {
            writeResult(response, Result.error("文件不存在！"));
            return;
        }
        checkService.logSaveOperate(checkDto);

        String fileName = downloadName(dzzwFile);
        response.setStatus(HttpServletResponse.SC_OK);
        // The content type is guessed from the file name's extension, falling back to
        // application/octet-stream. For example, "a.pdf" gives application/pdf.
        response.setContentType(MediaTypeFactory.getMediaType(fileName).orElse(MediaType.APPLICATION_OCTET_STREAM).toString());
        // The UTF-8 charset makes Spring emit an encoded filename* parameter, so Chinese names
        // survive in the header.
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
                ContentDisposition.attachment().filename(fileName, StandardCharsets.UTF_8).build().toString());
        // The length is that of the decrypted bytes, held wholly in memory, not the size of the
        // stored file.
        response.setContentLength(content.length);
        response.getOutputStream().write(content);
        response.getOutputStream().flush();
    }

    /**
     * Concurrent first calls may each build a map, but each holds the same entries and the last
     * assignment wins. Later calls read the volatile field without locking.
     */
    private Map<String, FileDownloadCheckService> checkServices() {
        Map<String, FileDownloadCheckService> map = checkServices;
        if (map == null) {
            map = new HashMap<>();
            for (FileDownloadCheckService service : checkServiceProvider) {
                String[] names = service.moduleName();
                // A check whose moduleName() is null is skipped and can never be selected.
                if (names == null) {
                    continue;
                }
                for (String name : names) {
                    // The same bean listing a name twice is tolerated. Two different beans
                    // claiming one name throw on the first download, not at start-up.
                    FileDownloadCheckService old = map.put(name, service);
                    if (old != null && old != service) {
                        throw new IllegalStateException("文件下载模块重复：" + name);
                    }
                }
            }
            // The map is published only once it is filled, so a reader never sees it half built.
            checkServices = map;
        }
        return map;
    }

    /** The plain content of the stored file, or null when it is not on disk. */
    private byte[] readContent(DzzwFile dzzwFile) throws IOException {
        // An empty path, or one that is not a regular file, yields null. The caller then answers
        // "文件不存在！" instead of failing with an exception.
        if (StringUtils.isEmpty(dzzwFile.getFilePath()) || !new File(dzzwFile.getFilePath()).isFile()) {
            log.warn("文件不在磁盘上：id={}, path={}", dzzwFile.getId(), dzzwFile.getFilePath());
            return null;
        }
        return EncodeUtil.decryptFile(EncodeUtil.readFile(dzzwFile.getFilePath()));
    }

    /** The name the file was stored with, with its type appended when the name lacks it. */
    private static String downloadName(DzzwFile dzzwFile) {
        // An empty stored name falls back to the file's id.
        String name = StringUtils.isEmpty(dzzwFile.getFileName()) ? dzzwFile.getId() : dzzwFile.getFileName();
        String type = dzzwFile.getFileType();
        if (StringUtils.isNotEmpty(type)) {
            // The type is accepted with or without its leading dot, and the compare ignores case.
            // For example, "report" with "pdf" gives "report.pdf", while "Report.PDF" with ".pdf"
            // stays unchanged.
            String suffix = type.startsWith(".") ? type : "." + type;
            if (!name.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT))) {
                name = name + suffix;
            }
        }
        return name;
    }

    /**
     * Every caller calls this before the output stream is touched, because getWriter fails once
     * getOutputStream has been used.
     */
    private static void writeResult(HttpServletResponse response, Result<?> result) throws IOException {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.getWriter().print(JSON.toJSONString(result));
        response.getWriter().flush();
    }
}
