/*
 * Formats the current time with a caller-given pattern in the default locale and time zone.
 */
package tordaro.msunsoft.com.service.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * 获取当前时间。
     *
     * @param format 时间格式
     */
    public static String getTime(String format) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. A
        // bad pattern throws IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }
}
