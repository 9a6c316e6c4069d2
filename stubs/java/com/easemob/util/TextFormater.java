/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: size formatting.
 */
package com.easemob.util;

import java.util.Locale;

public class TextFormater {

    /**
     * A byte count in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.50KB".
     */
    public static String getDataSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
