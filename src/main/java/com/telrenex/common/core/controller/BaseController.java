package com.telrenex.common.core.controller;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.ExceptionOldSystemEnum;
import com.telrenex.common.utils.ServletUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import javax.servlet.http.HttpServletRequest;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Base of the web controllers: paging and sorting from the request parameters
 * (pageNum, pageSize, orderByColumn, isAsc) through PageHelper, and the list answer.
 */
public class BaseController {

    private static final String PAGE_NUM = "pageNum";

    private static final String PAGE_SIZE = "pageSize";

    private static final String ORDER_BY_COLUMN = "orderByColumn";

    private static final String IS_ASC = "isAsc";

    /** Only letters, digits, underscore, dot, comma and space may reach ORDER BY. */
    private static final Pattern SAFE_ORDER_BY = Pattern.compile("[A-Za-z0-9_., ]+");

    /** Each comma-separated item: a column, optionally qualified, optionally with its direction. */
    private static final Pattern ORDER_BY_ITEM =
            Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?( +(?i:asc|desc))?");

    private static final int MAX_ORDER_BY_LENGTH = 500;

    private static final String CLEAR_PAGE_CALLBACK = BaseController.class.getName() + ".clearPage";

    /**
     * Pages the next query when the request carries pageNum and pageSize (sorted by orderByColumn /
     * isAsc when given). Without them the next query is not paged.
     */
    protected void startPage() {
        HttpServletRequest request = ServletUtils.getRequest();
        if (request == null) {
            return;
        }
        Integer pageNum = intParameter(request, PAGE_NUM);
        Integer pageSize = intParameter(request, PAGE_SIZE);
        if (pageNum != null && pageSize != null) {
            PageHelper.startPage(pageNum, pageSize, orderBy(request));
            clearPageAfterRequest();
        }
    }

    /**
     * Sorts the next query by orderByColumn / isAsc when the request carries orderByColumn.
     */
    protected void startOrderBy() {
        HttpServletRequest request = ServletUtils.getRequest();
        if (request == null) {
            return;
        }
        String orderBy = orderBy(request);
        if (orderBy != null) {
            PageHelper.orderBy(orderBy);
            clearPageAfterRequest();
        }
    }

    /**
     * List answer: the rows and the total (of all pages when the list was paged by PageHelper).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected TableDataInfo getDataTable(List<?> list) {
        TableDataInfo rspData = new TableDataInfo();
        rspData.setCode(ExceptionOldSystemEnum.SUCCESS.getCode());
        rspData.setMsg(ExceptionOldSystemEnum.SUCCESS.getInfo());
        rspData.setRows(list);
        rspData.setTotal(list == null ? 0L : new PageInfo(list).getTotal());
        return rspData;
    }

    /**
     * The paging set here is normally used up by the next query; if the request ends without one,
     * it must not stay on the thread for a later request.
     */
    private static void clearPageAfterRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.registerDestructionCallback(CLEAR_PAGE_CALLBACK, PageHelper::clearPage,
                    RequestAttributes.SCOPE_REQUEST);
        }
    }

    private static Integer intParameter(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("分页参数" + name + "格式错误：" + value);
        }
    }

    /**
     * ORDER BY text from orderByColumn (camelCase property names, turned into snake_case columns)
     * and isAsc (asc/ascending or desc/descending); null without orderByColumn.
     */
    private static String orderBy(HttpServletRequest request) {
        String column = request.getParameter(ORDER_BY_COLUMN);
        if (column == null || column.trim().isEmpty()) {
            return null;
        }
        column = column.trim();
        if (!isSafeOrderBy(column)) {
            throw new IllegalArgumentException("排序参数不符合规范，不能进行查询");
        }
        String orderBy = toSnakeCase(column);
        String isAsc = request.getParameter(IS_ASC);
        if (isAsc != null && !orderBy.toLowerCase().matches(".* (asc|desc)")) {
            isAsc = isAsc.trim().toLowerCase();
            if ("asc".equals(isAsc) || "ascending".equals(isAsc)) {
                orderBy = orderBy + " asc";
            } else if ("desc".equals(isAsc) || "descending".equals(isAsc)) {
                orderBy = orderBy + " desc";
            }
        }
        return orderBy;
    }

    private static boolean isSafeOrderBy(String column) {
        if (column.length() > MAX_ORDER_BY_LENGTH || !SAFE_ORDER_BY.matcher(column).matches()) {
            return false;
        }
        for (String item : column.split(",", -1)) {
            if (!ORDER_BY_ITEM.matcher(item.trim()).matches()) {
                return false;
            }
        }
        return true;
    }

    private static String toSnakeCase(String name) {
        StringBuilder sb = new StringBuilder(name.length() + 8);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    char prev = name.charAt(i - 1);
                    if (Character.isLowerCase(prev) || Character.isDigit(prev)) {
                        sb.append('_');
                    }
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
