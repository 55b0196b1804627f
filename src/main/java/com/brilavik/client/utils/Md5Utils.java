/*
 * Hashes text with MD5 and writes the 16-byte digest out as hex.
 */
package com.brilavik.client.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 32-character lower-case hex MD5 of the UTF-8 text, e.g. "123456" gives
     * "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String decodeTo32(String text) {
        try {
            // UTF-8 is fixed so the same text gives the same bytes on every device; a null text
            // fails here with a NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0-255, so -1 prints as "ff", and %02x pads
                // to two digits, so 16 bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
