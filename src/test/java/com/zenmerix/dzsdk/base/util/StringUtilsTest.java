/*
 * Checks StringUtils' time and size formatting, regex group matching, and password and mobile
 * validation at their boundary values.
 */
package com.zenmerix.dzsdk.base.util;

import org.junit.Test;

import static com.zenmerix.dzsdk.base.util.StringUtils.*;
import static org.junit.Assert.*;

/** StringUtils: time and size text, regex match, password and mobile checks. */
public class StringUtilsTest {
    @Test
    public void timeAndSizeText() {
        // 3725000 ms is 1 h 2 min 5 s. Hours do not wrap at 24, so 90000000 ms gives 25:00:00, and
        // 9999 ms truncates to 9 s.
        assertEquals("01:02:05", getTimeStr(3725000));
        assertEquals("00:00:09", getTimeStr(9999));
        assertEquals("25:00:00", getTimeStr(90000000));
        // Sizes are shown with one decimal, truncated, so 999 gives 0.9K rather than 1.0K. The
        // unit changes to M at 1000000.
        assertEquals("0.9K", getSizeDesc(999));
        assertEquals("999.9K", getSizeDesc(999999));
        assertEquals("1.0M", getSizeDesc(1000000));
        assertEquals("1.5M", getSizeDesc(1536000));
    }

    @Test
    public void matchPasswordAndMobile() {
        // The match ignores case and returns the first group, or an empty string when nothing
        // matches.
        assertEquals("42", match("ID=42;", "id=(\\d+)"));
        assertEquals("", match("none", "id=(\\d+)"));
        // A password is valid at 6 to 30 characters, and any space or tab refuses it.
        assertTrue(isPwdValid("abcdef"));
        assertFalse(isPwdValid("abcde"));
        assertTrue(isPwdValid("a".repeat(30)));
        assertFalse(isPwdValid("a".repeat(31)));
        assertFalse(isPwdValid("abc def"));
        assertFalse(isPwdValid("abcdef\t"));
        // A mobile number needs exactly 11 digits, and a leading 12 is refused.
        assertTrue(isMobileValid("13800138000"));
        assertTrue(isMobileValid("19912345678"));
        assertFalse(isMobileValid("12345678901"));
        assertFalse(isMobileValid("1380013800"));
        assertFalse(isMobileValid("138001380001"));
    }
}
