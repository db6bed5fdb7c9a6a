package com.telrenex.element.flow.service;

import com.telrenex.element.flow.model.UserInfoDto;

public interface FlowUserService {
    /**
     * Builds the user info carried in FlowNodeDto from a login token.
     */
    UserInfoDto createUserInfoDto(String token);
}
