/*
 * Converts between epoch milliseconds and date strings with SimpleDateFormat, reformats
 * "yyyy-MM-dd HH:mm:ss" strings into several display forms, and compares or subtracts dates and
 * times. Every helper builds a new formatter per call, so the class keeps no shared state, and all
 * parsing and formatting use the device's default locale and time zone. The string-to-string
 * helpers fall back to returning their input when parsing fails. The millisecond helpers signal a
 * failure with -1.
 */
package sjz.zhbc.ipark.app.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    //yyyyMMddHHmmss格式化的默认模式
    public static final String defaultPatten  = "yyyyMMddHHmmss";

    /**
    * @param timemillis  时间戳
    * @param patten  格式
    * 获取该时间戳格式的的时间
    * */
    public static String getTimeStrByTimemillis(long timemillis, String patten) {
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        // A long can be passed here because it is boxed, and DateFormat.format(Object) treats a
        // Number as epoch milliseconds.
        String dateNowStr = sdf.format(timemillis);
        return dateNowStr;
    }

    /**
     * @param patten  格式
     * 获取当前时间按该格式的字符串
     * */
    public static String getCurrentDate(String patten) {
        long timemillis = System.currentTimeMillis();
        return getTimeStrByTimemillis(timemillis, patten);
    }
    /**
     * 获取当前时间按默认格式的字符串
     * */
    public static String getCurrentDateDefault() {
        long timemillis = System.currentTimeMillis();
        return getTimeStrByTimemillis(timemillis,defaultPatten);
    }

    /**
     * @param time  时间
     * @param patten 时间格式
     * 将字符串转回时间戳
     * */
    public static long getTimeMillisByStr(String time, String patten) {
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        Date date = null;
        // -1 is returned when the string does not match the pattern; callers never see the
        // ParseException.
        long time1=-1;
        try {
            date = sdf.parse(time);
             time1 = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time1;
    }
    /**
     * @param time1  时间1
     * @param time2  时间2
     *
     * @param patten 时间格式
     * 计算两个时间字符串的毫秒差（time2 - time1）
     * */
    public static long getTimeMillisBetween2Time(String time1, String time2, String patten) {
        long timeMillis1 = getTimeMillisByStr(time1, patten);
        long timeMillis2 = getTimeMillisByStr(time2, patten);

        // Each side is parsed on its own, so a string that fails to parse contributes -1 to the
        // subtraction.
        return timeMillis2-timeMillis1;
    }
    /**
     * @param time1  时间1
     * @param time2  时间2
     *
     * 按默认格式计算两个时间字符串的毫秒差（time2 - time1）
     * */
    public static long getTimeMillisBetween2TimeDefault(String time1, String time2) {
        long timeMillis = getTimeMillisBetween2Time(time1,time2,defaultPatten);
        return timeMillis;
    }
    /**
     * 将时间差以 时：分：秒的格式显示
     * @param timeDuration 毫秒数
     * */
    public static String formatTimeDuration(long timeDuration){
        // Splits a span into whole hours, minutes and seconds without zero padding; e.g. 3,725,000
        // ms gives second 3725%60=5, minute 62%60=2 and hour 62/60=1, so "1：2：5". Hours are not
        // capped at 24, and the separator is the full-width colon.
        long second = (timeDuration / 1000) % 60;
        long minute = (timeDuration / 60000) % 60;
        long hour = (timeDuration / 60000) / 60;

        return hour + "：" + minute + "：" + second;
    }

    public static String format2Target(String srcTime, String srcPattern, String desPattern){
        // The value goes through epoch milliseconds, so any field missing from srcPattern takes
        // its default; e.g. "2020-05-01" read with "yyyy-MM-dd" and written with "HH:mm" gives
        // "00:00".
        long timeMillis = getTimeMillisByStr(srcTime,srcPattern);
        String time = getTimeStrByTimemillis(timeMillis, desPattern);
        return time;
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss格式化为yyyy/MM/dd格式
     * */

    public static String format2slash(String srcTime){
        // The input must match this exact pattern; on a parse failure the original string is
        // returned unchanged, and the format2* helpers below all follow the same rule.
        SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy/MM/dd");
        Date date = null;
        try {
            date =  sdfBefore.parse(srcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return srcTime;
        }
        return  sdfAfter.format(date);
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss格式化为yyyy-MM-dd格式
     * */

    public static String format2ymd(String srcTime){
        SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date =  sdfBefore.parse(srcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return srcTime;
        }
        return  sdfAfter.format(date);
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss格式化为yyyy年MM月格式
     * */

    public static String format2ym(String srcTime){
        SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Keeps only the year and month, e.g. "2020-05-01 08:30:00" becomes "2020年05月".
        SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy年MM月");
        Date date = null;
        try {
            date =  sdfBefore.parse(srcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return srcTime;
        }
        return  sdfAfter.format(date);
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss格式化为MM月dd日格式
     * */

    public static String format2Md(String srcTime){
        SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Drops the year, e.g. "2020-05-01 08:30:00" becomes "05月01日".
        SimpleDateFormat sdfAfter = new SimpleDateFormat("MM月dd日");
        Date date = null;
        try {
            date =  sdfBefore.parse(srcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return srcTime;
        }
        return  sdfAfter.format(date);
    }

    /**
     *  * 将yyyy-MM-dd HH:mm:ss格式化为yyyy年MM月dd日 HH:mm格式
     * */

    public static String format2yMd(String srcTime){
        SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Keeps the date, hour and minute but drops the seconds.
        SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = null;
        try {
            date =  sdfBefore.parse(srcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return srcTime;
        }
        return  sdfAfter.format(date);
    }

    /**
     *  * 将yyyy-MM-dd HH:mm:ss格式化为yyyy年MM月dd日 HH:mm:ss格式
     * */

    public static String format2yMdhms(String srcTime){
        SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = null;
        try {
            date =  sdfBefore.parse(srcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return srcTime;
        }
        return  sdfAfter.format(date);
    }

    /**
     方法描述：比较两个时间的大小
     参数：	tod——待比较时间；now——当前时间
     返回值：	true:	时间今天大于等于当前时间
     false:	时间今天小于当前时间
     */
    public static boolean compareTwoDate(String tod,String now) {
        boolean result = false;
        // Only the date part is compared; parse(String) stops at the end of the matched text, so a
        // trailing time such as " 08:00" is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long todMillionSeconds = 0;
        long nowMillionSeconds = 0;
        try {
            // A parse failure leaves the unparsed value at 0, and the comparison below still runs
            // with it.
            todMillionSeconds = sdf.parse(tod).getTime();//把字符串转成毫秒数
            nowMillionSeconds = sdf.parse(now).getTime();//把字符串转成毫秒数
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (todMillionSeconds>=nowMillionSeconds) {
            result = true;
        }else {
            result = false;
        }
        return result;
    }

    /**
     * 方法描述：比较两个时间（形如xx:xx）的大小
     *
     参数：	tod——待比较时间；now——当前时间
     返回值：	true:	当前时间大于等于待比较时间
     false:	当前时间小于待比较时间
     */
    public static boolean compareTwoDateHm(String tod, String now) {
        boolean result = false;
        int todsMins = 0;
        int nowsMins = 0;
        // Expects "H:mm"-style text, e.g. "08:30" becomes 8*60+30=510 minutes; a string without a
        // colon, or with non-digits, throws instead of returning false.
        String[] tods = tod.split(":");//切割
        String[] nows = now.split(":");
        //将tods和nows里面的数据都变成分钟
        todsMins = Integer.parseInt(tods[0]) * 60 + Integer.parseInt(tods[1]);
        nowsMins = Integer.parseInt(nows[0]) * 60 + Integer.parseInt(nows[1]);
        if (nowsMins>=todsMins) {
            result = true;
        }else {
            result = false;
        }
        return result;
    }

    // 计算date1与date2间的月差(date1大或date2)
    public static int countMonths(String date1, String date2, String pattern) throws ParseException
    {

        // Counts calendar months only and ignores days: 2019-11-30 to 2020-03-01 gives year 1, so
        // 12+2-10=4.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(sdf.parse(date1));
        c2.setTime(sdf.parse(date2));
        int year = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        // When date2's year is earlier the operands are swapped, so date1 2020-03 and date2
        // 2019-11 also give 12+2-10=4; within the same year the else branch runs, so the result is
        // negative when date1 is the later month.
        if (0 > year)
        {
            int month = -year * 12 + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
            return month;
        }
        else
        {
            int month = year * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
            return month;
        }

    }

}
