package com.nd.sdp.im.common.utils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Stand-in for the IM common time helpers. */
public final class TimeUtils {
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};

    private TimeUtils() {
    }

    /** Epoch milliseconds of a server time such as 2017-05-10T08:00:00.000+0800, or 0 when it can't be read. */
    public static long getTimeByString(String time) {
        if (time == null) {
            return 0;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }
}
