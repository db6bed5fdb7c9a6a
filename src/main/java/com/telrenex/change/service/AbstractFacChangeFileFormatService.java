package com.telrenex.change.service;

import com.telrenex.change.dto.ChangeFileDto;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.dept.utils.MyMockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Turns a file into OFD through the format-conversion server (转版服务): reads the file (decrypted
 * when encodeFlag is "Y"), has it converted, checks the answer is an OFD package and returns it as
 * an upload named like the source with the extension ".ofd". How the file reaches the server is
 * the subclass's part.
 */
public abstract class AbstractFacChangeFileFormatService {

    public static final String OFD_CONTENT_TYPE = "application/ofd";

    /**
     * The OFD version of dto's file. A file that is already ".ofd" comes back as it is, without a
     * call to the server.
     *
     * @throws CustomException when the file is missing or the conversion fails
     */
    public MultipartFile reviceAndChangeFile(ChangeFileDto dto) {
        if (dto == null || dto.getFile() == null) {
            throw new CustomException("转版文件不能为空");
        }
        File file = dto.getFile();
        if (!file.isFile()) {
            throw new CustomException("转版文件不存在：" + file.getName());
        }
        String fileName = StringUtils.isNotBlank(dto.getFileName()) ? dto.getFileName().trim() : file.getName();
        String fileType = fileType(dto.getFileType(), fileName);
        byte[] content;
        try {
            content = EncodeUtil.readFile(file.getPath());
        } catch (IOException e) {
            throw new CustomException("读取转版文件失败：" + fileName, e);
        }
        if ("Y".equalsIgnoreCase(dto.getEncodeFlag())) {
            content = EncodeUtil.decryptFile(content);
        }
        byte[] ofd = ".ofd".equals(fileType) ? content : changeToOfd(content, fileName, fileType, dto);
        if (!isOfdPackage(ofd)) {
            throw new CustomException("转版失败，返回的不是OFD文件：" + fileName);
        }
        return new MyMockMultipartFile("file", ofdName(fileName), OFD_CONTENT_TYPE, ofd);
    }

    /**
     * Has the server convert the plain content of a file named fileName (extension fileType) and
     * returns the OFD's bytes.
     *
     * @throws CustomException when the server cannot be reached or refuses the file
     */
    protected abstract byte[] changeToOfd(byte[] content, String fileName, String fileType, ChangeFileDto dto);

    /** The name with its extension replaced by ".ofd" (added when it has none). */
    public static String ofdName(String fileName) {
        String name = fileName == null ? "" : fileName;
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return (base.isEmpty() ? "file" : base) + ".ofd";
    }

    /** An OFD is a ZIP package: true when the bytes start with the local file header "PK\3\4". */
    public static boolean isOfdPackage(byte[] bytes) {
        return bytes != null && bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4;
    }

    private static String fileType(String fileType, String fileName) {
        String type = fileType;
        if (StringUtils.isBlank(type)) {
            int dot = fileName.lastIndexOf('.');
            type = dot >= 0 ? fileName.substring(dot) : "";
        }
        type = type.trim().toLowerCase(Locale.ROOT);
        if (!type.isEmpty() && !type.startsWith(".")) {
            type = "." + type;
        }
        return type;
    }
}
