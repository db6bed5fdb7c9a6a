package com.telrenex.stubs.ocr;

import com.telrenex.stubs.ofd.OfdWork;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the OCR element-recognition server (公文要素识别, another program), reached at
 * htwa.ocr.ipPort. No served package recognises document elements, so this plain stand-in reads
 * the document's text (OFD through ofdrw; PDF, .docx, .txt) and takes the elements from the layout
 * of a Chinese official document: the secrecy and urgency marks at the top, the issuing organ's
 * "…文件" header, the send code "X〔2024〕12号", the title up to the addressee line ending in "：",
 * the signer after "签发人：", the issuing date "2024年3月5日" (or in Chinese numerals) near the end
 * and the text between. The answer's keys are the labels of the ocr_field_convert_table dictionary
 * (标题, 发文字号, 密级, 紧急程度, 文种, 发文机关, 主送机关, 签发人, 成文日期, 正文); only elements
 * found are given.
 * <ul>
 * <li>"wa": POST /stub/ocr (multipart: file, compress) answers {"code": 200, "msg": "ok",
 * "result": {label: value}}, with "result": "" when the file has no text;</li>
 * <li>"sk": POST /stub/ocr/classify (multipart: image_file) answers {"code": 200, "response":
 * [{label: value}]}, without "response" when the file has no text.</li>
 * </ul>
 * A file it cannot read gets HTTP 415 with {"code", "msg"}. GET /stub/ocr/received lists what it
 * was sent and what it recognised.
 */
@RestController
@RequestMapping("/stub/ocr")
public class OcrStandIn {

    /** the kinds of official documents (党政机关公文种类), longest first */
    private static final List<String> DOC_KINDS = Arrays.asList("决议", "决定", "命令", "公报", "公告", "通告",
            "意见", "通知", "通报", "报告", "请示", "批复", "议案", "纪要", "函", "令");

    /** a secrecy mark, alone in its place: "机密", "秘密★1年" */
    private static final Pattern SEC_LEVEL = Pattern.compile("^(绝密|机密|秘密|内部|非密|无密级|公开)(★.*)?$");

    /** an urgency mark, alone in its place */
    private static final Pattern INSTANCY = Pattern.compile("^(特提|特急|紧急|加急|平急|平件)$");

    private static final Pattern SEND_CODE = Pattern.compile("([\\u4e00-\\u9fa5A-Za-z]{1,20}\\s*[〔\\[［【(（]\\s*\\d{4}\\s*[〕\\]］】)）]\\s*\\d+\\s*号)");

    private static final Pattern SIGNER = Pattern.compile("签发人\\s*[：:]\\s*([\\u4e00-\\u9fa5·\\s]{2,20})");

    private static final Pattern DATE = Pattern.compile("^([0-9〇零一二三四五六七八九]{4})\\s*年\\s*([0-9一二三四五六七八九十]{1,3})\\s*月\\s*([0-9一二三四五六七八九十]{1,3})\\s*日$");

    private final List<Map<String, Object>> received = new ArrayList<>();

    @PostMapping
    public ResponseEntity<Map<String, Object>> recognise(@RequestParam("file") MultipartFile file,
                                                         @RequestParam(value = "compress", required = false) String compress) throws IOException {
        Map<String, Object> fields;
        try {
            fields = read(file, "wa");
        } catch (IllegalArgumentException e) {
            return refuse(e.getMessage());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 200);
        body.put("msg", fields.isEmpty() ? "未识别到文字" : "ok");
        body.put("result", fields.isEmpty() ? "" : fields);
        return ResponseEntity.ok(body);
    }

    @PostMapping("/classify")
    public ResponseEntity<Map<String, Object>> classify(@RequestParam("image_file") MultipartFile file) throws IOException {
        Map<String, Object> fields;
        try {
            fields = read(file, "sk");
        } catch (IllegalArgumentException e) {
            return refuse(e.getMessage());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 200);
        body.put("msg", fields.isEmpty() ? "未识别到文字" : "ok");
        if (!fields.isEmpty()) {
            body.put("response", new ArrayList<>(Arrays.asList(fields)));
        }
        return ResponseEntity.ok(body);
    }

    @GetMapping("/received")
    public List<Map<String, Object>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private Map<String, Object> read(MultipartFile file, String form) throws IOException {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("fileName", file.getOriginalFilename());
        entry.put("form", form);
        entry.put("size", file.getSize());
        entry.put("receivedAt", new Date());
        synchronized (received) {
            received.add(entry);
        }
        try {
            Map<String, Object> fields = elements(OfdWork.lines(file.getBytes(), file.getOriginalFilename()));
            Map<String, Object> shown = new LinkedHashMap<>(fields);
            shown.remove("正文");
            entry.put("recognised", shown);
            return fields;
        } catch (IllegalArgumentException e) {
            entry.put("result", e.getMessage());
            throw e;
        }
    }

    /** The elements found in the document's lines, keyed by their dictionary labels. */
    static Map<String, Object> elements(List<String> lines) {
        Map<String, Object> fields = new LinkedHashMap<>();
        if (lines.isEmpty()) {
            return fields;
        }
        int head = Math.min(lines.size(), 6);
        int codeLine = -1;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (i < head && line.length() <= 20) {
                for (String token : line.split("\\s+")) {
                    if (!fields.containsKey("密级")) {
                        first(SEC_LEVEL, token).ifPresent(v -> fields.put("密级", v));
                    }
                    if (!fields.containsKey("紧急程度")) {
                        first(INSTANCY, token).ifPresent(v -> fields.put("紧急程度", v));
                    }
                }
            }
            if (i < head + 2 && !fields.containsKey("发文机关") && line.endsWith("文件") && line.length() > 2) {
                fields.put("发文机关", line.substring(0, line.length() - 2).trim());
            }
            if (codeLine < 0) {
                Matcher code = SEND_CODE.matcher(line);
                if (code.find()) {
                    fields.put("发文字号", code.group(1).replaceAll("\\s", ""));
                    codeLine = i;
                }
            }
            if (!fields.containsKey("签发人")) {
                first(SIGNER, line).ifPresent(v -> fields.put("签发人", v.trim()));
            }
        }

        // the title: the lines after the send code (or from the top, past the marks) up to the
        // addressee line "…：", or the first line starting "关于"
        int addressee = -1;
        for (int i = Math.max(codeLine + 1, 0); i < lines.size(); i++) {
            String line = lines.get(i);
            if ((line.endsWith("：") || line.endsWith(":")) && line.length() <= 100) {
                addressee = i;
                break;
            }
        }
        List<String> titleLines = new ArrayList<>();
        int titleFrom = codeLine + 1;
        if (codeLine < 0) {
            titleFrom = 0;
            while (titleFrom < lines.size() && isMark(lines.get(titleFrom))) {
                titleFrom++;
            }
        }
        int titleTo = addressee > titleFrom ? addressee : Math.min(titleFrom + 1, lines.size());
        if (titleTo - titleFrom > 3) {
            titleTo = titleFrom + 1;
        }
        for (int i = titleFrom; i < titleTo; i++) {
            if (!lines.get(i).startsWith("签发人")) {
                titleLines.add(lines.get(i));
            }
        }
        if (titleLines.isEmpty()) {
            lines.stream().filter(l -> l.startsWith("关于")).findFirst().ifPresent(titleLines::add);
        }
        String title = String.join("", titleLines).trim();
        if (!title.isEmpty()) {
            fields.put("标题", title);
            for (String kind : DOC_KINDS) {
                if (title.endsWith(kind)) {
                    fields.put("文种", kind);
                    break;
                }
            }
        }
        if (addressee >= 0) {
            String to = lines.get(addressee);
            fields.put("主送机关", to.substring(0, to.length() - 1).trim());
        }

        // the issuing date: the last line that is a date; the signing organ just above it
        int dateLine = -1;
        for (int i = lines.size() - 1; i > Math.max(codeLine, addressee); i--) {
            Matcher date = DATE.matcher(lines.get(i).replace(" ", ""));
            if (date.matches()) {
                String value = number(date.group(1), true) + "年" + pad(number(date.group(2), false)) + "月"
                        + pad(number(date.group(3), false)) + "日";
                fields.put("成文日期", value);
                dateLine = i;
                break;
            }
        }
        if (dateLine > 0 && !fields.containsKey("发文机关")) {
            String above = lines.get(dateLine - 1);
            if (above.length() <= 30 && !above.endsWith("。")) {
                fields.put("发文机关", above);
            }
        }

        // the text: after the addressee line (or the title) up to the signing organ / date
        int textFrom = addressee >= 0 ? addressee + 1 : titleTo;
        int textTo = dateLine > 0 ? dateLine : lines.size();
        if (dateLine > 0 && Objects.equals(fields.get("发文机关"), lines.get(dateLine - 1))) {
            textTo = dateLine - 1;
        }
        if (textFrom < textTo) {
            fields.put("正文", String.join("\n", lines.subList(textFrom, textTo)));
        }
        return fields;
    }

    private static boolean isMark(String line) {
        if (line.endsWith("文件") || line.startsWith("签发人")) {
            return true;
        }
        if (line.length() > 20) {
            return false;
        }
        for (String token : line.split("\\s+")) {
            if (!SEC_LEVEL.matcher(token).matches() && !INSTANCY.matcher(token).matches()) {
                return false;
            }
        }
        return true;
    }

    private static java.util.Optional<String> first(Pattern pattern, String line) {
        Matcher m = pattern.matcher(line);
        return m.find() ? java.util.Optional.of(m.group(1)) : java.util.Optional.empty();
    }

    /** Arabic digits as they are; Chinese numerals digit by digit (a year) or as a number (month, day). */
    private static String number(String text, boolean digits) {
        if (text.matches("\\d+")) {
            return text;
        }
        String numerals = "〇一二三四五六七八九";
        if (digits) {
            StringBuilder year = new StringBuilder();
            for (char c : text.toCharArray()) {
                year.append(c == '零' ? 0 : numerals.indexOf(c));
            }
            return year.toString();
        }
        int ten = text.indexOf('十');
        if (ten < 0) {
            return String.valueOf(numerals.indexOf(text.charAt(0)));
        }
        int tens = ten == 0 ? 1 : numerals.indexOf(text.charAt(0));
        int ones = ten == text.length() - 1 ? 0 : numerals.indexOf(text.charAt(ten + 1));
        return String.valueOf(tens * 10 + ones);
    }

    private static String pad(String n) {
        return n.length() == 1 ? "0" + n : n;
    }

    private static ResponseEntity<Map<String, Object>> refuse(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", HttpStatus.UNSUPPORTED_MEDIA_TYPE.value());
        body.put("msg", msg);
        return ResponseEntity.status(HttpStatus.UNSUPPORTED_MEDIA_TYPE).body(body);
    }
}
