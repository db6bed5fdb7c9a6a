/*
 * Computes document statistics by passing query parameters to DocumentStatMapper, and scopes most
 * queries to the company of the logged-in user from TokenService. documentTotal is the charting
 * path. It fills a ModelQueryDTO with the company, a time window and a bucket type through
 * setStartDateAndEndDate, runs the count query, then hands the rows to ChartUtils to build a time
 * chart. totalByDept uses initDateByDay to get today's midnight for its query. The two static
 * helpers read only the system clock and the default calendar.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.element.common.enums.DateRangeEnum;
import com.telrenex.element.common.modle.QueryKeyDateCountVo;
import com.telrenex.element.common.modle.TimeChartVo;
import com.telrenex.element.common.utils.ChartUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.mapper.DocumentStatMapper;
import com.telrenex.element.dept.model.DocumentStatDTO;
import com.telrenex.element.dept.model.DocumentStatVO;
import com.telrenex.element.dept.model.ModelQueryDTO;
import com.telrenex.element.dept.service.DocumentStatService;
import com.telrenex.framework.service.TokenService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * @category:公文统计服务实现
 */
@Service
public class DocumentStatServiceImpl extends ServiceImpl<DocumentStatMapper, DeptDocument> implements DocumentStatService {

    private final TokenService tokenService;

    public DocumentStatServiceImpl(TokenService tokenService) {
        this.tokenService = tokenService;
    }

    @Override
    public List<DocumentStatVO> totalClassify(Integer topCount) {
        // Passes topCount straight to the mapper and adds no user or company filter, unlike the
        // other queries.
        return baseMapper.totalClassify(topCount);
    }

    @Override
    public List<DocumentStatVO> totalUser(Integer topCount) {
        // Throws CustomException when the session has no login or no user, so the company filter
        // below is never built from a null login.
        LoginUser loginUser = tokenService.getLoginUser();
        if (loginUser == null || loginUser.getUser() == null){
            throw new CustomException("未查询到当前登录用户信息");
        }
        return baseMapper.totalUser(topCount,loginUser.getCompanyId());
    }

    @Override
    public DocumentStatDTO totalByDept() {
        LoginUser loginUser = tokenService.getLoginUser();
        if (loginUser == null || loginUser.getUser() == null){
            throw new CustomException("未查询到当前登录用户信息");
        }
        DocumentStatDTO documentStatDTO = new DocumentStatDTO();
        // The DTO's userId field is filled with the login's user name, not an id.
        documentStatDTO.setUserId(loginUser.getUser().getUserName());
        documentStatDTO.setCompanyId(loginUser.getCompanyId());
        // Today's 00:00 from initDateByDay, computed in the server's default time zone.
        documentStatDTO.setTodayDate(DocumentStatServiceImpl.initDateByDay());
        return baseMapper.totalByDept(documentStatDTO);
    }

    @Override
    public TimeChartVo documentTotal(ModelQueryDTO modelQueryDTO) {
        // A missing range defaults to day7 on the caller's own DTO, so the date helper below
        // always gets a range.
        if (modelQueryDTO.getDateRange() == null) {
            modelQueryDTO.setDateRange(DateRangeEnum.day7);
        }
        LoginUser loginUser =tokenService.getLoginUser();
        modelQueryDTO.setCompanyId(loginUser.getCompanyId());
        // Must run before the query, because it writes the startDate, endDate and dateType that
        // both the mapper and the chart builder read.
        this.setStartDateAndEndDate(modelQueryDTO, modelQueryDTO.getDateRange());
        List<QueryKeyDateCountVo> dataList = baseMapper.documentTotal(modelQueryDTO);
        if (CollectionUtils.isNotEmpty(dataList)) {
            // Every row gets the same series name, which matches the single series name passed to
            // generateTimeChart.
            dataList.stream().forEach(d -> d.setName("数量"));
        }
        return ChartUtils.generateTimeChart(dataList, Arrays.asList("数量"), modelQueryDTO.getStartDate(), modelQueryDTO.getEndDate(),modelQueryDTO.getDateRange());
    }

    /**
     * @category: 设置开始结束日期
     * @param modelQueryDTO
     * @param dateRange
     */
    public static void setStartDateAndEndDate(ModelQueryDTO modelQueryDTO, DateRangeEnum dateRange) {
        // Works from today's midnight. day0 gives 08:00 to 20:00 today by hour. day7 and day30
        // start at the beginning of the current week or month, by day. month12 starts on January
        // 1, by month. The end is now for every range except day0. Any other range leaves
        // startDate and dateType null. Example: on the 15th of a month, day30 yields the 1st at
        // 00:00 through now, with type "day".
        Calendar cal =Calendar.getInstance();
        // 设置为0点的时间.
        cal.setTime(DateUtils.zeroTimeDate(cal.getTime()));
        // 当天0点
        Date CurZeroDate = DateUtils.zeroTimeDate(cal.getTime());
        Date startDate = null;
        Date endDate = DateUtils.getNowDate();
        String dateType = null;
        if (Objects.equals(dateRange,DateRangeEnum.day0)){
            startDate = DateUtils.addHours(CurZeroDate,8);
            endDate = DateUtils.addHours(CurZeroDate,20);
            dateType = "hour";
        }else if(Objects.equals(dateRange,DateRangeEnum.day7) ){
            // The minimum DAY_OF_WEEK is Calendar.SUNDAY, so the date moves to the Sunday of the
            // week that holds today. Which week that is follows the default locale's first day of
            // week.
            int first = cal.getActualMinimum(Calendar.DAY_OF_WEEK);
            cal.set(Calendar.DAY_OF_WEEK, first);
            startDate = cal.getTime();
            dateType = "day";
        } else if(Objects.equals(dateRange,DateRangeEnum.day30) ){
            // Day 1 of the current month, still at 00:00 because cal was zeroed above.
            int first = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
            cal.set(Calendar.DAY_OF_MONTH, first);
            startDate = cal.getTime();
            dateType = "day";
        }else if(Objects.equals(dateRange,DateRangeEnum.month12) ){
            // Day 1 of the year, which is January 1 at 00:00.
            int first = cal.getActualMinimum(Calendar.DAY_OF_YEAR);
            cal.set(Calendar.DAY_OF_YEAR,first);
            startDate = cal.getTime();
            dateType = "month";
        }
        modelQueryDTO.setStartDate(startDate);
        modelQueryDTO.setEndDate(endDate);
        modelQueryDTO.setDateType(dateType);
    }

    /**
     * @category: 返回当天0点时间
     * @return
     */
    public static Date initDateByDay(){
        // Clears hour, minute, second and millisecond on the current time, in the default time
        // zone.
        Calendar calendar = Calendar.getInstance();
        // 设置时分秒为00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
