/*
 * Abstract base for node handlers that gives subclasses protected, field-injected document, user,
 * application main and note, token, exchange and role services. It holds no logic of its own.
 * FlowEndDealArchiveServiceImpl uses the token, user, note and exchange services when it records
 * an approval.
 */
package com.telrenex.element.flow.service.impl;

import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.approval.service.DeptAccessApplyNoteService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.flow.service.NodeDealService;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.mapper.SysRoleMapper;
import com.telrenex.system.service.DzzwExchangeService;
import com.telrenex.system.service.ISysUserService;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AFlowDealServiceImpl implements NodeDealService {
    @Autowired
    protected DeptDocumentService deptDocumentService;
    @Autowired
    protected ISysUserService sysUserService;
    @Autowired
    protected DeptAccessApplyMainService deptAccessApplyMainService;
    @Autowired
    protected DeptAccessApplyNoteService accessApplyNoteService;
    @Autowired
    protected TokenService tokenService;
    @Autowired
    protected DzzwExchangeService dzzwExchangeService;
    @Autowired
    protected SysRoleMapper sysRoleMapper;

}
