/*
 * Gets a token for a remote reading service and caches it in Redis under "ofdRwToken". When the
 * key is empty, systemAuthentication posts a src value and its MD5 signature to the caller's url.
 * It caches and returns a non-empty data field from the reply, or returns an empty string.
 * deleteRedisToken clears the key so the next call fetches a new token. getInfoFormCen turns
 * request or parse errors into null.
 */
package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.dept.service.OfdRwService;
import com.telrenex.element.dept.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class OfdRwServiceImpl implements OfdRwService {

    /**
     * 日志对象
     */
    private static final Logger log = LoggerFactory.getLogger(OfdRwServiceImpl.class);
    /**
     * A data value equal to the string "{}" is neither cached nor returned as a token.
     */
    private String returnString = "{}";
    @Resource(name = "redisTemplate")
    private RedisTemplate redisTemplate;
    @Override
    public String systemAuthentication(String url) {
        Object ofdRwToken = redisTemplate.opsForValue().get("ofdRwToken");
        log.info("redis中存储的ofdRwToken==================="+ofdRwToken);
        // An empty cached string is treated the same as a missing key.
        if(ofdRwToken == null || StringUtils.isEmpty(ofdRwToken.toString())){
            String token = "";
            Map<String,Object> map = new HashMap<>();
            map.put("src","YOUR_APP_SRC");
            map.put("sig",this.toSig("YOUR_APP_SRC"));
            // The signature is computed from the same src value that is sent with it.
            JSONObject res = this.getInfoFormCen(url, map);
            log.info("阅批返回数据====================================="+res);
            if (res == null) {
                return token;
            }
            res.get("code");
            Object data = res.get("data");
            // The token is stored without an expiry, so it stays cached until deleteRedisToken
            // removes it.
            if(data != null && StringUtils.isNotEmpty(data.toString()) && !this.returnString.equals(data)){
                this.redisTemplate.opsForValue().set("ofdRwToken", data.toString());
                token =  data.toString();
            }
            // An empty string signals that no usable token came back.
            return token;
        }else {
            return ofdRwToken.toString();
        }

    }

    @Override
    public void deleteRedisToken(){
        this.redisTemplate.delete("ofdRwToken");
    }
    /**
     * get ofd阅批信息
     * @param url
     * @param params
     * @return
     */
    @Override
    public JSONObject getInfoFormCen(String url,Map<String,Object> params){
        JSONObject result = null;
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
            // The params map is sent as a JSON object in the request body.
            JSONObject jsonString = new JSONObject(params);
            StringEntity entity = new StringEntity(jsonString.toString());
            httpPost.setEntity(entity);
            // The response and the client are both closed by try-with-resources, even on error.
            try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                HttpEntity responseEntity = response.getEntity();
                String entityString = EntityUtils.toString(responseEntity);
                result = JSONObject.parseObject(entityString);
            }
        } catch (Exception e) {
            // On any failure result stays null, which callers receive instead of an exception.
            log.error("getInfoFormCen request failed, url=" + url, e);
        }
        return result;
    }

    /**
     * md5("src=" + src + sigKey)
     * @param src
     * @return
     */
    public String toSig(String src){
        // Example: for src "x" the hash input is "src=x" followed directly by this key.
        String sigKey = "YOUR_SIG_KEY";
        String sigStr = "src="+src;
        String md5String = MD5Util.getMD5String(sigStr+sigKey);
        return md5String;
    }
}
