/*
 * Serves third-party systems under /pubreceive/, letting them submit documents, read the
 * organization and catalog trees, and obtain a system token. receiveAll first validates the
 * form-bound ReceiveDocumentDto and parses its optional JSON flow data into ReceiveFlowDto
 * records. It then checks that the encryption flag matches whether a secretKey request attribute
 * is present, and passes the dto, flow list and key to ReceiveDocumentService. The tree endpoints
 * call DeptCatalogInfoService with fixed type strings; the organization tree is rooted at a value
 * read from the system init config.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.dept.enums.ReceiveDocumentException;
import com.telrenex.element.dept.model.ReceiveDocumentDto;
import com.telrenex.element.dept.model.ReceiveFlowDto;
import com.telrenex.element.dept.service.ReceiveDocumentService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.model.SystemAuthenticationParams;
import com.telrenex.system.service.DataOtherSystemService;
import com.telrenex.system.service.SysInitConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 对接第三方系统
 * </p>
 *
 */
@Api(tags = "部门公文-对接第三方系统")
@RestController
@RequestMapping("/pubreceive/")
public class ReceiveDocumentController extends BaseController {

    @Autowired
    private DeptCatalogInfoService deptCatalogInfoService;
    @Autowired
    private SysInitConfigService sysInitConfigService;
    @Autowired
    private ReceiveDocumentService receiveDocumentService;
    @Autowired
    private DataOtherSystemService dataOtherSystemService;

    /**
     * 第三方系统调取接口提交公文数据
     */
    @ApiOperation(value = "接收公文")
    @PostMapping("receiveAll")
    public Result<String> receiveAll(@Validated ReceiveDocumentDto dto,
                                     @RequestAttribute(value = "secretKey", required = false) String secretKey) {
        List<ReceiveFlowDto> flowDtoList = this.checkAndParseFlowDto(dto);
        // encodeFlag must equal whether a secretKey attribute is present: true needs a non-empty
        // key and false needs none, so false with key "k" fails as a wrong 是否加密. This runs after
        // checkAndParseFlowDto, so missing-field errors are reported first.
        HTAssert.isTrue(StringUtils.isNotEmpty(secretKey) == dto.getEncodeFlag(), MessageUtil.WRONG, "是否加密");
        // extractFlag is forced to true on every submission, whatever the caller sent.
        dto.setExtractFlag(Boolean.TRUE);
        String data = receiveDocumentService.receiveAll(dto, flowDtoList, secretKey);
        return Result.ok(data);
    }

    /**
     * Each HTAssert failure throws, so the first missing or wrong field stops the request. An
     * empty or absent flowData yields an empty list rather than null.
     */
    private List<ReceiveFlowDto> checkAndParseFlowDto(ReceiveDocumentDto dto) throws CustomException {
        List<ReceiveFlowDto> flowDataList;
        HTAssert.notNull(dto, ReceiveDocumentException.NO_DATA);
        HTAssert.notSwaggerEmpty(dto.getSystemId(), MessageUtil.REQUEIRED, dto, "systemId");
        HTAssert.notSwaggerEmpty(dto.getTitle(), MessageUtil.REQUEIRED, dto, "title");
        HTAssert.notSwaggerEmpty(dto.getFileName(), MessageUtil.REQUEIRED, dto, "fileName");
        HTAssert.notSwaggerEmpty(dto.getDeptId(), MessageUtil.REQUEIRED, dto, "deptId");

        HTAssert.notSwaggerEmpty(dto.getFileName(), MessageUtil.REQUEIRED, dto, "fileName");
        // file is checked only for null, not for size or content.
        HTAssert.notSwaggerNull(dto.getFile(), MessageUtil.REQUEIRED, dto, "file");

        if (StringUtils.isNotEmpty(dto.getFlowData())) {
            // flowData is parsed as a JSON array, and the result is checked for null before any
            // entry is validated.
            flowDataList = JsonUtils.alwayslMapper().fromJsonToList(dto.getFlowData(), ReceiveFlowDto.class);
            HTAssert.notSwaggerNull(flowDataList, MessageUtil.REQUEIRED, dto, "flowData");
            // One timestamp, taken before the loop, is used for every entry, so all operTime
            // values are compared against the same moment.
            Date currentDate = Calendar.getInstance().getTime();
            for (ReceiveFlowDto flowDto : flowDataList) {
                HTAssert.notSwaggerEmpty(flowDto.getState(), MessageUtil.REQUEIRED, ReceiveFlowDto.class, "state");
                HTAssert.notSwaggerEmpty(flowDto.getOperName(), MessageUtil.REQUEIRED, ReceiveFlowDto.class, "operName");
                HTAssert.notSwaggerEmpty(flowDto.getDeptName(), MessageUtil.REQUEIRED, ReceiveFlowDto.class, "deptName");
                HTAssert.notSwaggerEmpty(flowDto.getCompanyName(), MessageUtil.REQUEIRED, ReceiveFlowDto.class, "companyName");
                HTAssert.notSwaggerNull(flowDto.getOperTime(), MessageUtil.REQUEIRED, ReceiveFlowDto.class, "operTime");
                HTAssert.notSwaggerNull(flowDto.getSecLevel(), MessageUtil.REQUEIRED, ReceiveFlowDto.class, "secLevel");
                // operTime must lie strictly before that moment; a time equal to it or in the
                // future fails as a wrong operTime.
                HTAssert.isSwaggerTrue(currentDate.after(flowDto.getOperTime()), MessageUtil.WRONG, ReceiveFlowDto.class, "operTime");
            }
        } else {
            // Sized zero because nothing is added; callers always get a list, never null.
            flowDataList = new ArrayList<>(0);
        }
        return flowDataList;
    }


    /**
     * 获取机构树
     */
    @ApiOperation(value = "获取机构树")
    @PostMapping("getOrgTree")
    public Result<CatalogTreeVO> getOrgTree() {
        //对应系统初始化信息表的belongdeptid
        String belongdeptid = sysInitConfigService.queryValueByKey(SysconfigEnum.belongdeptid.name());
        // "ORG" plus the configured belongdeptid selects the organization tree; the third argument
        // is null here, whereas the catalog tree passes "PUB_YES".
        CatalogTreeVO catalogTreeVO = deptCatalogInfoService.getCollect("ORG", belongdeptid, null);
        return Result.ok(catalogTreeVO);
    }

    /**
     * 获取目录树
     *
     * @param nodeId 节点id，可为空
     */
    @ApiOperation(value = "获取目录树")
    @PostMapping("getCatalogTree")
    public Result<CatalogTreeVO> getCatalogTree(@RequestParam(required = false) String nodeId) {
        // nodeId is null when omitted and is passed through unchanged, while "PUB_YES" is fixed
        // for this endpoint.
        CatalogTreeVO catalogTreeVO = deptCatalogInfoService.getCollect("CATALOG", nodeId, "PUB_YES");
        return Result.ok(catalogTreeVO);
    }

    /**
     * @param params systemId
     *               token
     */
    @ApiOperation(value = "获取对接系统token")
    @PostMapping("getSystemToken")
    public Result<String> getSystemToken(@RequestBody SystemAuthenticationParams params) {
        // The JSON body goes straight to the service, which builds the token; the controller
        // checks nothing.
        String token = dataOtherSystemService.getSystemToken(params);
        return Result.ok(token);
    }
}
