/*
 * REST endpoints under /dept/flowTodoInfo that delegate to FlowTodoInfoService and wrap the
 * outcome in Result. One accepts a JSON array of approval notes for batch processing. The other
 * returns the approval flow details for an apply id.
 */
package com.telrenex.element.flow.controller;

import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.element.flow.model.FlowAccessApplyNoteDTO;
import com.telrenex.element.flow.model.FlowAccessResultVO;
import com.telrenex.element.flow.service.FlowTodoInfoService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "工作流审批")
@RestController
@RequestMapping("/dept/flowTodoInfo")
public class FlowTodoInfoController extends BaseController {

    /**
     * Field injection: the service is set by Spring after construction, so this class is not meant
     * to be built by hand.
     */
    @Autowired
    FlowTodoInfoService flowTodoInfoService;


    @PostMapping("/batchAccess")
    @ApiOperation("公文预览批量审批")
    public Result<String> batchAccess(@RequestBody List<FlowAccessApplyNoteDTO> saveList) {
        // Returns ok without inspecting any outcome; an exception from the service escapes to
        // Spring's error handling instead.
        flowTodoInfoService.updateFlowDealResult(saveList);
        return Result.ok();
    }

    @GetMapping("/getAccessDetailsByApplyId")
    @ApiOperation("获取审批流详情")
    public Result<List<FlowAccessResultVO>> getAccessDetailsByApplyId(@RequestParam String applyId) {
        List<FlowAccessResultVO> flowAccessResultVOS=  flowTodoInfoService.getAccessDetailsByApplyId(applyId);

        return Result.ok(flowAccessResultVOS);
    }
}
