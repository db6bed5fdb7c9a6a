/*
 * Declares OFD operations: system authentication from a string, clearing the token cached in Redis
 * and fetching file information.
 */
package com.telrenex.element.dept.service;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface OfdRwService {

    String systemAuthentication(String str);

    /**
     * 清空redis中的token
     */
    void deleteRedisToken();

    /**
     * 获取文件信息
     */
    JSONObject getInfoFormCen(String message, Map<String, Object> bizData);
}
