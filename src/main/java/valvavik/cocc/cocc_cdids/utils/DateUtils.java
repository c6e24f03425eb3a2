/*
 * Compares and converts clock times and dates held as strings or epoch milliseconds. getLong and
 * getCurrentTime both use the shared "HH:mm" formatter, so the isInZone checks compare times of
 * day only. The other methods build a new formatter on each call, and parseDateWithFormat only
 * splits text.
 */
package valvavik.cocc.cocc_cdids.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description：时间工具类
 */

public class DateUtils {

    /**
     * True when the current time of day lies within the bounds, both ends inclusive; a window
     * whose start is after its end, such as "22:00" to "06:00", never matches.
     */
    public static boolean isInZone(String tStart, String tEnd) throws ParseException {

        long t= getCurrentTime();

        long Start=getLong(tStart);
        long End = getLong(tEnd);

        if( Start <=t &&  t <= End)
            return true;

        return false;
    }

    private static final String formatStr = "HH:mm";
    private static   SimpleDateFormat sdf = new SimpleDateFormat(formatStr);


    /**
     * Same check against a given time: "08:00", "18:00", "12:30" gives true, and "18:01" gives
     * false.
     */
    public static  boolean isInZone(String Start, String End,String current) throws ParseException {

        long tStart=getLong(Start);
        long tEnd=getLong(End);
        long t=getLong(current);

        if(tStart<= t && t<=tEnd)
            return true;

        return false;


    }

    public static long getLong(String timeStr) throws ParseException {

        // The result is that time on the epoch day, so only the time of day counts; text that does
        // not match throws ParseException.
        return sdf.parse(timeStr).getTime();
    }

    public static long getCurrentTime() throws ParseException {
        Date data = new Date();//创建时间对象
        // Formatting to "HH:mm" and parsing back drops the date and seconds, so the value matches
        // what getLong returns.
        String formatDate = sdf.format(data);//进行格式化
        return getLong(formatDate);
    }

    public static String FormatDate(long time){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);
        String dateSrting=formatter.format(date);
        return dateSrting;
    }

    public static final String DayMonth="yyyy-MM-dd";
    public static final String DayYearSlash="yyyy/MM/dd";
    public static final String Hour="yyyy-MM-dd HH";

    public static final String HourMin="yyyy-MM-dd HH:mm";


    public static String FormatDate(long time,String format){

        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(time);
        String dateSrting=formatter.format(date);
        return dateSrting;
    }

    public static long ParseDate(String time,String Format){
        SimpleDateFormat formatter = new SimpleDateFormat(Format);
        Date date = null;
        // Stays 0 if parsing fails; the exception is only printed.
        long result=0;
        try {
            date = formatter.parse(time);
            result=date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String GetCurrentDate(String format){
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String dateSrting=formatter.format(date);
        return dateSrting;
    }

    /*
     * 解析时间
     * 输入  2016-08  输出 2016年08月  或 2016/08
     * tag=0 输出 年月 格式，1 输出 斜杠 格式，其他返回空串
     */
    public static String parseDateWithFormat(String time, int tag) {
        String date="";
        // Input without a "-" throws ArrayIndexOutOfBoundsException; parts after the month are
        // ignored.
        String[] data=time.split("-");
        String year=data[0];
        String month=data[1];
        if(tag==0){
            date=year+"年"+month+"月";
        }else if(tag==1){
            date=year+"/"+month;
        }
        return date;
    }
}
