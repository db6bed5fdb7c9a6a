/*
 * Serves the HTTP endpoints under dept/access/message for access-application messages, passing
 * each call to the injected DeptAccessApplyMessageService. The GET endpoint returns the service's
 * per-type message counts wrapped in Result.ok. The POST endpoint checks the type code first and
 * only then asks the service to mark that type as read.
 */
package com.telrenex.element.approval.controller;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.element.approval.model.AccessMessageCountDTO;
import com.telrenex.element.approval.service.DeptAccessApplyMessageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import jodd.util.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "访问申请-消息接口")
@RequestMapping("dept/access/message")
public class DeptAccessApplyMessageController {

    /**
     * Spring injects the service into this field, so the controller holds no state of its own.
     */
    @Autowired
    DeptAccessApplyMessageService accessApplyMessageService;

    @GetMapping("/getCountList")
    @ApiOperation("消息统计")
    public Result<List<AccessMessageCountDTO>> getCountList(){
        return Result.ok(accessApplyMessageService.getMessageCountList());
    }

    @PostMapping("/read")
    @ApiOperation("消息已读设置")
    public Result<String> setRead(@ApiParam(name = "type", value = "消息类型code", required = true) @RequestParam("type") String type) {
        // Jodd's isEmpty rejects only null or "", so a whitespace-only type like " " still reaches
        // the service.
        if (StringUtil.isEmpty(type)) {
            throw new CustomException("type必传");
        }
        accessApplyMessageService.setReadMessage(type);
        // The success result carries no data, and callers get only the status.
        return Result.ok();
    }
}
