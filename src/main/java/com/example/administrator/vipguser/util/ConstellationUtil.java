package com.example.administrator.vipguser.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The western zodiac sign, in Chinese, of a birthday.
 */
public class ConstellationUtil {

    // The sign that begins in each month (January first) and the day it begins.
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Takes "yyyy-MM-dd" (any separators; "MM-dd" also works) and returns e.g. "白羊座" for
     * 1990-03-21. An unreadable date gives "".
     */
    public static String calculateConstellation(String birthday) {
        if (birthday == null) {
            return "";
        }
        List<Integer> numbers = new ArrayList<Integer>();
        Matcher matcher = Pattern.compile("\\d+").matcher(birthday);
        while (matcher.find() && numbers.size() < 3) {
            try {
                numbers.add(Integer.parseInt(matcher.group()));
            } catch (NumberFormatException e) {
                return "";
            }
        }
        int month, day;
        if (numbers.size() == 3) {
            month = numbers.get(1);
            day = numbers.get(2);
        } else if (numbers.size() == 2) {
            month = numbers.get(0);
            day = numbers.get(1);
        } else {
            return "";
        }
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return "";
        }
        return day < START_DAYS[month - 1] ? SIGNS[(month + 10) % 12] : SIGNS[month - 1];
    }
}
