/*
 * Carries one step of a document's flow record: the state reached, who acted, their department and
 * unit, the time and the secret level. Lombok generates the accessors, and main builds three
 * sample steps and prints them to show the serialized shape.
 */
package com.telrenex.element.dept.model;

import com.telrenex.common.utils.JsonUtils;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Data
public class ReceiveFlowDto {
    /**
     * 状态
     */
    @ApiModelProperty("状态")
    private String state;
    /**
     * 操作人name
     */
    @ApiModelProperty("操作人name")
    private String operName;
    /**
     * 操作人部门名称
     */
    @ApiModelProperty("操作人部门名称")
    private String deptName;
    /**
     * 操作人单位名称
     */
    @ApiModelProperty("操作人单位名称")
    private String companyName;
    /**
     * 操作人时间
     */
    @ApiModelProperty("操作人时间,格式:yyyy-MM-dd HH:mm:ss")
    private Date operTime;
    /**
     * 密级
     */
    @ApiModelProperty("密级：MJ01 机密，MJ02 秘密，MJ04 内部")
    private String secLevel;

    /**
     * Standalone demo whose only effect is console output; each record gets its own
     * Calendar.getInstance() call, so the three operTime values can differ by a few milliseconds.
     */
    public static void main(String[] args) {

        List<ReceiveFlowDto> dto = new ArrayList<>();
        ReceiveFlowDto flowDto = new ReceiveFlowDto();
        flowDto.setState("公文生成");
        flowDto.setDeptName("部门名称");
        flowDto.setOperName("操作人名称");
        flowDto.setCompanyName("单位名称");
        flowDto.setOperTime(Calendar.getInstance().getTime());
        flowDto.setSecLevel("MJ04");
        dto.add(flowDto);

        ReceiveFlowDto flowDto1 = new ReceiveFlowDto();
        flowDto1.setState("公文审批");
        flowDto1.setDeptName("部门名称");
        flowDto1.setOperName("操作人名称");
        flowDto1.setCompanyName("单位名称");
        flowDto1.setOperTime(Calendar.getInstance().getTime());
        flowDto1.setSecLevel("MJ04");
        dto.add(flowDto1);

        ReceiveFlowDto flowDto2 = new ReceiveFlowDto();
        flowDto2.setState("公文交换");
        flowDto2.setDeptName("部门名称");
        flowDto2.setOperName("操作人名称");
        flowDto2.setCompanyName("单位名称");
        flowDto2.setOperTime(Calendar.getInstance().getTime());
        flowDto2.setSecLevel("MJ04");
        dto.add(flowDto2);

        // Prints whatever toJson returns for the whole list, with the records in insertion order.
        System.out.println(JsonUtils.alwayslMapper().toJson(dto));
    }
}
