/*
 * Regex constants for the phone and login password checks in Tools, plus a filter that keeps only
 * CJK ideographs.
 */
package com.brilavik.client.utils;

public class RegUtils {
    /** Chinese mobile number: 11 digits starting with 13x-19x. */
    public static final String REG_PHONE = "^1[3-9]\\d{9}$";
    /** Login password: 6 to 16 characters, letters and digits, at least one of each. */
    public static final String REG_LOGIN_PASSWORD = "^(?=.*[0-9])(?=.*[a-zA-Z])[0-9A-Za-z]{6,16}$";

    /**
     * Keeps only the Chinese characters, e.g. "HTTP 500 服务器错误" gives "服务器错误". Null gives "".
     */
    public static String clearNotChinese(String text) {
        if (text == null) {
            return "";
        }
        // Anything outside U+4E00 to U+9FA5 is removed, including digits, Latin letters and
        // full-width punctuation, so "错误：500" gives "错误".
        return text.replaceAll("[^\\u4e00-\\u9fa5]", "");
    }
}
