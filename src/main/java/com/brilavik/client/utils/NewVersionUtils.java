/*
 * Static entry point that only forwards to a private helper method.
 */
package com.brilavik.client.utils;

public class NewVersionUtils {

    public static void newVersionDialog() {
        getVersion();
    }

    private static void getVersion() {
    }


}
