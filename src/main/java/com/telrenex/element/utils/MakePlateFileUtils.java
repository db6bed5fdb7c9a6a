package com.telrenex.element.utils;

import cn.hutool.extra.qrcode.QrCodeUtil;
import cn.hutool.extra.qrcode.QrConfig;
import com.alibaba.fastjson.JSON;
import com.telrenex.common.exception.CustomException;
import com.telrenex.element.common.domain.modle.EleDocument;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import lombok.extern.slf4j.Slf4j;
import org.ofdrw.core.basicType.ST_Box;
import org.ofdrw.layout.OFDDoc;
import org.ofdrw.layout.edit.AdditionVPage;
import org.ofdrw.layout.element.Img;
import org.ofdrw.layout.element.Position;
import org.ofdrw.reader.OFDReader;
import org.springframework.stereotype.Component;

/**
 * Makes the "plate" of a document: a copy of its OFD with a QR code of the document's main
 * fields in the top right corner of the first page.
 * <p>
 * The QR image is drawn with hutool's QrCodeUtil, which needs com.google.zxing:core at run time.
 */
@Slf4j
@Component
public class MakePlateFileUtils {

    /** QR code side on the page, in mm */
    private static final double QR_SIZE_MM = 25d;

    /** distance of the QR code from the top and right page edges, in mm */
    private static final double QR_MARGIN_MM = 10d;

    /** QR image side, in pixels */
    private static final int QR_PIXELS = 400;

    /**
     * Writes a copy of the OFD at srcFilePath with the document's QR code on its first page, next
     * to the source (same folder, a new name), and returns the copy's path. The source is left as
     * it is.
     *
     * @param eleDocument the document whose fields go into the QR code
     * @param srcFilePath the plain (decrypted) OFD file
     * @param state       the plate state given by the caller, put into the QR code when not blank
     */
    public String makeQRCode(EleDocument eleDocument, String srcFilePath, String state) {
        if (eleDocument == null) {
            throw new CustomException("公文不存在");
        }
        if (srcFilePath == null || !new File(srcFilePath).isFile()) {
            throw new CustomException("公文版式文件不存在");
        }
        Path src = Paths.get(srcFilePath);
        if (!isZip(src)) {
            throw new CustomException("只有OFD版式文件可以粘贴二维码");
        }
        Path folder = src.toAbsolutePath().getParent();
        String baseName = UUID.randomUUID().toString().replace("-", "");
        Path qrImage = folder.resolve(baseName + "_qr.png");
        Path out = folder.resolve(baseName + "_qr.ofd");
        try {
            writeQrImage(buildContent(eleDocument, state), qrImage);
            try (OFDReader reader = new OFDReader(src)) {
                if (reader.getNumberOfPages() < 1) {
                    throw new CustomException("公文版式文件没有页面");
                }
                ST_Box box = reader.getPageSize(1);
                double pageRight = box.getTopLeftX() + box.getWidth();
                double pageTop = box.getTopLeftY();
                try (OFDDoc ofdDoc = new OFDDoc(reader, out)) {
                    AdditionVPage page = ofdDoc.getAVPage(1);
                    Img img = new Img(QR_SIZE_MM, QR_SIZE_MM, qrImage);
                    img.setPosition(Position.Absolute)
                            .setX(pageRight - QR_MARGIN_MM - QR_SIZE_MM)
                            .setY(pageTop + QR_MARGIN_MM);
                    img.setMargin(0d);
                    img.setPadding(0d);
                    page.add(img);
                }
            }
        } catch (CustomException e) {
            deleteQuietly(out);
            throw e;
        } catch (Exception e) {
            log.error("公文{}粘贴二维码失败", eleDocument.getId(), e);
            deleteQuietly(out);
            throw new CustomException("粘贴二维码失败：" + e.getMessage(), e);
        } finally {
            deleteQuietly(qrImage);
        }
        return out.toString();
    }

    /**
     * The QR code's text: a JSON object of the document's identifying fields (absent ones left out).
     */
    String buildContent(EleDocument eleDocument, String state) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("id", eleDocument.getId());
        content.put("title", eleDocument.getTitle());
        content.put("sendCode", eleDocument.getSendCode());
        content.put("sendOffice", eleDocument.getSendOffice());
        content.put("secLevel", eleDocument.getSecLevel());
        if (eleDocument.getCreateFileDate() != null) {
            content.put("createFileDate", new SimpleDateFormat("yyyy-MM-dd").format(eleDocument.getCreateFileDate()));
        }
        content.put("companyName", eleDocument.getCompanyName());
        content.put("deptName", eleDocument.getDeptName());
        if (state != null && !state.trim().isEmpty()) {
            content.put("state", state);
        }
        content.values().removeIf(v -> v == null || "".equals(v));
        return JSON.toJSONString(content);
    }

    private void writeQrImage(String content, Path target) throws IOException {
        BufferedImage image;
        try {
            QrConfig config = new QrConfig(QR_PIXELS, QR_PIXELS);
            config.setMargin(1);
            config.setCharset(StandardCharsets.UTF_8);
            image = QrCodeUtil.generate(content, config);
        } catch (NoClassDefFoundError e) {
            throw new CustomException("缺少二维码组件（com.google.zxing:core），无法生成二维码");
        }
        if (!ImageIO.write(image, "png", target.toFile())) {
            throw new IOException("无法写出二维码图片");
        }
    }

    /**
     * An OFD is a ZIP package: checks the local file header signature.
     */
    private static boolean isZip(Path path) {
        byte[] head = new byte[4];
        try (InputStream in = Files.newInputStream(path)) {
            if (in.read(head) != 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
    }

    private static void deleteQuietly(Path path) {
        try {
            Files.deleteIfExists(path);
        } catch (IOException e) {
            log.warn("临时文件删除失败：{}", path);
        }
    }
}
