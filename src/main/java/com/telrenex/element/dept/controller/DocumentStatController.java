/*
 * Exposes four POST endpoints under /dept/documentStat that pass document-intake statistics
 * requests to DocumentStatService and wrap each result in Result.ok. The two ranking endpoints
 * take an optional topCount that Spring fills with 10 or 5 when the request omits it. The other
 * two take nothing or a ModelQueryDTO JSON body. The controller holds no state beyond the injected
 * service, which the constructor sets once.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.element.common.modle.TimeChartVo;
import com.telrenex.element.dept.model.DocumentStatDTO;
import com.telrenex.element.dept.model.DocumentStatVO;
import com.telrenex.element.dept.model.ModelQueryDTO;
import com.telrenex.element.dept.service.DocumentStatService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "模型分析")
@RestController
@RequestMapping("/dept/documentStat")
public class DocumentStatController extends BaseController {
    private final DocumentStatService documentStatService;


    /**
         * 主题分类统计top10
         */
        @PostMapping("/totalClassify")
        @ApiOperation(value = "主题分类统计TOP10")
        public Result<List<DocumentStatVO>> totalClassify(@RequestParam(value = "topCount",required = false, defaultValue = "10") Integer topCount) {
            // topCount is 10 when the request omits it; any caller value, including zero or a
            // negative number, goes to the service unchanged.
            List<DocumentStatVO> list = documentStatService.totalClassify(topCount);
            return Result.ok(list);
        }

        /**
         * 个人公文入库数量top5
         */
        @PostMapping("/totalUser")
        @ApiOperation(value = "个人公文入库数量TOP5")
        public Result<List<DocumentStatVO>> totalUser(@RequestParam(value = "topCount",required = false, defaultValue = "5") Integer topCount) {
            // Same pattern as totalClassify, but the default here is 5, so a request with no
            // topCount asks the service for five entries.
            List<DocumentStatVO> list = documentStatService.totalUser(topCount);
            return Result.ok(list);
        }


        /**
         * 部门公文入库总量、个人公文入库总量
         */
        @PostMapping("/totalByDept")
        @ApiOperation(value = "部门公文入库总量、个人公文入库总量")
        public Result<DocumentStatDTO> totalByDept() {
            // Takes no input, so any scoping of the department and personal totals is left to the
            // service.
            return Result.ok(documentStatService.totalByDept());
        }

        /**
         * 公文入库量统计
         */
        @PostMapping("/documentTotal")
        @ApiOperation(value = "公文入库量统计")
        public Result<TimeChartVo> documentTotal(@RequestBody ModelQueryDTO modelQueryDTO) {
            // The JSON body is bound into ModelQueryDTO and none of its fields are checked here,
            // so any validation is left to the service.
            return Result.ok(documentStatService.documentTotal(modelQueryDTO));
        }


    /**
     * This is the only constructor, so Spring injects the service through it; the final field is
     * set only here.
     */
    public DocumentStatController(DocumentStatService documentStatService) {
        this.documentStatService = documentStatService;
    }
}
