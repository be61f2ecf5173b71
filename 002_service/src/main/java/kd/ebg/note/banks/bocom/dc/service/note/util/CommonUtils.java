/*
 * Date helpers: one shifts a formatted date by whole months, and the others produce the current
 * time as text with 'T' in place of spaces.
 */
package kd.ebg.note.banks.bocom.dc.service.note.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

/**
 * 公用Util
 *
 */
public class CommonUtils {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(CommonUtils.class);

    /**
     * 根据日期获取date后num个月的日期，日期格式为fmt；解析失败时返回原日期
     * @param date date
     * @param num date后的num个月
     * @param fmt 日期格式
     * @return 计算后的日期
     */
    public static String getCurrDtaeNextDate(String date,int num,String fmt){
        // If either the pattern or the date text fails, the exception is logged and the input
        // string is returned unchanged, so callers never get null from a failure.
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(fmt);
            Date now  = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            // Calendar clamps to the month's last day, so one month after a 31st can land on a
            // 30th or on the end of February. A negative num moves backwards.
            calendar.add(Calendar.MONTH, num);
            return sdf.format(calendar.getTime());
        }catch (Exception e){
            logger.error("日期获取失败：",e);
            return date;
        }
    }

    /**
     * 交易客户端时间
     * @return String 客户端时间
     */
    public static String createClientTime() {
        Date now = new Date();
        return formatDate(now);
    }

    public static String formatDate(Date date) {
        // Every space in the text from DateTimeUtils.format becomes 'T', so a "date time" layout
        // comes out as "dateTtime".
        return DateTimeUtils.format(date).replace(' ', 'T');
    }


}
