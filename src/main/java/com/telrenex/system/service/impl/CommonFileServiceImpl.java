/*
 * Writes uploaded or fetched bytes under a folder taken from the node settings, falling back to
 * htwa.file.path, and records each written file as a dzzw_file row. All three upload methods go
 * through store. store picks a dated path with a random name, writes the bytes (encrypted when
 * asked) and removes the file again if the row cannot be saved. getBlockFile reads a masked copy
 * either over HTTP(S) or from a path confined to the file folder, decrypts it, and returns it as
 * an in-memory upload named after the original file. fileFolder asks the settings service on each
 * use rather than keeping the folder.
 */
package com.telrenex.system.service.impl;

import com.telrenex.element.dept.utils.MyMockMultipartFile;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.SysInitConfigService;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

@Service
public class CommonFileServiceImpl implements CommonFileService {

    private static final Logger log = LoggerFactory.getLogger(CommonFileServiceImpl.class);

    /**
     * Milliseconds: 10 s to connect and to lease a pooled connection.
     */
    private static final int CONNECT_TIMEOUT = 10_000;

    /**
     * Milliseconds: up to 120 s of silence while reading the download.
     */
    private static final int SOCKET_TIMEOUT = 120_000;

    private final DzzwFileService dzzwFileService;

    private final SysInitConfigService sysInitConfigService;

    /** The file folder when sys_init_config has no filePath. */
    @Value("${htwa.file.path:./data/files}")
    private String defaultFilePath;

    public CommonFileServiceImpl(DzzwFileService dzzwFileService, SysInitConfigService sysInitConfigService) {
        this.dzzwFileService = dzzwFileService;
        this.sysInitConfigService = sysInitConfigService;
    }

    /** The file folder exists from the program's start: other parts write into it directly. */
    @EventListener(ApplicationReadyEvent.class)
    public void createFileFolder() throws IOException {
        // Does nothing when the folder already exists; it is created for the folder configured at
        // startup.
        Files.createDirectories(fileFolder());
    }

    @Override
    public String uploadFile(MultipartFile file) {
        return uploadFileCustom(file, true);
    }

    @Override
    public String uploadFileCustom(MultipartFile file, boolean encrypt) {
        if (file == null) {
            throw new CustomException("上传文件不能为空");
        }
        byte[] bytes;
        try {
            bytes = file.getBytes();
        } catch (IOException e) {
            throw new CustomException("读取上传文件失败", e);
        }
        // uploadName strips any folder part, so the recorded fileName is a bare name.
        return store(uploadName(file), bytes, encrypt).getId();
    }

    @Override
    public MultipartFile getBlockFile(String fileId, String blockUrl) {
        if (StringUtils.isBlank(blockUrl)) {
            return null;
        }
        byte[] bytes = readBlockSource(blockUrl.trim());
        // Null here covers a failed download, a path outside the folder and a read error; empty
        // content is treated the same way.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // The bytes are decrypted with EncodeUtil on both the HTTP and the path route.
        bytes = EncodeUtil.decryptFile(bytes);
        DzzwFile original = StringUtils.isEmpty(fileId) ? null : dzzwFileService.getById(fileId);
        // Without a named original, the name is the last segment of blockUrl with its query and
        // fragment removed, e.g. "scans/b.pdf?v=2" gives "b.pdf".
        String name = original != null && StringUtils.isNotEmpty(original.getFileName())
                ? original.getFileName() : baseName(blockUrl.trim().replaceAll("[?#].*$", ""));
        return new MyMockMultipartFile("file", name, "application/octet-stream", bytes);
    }

    @Override
    public String uploadBlockFile(String fileId, MultipartFile blockFile) {
        if (blockFile == null) {
            throw new CustomException("遮挡文件不能为空");
        }
        String name = uploadName(blockFile);
        DzzwFile original = StringUtils.isEmpty(fileId) ? null : dzzwFileService.getById(fileId);
        // With no original, or one without a name, the masked copy keeps its own name.
        if (original != null && StringUtils.isNotEmpty(original.getFileName())) {
            // the original's name, with the extension of the masked copy
            String ext = extension(name);
            String originalName = original.getFileName();
            // The original "report.docx" with a masked upload "x.PDF" gives "report.pdf". A masked
            // upload without an extension keeps the original name unchanged.
            name = ext.isEmpty() ? originalName : stripExtension(originalName) + ext;
        }
        byte[] bytes;
        try {
            bytes = blockFile.getBytes();
        } catch (IOException e) {
            throw new CustomException("读取遮挡文件失败", e);
        }
        // Masked copies are always stored encrypted.
        return store(name, bytes, true).getId();
    }

    /**
     * Writes the bytes (encrypted when asked) to fileFolder/yyyy/MM/dd/uuid.ext and records them.
     */
    private DzzwFile store(String fileName, byte[] bytes, boolean encrypt) {
        String ext = extension(fileName);
        // The random UUID name keeps same-named uploads apart, and the lower-cased extension is
        // kept. Normalizing gives one absolute form for the recorded path.
        Path path = fileFolder().resolve(DateUtils.datePath()).resolve(IdUtils.fastSimpleUUID() + ext)
                .toAbsolutePath().normalize();
        EncodeUtil.writeFile(path.toString(), encrypt ? EncodeUtil.encryptFile(bytes) : bytes);
        DzzwFile dzzwFile = new DzzwFile();
        dzzwFile.setFileName(fileName);
        dzzwFile.setFilePath(path.toString());
        dzzwFile.setFileType(ext);
        // The size counts the plain bytes, not the encrypted length.
        dzzwFile.setFileSize((long) bytes.length);
        dzzwFile.setDelFlag("0");
        try {
            dzzwFileService.save(dzzwFile);
        } catch (RuntimeException e) {
            // Only runtime failures of the insert are caught. The written file is removed so no
            // unrecorded content is left, and the same exception is rethrown.
            deleteQuietly(path);
            throw e;
        }
        return dzzwFile;
    }

    private Path fileFolder() {
        // The settings key is the enum constant name, "filePath".
        String folder = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        if (StringUtils.isBlank(folder)) {
            folder = defaultFilePath;
        }
        // A relative folder resolves against the working directory.
        return Paths.get(folder.trim());
    }

    private byte[] readBlockSource(String blockUrl) {
        String lower = blockUrl.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return download(blockUrl);
        }
        // a path: only inside the file folder
        Path root = fileFolder().toAbsolutePath().normalize();
        // An absolute blockUrl replaces root in resolve, and "../" segments are collapsed by
        // normalize.
        Path path = root.resolve(blockUrl).toAbsolutePath().normalize();
        // Because both sides are normalized, "../x" resolves outside root and is refused, while an
        // absolute path is accepted only when it lies under root.
        if (!path.startsWith(root) || !Files.isRegularFile(path)) {
            log.warn("遮挡文件不存在或不在文件目录下: {}", blockUrl);
            return null;
        }
        try {
            return Files.readAllBytes(path);
        } catch (IOException e) {
            log.error("读取遮挡文件失败: {}", blockUrl, e);
            return null;
        }
    }

    private byte[] download(String url) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
        // A new client is built per call and closed together with the response.
        try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
             CloseableHttpResponse response = client.execute(new HttpGet(url))) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // Any non-2xx status, or a response without a body, yields null; the body is consumed
            // so the connection is released.
            if (status < 200 || status >= 300 || entity == null) {
                log.warn("下载遮挡文件失败, url={}, status={}", url, status);
                EntityUtils.consumeQuietly(entity);
                return null;
            }
            return EntityUtils.toByteArray(entity);
        } catch (Exception e) {
            log.error("下载遮挡文件失败, url={}", url, e);
            return null;
        }
    }

    /** The file's own name without any folder part; "file" when it has none. */
    private static String uploadName(MultipartFile file) {
        String name = file.getOriginalFilename();
        if (StringUtils.isBlank(name)) {
            // Falls back to the form field name when the client sent no file name.
            name = file.getName();
        }
        name = baseName(name == null ? "" : name.trim());
        return name.isEmpty() ? "file" : name;
    }

    private static String baseName(String name) {
        // Whichever separator comes last wins, so "C:\docs\a.pdf" and "d/a.pdf" both give "a.pdf".
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    /** The extension with its dot, lower-case (".pdf"); "" when there is none. */
    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A trailing dot ("a.") counts as no extension; ".env" gives ".env".
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole; "a.b.c" gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private static void deleteQuietly(Path path) {
        try {
            // The failure is only logged so the exception from store is the one that propagates.
            Files.deleteIfExists(path);
        } catch (IOException e) {
            log.warn("删除文件失败: {}", path, e);
        }
    }
}
