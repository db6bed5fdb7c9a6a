package com.telrenex.element.flow.controller;

import com.telrenex.common.core.controller.BaseController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 流程配置Controller
 */
@Controller
@RequestMapping("/dept/dataFlowConfig")
public class DataFlowConfigController extends BaseController {
}
