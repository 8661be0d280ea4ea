package com.zenmerix.dzsdk.base.util;

public class NumberParser {

    /**
     * Decimal text to long; null or text that is no number gives 0.
     */
    public static long parseLongDef(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
