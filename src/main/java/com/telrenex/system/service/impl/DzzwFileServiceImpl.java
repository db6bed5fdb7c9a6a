/*
 * Soft-deletes and restores DzzwFile rows by switching their delete flag between "1" and "0", on
 * top of the MyBatis-Plus generic service. Both public methods go through setDelFlag, which
 * changes only the flag and the update time.
 */
package com.telrenex.system.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.mapper.DzzwFileMapper;
import com.telrenex.system.service.DzzwFileService;
import org.springframework.stereotype.Service;

import java.util.Date;

@Service
public class DzzwFileServiceImpl extends ServiceImpl<DzzwFileMapper, DzzwFile> implements DzzwFileService {

    @Override
    public void deleteFileById(String fileId) {
        setDelFlag(fileId, "1");
    }

    @Override
    public void addFileById(String fileId) {
        setDelFlag(fileId, "0");
    }

    private void setDelFlag(String fileId, String delFlag) {
        // An empty id does nothing, so no update without a where value is issued.
        if (StringUtils.isEmpty(fileId)) {
            return;
        }
        // No entity is passed; the wrapper sets both columns, and an id that matches no row
        // updates zero rows without an error.
        baseMapper.update(null, Wrappers.lambdaUpdate(DzzwFile.class)
                .set(DzzwFile::getDelFlag, delFlag)
                .set(DzzwFile::getUpdateTime, new Date())
                .eq(DzzwFile::getId, fileId));
    }
}
