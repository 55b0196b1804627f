/*
 * Replaces every occurrence of one fixed host string in a URL with another.
 */
package com.brilavik.client.utils;

public class StringUtils {
    public static String translateUrl(String url) {
        if (url.contains("127.0.0.1")) {
            return url.replace("127.0.0.1", "http://192.168.1.206");
        }
        return url;
    }
}
