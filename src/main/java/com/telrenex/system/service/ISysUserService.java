package com.telrenex.system.service;

import com.telrenex.common.core.domain.entity.SysUser;

/**
 * Users of this node.
 */
public interface ISysUserService {

    /** The user (not deleted) with that id, with its department name; null when there is none. */
    SysUser selectUserById(String userId);

    /** The user (not deleted) with that user name, with its department name; null when there is none. */
    SysUser selectUserByUserName(String userName);
}
