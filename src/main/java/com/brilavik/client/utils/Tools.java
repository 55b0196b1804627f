/*
 * Input checks for phone numbers and login passwords, an EditText filter that blocks spaces, and
 * an app update download through the system DownloadManager.
 */
package com.brilavik.client.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

public class Tools {

    public static boolean isPhone(String phone) {
        // TextUtils.isEmpty covers both null and "", so matches never runs on null; String.matches
        // needs the whole string to fit REG_PHONE.
        return !TextUtils.isEmpty(phone) && phone.matches(RegUtils.REG_PHONE);
    }

    /** 6 to 16 letters and digits, at least one of each. */
    public static boolean checkLoginPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches(RegUtils.REG_LOGIN_PASSWORD);
    }

    /**
     * Drops every space typed or pasted into the field and caps its length at maxLength + 1 (callers pass 15 for 6-16 char login passwords, 5 for 6-digit pay passwords).
     */
    public static void forbbidInputSpace(EditText editText, int maxLength) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // source from start to end is the text being inserted, whether one typed character
                // or a whole paste.
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the insertion as it is; returning the text without spaces
                // inserts that instead, so pasting "ab c" puts in "abc".
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        };
        // setFilters replaces any filters set before, such as a maxLength from the layout; the
        // space filter runs first, so the length cap counts characters after the spaces are gone.
        editText.setFilters(new InputFilter[]{noSpace, new InputFilter.LengthFilter(maxLength + 1)});
    }

    /**
     * Downloads the APK at apkUrl into the public Download folder with the system DownloadManager,
     * which shows the progress and opens the file from its notification when done.
     */
    public static void upDataApp(Context context, String apkUrl) {
        Uri uri = Uri.parse(apkUrl);
        // A URL with no path segment, such as a bare host, falls back to update.apk as both file
        // name and title.
        String name = uri.getLastPathSegment() == null ? "update.apk" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue only queues the download and returns at once, so the toast shows while the
        // download runs.
        manager.enqueue(request);
        ToastUtils.showToast(context, "正在后台下载新版本");
    }
}
