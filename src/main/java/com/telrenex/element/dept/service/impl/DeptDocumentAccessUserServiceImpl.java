/*
 * Keeps each document's list of approvers as DeptDocumentAccessUser rows through MyBatis-Plus. For
 * a classified security level, saving replaces every row of the document after checking each
 * entry: the uri and type must be set, and a "personal" approver, looked up by user name, must
 * hold a level that meets the document's level. For other levels nothing is saved.
 * deleteByDocIdAndDocSecLevel removes personal approvers whose level falls short of a given level,
 * and deleteByDocId clears a document's rows.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocumentAccessUser;
import com.telrenex.element.dept.mapper.DeptDocumentAccessUserMapper;
import com.telrenex.element.dept.model.DeptDocumentAccessUserDTO;
import com.telrenex.element.dept.service.DeptDocumentAccessUserService;
import com.telrenex.system.service.ISysUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeptDocumentAccessUserServiceImpl extends ServiceImpl<DeptDocumentAccessUserMapper, DeptDocumentAccessUser> implements DeptDocumentAccessUserService{

    /**
     * Used only to read a user's security level by user name.
     */
    @Autowired
    ISysUserService userService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<DeptDocumentAccessUser> saveDocumentAccessUser(String docId, String docSecLevel,List<DeptDocumentAccessUserDTO> accessUserDTOList) {
        // Stays null when docId or the level is empty, or the level is not classified, so callers
        // can get null rather than an empty list.
        List<DeptDocumentAccessUser> userList = null;
        if (StringUtils.isNotEmpty(docId) && StringUtils.isNotEmpty(docSecLevel)){
            // 密级检查 非密则可以不上传审批人员
            if (SecurityLevelUtils.isSecurity(docSecLevel)){
                // 密级检查
                if (CollectionUtils.isEmpty(accessUserDTOList)){
                    throw new CustomException("涉密文件审批人员必传！");
                }
                // Old rows are deleted before the new entries are checked. If a later entry
                // throws, the transaction rolls back and the deletion is undone.
                deleteByDocId(docId);
                userList = accessUserDTOList.stream().map(item -> {
                    if (StringUtils.isEmpty(item.getAccessUserUri()) || StringUtils.isEmpty(item.getAccessUserType())) {
                        throw new CustomException("审批人信息填写缺失！");
                    } else {
                        // Only "personal" entries are checked against the document's level; an
                        // unknown user name gives a null level to isHaveSecLevel.
                        if (Objects.equals(item.getAccessUserType(), "personal") && !SecurityLevelUtils.isHaveSecLevel(getSecLevelByUserName(item.getAccessUserUri()), docSecLevel)) {
                            throw new CustomException("审批用户密级低于公文密级！");
                        }
                        DeptDocumentAccessUser accessUser = new DeptDocumentAccessUser();
                        BeanUtils.copyProperties(item, accessUser);
                        // The document id is set after the copy, so it replaces any value taken
                        // from the DTO.
                        accessUser.setDocumentId(docId);
                        return accessUser;
                    }
                }).collect(Collectors.toList());
                super.saveBatch(userList);
            }
        }
        return userList;
    }

    @Override
    public List<DeptDocumentAccessUser> getAccessUserListByDocId(String docId) {
        // Returns an empty list, not null, when docId is empty.
        List<DeptDocumentAccessUser> accessUserList = new ArrayList<>();
        if (StringUtils.isNotEmpty(docId)){
            LambdaQueryWrapper<DeptDocumentAccessUser> queryWrapper = new LambdaQueryWrapper<DeptDocumentAccessUser>()
                    .eq(DeptDocumentAccessUser::getDocumentId,docId);
            accessUserList = baseMapper.selectList(queryWrapper);
        }
        return accessUserList;
    }
    private String getSecLevelByUserName(String userName){
        String secLevel = null;
        // The approver's accessUserUri is passed in as the user name.
        SysUser user =userService.selectUserByUserName(userName);
        if (user != null){
            secLevel = user.getSecurityLevel();
        }
        return secLevel;
    }



    @Override
    public void deleteByDocIdAndDocSecLevel(String docId, String docSecLevel) {
        // Nothing is deleted unless both the level and the document id are set.
        if (StringUtils.isNotEmpty(docSecLevel) && StringUtils.isNotEmpty(docId)){
            List<DeptDocumentAccessUser> accessUserList = this.getAccessUserListByDocId(docId);
            if (CollectionUtils.isNotEmpty(accessUserList)){
                accessUserList.forEach(accessUser->{
                    if (Objects.equals(accessUser.getAccessUserType(),"personal") && !SecurityLevelUtils.isHaveSecLevel(getSecLevelByUserName(accessUser.getAccessUserUri()),docSecLevel)){
                        // Rows are deleted one at a time by id; rows whose type is not "personal"
                        // are always kept.
                        baseMapper.deleteById(accessUser.getId());
                    }
                });
            }
        }
    }

    @Override
    public void deleteByDocId(String docId) {
        if (StringUtils.isNotEmpty(docId)){
            // Removes every approver row of the document; an empty docId does nothing.
            LambdaQueryWrapper<DeptDocumentAccessUser> queryWrapper = new LambdaQueryWrapper<DeptDocumentAccessUser> ()
                    .eq(DeptDocumentAccessUser::getDocumentId, docId);
                    baseMapper.delete(queryWrapper);
        }
    }
}
