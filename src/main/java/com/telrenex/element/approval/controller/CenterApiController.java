package com.telrenex.element.approval.controller;

import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.element.approval.constant.DeptSearchElementConstants;
import com.telrenex.element.approval.model.AccessApplyMainVO;
import com.telrenex.element.approval.model.AccessCountVO;
import com.telrenex.element.approval.model.CenterAccessApplyMainDTO;
import com.telrenex.element.approval.model.SimpleSqlCountVo;
import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.flow.model.UserInfoDto;
import com.telrenex.element.flow.service.FlowUserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 审批开放接口：已申请、待办、已办查询
 *
 */
@RequestMapping("/openApi/deptcenter")
@RestController
@Api(tags = "审批开放接口-审核相关接口")
public class CenterApiController extends BaseController {
    /**
     * Both collaborators are supplied through the constructor and are final, so every request uses
     * the same service instances.
     */
    private final DeptAccessApplyMainService accessApplyMainService;
    private final FlowUserService flowUserService;

    @PostMapping("applyList")
    @ApiOperation("已申请列表分页查询")
    public TableDataInfo<List<AccessApplyMainVO>> queryAccessApplyMain(@RequestBody CenterAccessApplyMainDTO centerAccessApplyMainDto) {
        // 获取用户
        UserInfoDto tokenUser = flowUserService.createUserInfoDto(centerAccessApplyMainDto.getToken());
        // Type, isSecurity and userUri are set after the body is read, so any values the caller
        // sent for them are replaced. Only this applied list clears isSecurity; the to-do and done
        // lists keep whatever isSecurity the caller sent.
        centerAccessApplyMainDto.setType(DeptSearchElementConstants.SELECT_TYPE_APPLY);
        centerAccessApplyMainDto.setIsSecurity(null);
        centerAccessApplyMainDto.setUserUri(tokenUser.getUsername());
        // Keep this order: the filters are filled, startPage is called, then the single list query
        // runs and getDataTable wraps its result. The keyword from the body is copied into title
        // so the query filters on it.
        startPage();
        centerAccessApplyMainDto.setTitle(centerAccessApplyMainDto.getKeyword());
        return getDataTable(accessApplyMainService.getList(centerAccessApplyMainDto));
    }

    @PostMapping("todoList")
    @ApiOperation("待办列表分页查询")
    public TableDataInfo<List<AccessApplyMainVO>> queryTodoApplyMainList(@RequestBody CenterAccessApplyMainDTO centerAccessApplyMainDto) {
        // 获取用户
        UserInfoDto tokenUser = flowUserService.createUserInfoDto(centerAccessApplyMainDto.getToken());
        // The to-do list uses APPROVAL and the done list below uses ACCESSED. Both call
        // queryAccessFlowList with the same user filter, so this type value is the only thing that
        // differs between the two calls.
        centerAccessApplyMainDto.setType(DeptSearchElementConstants.SELECT_TYPE_APPROVAL);
        centerAccessApplyMainDto.setUserUri(tokenUser.getUsername());
        startPage();
        centerAccessApplyMainDto.setTitle(centerAccessApplyMainDto.getKeyword());
        return getDataTable(accessApplyMainService.queryAccessFlowList(centerAccessApplyMainDto));
    }

    @PostMapping("alreadyList")
    @ApiOperation("已办列表分页查询")
    public TableDataInfo<List<AccessApplyMainVO>> queryAlreadyApplyMainList(@RequestBody CenterAccessApplyMainDTO centerAccessApplyMainDto) {
        // 获取用户
        UserInfoDto tokenUser = flowUserService.createUserInfoDto(centerAccessApplyMainDto.getToken());

        centerAccessApplyMainDto.setType(DeptSearchElementConstants.SELECT_TYPE_ACCESSED);
        centerAccessApplyMainDto.setUserUri(tokenUser.getUsername());
        startPage();
        centerAccessApplyMainDto.setTitle(centerAccessApplyMainDto.getKeyword());
        return getDataTable(accessApplyMainService.queryAccessFlowList(centerAccessApplyMainDto));
    }

    @PostMapping("todoCount")
    @ApiOperation("待办、已办数字信息")
    public Result<AccessCountVO> todoCount(@RequestBody CenterAccessApplyMainDTO centerAccessApplyMainDto) {
        AccessCountVO accessCountDTO = new AccessCountVO();
        // 获取用户
        UserInfoDto tokenUser = flowUserService.createUserInfoDto(centerAccessApplyMainDto.getToken());
        centerAccessApplyMainDto.setType(DeptSearchElementConstants.SELECT_TYPE_APPROVAL);
        centerAccessApplyMainDto.setUserUri(tokenUser.getUsername());
        // The to-do query runs here only so its total can be read from getDataTable. Unlike the
        // list endpoints, title is not copied from keyword here.
        startPage();
        TableDataInfo dataTable = getDataTable(accessApplyMainService.queryAccessFlowList(centerAccessApplyMainDto));
        accessCountDTO.setTodoCount(dataTable.getTotal());

        // queryAccessCount returns rows of a column name and a count for the user. A row named YES
        // fills applyCount and a row named NO fills rejectCount. Other names are ignored, and a
        // missing row leaves that field as the new AccessCountVO had it. Example: rows YES=4 and
        // NO=1 give applyCount 4 and rejectCount 1 beside the to-do total.
        List<SimpleSqlCountVo> simpleSqlCountVos = accessApplyMainService.queryAccessCount(tokenUser.getUsername());
        for (SimpleSqlCountVo simpleSqlCountVo : simpleSqlCountVos) {
            if (Objects.equals("YES", simpleSqlCountVo.getColName())) {
                accessCountDTO.setApplyCount(simpleSqlCountVo.getCountValue());
            } else if (Objects.equals("NO", simpleSqlCountVo.getColName())) {
                accessCountDTO.setRejectCount(simpleSqlCountVo.getCountValue());
            }
        }
        return Result.ok(accessCountDTO);
    }

    /**
     * Spring passes both services through this single constructor. Because the fields are final,
     * this is the only place they are set.
     */
    public CenterApiController(DeptAccessApplyMainService accessApplyMainService, FlowUserService flowUserService) {
        this.accessApplyMainService = accessApplyMainService;
        this.flowUserService = flowUserService;
    }
}
