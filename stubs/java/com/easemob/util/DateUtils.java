/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: time formatting.
 */
package com.easemob.util;

import java.util.Locale;

public class DateUtils {

    /**
     * A duration in milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    public static String toTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
