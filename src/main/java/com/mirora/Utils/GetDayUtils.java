/*
 * Counts whole days between two yyyy-MM-dd dates by parsing both and dividing the millisecond
 * difference by the length of one day.
 */
package com.mirora.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 计算入住日期到离店日期之间的天数（晚数）
 */
public class GetDayUtils {

    // 日期格式yyyy-MM-dd，解析失败返回0
    public static double GetDay(String beginDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The fixed GMT+8 zone has no daylight-saving shifts, so every day spans exactly 86400000
        // ms.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            long begin = format.parse(beginDate).getTime();
            long end = format.parse(endDate).getTime();
            // Long division runs before the value is widened to double, so the result is a whole
            // number; an end before the begin gives a negative count.
            return (end - begin) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
