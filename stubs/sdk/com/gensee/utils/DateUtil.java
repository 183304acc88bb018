/* Stand-in for the Gensee live SDK (not served by any registry): its date formatting helper. */
package com.gensee.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /** yyyy-MM-dd of a time in milliseconds. */
    public static String getStringDateShort(Long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
