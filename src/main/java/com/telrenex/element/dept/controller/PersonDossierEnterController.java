/*
 * Triggers supplementary import of personnel dossier text files from a configured directory,
 * handing either one file or every plain file directly inside a folder to FileLocalService by
 * absolute path. The requested path is resolved against the htwa.dossier.enterPath property and
 * rejected when its canonical form falls outside that root. A second GET endpoint returns fixed
 * sample records in a code/data/message map without calling any service. Both fields are injected
 * through the Lombok all-args constructor.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.element.dept.service.FileLocalService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "人事档案txt文档补充录入相关接口")
@RestController
@RequestMapping("/api/person-dossier/enter")
@Slf4j
@AllArgsConstructor
public class PersonDossierEnterController {

    /**
     * Set through the Lombok-generated all-args constructor, which Spring uses for injection.
     */
    FileLocalService fileLocalService;

    /**
     * The property is read on every request rather than cached; getRequiredProperty throws
     * IllegalStateException when htwa.dossier.enterPath is not set.
     */
    Environment environment;

    @PostMapping("/personEnterPush")
    @ApiOperation(value = "人事档案txt文档补充录入接口")
    public Result personEnterPush(@ApiParam(name = "filePath", value = "文件路径", required = true) @RequestParam String filePath,
                                          @ApiParam(name = "type", value = "路径类型：文件夹folder,文件file", required = true) @RequestParam String type) throws IOException {
        // 只读取人事档案录入目录（htwa.dossier.enterPath）内的文件
        File root = new File(environment.getRequiredProperty("htwa.dossier.enterPath"));
        // resolve keeps a relative filePath under root but returns an absolute filePath unchanged,
        // which is why the canonical check that follows is needed.
        File folder = root.toPath().resolve(filePath).toFile();
        // Canonical paths collapse ".." segments, and appending the separator to both sides stops
        // a sibling such as /data/enter2 from matching root /data/enter. The root itself passes,
        // so filePath "." resolves to root.
        if (!(folder.getCanonicalPath() + File.separator).startsWith(root.getCanonicalPath() + File.separator)) {
            throw new CustomException("文件路径不在人事档案录入目录内：" + filePath);
        }
        // Any type other than exactly "folder", including "file" or a typo, takes the single-path
        // branch.
        if (Objects.equals("folder", type)) {
            // listFiles returns null when the path is not a readable directory; the loop then runs
            // over an empty array and the request still succeeds.
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                // Only regular files directly inside the folder are processed; subdirectories are
                // skipped, not walked.
                if (file.isFile()) {
                    fileLocalService.handleAllFolderPersonDossier(file.getAbsolutePath());
                }
            }
        } else {
            // The path is passed on even if it is a directory or does not exist, so handling those
            // cases is left to the service.
            fileLocalService.handleAllFolderPersonDossier(folder.getAbsolutePath());
        }
        return Result.ok();
    }

    @ApiOperation(value = "测试档案")
    @GetMapping("/test")
    public Map<String, Object> getTest() {
        // The code/data/message envelope is built by hand rather than through Result, with code as
        // the string "200".
        Map<String, Object> res = new HashMap<>();
        res.put("code", "200");
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> personDossierMap = new HashMap<>();
        // The four records share the same nine keys; a0100 and a0101 differ in each record, while
        // several other values repeat.
        personDossierMap.put("a0100", "yayayayayayayay1");
        personDossierMap.put("a0101", "小二胡");
        personDossierMap.put("a0104", "女");
        personDossierMap.put("a0107", "199208");
        personDossierMap.put("a0117", "汉族");
        personDossierMap.put("a0141", "中共党员");
        personDossierMap.put("a0184", "6109871271111111");
        personDossierMap.put("a0192a", "xx市xx职务");
        personDossierMap.put("a01Status", "在职");
        data.add(personDossierMap);

        Map<String, Object> personDossierMap1 = new HashMap<>();
        personDossierMap1.put("a0100", "heiheihei1");
        personDossierMap1.put("a0101", "小唔呐");
        personDossierMap1.put("a0104", "男");
        personDossierMap1.put("a0107", "199304");
        personDossierMap1.put("a0117", "汉族");
        personDossierMap1.put("a0141", "中共党员");
        personDossierMap1.put("a0184", "6109871271111111");
        personDossierMap1.put("a0192a", "xx市xx职务");
        personDossierMap1.put("a01Status", "在职");
        data.add(personDossierMap1);

        Map<String, Object> personDossierMap2 = new HashMap<>();
        personDossierMap2.put("a0100", "nenenenenenen1");
        personDossierMap2.put("a0101", "小快板");
        personDossierMap2.put("a0104", "男");
        personDossierMap2.put("a0107", "199703");
        personDossierMap2.put("a0117", "汉族");
        personDossierMap2.put("a0141", "中共党员");
        personDossierMap2.put("a0184", "6109871271111111");
        personDossierMap2.put("a0192a", "xx市xx职务");
        personDossierMap2.put("a01Status", "在职");
        data.add(personDossierMap2);

        Map<String, Object> personDossierMap3 = new HashMap<>();
        personDossierMap3.put("a0100", "luelueluelue1");
        personDossierMap3.put("a0101", "小呲花");
        personDossierMap3.put("a0104", "男");
        personDossierMap3.put("a0107", "199903");
        personDossierMap3.put("a0117", "满族");
        personDossierMap3.put("a0141", "中共党员");
        personDossierMap3.put("a0184", "6109871271111111");
        personDossierMap3.put("a0192a", "xx市xx职务");
        personDossierMap3.put("a01Status", "在职");
        data.add(personDossierMap3);

        // HashMap keeps no insertion order, so this code does not fix the key order of the
        // serialized JSON.
        res.put("data", data);
        res.put("message", "操作成功");
        return res;
    }

}
