/*
 * MyBatis-Plus service contract for FileManage records, syncing documents in by a list of ids and
 * removing one by document id.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.FileManage;

import java.util.List;

/**
 * <p>
 * -档案管理系统内，文件服务 服务类
 * </p>
 *
 */
public interface FileManageService extends IService<FileManage> {

    void syncDocToFileManage(List<String> list);

    void removeDoc(String docId);

}
