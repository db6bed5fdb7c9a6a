/*
 * Stores and reads approval notes tied to an application record, using MyBatis-Plus queries on the
 * note table through the inherited service base. Saving turns each incoming DTO into a note
 * stamped with the current time and the logged-in user. Each new note is numbered one past the
 * highest order already held for the same application, counting notes built earlier in the same
 * batch. Every lookup filters by application id and returns null when the id is empty.
 */
package com.telrenex.element.approval.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.approval.domain.AccessApplyNote;
import com.telrenex.element.approval.mapper.AccessApplyNoteMapper;
import com.telrenex.element.approval.model.DeptAccessApplyNoteSaveDTO;
import com.telrenex.element.approval.service.DeptAccessApplyNoteService;
import com.telrenex.framework.service.TokenService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class DeptDeptAccessApplyNoteServiceImpl extends ServiceImpl<AccessApplyNoteMapper, AccessApplyNote> implements DeptAccessApplyNoteService {

    private final TokenService tokenService;

    /**
     * Runs in one transaction that rolls back on any exception, checked ones included. Notes are
     * collected in memory and written in a single batch insert only at the end, so nothing is
     * saved for a null or empty list.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveApplyNote(List<DeptAccessApplyNoteSaveDTO> saveList) {
        List<AccessApplyNote> accessApplyNoteList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(saveList)) {
            saveList.stream().forEach(item -> {
                AccessApplyNote accessApplyNote = new AccessApplyNote();
                BeanUtils.copyProperties(item, accessApplyNote);
                //设置审批时间
                accessApplyNote.setAuditTime(DateUtils.getNowDate());
                // The login user is read again for each item; when no user is logged in, this step
                // leaves the company and user fields unset.
                LoginUser user = tokenService.getLoginUser();
                if (user != null) {
                    accessApplyNote.setCompanyId(user.getCompanyId());
                    accessApplyNote.setCompanyName(user.getCompanyName());
                    accessApplyNote.setUserId(user.getUser().getUserId());
                    accessApplyNote.setUserName(user.getUsername());
                }
                //设置审批顺序
                List<AccessApplyNote> applyNoteList = getListByApplyId(item.getApplyId());
                // Notes built earlier in this same call are not in the database yet, so those with
                // this application id are added to the stored ones; the copy leaves the query
                // result untouched. With an empty application id the query gives null and the
                // pending notes are skipped, so the note gets order "1".
                if (applyNoteList != null) {
                    applyNoteList = new ArrayList<>(applyNoteList);
                    for (AccessApplyNote pending : accessApplyNoteList) {
                        if (item.getApplyId().equals(pending.getApplyId())) {
                            applyNoteList.add(pending);
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(applyNoteList)) {
                    // Orders compare as integers, with non-numeric ones counting as 0. Example:
                    // stored "1" and "2" plus a pending "3" give a maximum of "3" and a new order
                    // of "4".
                    String lastOrder = applyNoteList.stream().map(AccessApplyNote::getNoteOrder)
                            .max(Comparator.comparingInt(o -> StringUtils.isNumeric(o) ? Integer.parseInt(o) : 0)).orElse(null);
                    // A non-numeric maximum is not incremented; "1" is appended to it as text
                    // instead, so "A" becomes "A1".
                    accessApplyNote.setNoteOrder(StringUtils.isNumeric(lastOrder) ? String.valueOf(Integer.parseInt(lastOrder) + 1) : lastOrder + 1);
                } else {
                    accessApplyNote.setNoteOrder("1");
                }
                accessApplyNoteList.add(accessApplyNote);
            });
            if (CollectionUtils.isNotEmpty(accessApplyNoteList)) {
                super.saveBatch(accessApplyNoteList);
            }
        }
    }

    /**
     * 查询审批意见表
     *
     * @param applyId 申请记录id
     * @return 列表集合
     */
    private List<AccessApplyNote> getListByApplyId(String applyId) {
        // Returns every stored note for the application, or null for an empty id. Only
        // saveApplyNote uses it, to find the highest existing order.
        if (StringUtils.isNotEmpty(applyId)) {
            LambdaQueryWrapper<AccessApplyNote> lambdaQueryWrapper = Wrappers.lambdaQuery(this.getEntityClass())
                    .eq(AccessApplyNote::getApplyId, applyId);
            return baseMapper.selectList(lambdaQueryWrapper);
        }
        return null;
    }

    @Override
    public AccessApplyNote getByApplyId(String applyId) {
        if (StringUtils.isNotEmpty(applyId)) {
            LambdaQueryWrapper<AccessApplyNote> lambdaQueryWrapper = Wrappers.lambdaQuery(this.getEntityClass())
                    .eq(AccessApplyNote::getApplyId, applyId);
            // The false flag makes getOne return the first match instead of throwing when several
            // notes share the application id.
            return this.getOne(lambdaQueryWrapper, false);
        }
        return null;
    }

    @Override
    public AccessApplyNote getWaitingByApplyId(String applyId) {
        if (StringUtils.isNotEmpty(applyId)) {
            LambdaQueryWrapper<AccessApplyNote> lambdaQueryWrapper = Wrappers.lambdaQuery(this.getEntityClass())
                    .eq(AccessApplyNote::getApplyId, applyId)
                    .eq(AccessApplyNote::getStatus, "WAITING");
            // Only a note whose status is exactly WAITING matches; if several do, the first is
            // returned.
            return this.getOne(lambdaQueryWrapper, false);
        }
        return null;
    }

    @Override
    public List<AccessApplyNote> listByApplyId(String applyId) {
        if (StringUtils.isNotEmpty(applyId)) {
            LambdaQueryWrapper<AccessApplyNote> lambdaQueryWrapper = Wrappers.lambdaQuery(this.getEntityClass())
                    .eq(AccessApplyNote::getApplyId, applyId)
                    .orderByAsc(AccessApplyNote::getNoteOrder);
            return baseMapper.selectList(lambdaQueryWrapper);
        }
        return null;
    }
}
