/*
 * MyBatis-Plus service contract for DeptDocumentAccessUser rows keyed by document id, adding
 * saving, lookup and deletion on top of the generic IService CRUD.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.DeptDocumentAccessUser;
import com.telrenex.element.dept.model.DeptDocumentAccessUserDTO;

import java.util.List;

/**
 * <p>
 * indoc(I)存读权限人 服务类
 * </p>
 *
 */
public interface DeptDocumentAccessUserService extends IService<DeptDocumentAccessUser> {

    /**
     * Takes the document id and security level alongside the DTO list and returns
     * DeptDocumentAccessUser entities rather than the DTOs passed in.
     */
    List<DeptDocumentAccessUser> saveDocumentAccessUser(String docId, String docSecLevel, List<DeptDocumentAccessUserDTO> list);

    List<DeptDocumentAccessUser> getAccessUserListByDocId(String docId);

    void deleteByDocIdAndDocSecLevel(String docId, String docSecLevel);

    void deleteByDocId(String docId);

}
