/*
 * Builds a storage key by appending the last slash-separated segment of the input to "data/", so
 * "a/b/c.jpg" gives "data/c.jpg"; null or empty input returns null.
 */
package com.brilavik.client.utils.oss;

import android.text.TextUtils;

public class OssFilePathUtils {
    private static String filedir = "data/";
    public static String getImgUrl(String fileUrl) {
        String fileDir = filedir;
        if (!TextUtils.isEmpty(fileUrl)) {

            String[] split = fileUrl.split("/");
            String substring = split[split.length - 1];

            fileDir += split[split.length - 1];
        } else {
            fileDir = null;
        }
        return fileDir;
    }
}
