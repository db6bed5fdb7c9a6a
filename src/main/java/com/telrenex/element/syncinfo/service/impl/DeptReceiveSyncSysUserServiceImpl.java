/*
 * Handles a user-sync message: it decodes a SyncDto and either upserts or deletes users in two
 * stores, ExCommUser records and sys_user rows. For insert, update and all operations, every
 * incoming user gets an ExCommUser saved, but only users in a configured collection dept, or
 * already present locally by user name, are written to sys_user. For delete, the payload is a list
 * of user names, and each one removes the matching ExCommUser rows and the sys_user row. The
 * configured dept ids are reloaded from the service on every call. getCmd supplies the syncSysUser
 * command code.
 */
package com.telrenex.element.syncinfo.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.core.domain.entity.SsoSysUser;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.enums.UserStatus;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.system.domain.DataCollectConfigDept;
import com.telrenex.element.system.service.DataCollectConfigDeptService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.SyncDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.exchange.entity.ExCommUser;
import com.telrenex.exchange.service.ExCommUserService;
import com.telrenex.system.mapper.SysUserMapper;
import com.telrenex.system.sync.enums.SyncOperateEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class DeptReceiveSyncSysUserServiceImpl extends AbstractTransferReceiveServiceImpl {

    private final SysUserMapper sysUserMapper;

    private final DataCollectConfigDeptService dataCollectConfigDeptService;

    private final ExCommUserService exCommUserService;

    @Override
    public String getCmd() {
        return DataCmdEnums.syncSysUser.getCode();
    }

    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto, Map<String, String> fileIdMap) {
        // Builds a list of distinct dept ids from all config rows; for example, rows with depts A,
        // A, B give [A, B].
        List<DataCollectConfigDept> dataCollectConfigDepts = dataCollectConfigDeptService.list();
        List<String> deptIds = new ArrayList<>();
        dataCollectConfigDepts.forEach(d -> {
            if (!deptIds.contains(d.getDeptId())) {
                deptIds.add(d.getDeptId());
            }
        });
        // jsonUtils is not declared in this class, so it comes from the parent class. A null
        // SyncDto makes the call do nothing.
        SyncDto syncDto = jsonUtils.fromJson(dto.getJsonData(), SyncDto.class);
        if (syncDto != null) {
            // Insert, update and all share one path; any operate value other than these and delete
            // is ignored.
            if (SyncOperateEnum.insert.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.update.name().equals(syncDto.getOperate()) ||
                    SyncOperateEnum.all.name().equals(syncDto.getOperate())) {
                List<SsoSysUser> ssoSysUserList = jsonUtils.fromJsonToList(syncDto.getJsonData(), SsoSysUser.class);
                List<SysUser> list = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(ssoSysUserList)) {
                    list = ssoSysUserList.stream().map(SsoSysUser::genFullSysUser).collect(Collectors.toList());
                }
                if (CollectionUtils.isNotEmpty(list)) {
                    // users in a configured dept, or already known locally, are written to sys_user
                    List<SysUser> usersToWrite = new ArrayList<>();
                    // The ExCommUser is saved for every incoming user, whatever its dept, before
                    // any sys_user row is written.
                    list.forEach(d -> {
                        if (deptIds.contains(d.getDeptId())) {
                            usersToWrite.add(d);
                        }
                        SysUser sysUser = sysUserMapper.selectUserByUserName(d.getUserName());
                        // The contains check keeps a user that is both in a configured dept and
                        // already stored from being queued twice.
                        if (sysUser != null && !usersToWrite.contains(d)) {
                            usersToWrite.add(d);
                        }
                        // The user id copied here is the incoming one, because the local ids are
                        // only assigned later, on the insert and update branches.
                        ExCommUser exCommUser = changeExCommUser(d);
                        exCommUserService.saveOrUpdate(exCommUser);
                    });
                    if (CollectionUtils.isNotEmpty(usersToWrite)) {
                        usersToWrite.forEach(user -> {
                            // Each user name is looked up again to choose between insert and
                            // update.
                            SysUser sysUser = sysUserMapper.selectUserByUserName(user.getUserName());
                            if (sysUser == null) {
                                // A null sort is defaulted to 0 before the insert.
                                if (user.getSort() == null || "".equals(user.getSort())) {
                                    user.setSort(0);
                                }
                                // New users get a freshly generated id, a disabled status and a
                                // user source of "1".
                                user.setUserId(IdUtils.getNextIdString());
                                user.setStatus(UserStatus.DISABLE.getCode());
                                user.setUserSource("1");
                                sysUserMapper.insertUser(user);
                            } else {
                                // Reusing the stored userId points the update at the existing row
                                // found by user name.
                                user.setUserId(sysUser.getUserId());
                                user.setUserType(null);
                                sysUserMapper.updateUser(user);
                            }
                        });
                    }
                }
            }else if (SyncOperateEnum.delete.name().equals(syncDto.getOperate())){
                // Each string is used both as the ExCommUser userId and as the sys_user user name,
                // matching changeExCommUser, which copies the user name into userId.
                List<String> list = jsonUtils.fromJsonToList(syncDto.getJsonData(), String.class);
                if (CollectionUtils.isNotEmpty(list)){
                    list.forEach(d -> {
                        exCommUserService.remove(Wrappers.lambdaQuery(ExCommUser.class).eq(ExCommUser::getUserId, d));
                        SysUser sysUser = sysUserMapper.selectUserByUserName(d);
                        if (sysUser != null){
                            sysUserMapper.deleteUserById(sysUser.getUserId());
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps a SysUser to an ExCommUser, using the dept for both the org and the parent org. A null
     * input returns an empty ExCommUser. isEnable is 0 for an empty delFlag and is otherwise
     * parsed as an integer, so a non-numeric flag throws NumberFormatException.
     */
    public ExCommUser changeExCommUser(SysUser sysUser){
        ExCommUser exCommUser = new ExCommUser();
        if (sysUser != null){
            exCommUser.setId(sysUser.getUserId());
            exCommUser.setUserId(sysUser.getUserName());
            exCommUser.setUserName(sysUser.getNickName());
            exCommUser.setOrgId(sysUser.getDeptId());
            exCommUser.setOrgName(sysUser.getDeptName());
            exCommUser.setParentOrgId(sysUser.getDeptId());
            exCommUser.setParentOrgName(sysUser.getDeptName());
            exCommUser.setSort(sysUser.getSort());
            exCommUser.setIsEnable(StringUtils.isEmpty(sysUser.getDelFlag()) ? 0 : Integer.valueOf(sysUser.getDelFlag()));
        }
        return exCommUser;
    }

    /**
     * Spring supplies the three collaborators through this constructor.
     */
    public DeptReceiveSyncSysUserServiceImpl(SysUserMapper sysUserMapper, DataCollectConfigDeptService dataCollectConfigDeptService, ExCommUserService exCommUserService) {
        this.sysUserMapper = sysUserMapper;
        this.dataCollectConfigDeptService = dataCollectConfigDeptService;
        this.exCommUserService = exCommUserService;
    }
}
