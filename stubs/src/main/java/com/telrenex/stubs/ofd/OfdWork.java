package com.telrenex.stubs.ofd;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.ofdrw.converter.ImageMaker;
import org.ofdrw.converter.ofdconverter.ImageConverter;
import org.ofdrw.converter.ofdconverter.PDFConverter;
import org.ofdrw.converter.ofdconverter.TextConverter;
import org.ofdrw.reader.ContentExtractor;
import org.ofdrw.reader.OFDReader;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared work of the stand-ins for the OFD servers (format conversion, OFD text, OCR, OFD to PNG):
 * what the real servers do, handed on to ofdrw (OFD reading, writing and rendering), with pdfbox
 * reading PDF text and POI reading .docx text. Not a stand-in itself.
 */
public final class OfdWork {

    /** Rendering resolution: pixels per millimetre (5 ≈ 127 dpi). */
    private static final double PPM = 5d;

    private OfdWork() {
    }

    /** What the content is: "ofd", "pdf", "docx", "image", "txt", or null when unknown. */
    public static String kind(byte[] content, String fileName) {
        if (content == null || content.length == 0) {
            return null;
        }
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (startsWith(content, "%PDF")) {
            return "pdf";
        }
        if (content.length > 4 && content[0] == 'P' && content[1] == 'K') {
            List<String> entries = zipEntries(content);
            if (entries.contains("OFD.xml")) {
                return "ofd";
            }
            if (entries.contains("word/document.xml")) {
                return "docx";
            }
            return null;
        }
        if (isImage(content)) {
            return "image";
        }
        if (name.endsWith(".txt")) {
            return "txt";
        }
        return null;
    }

    /**
     * The text of each page, one string per line (OFD: each text object; PDF: each line; .docx
     * and .txt: one page, each paragraph or line). Blank lines are left out.
     *
     * @throws IllegalArgumentException when the content is of no readable kind
     */
    public static List<List<String>> pageLines(byte[] content, String fileName) throws IOException {
        String kind = kind(content, fileName);
        List<List<String>> pages = new ArrayList<>();
        if ("ofd".equals(kind)) {
            Path tmp = Files.createTempFile("stub-ofd", ".ofd");
            try {
                Files.write(tmp, content);
                try (OFDReader reader = new OFDReader(tmp)) {
                    ContentExtractor extractor = new ContentExtractor(reader);
                    for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                        pages.add(clean(extractor.getPageContent(i)));
                    }
                }
            } finally {
                Files.deleteIfExists(tmp);
            }
        } else if ("pdf".equals(kind)) {
            try (PDDocument pdf = PDDocument.load(content)) {
                PDFTextStripper stripper = new PDFTextStripper();
                for (int i = 1; i <= pdf.getNumberOfPages(); i++) {
                    stripper.setStartPage(i);
                    stripper.setEndPage(i);
                    pages.add(clean(split(stripper.getText(pdf))));
                }
            }
        } else if ("docx".equals(kind)) {
            pages.add(clean(docxParagraphs(content)));
        } else if ("txt".equals(kind)) {
            pages.add(clean(split(new String(content, StandardCharsets.UTF_8))));
        } else {
            throw new IllegalArgumentException("不支持的文件格式：" + fileName);
        }
        return pages;
    }

    /** All lines of all pages. */
    public static List<String> lines(byte[] content, String fileName) throws IOException {
        List<String> all = new ArrayList<>();
        pageLines(content, fileName).forEach(all::addAll);
        return all;
    }

    /**
     * The content as OFD: an OFD as it is; PDF, an image and text through ofdrw's converters; a
     * .docx as its paragraphs' text through ofdrw's text converter.
     *
     * @throws IllegalArgumentException when the kind cannot be converted, or there is nothing to
     *                                  put on a page
     */
    public static byte[] toOfd(byte[] content, String fileName) throws IOException {
        String kind = kind(content, fileName);
        if ("ofd".equals(kind)) {
            return content;
        }
        if (kind == null) {
            throw new IllegalArgumentException("不支持转版的文件格式：" + fileName);
        }
        Path dir = Files.createTempDirectory("stub-change");
        try {
            Path out = dir.resolve("out.ofd");
            if ("pdf".equals(kind)) {
                Path src = Files.write(dir.resolve("src.pdf"), content);
                try (PDFConverter converter = new PDFConverter(out)) {
                    converter.convert(src);
                }
            } else if ("image".equals(kind)) {
                Path src = Files.write(dir.resolve("src" + imageExtension(content)), content);
                try (ImageConverter converter = new ImageConverter(out)) {
                    converter.convert(src);
                }
            } else {
                List<String> text = "docx".equals(kind) ? docxParagraphs(content)
                        : split(new String(content, StandardCharsets.UTF_8));
                if (clean(text).isEmpty()) {
                    throw new IllegalArgumentException("文档没有内容：" + fileName);
                }
                Path src = Files.write(dir.resolve("src.txt"), String.join("\n", text).getBytes(StandardCharsets.UTF_8));
                try (TextConverter converter = new TextConverter(out)) {
                    converter.convert(src);
                }
            }
            return Files.readAllBytes(out);
        } finally {
            deleteTree(dir);
        }
    }

    /**
     * One OFD with one page per image, in the given order.
     *
     * @throws IllegalArgumentException when one of them is not an image
     */
    public static byte[] imagesToOfd(List<byte[]> images, List<String> names) throws IOException {
        Path dir = Files.createTempDirectory("stub-images");
        try {
            Path out = dir.resolve("out.ofd");
            try (ImageConverter converter = new ImageConverter(out)) {
                for (int i = 0; i < images.size(); i++) {
                    byte[] image = images.get(i);
                    if (!isImage(image)) {
                        throw new IllegalArgumentException("不是图片：" + names.get(i));
                    }
                    converter.convert(Files.write(dir.resolve(i + imageExtension(image)), image));
                }
            }
            return Files.readAllBytes(out);
        } finally {
            deleteTree(dir);
        }
    }

    /** The number of pages of an OFD. */
    public static int pageCount(byte[] ofd) throws IOException {
        Path tmp = Files.createTempFile("stub-ofd", ".ofd");
        try {
            Files.write(tmp, ofd);
            try (OFDReader reader = new OFDReader(tmp)) {
                return reader.getNumberOfPages();
            }
        } finally {
            Files.deleteIfExists(tmp);
        }
    }

    /** PNG images of the OFD's pages from..to (1-based, inclusive, kept within the document). */
    public static List<byte[]> renderPng(byte[] ofd, int from, int to) throws IOException {
        List<byte[]> images = new ArrayList<>();
        Path tmp = Files.createTempFile("stub-ofd", ".ofd");
        try {
            Files.write(tmp, ofd);
            try (OFDReader reader = new OFDReader(tmp)) {
                ImageMaker maker = new ImageMaker(reader, PPM);
                int last = Math.min(to, reader.getNumberOfPages());
                for (int page = Math.max(1, from); page <= last; page++) {
                    BufferedImage image = maker.makePage(page - 1);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    images.add(png.toByteArray());
                }
            }
        } finally {
            Files.deleteIfExists(tmp);
        }
        return images;
    }

    private static List<String> docxParagraphs(byte[] content) throws IOException {
        List<String> lines = new ArrayList<>();
        try (XWPFDocument docx = new XWPFDocument(new ByteArrayInputStream(content))) {
            for (XWPFParagraph paragraph : docx.getParagraphs()) {
                lines.add(paragraph.getText());
            }
        }
        return lines;
    }

    private static List<String> split(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\\r?\\n|\\r")) {
            lines.add(line);
        }
        return lines;
    }

    private static List<String> clean(List<String> lines) {
        List<String> kept = new ArrayList<>();
        for (String line : lines) {
            if (line != null && !line.trim().isEmpty()) {
                kept.add(line.trim());
            }
        }
        return kept;
    }

    private static boolean isImage(byte[] b) {
        return b != null && b.length > 4
                && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xD8)
                || (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
                || (b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
                || (b[0] == 'B' && b[1] == 'M'));
    }

    private static String imageExtension(byte[] b) {
        if (b[0] == (byte) 0xFF) {
            return ".jpg";
        }
        if (b[0] == (byte) 0x89) {
            return ".png";
        }
        return b[0] == 'G' ? ".gif" : ".bmp";
    }

    private static boolean startsWith(byte[] content, String prefix) {
        byte[] p = prefix.getBytes(StandardCharsets.US_ASCII);
        if (content.length < p.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (content[i] != p[i]) {
                return false;
            }
        }
        return true;
    }

    private static List<String> zipEntries(byte[] content) {
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                names.add(entry.getName().startsWith("/") ? entry.getName().substring(1) : entry.getName());
            }
        } catch (IOException e) {
            // a damaged package: whatever was listed
        }
        return names;
    }

    private static void deleteTree(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // temporary files only
        }
    }
}
