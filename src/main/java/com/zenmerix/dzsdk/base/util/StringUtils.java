/*
 * Static string helpers for clock-style time text, byte-size text, regex extraction and password
 * and mobile-number checks.
 */
package com.zenmerix.dzsdk.base.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Takes milliseconds and truncates to whole seconds: 3723000 gives 1 h, 2 min, 3 s, so
     * "01:02:03". Hours are not wrapped, so 100 hours prints as "100:00:00".
     */
    public static String getTimeStr(int time) {
        int totalSeconds = time / 1000;
        final int minutesInAnHour = 60;
        final int secondsInAMinute = 60;

        int hours = totalSeconds / (minutesInAnHour * secondsInAMinute);
        int minutes = (totalSeconds - hours * (minutesInAnHour * secondsInAMinute)) / secondsInAMinute;
        int seconds = totalSeconds % secondsInAMinute;

        return getFillTenPos(hours) + ":" + getFillTenPos(minutes) + ":" + getFillTenPos(seconds);
    }

    public static String getFillTenPos(int time) {

        String tenPos = "";

        // Any value below 10, negatives included, gets a leading zero: 7 becomes "07".
        if (time < 10) {
            tenPos = "0";
        }
        return tenPos + time;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static String getSizeDesc(int size) {
        String desc = "";
        // Uses steps of 1000 and truncates to one decimal: 1536000 gives "1.5M", and 999 gives
        // "0.9K".
        float kb = size / 1000f;
        float m = kb / 1000f;
        if (m < 1) {
            desc = ((int) (kb * 10) / 10f) + "K";
        } else {
            desc = ((int) (m * 10) / 10f) + "M";
        }
        return desc;
    }

    /**
     * Returns capture group 1 of the first case-insensitive match, or "" when nothing matches; the
     * pattern needs at least one group or group(1) throws.
     */
    public static String match(String con, String regrex) {
        Pattern pattern = Pattern.compile(regrex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(con);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";

    }

    public static boolean isPwdValid(String input) {
        //不能有空白字符，长度6~30位
        String strReg = "^(?=\\S+$).{6,30}$";
        Pattern p = Pattern.compile(strReg);
        Matcher m = p.matcher(input);
        return m.matches();
    }

    public static boolean isMobileValid(String input) {
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        String strReg = "^1(3|4|5|6|7|8|9)[0-9]{9}$";
        Pattern p = Pattern.compile(strReg);
        Matcher m = p.matcher(input);
        return m.matches();
    }

    public static String getDefStr(String value) {
        return value == null ? "" : value;
    }
}
