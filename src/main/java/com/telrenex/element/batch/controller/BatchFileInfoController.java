/*
 * Exposes REST endpoints under /batch/ that let the logged-in user add and delete batch files,
 * list their files by type, and page through the data records of one batch file. Each handler
 * reads the current user from the token service where it needs one and delegates the work to the
 * batch services. List results go back as table data.
 */
package com.telrenex.element.batch.controller;

import com.github.pagehelper.PageHelper;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.batch.domain.BatchDataInfo;
import com.telrenex.element.batch.domain.BatchDataInfoVo;
import com.telrenex.element.batch.domain.BatchDataPageDto;
import com.telrenex.element.batch.domain.BatchFileDto;
import com.telrenex.element.batch.domain.BatchFileInfo;
import com.telrenex.element.batch.domain.BatchTypeDto;
import com.telrenex.element.batch.service.BatchDataInfoService;
import com.telrenex.element.batch.service.BatchExecuteFacService;
import com.telrenex.element.batch.service.BatchFileInfoService;
import com.telrenex.element.common.modle.IdsInfoDto;
import com.telrenex.framework.service.TokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 批量接口
 * </p>
 *
 */
@Api(tags = "批量接口")
@RestController
@RequestMapping("/batch/")
public class BatchFileInfoController extends BaseController {

    private final BatchExecuteFacService batchExecuteFacService;
    private final BatchFileInfoService batchFileInfoService;
    private final BatchDataInfoService batchDataInfoService;
    private final TokenService tokenService;

    /**
     * The services are injected through the constructor, and the handlers delegate to them.
     */
    public BatchFileInfoController(BatchExecuteFacService batchExecuteFacService, BatchFileInfoService batchFileInfoService, BatchDataInfoService batchDataInfoService, TokenService tokenService) {
        this.batchExecuteFacService = batchExecuteFacService;
        this.batchFileInfoService = batchFileInfoService;
        this.batchDataInfoService = batchDataInfoService;
        this.tokenService = tokenService;
    }

    @PostMapping("addBatch")
    @ApiOperation("增加批量")
    public Result<String> addBatch(@RequestBody BatchFileDto dto) {
        // The facade receives the full login user together with the request body and does both the
        // expansion and the save; the handler only reports success.
        batchExecuteFacService.expendAndSaveInfo(tokenService.getLoginUser(), dto);
        return Result.ok();
    }

    @PostMapping("delete")
    @ApiOperation("删除批量")
    public Result<String> delete(@RequestBody IdsInfoDto dto) {
        // Deletion is keyed by the caller's user name together with the submitted ids.
        batchFileInfoService.deleteBatchFileInfo(tokenService.getLoginUser().getUsername(), dto);
        return Result.ok();
    }

    @PostMapping("listFile")
    @ApiOperation("查询文件")
    public TableDataInfo<BatchFileInfo> listFile(@RequestBody BatchTypeDto dto) {
        String type = dto.getType();
        LoginUser loginUser = tokenService.getLoginUser();
        // Only files recorded for the current user name and the requested type are listed. No
        // paging is started here, so the whole list is returned.
        List<BatchFileInfo> batchFileInfos = batchFileInfoService.listUserData(loginUser.getUsername(), type);
        return getDataTable(batchFileInfos);
    }

    @GetMapping("listData")
    @ApiOperation("查询执行的数据")
    public TableDataInfo<BatchDataInfoVo> listData(BatchDataPageDto dto) {
        startPage();
        // startPage and orderBy set up the paging and update_time sort that PageHelper applies to
        // the next query on this thread. The listing call must therefore follow them directly.
        PageHelper.orderBy("update_time");
        List<BatchDataInfo> batchDataInfos = batchDataInfoService.listByBatchFileId(dto.getBatchFileId());
        // The table is built from the list the paged query returned, which carries the paging
        // totals. A plain list of converted view objects would not carry them, so the view objects
        // only replace the rows afterwards.
        TableDataInfo dataTable = getDataTable(batchDataInfos);
        List<BatchDataInfoVo> collect = batchDataInfos.stream().map(d -> {
            BatchDataInfoVo vo = new BatchDataInfoVo();
            BeanUtils.copyProperties(d, vo);
            return vo;
        }).collect(Collectors.toList());
        dataTable.setRows(collect);
        return dataTable;
    }


}
