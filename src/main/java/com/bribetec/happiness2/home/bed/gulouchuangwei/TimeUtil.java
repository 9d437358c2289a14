/*
 * Converts between text in the form "yyyy年MM月dd日 HH:mm:ss", epoch-second stamps and
 * hour-and-minute durations. Each call builds a new SimpleDateFormat using the default time zone
 * and locale.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    private static final String TAG = "OrderBean";

    /**
     * Takes the difference in milliseconds, whole hours, then the remaining whole minutes,
     * dropping seconds. For example, 5,400,000 ms gives 1 hour and 30 minutes, "1小时30分钟".
     * Unparsable input counts as 0 ms.
     */
    public static String getTimeExpend(String startTime, String endTime) {
        long millis1 = getTimeMillis(startTime); // 根据时间转为毫秒
        long millis2 = getTimeMillis(endTime);
        long diff = millis2 - millis1;
        long hour = diff / (60 * 60 * 1000);
        long minute = (diff - hour * 60 * 60 * 1000) / (60 * 1000);
        String s = hour + "小时" + minute + "分钟";
        return s;
    }
    /**
     * 获得时间的毫秒
     */
    private static long getTimeMillis(String time) {
        // Stays 0 when parsing fails, after logging.
        long timeMillis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        try {
            Date date = sdf.parse(time);
            timeMillis = date.getTime();
        } catch (ParseException e) {
            Log.e(TAG, "getTimeMillis: " + e);
        }
        return timeMillis;
    }

    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date();
        String format = sdf.format(date);
        return format;
    }
    /**
     * 将字符串转为时间戳
     */
    public static long dateToStamp(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Integer division by 1000 turns milliseconds into seconds; a parse failure returns 0
        // instead.
        long ts = date.getTime()/1000;
        return ts;
    }

    /**
     * 将时间戳转为字符串
     */
    public static String stampToDate(String s){
        // Expects epoch seconds as a decimal string and multiplies by 1000. Null or empty input
        // returns the placeholder, and non-numeric input makes Long.valueOf throw
        // NumberFormatException.
        if (TextUtils.isEmpty(s)) {
            return "未知时间";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long stamp = Long.valueOf(s);
        String res = format.format(new Date(stamp*1000));
        return res;
    }
}
