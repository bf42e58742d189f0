package net.daum.android.tvpot.utils;

import android.text.format.DateUtils;

import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {
    /**
     * One builder and formatter are shared by every call to timeToString. The locale is fixed when
     * the class loads.
     */
    private static StringBuilder mFormatBuilder = new StringBuilder();
    private static Formatter    mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * @description 밀리 세컨을 파라미터로 넘어온 시간의 길이에 따라 아래 타입으로 바꾼다 
     * @see           00:00:00, 00:00
     */
    public static String timeToString(int millSecond) {
        // Example: 3,725,000 ms gives 3,725 s and 1 hour, so the result has the hour field:
        // "01:02:05".
        int totalSeconds = millSecond / 1000;
        int secondsInHour = 60 * 60;
        int hours = totalSeconds / secondsInHour;
        
        return timeToString(millSecond, hours > 0);
    }
    
    /**
     * @description 초를 시간 문자열로 바꾼다 (addHour가 true면 시간,분,초를 보여줌)
     * @see        00:00:00, 00:00
     */
    public static String secondToString(int second, boolean addHour) {
        // second must stay below 2,147,484, or the int product overflows.
        return timeToString(second * 1000, addHour);
    }
    
    /**
     * @description 밀리 세컨을 파라미터로 넘어온 시간의 길이에 따라 아래 타입으로 바꾼다 
     * @see           HOUR가 있을 경우 : 00:00:00
     *                HOUR가 없을 경우 : 00:00
     */
    public static String timeToString(int millSecond, boolean isHaveHour) {
        String timeString = null;
        
        int totalSeconds = millSecond / 1000;
        int seconds = totalSeconds % 60;
        int minutes;
        int hours;
        
        // Formatter appends to the shared builder, so it is cleared first. Otherwise the previous
        // result would be prefixed.
        mFormatBuilder.setLength(0);
        if (isHaveHour) {
            minutes = (totalSeconds / 60) % 60;
            hours = totalSeconds / 3600;
            timeString = mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            // Without the hour field, minutes are not wrapped at 60: 3,725 s gives "62:05".
            minutes = totalSeconds / 60;
            timeString = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        
        return timeString;
    }
    
    /**
     * @description 초를 "N분N초" 또는 "N초" 형태의 문자열로 바꾼다
     */
    public static String timeToText(int totalSeconds) {
        String timeString= null;
        // Example: 125 gives "2분5초" and 45 gives "45초".
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        
        if (minutes>0) {
            timeString = String.format("%s분%s초", minutes, seconds);
        } else {
            timeString = String.format("%s초", seconds);
        }
        
        return timeString;
    }
    
    /**
     * @description "HH:MM" 시작 시간을 "HH시MM분 부터 " 형태의 문자열로 바꾼다
     */
    public static String timeToText(String broadStartTime) {
        return timeToText(broadStartTime, null);
    }
    public static String timeToText(String broadStartTime, String endStartTime) {
        // Example: "21:30" becomes "21시30분 부터 ". The end time, when given, is appended as "…분 까지".
        String timeString = broadStartTime.replace(":", "시") + "분 부터 ";
        if (endStartTime != null) {
            timeString += endStartTime.replace(":", "시")+ "분 까지";
        }
        return timeString;
    }
    
    /**
     * 
     * @description 밀리 세컨의 나머지 초를 구한다
     */
    public static int getSeconds(long range) {
        // Example: 61,500 ms gives 1.
        return (int) (range / 1000 % 60);
    }

    /**
     * 
     * @description 하루가 지났는지 일수를 확인한다
     */
    public static int toDate(long range) {
        // Counts whole days, truncated: 1.9 days gives 1.
        return (int) (range / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * 
     * @description 1 시간이 지났는지 시간을 확인한다
     */
    public static int toHour(long range) {
        // Counts whole hours, truncated: 7,200,000 ms gives 2.
        return (int) (range / DateUtils.MINUTE_IN_MILLIS / 60);
    }
}
