/*
 * Drives the document pipeline end to end through the running server. Each test builds a Word, PDF
 * or OFD file in memory, uploads it through the local upload endpoint, and fires scheduled jobs by
 * name through POST /run. It then checks the queue rows, document fields and stored files those
 * jobs leave behind. The server listens on fixed port 18098, and the OCR, OFD-text, OFD-to-PNG and
 * conversion addresses all point at /stub paths on that same port, so the pipeline's outbound HTTP
 * calls come back into the application under test. Stored files are read back through EncodeUtil,
 * because the tests expect them to be encrypted on disk.
 */
package com.telrenex.pipeline;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.domain.SyncConvert;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.OcrBeanConvert;
import com.telrenex.element.dept.service.SyncConvertHandleService;
import com.telrenex.element.dept.service.SyncConvertService;
import com.telrenex.element.dept.service.impl.DeptDocumentServiceImpl;
import com.telrenex.element.dept.service.impl.FileLocalServiceImpl;
import com.telrenex.element.dept.service.impl.OcrAnalysisServiceImpl;
import com.telrenex.element.system.domain.SyncChange;
import com.telrenex.element.system.domain.SyncOcr;
import com.telrenex.element.system.domain.SyncTxt;
import com.telrenex.element.system.service.SyncChangeService;
import com.telrenex.element.system.service.SyncOcrService;
import com.telrenex.element.system.service.SyncTxtService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.ofdrw.converter.ofdconverter.TextConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The file pipeline (convertTypeJobTask, ocrJobTask, standardTask; the QR plate; OFD to
 * PNG) through the run call and the endpoints, with the stand-ins of the conversion, OCR, OFD-text
 * and OFD-to-PNG servers reached over HTTP on a fixed port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=18098",
        "htwa.ocr.ipPort=http://127.0.0.1:18098/stub/ocr",
        "htwa.ofdRW.ipPort=http://127.0.0.1:18098/stub/ofdrw",
        "htwa.ofd.ofdToPngIp=http://127.0.0.1:18098/stub/ofdtopng",
        "htwa.changeOfd.ipPort=http://127.0.0.1:18098/stub/change"})
@AutoConfigureMockMvc
@ActiveProfiles("test")
class PipelineTest {

    // Authorization header sent on every secured endpoint call in this class.
    private static final String ADMIN = "Bearer admin-token";

    @Autowired private MockMvc mockMvc;
    @Autowired private DeptCatalogInfoService catalogService;
    @Autowired private DeptDocumentService documentService;
    @Autowired private DeptDocumentFileService documentFileService;
    @Autowired private DzzwFileService dzzwFileService;
    @Autowired private SyncConvertService syncConvertService;
    @Autowired private SyncConvertHandleService syncConvertHandleService;
    @Autowired private SyncOcrService syncOcrService;
    @Autowired private SyncTxtService syncTxtService;
    @Autowired private SyncChangeService syncChangeService;
    // The implementation classes are injected as well, so skAnswerFormsAreParsed can unwrap them
    // from their proxies and overwrite their private mode fields.
    @Autowired private FileLocalServiceImpl fileLocalService;
    @Autowired private OcrAnalysisServiceImpl ocrAnalysisService;
    @Autowired private DeptDocumentServiceImpl deptDocumentService;
    @Autowired private OcrBeanConvert ocrBeanConvert;

    // Lines of a sample notice, one paragraph each. The OCR tests expect the title and send code
    // to be picked out of these lines, and a body line to reach the stored text.
    private static final List<String> NOTICE = Arrays.asList("内部", "特急", "示范市人民政府办公室文件", "示政办发〔2024〕7号",
            "示范市人民政府办公室关于做好防汛工作的通知", "各区县人民政府：", "现将有关事项通知如下。", "示范市人民政府办公室", "2024年5月20日");

    @Test
    void runCallConvertsToOfdPair() throws Exception {
        // Uploading only queues a SyncConvert row. Running convertTypeJobTask is expected to
        // consume that row, keep the upload as ORGI, link an OFD as DOUBlE_DECK, and queue exactly
        // one text task and one OCR task.
        String docId = upload("notice.docx", docx(NOTICE));
        runJob("convertTypeJobTask").andExpect(jsonPath("$.code").value(200));
        assertThat(syncConvertService.list(Wrappers.lambdaQuery(SyncConvert.class).eq(SyncConvert::getDocumentId, docId))).isEmpty();
        assertThat(file(docId, "ORGI").getFileName()).isEqualTo("notice.docx");
        DzzwFile ofd = dzzwFileService.getById(file(docId, "DOUBlE_DECK").getFileId());
        assertThat(ofd.getFileType()).isEqualTo(".ofd");
        // An OFD is a ZIP container, so its decrypted bytes must start with the ZIP signature PK.
        assertThat(plain(ofd)).startsWith((byte) 'P', (byte) 'K');
        assertThat(syncTxtService.list(Wrappers.lambdaQuery(SyncTxt.class).eq(SyncTxt::getDocumentId, docId))).hasSize(1);
        assertThat(syncOcrService.list(Wrappers.lambdaQuery(SyncOcr.class).eq(SyncOcr::getDocumentId, docId))).hasSize(1);

        // An unknown handler name still answers in the JSON body, with code 500 and the name
        // quoted back in msg.
        mockMvc.perform(post("/run").contentType("application/json").content("{\"executorHandler\":\"noSuchJob\"}"))
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("job handler [noSuchJob] not found"));
    }

    @Test
    void ocrJobFillsFieldsAndWritesText() throws Exception {
        // uploadAndConvert already linked the OFD, so ocrJobTask has a file to send to the OCR
        // server.
        String docId = uploadAndConvert("ocr.ofd", ofd(NOTICE));
        runJob("ocrJobTask").andExpect(jsonPath("$.code").value(200));
        DeptDocument doc = documentService.getById(docId);
        assertThat(doc.getTitle()).isEqualTo("示范市人民政府办公室关于做好防汛工作的通知");
        assertThat(doc.getSendCode()).isEqualTo("示政办发〔2024〕7号");
        // secLevel and ocrType are expected to be set from the OCR answer for the notice, not from
        // the upload request.
        assertThat(doc.getSecLevel()).isEqualTo("MJ04");
        assertThat(doc.getOcrType()).isEqualTo("OCR_YES");
        // MAINTXT links the recognised text. It is stored encrypted and decrypts to UTF-8 that
        // contains a body line of the notice.
        byte[] stored = EncodeUtil.readFile(dzzwFileService.getById(file(docId, "MAINTXT").getFileId()).getFilePath());
        assertThat(EncodeUtil.isEncrypted(stored)).isTrue();
        assertThat(new String(EncodeUtil.decryptFile(stored), StandardCharsets.UTF_8)).contains("现将有关事项通知如下。");
        // On success both the OCR queue row and the text queue row for the document are removed.
        assertThat(syncOcrService.list(Wrappers.lambdaQuery(SyncOcr.class).eq(SyncOcr::getDocumentId, docId))).isEmpty();
        assertThat(syncTxtService.list(Wrappers.lambdaQuery(SyncTxt.class).eq(SyncTxt::getDocumentId, docId))).isEmpty();
    }

    @Test
    void blankOcrAnswerCountsUntilOcrNo() throws Exception {
        // a PDF's text becomes drawn paths in its OFD: the OCR server reads nothing from it
        String docId = uploadAndConvert("scan.pdf", pdf("Scanned page"));
        // Three runs against an empty OCR answer. The count is expected to stop at 2 while the
        // document is set to OCR_NO, so the third run does not add another failure.
        runJob("ocrJobTask");
        runJob("ocrJobTask");
        runJob("ocrJobTask");
        SyncOcr row = syncOcrService.getOne(Wrappers.lambdaQuery(SyncOcr.class).eq(SyncOcr::getDocumentId, docId));
        assertThat(row.getErrorCount()).isEqualTo(2);
        assertThat(documentService.getById(docId).getOcrType()).isEqualTo("OCR_NO");
    }

    @Test
    void standardTaskTurnsStoredPdfIntoOfdAndCountsFailures() throws Exception {
        String docId = uploadAndConvert("std.pdf", pdf("Standard library"));
        // One change row points at the good PDF's ORGI link. The other points at an ANNEX_ORGI
        // link whose stored file holds plain text named .pdf, so a single standardTask run meets
        // one success and one failure.
        SyncChange change = change(docId, file(docId, "ORGI").getId());
        DzzwFile bad = new DzzwFile();
        bad.setFileName("bad.pdf");
        bad.setFileType(".pdf");
        bad.setFilePath(Files.write(Files.createTempFile("bad", ".pdf"), "no pdf".getBytes()).toString());
        dzzwFileService.save(bad);
        DeptDocumentFile badLink = new DeptDocumentFile();
        badLink.setDocumentId(docId);
        badLink.setFileType("ANNEX_ORGI");
        badLink.setFileId(bad.getId());
        documentFileService.save(badLink);
        SyncChange failing = change(docId, badLink.getId());

        runJob("standardTask").andExpect(jsonPath("$.code").value(200));
        // The successful change row is deleted. The document then has two DOUBlE_DECK links, the
        // upload's and the one standardTask added, and both are OFD.
        assertThat(syncChangeService.getById(change.getId())).isNull();
        List<DeptDocumentFile> decks = documentFileService.list(Wrappers.lambdaQuery(DeptDocumentFile.class)
                .eq(DeptDocumentFile::getDocumentId, docId).eq(DeptDocumentFile::getFileType, "DOUBlE_DECK"));
        assertThat(decks).hasSize(2);
        assertThat(decks).extracting(d -> dzzwFileService.getById(d.getFileId()).getFileType()).containsOnly(".ofd");
        // The failing row stays queued, with its error count raised from 0 to 1.
        assertThat(syncChangeService.getById(failing.getId()).getErrorCount()).isEqualTo(1);
    }

    @Test
    void ofdToPngRendersStoredPages() throws Exception {
        String docId = uploadAndConvert("png.ofd", ofd(NOTICE));
        String path = dzzwFileService.getById(file(docId, "DOUBlE_DECK").getFileId()).getFilePath();
        // encodeFlag=1 marks the file at ofdUrl as encrypted. With backType=1 the pages come back
        // as base64 PNG data URIs in data.list.
        String answer = mockMvc.perform(post("/dept/dept-document-file/ofdToPng").header("Authorization", ADMIN)
                .param("ofdUrl", path).param("ofdUrlName", "png.ofd").param("backType", "1").param("encodeFlag", "1"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        JSONObject data = JSON.parseObject(answer).getJSONObject("data");
        // The notice fits on one page, so total is 1.
        assertThat(data.getInteger("total")).isEqualTo(1);
        assertThat(data.getJSONArray("list").getJSONObject(0).getString("image")).startsWith("data:image/png;base64,");
        // the stored file is encrypted: without encodeFlag the server cannot read it
        answer = mockMvc.perform(post("/dept/dept-document-file/ofdToPng").header("Authorization", ADMIN)
                .param("ofdUrl", path).param("backType", "1").param("encodeFlag", "0"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The 400 is the code field in the JSON body, not the HTTP status.
        assertThat(JSON.parseObject(answer).getInteger("code")).isEqualTo(400);
    }

    @Test
    void qrPlateReplacesAndRestoresTheOfd() throws Exception {
        String docId = uploadAndConvert("plate.docx", docx(NOTICE));
        // Deleting a plate before one was made is refused by message, not by code.
        mockMvc.perform(post("/dept/check/batchDeleteMakePlateFile").header("Authorization", ADMIN).param("docIdList", docId))
                .andExpect(jsonPath("$.msg").value("存在还未生成二维码文件，无法删除二维码"));
        DeptDocument doc = documentService.getById(docId);
        // A document whose checkResult is not CHECK_PASS is refused a plate.
        doc.setCheckResult("CHECK_NO_PASS");
        documentService.updateById(doc);
        mockMvc.perform(post("/dept/check/batchMakePlateFile").header("Authorization", ADMIN).param("docIdList", docId))
                .andExpect(jsonPath("$.msg").value("未校验合格的公文不能粘贴二维码"));
        doc.setCheckResult("CHECK_PASS");
        documentService.updateById(doc);
        String before = file(docId, "DOUBlE_DECK").getFileId();

        // Making a plate moves the original OFD link to DOUBlE_DECKK and points DOUBlE_DECK at a
        // new file named plate.ofd.
        mockMvc.perform(post("/dept/check/batchMakePlateFile").header("Authorization", ADMIN).param("docIdList", docId)
                .param("states", "已归集")).andExpect(jsonPath("$.code").value(200));
        assertThat(file(docId, "DOUBlE_DECKK").getFileId()).isEqualTo(before);
        DzzwFile plate = dzzwFileService.getById(file(docId, "DOUBlE_DECK").getFileId());
        assertThat(plate.getId()).isNotEqualTo(before);
        assertThat(plate.getFileName()).isEqualTo("plate.ofd");
        // The only content check is that the plate decrypts to more bytes than the original OFD.
        assertThat(plain(plate).length).isGreaterThan(plain(dzzwFileService.getById(before)).length);

        // Deleting the plate points DOUBlE_DECK back at the original file id and removes the
        // DOUBlE_DECKK link.
        mockMvc.perform(post("/dept/check/batchDeleteMakePlateFile").header("Authorization", ADMIN).param("docIdList", docId))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(file(docId, "DOUBlE_DECK").getFileId()).isEqualTo(before);
        assertThat(file(docId, "DOUBlE_DECKK")).isNull();
    }

    @Test
    void qrPlateOfAnUnknownDocumentIsRefused() throws Exception {
        // docIdList may carry several ids; unknown ids give the not-found message.
        mockMvc.perform(post("/dept/check/batchMakePlateFile").header("Authorization", ADMIN).param("docIdList", "NO-SUCH-1", "NO-SUCH-2"))
                .andExpect(jsonPath("$.msg").value("公文不存在"));
    }

    @Test
    void handleMarkChoosesTheHandler() throws Exception {
        // Upload only, so the queued SyncConvert row can be changed before the job reads it.
        String docId = upload("third.ofd", ofd(NOTICE));
        SyncConvert row = syncConvertService.getOne(Wrappers.lambdaQuery(SyncConvert.class).eq(SyncConvert::getDocumentId, docId));
        String fileId = row.getFileId();
        // With THIRD_FILE_HANDLE the uploaded OFD itself becomes DOUBlE_DECK under the same file
        // id. Only a text task is queued, with no OCR task.
        row.setHandleMark("THIRD_FILE_HANDLE");
        syncConvertService.updateById(row);
        runJob("convertTypeJobTask");
        assertThat(file(docId, "DOUBlE_DECK").getFileId()).isEqualTo(fileId);
        assertThat(syncTxtService.list(Wrappers.lambdaQuery(SyncTxt.class).eq(SyncTxt::getDocumentId, docId))).hasSize(1);
        assertThat(syncOcrService.list(Wrappers.lambdaQuery(SyncOcr.class).eq(SyncOcr::getDocumentId, docId))).isEmpty();

        // Calling the handler directly with ANNEX_FILE_HANDLE links the given file id under both
        // ANNEX_ORGI and ANNEX.
        row.setHandleMark("ANNEX_FILE_HANDLE");
        syncConvertHandleService.handleInfoDeptDocumentFromNewFile(row, fileId, fileId);
        assertThat(file(docId, "ANNEX_ORGI").getFileId()).isEqualTo(fileId);
        assertThat(file(docId, "ANNEX").getFileId()).isEqualTo(fileId);

        // A mark that matches no handler throws CustomException instead of being skipped.
        row.setHandleMark("NO_SUCH_MARK");
        assertThatThrownBy(() -> syncConvertHandleService.handleInfoDeptDocumentFromNewFile(row, fileId, fileId))
                .isInstanceOf(CustomException.class).hasMessage("未找到对应的文件处理服务！");
    }

    @Test
    void failingConversionIsRetriedUpToTheLimit() throws Exception {
        String docId = upload("broken.pdf", "not a pdf".getBytes());
        // Four runs over bytes that are not a PDF. The count is expected to stop at 3 with no
        // DOUBlE_DECK linked, so the fourth run adds no failure.
        for (int i = 0; i < 4; i++) {
            runJob("convertTypeJobTask");
        }
        SyncConvert row = syncConvertService.getOne(Wrappers.lambdaQuery(SyncConvert.class).eq(SyncConvert::getDocumentId, docId));
        assertThat(row.getErrorCount()).isEqualTo(3);
        assertThat(file(docId, "DOUBlE_DECK")).isNull();
    }

    @Test
    void skAnswerFormsAreParsed() throws Exception {
        String docId = uploadAndConvert("sk.ofd", ofd(NOTICE));
        // getTargetObject unwraps each Spring proxy, so ReflectionTestUtils writes the field on
        // the real bean instance rather than on the proxy.
        Object[] beans = {AopTestUtils.getTargetObject(fileLocalService), AopTestUtils.getTargetObject(ocrAnalysisService),
                AopTestUtils.getTargetObject(deptDocumentService), AopTestUtils.getTargetObject(ocrBeanConvert)};
        // These are shared singletons in a cached context, so finally restores wa. Otherwise later
        // tests would run in sk mode.
        try {
            setSysType(beans, "sk");
            runJob("ocrJobTask");
        } finally {
            setSysType(beans, "wa");
        }
        DeptDocument doc = documentService.getById(docId);
        assertThat(doc.getSendCode()).isEqualTo("示政办发〔2024〕7号");
        assertThat(doc.getCreateFileDate()).isNotNull();
        byte[] text = EncodeUtil.decryptFile(EncodeUtil.readFile(dzzwFileService.getById(file(docId, "MAINTXT").getFileId()).getFilePath()));
        // In sk mode the send code is expected on its own CRLF-ended line of the stored text.
        assertThat(new String(text, StandardCharsets.UTF_8)).contains("示政办发〔2024〕7号\r\n");
    }

    // Fields are set by name on fixed array positions: file-local, OCR analysis, document service,
    // OCR bean converter. Reordering the array or renaming a field fails only at run time.
    private static void setSysType(Object[] beans, String type) {
        ReflectionTestUtils.setField(beans[0], "ocrSysType", type);
        ReflectionTestUtils.setField(beans[0], "ofdSysType", type);
        ReflectionTestUtils.setField(beans[1], "ofdSysType", type);
        ReflectionTestUtils.setField(beans[2], "ocrSysType", type);
        ReflectionTestUtils.setField(beans[3], "ocrSysType", type);
    }

    // Posts {"executorHandler": name} to /run and returns the ResultActions. Callers that ignore
    // the result do not check the answer code.
    private org.springframework.test.web.servlet.ResultActions runJob(String name) throws Exception {
        return mockMvc.perform(post("/run").contentType("application/json").content("{\"executorHandler\":\"" + name + "\"}"));
    }

    // Asserting DOUBlE_DECK here makes a failed conversion fail the calling test at once, instead
    // of at a later, less clear assertion.
    private String uploadAndConvert(String name, byte[] content) throws Exception {
        String docId = upload(name, content);
        runJob("convertTypeJobTask");
        assertThat(file(docId, "DOUBlE_DECK")).isNotNull();
        return docId;
    }

    // Sends the bytes as multipart field file, under the shared catalog and org D001. The
    // response's data field is the new document id.
    private String upload(String name, byte[] content) throws Exception {
        String answer = mockMvc.perform(multipart("/dept/dept-document-file/fileLocalAllHandle")
                .file(new MockMultipartFile("file", name, "application/octet-stream", content))
                .param("directoryId", catalogId()).param("orgId", "D001").header("Authorization", ADMIN))
                .andExpect(jsonPath("$.code").value(200)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSON.parseObject(answer).getString("data");
    }

    // Finds the catalog by name, creating it through the endpoint on first use. getOne with false
    // returns one row instead of throwing when several match.
    private String catalogId() throws Exception {
        DeptCatalogInfo catalog = catalogService.getOne(Wrappers.lambdaQuery(DeptCatalogInfo.class)
                .eq(DeptCatalogInfo::getName, "流水线测试目录"), false);
        if (catalog == null) {
            mockMvc.perform(post("/dept/deptCatalog/insertOrUpdDept").header("Authorization", ADMIN).contentType("application/json")
                    .content("{\"name\":\"流水线测试目录\",\"parentId\":\"D001\",\"secLevel\":\"MJ09\",\"shareAuthority\":\"SHARE_ALL\",\"dataType\":\"DOCUMENT\"}"))
                    .andExpect(jsonPath("$.code").value(200));
            // Looks the catalog up again, so the returned id comes from the stored row.
            return catalogId();
        }
        return catalog.getId();
    }

    // A null result means the document has no link of that type.
    private EleDocumentFile file(String docId, String type) {
        return documentFileService.getFileByDocId(docId, type);
    }

    // Queues a standardTask work item. fileId takes a document-file link id, not a stored DzzwFile
    // id, and errorCount starts at zero.
    private SyncChange change(String docId, String docFileId) {
        SyncChange change = new SyncChange();
        change.setDocumentId(docId);
        change.setFileId(docFileId);
        change.setErrorCount(0);
        syncChangeService.save(change);
        return change;
    }

    // Reads a stored file and decrypts it back to the bytes that were uploaded.
    private static byte[] plain(DzzwFile file) throws Exception {
        return EncodeUtil.decryptFile(EncodeUtil.readFile(file.getFilePath()));
    }

    // One paragraph with one run per line, written to an in-memory DOCX.
    private static byte[] docx(List<String> lines) throws Exception {
        try (XWPFDocument docx = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            lines.forEach(line -> docx.createParagraph().createRun().setText(line));
            docx.write(out);
            return out.toByteArray();
        }
    }

    // ofdrw's TextConverter turns a UTF-8 text file into an OFD with real text objects. Both temp
    // files are left on disk.
    private static byte[] ofd(List<String> lines) throws Exception {
        Path txt = Files.write(Files.createTempFile("doc", ".txt"), lines);
        Path out = Files.createTempFile("doc", ".ofd");
        try (TextConverter converter = new TextConverter(out)) {
            converter.convert(txt);
        }
        return Files.readAllBytes(out);
    }

    // One default-size page with the text drawn in Helvetica 14, starting 72 points from the left
    // edge and 700 points up from the bottom.
    private static byte[] pdf(String text) throws Exception {
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            try (PDPageContentStream stream = new PDPageContentStream(pdf, page)) {
                stream.beginText();
                stream.setFont(PDType1Font.HELVETICA, 14);
                stream.newLineAtOffset(72, 700);
                stream.showText(text);
                stream.endText();
            }
            pdf.save(out);
            return out.toByteArray();
        }
    }
}
