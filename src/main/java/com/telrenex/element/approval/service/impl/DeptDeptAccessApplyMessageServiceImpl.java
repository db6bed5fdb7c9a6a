package com.telrenex.element.approval.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.element.approval.model.AccessMessageCountDTO;
import com.telrenex.element.approval.service.DeptAccessApplyMessageService;
import com.telrenex.framework.service.TokenService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.message.mapper.DzzwMessageMapper;
import com.telrenex.message.service.DzzwMessageService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeptDeptAccessApplyMessageServiceImpl extends ServiceImpl<DzzwMessageMapper, DzzwMessage> implements DeptAccessApplyMessageService {

    @Autowired
    DzzwMessageService dzzwMessageService;

    @Autowired
    TokenService tokenService;

    @Override
    public List<AccessMessageCountDTO> getMessageCountList() {
        List<AccessMessageCountDTO> messageCountDTOList = null;
        LoginUser user = tokenService.getLoginUser();
        if (user != null && StringUtils.isNotBlank(user.getUsername())) {
            QueryWrapper<DzzwMessage> query = Wrappers.query();
            query.select("count(id) as count", "type")
                    .eq("rec_userid", user.getUsername())
                    .eq("del_flag", 0)
                    .eq("read_flag", 0)
                    .in("type", MessageEnum.RESOURCE_APPLY_NOTICE.getCode(), MessageEnum.RESOURCE_ACCESS_NOTICE.getCode(), MessageEnum.RESOURCE_SM_APPLY_NOTICE.getCode())
                    .groupBy("type");

            List<Map<String, Object>> countList = baseMapper.selectMaps(query);
            if (CollectionUtils.isNotEmpty(countList)) {
                messageCountDTOList = countList.stream().map(item -> {
                    AccessMessageCountDTO countDTO = new AccessMessageCountDTO();
                    countDTO.setCount(Integer.parseInt(item.getOrDefault("count", "0").toString()));
                    countDTO.setType(String.valueOf(item.getOrDefault("type", "")));
                    countDTO.setTypeName(MessageEnum.getNameByCode(countDTO.getType()));
                    return countDTO;
                }).collect(Collectors.toList());
            }
        }
        return messageCountDTOList;
    }

    @Override
    public void setReadMessage(String type) {
        LoginUser user = tokenService.getLoginUser();
        if (user != null && StringUtils.isNotBlank(user.getUsername())) {
            LambdaQueryWrapper<DzzwMessage> queryWrapper = Wrappers.lambdaQuery(this.getEntityClass())
                    .eq(DzzwMessage::getRecUserid, user.getUsername());
            if (StringUtils.isNotBlank(type)) {
                queryWrapper.eq(DzzwMessage::getType, type);
            }
            DzzwMessage message = new DzzwMessage();
            message.setReadTime(new Date());
            message.setReadFlag("1");
            baseMapper.update(message, queryWrapper);
        }
    }
}
