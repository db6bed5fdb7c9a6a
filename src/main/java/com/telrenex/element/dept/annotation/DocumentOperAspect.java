/*
 * Records a document-operation row after each method annotated with DocumentOperInfo returns
 * normally; a method that throws records nothing. doAfterReturning passes the return value to
 * handleLog. handleLog serializes it, parses it back into a map, reads its "data" entry as
 * document ids through castList, and saves one DeptDocumentOper per id. Operator fields come from
 * the login user of the current request, and state and showType come from the annotation.
 */
package com.telrenex.element.dept.annotation;

import com.alibaba.fastjson.JSON;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.element.dept.domain.DeptDocumentOper;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.framework.service.TokenService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jodd.util.StringUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 文件操作记录处理
 */
@Aspect
@Component
public class DocumentOperAspect {

    /**
     * Persists each operation record built in handleLog.
     */
    @Autowired
    DeptDocumentOperService deptDocumentOperService;


    // 配置织入点
    @Pointcut("@annotation(com.telrenex.element.dept.annotation.DocumentOperInfo)")
    public void dsPointCut() {
    }

    //返回通知 ：目标方法正常返回后执行
    @AfterReturning(pointcut = "dsPointCut()", returning = "jsonResult")
    public void doAfterReturning(JoinPoint joinPoint, Object jsonResult) {
        handleLog(joinPoint, jsonResult);

    }

    protected void handleLog(final JoinPoint joinPoint, Object jsonResult) {
        /* 获得注解 */
        DocumentOperInfo documentOperInfo = getAnnotationLog(joinPoint);

        // Without the annotation on the resolved method, nothing is recorded.
        if (documentOperInfo == null) {
            return;
        }

        // 获取当前的用户
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());


        // The round trip through JSON turns any result object into a plain map, so the aspect
        // needs no knowledge of the result's type. For example, a result whose data is ["a","b"]
        // yields two ids and two saved rows.
        Map<String, Object> documentMap = JSON.parseObject(JSON.toJSONString(jsonResult), Map.class);
        if(documentMap!=null){
            // A single string in data becomes a one-element list. Any other non-list type gives
            // null, which isNotEmpty skips. A list element that is not a String makes clazz.cast
            // throw ClassCastException.
            List<String> data = castList(documentMap.get("data"), String.class);
            if(CollectionUtils.isNotEmpty(data)){
                // 为每个文件标识新增一条记录
                data.stream().forEach(documentId-> {
                    DeptDocumentOper deptDocumentOper = new DeptDocumentOper();

                    // 填充属性
                    if (loginUser != null) {
                        SysUser user = loginUser.getUser();
                        deptDocumentOper.setOperId(loginUser.getUsername());
                        deptDocumentOper.setOperName(user.getNickName());
                        deptDocumentOper.setCompanyId(loginUser.getCompanyId());
                        deptDocumentOper.setCompanyName(loginUser.getCompanyName());
                        deptDocumentOper.setDeptId(user.getDeptId());
                        deptDocumentOper.setDeptName(user.getDeptName());
                        deptDocumentOper.setSecLevel(user.getSecurityLevel());
                    }

                    deptDocumentOper.setState(documentOperInfo.state());
                    // An empty showType on the annotation is stored as "no".
                    String showType = StringUtil.isNotEmpty(documentOperInfo.showType()) ? documentOperInfo.showType() : "no";

                    deptDocumentOper.setShowType(showType);
                    deptDocumentOper.setDocumentId(documentId);
                    deptDocumentOper.setOperTime(new Date());
                    // The operation type and collect type are the same for every record this
                    // aspect writes.
                    deptDocumentOper.setOperType("SYS");
                    deptDocumentOper.setCollectType("LOCAL");
                    deptDocumentOperService.save(deptDocumentOper);
                });
            }
        }
    }

    /**
     * 是否存在注解，如果存在就获取
     */
    private DocumentOperInfo getAnnotationLog(JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        // The cast holds because the annotation pointcut matches only method executions.
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();

        if (method != null) {
            return method.getAnnotation(DocumentOperInfo.class);
        }
        return null;
    }

    /**
     * 将Object 对象转换为List<clazz>指定类型的集合
     * 注: 由于类型擦除, List中元素的实际类型无法得知, 所以将元素类型作为参数传递过来, 再逐个转换.
     * @param obj 原始的Object对象
     * @param clazz List中元素的实际类型
     * @param <T> 泛型
     * @return 原始对象为List时返回转换后的List, 为String时返回只含该值的List, 否则返回null
     */
    public <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        // Each element is cast one by one because the list's element type is not known at runtime.
        if(obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }if(obj instanceof String) {
            //因为对于String既不属于数组，也不属于集合   设值
            result.add(clazz.cast(obj));
            return result;
        }
        // Returning null instead of an empty list lets callers tell "not a list or string" apart
        // from "empty list".
        return null;
    }
}
