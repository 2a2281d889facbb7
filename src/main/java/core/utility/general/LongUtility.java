package core.utility.general;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LongUtility {

    /**
     * A length of time as H:mm:ss, with a leading '-' when negative: -3723000 gives "-1:02:03".
     */
    public static String convertToHourMinuteSecondFormat(long millisecond) {
        long second = Math.abs(millisecond) / 1000;
        return String.format(Locale.US, "%s%d:%02d:%02d", millisecond < 0 ? "-" : "",
                second / 3600, (second / 60) % 60, second % 60);
    }

    /**
     * The local time of day of an epoch time, as HH:mm:ss.
     */
    public static String convertToHourMinuteSecondTimeFormat(long millisecond) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(millisecond));
    }

    /**
     * The local date and time of an epoch time, as yyyy-MM-dd HH:mm:ss.
     */
    public static String convertToYearMonthDayHourMinuteSecondFormat(long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millisecond));
    }
}
