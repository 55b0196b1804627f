/*
 * Opens contact channels in other installed apps: a QQ chat through its URL scheme, or WeChat
 * after copying an account to the clipboard. A toast appears when the app is missing.
 */
package com.brilavik.client.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

/**
 * Opens the QQ and WeChat apps for customer service.
 */
public class VersionUtils {

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is how the check tells the two cases apart.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens a QQ chat with the given QQ number, or asks to install QQ. */
    public static void openQQ(Context context, String qqNum) {
        if (!isInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.showToast(context, "请先安装QQ客户端");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the chat.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Copies the WeChat account shown in the view to the clipboard, then opens WeChat. */
    public static void copyWXAccount(Context context, TextView weChatNumTv) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy happens before the install check, so the account is on the clipboard even when
        // WeChat is missing; trim drops whitespace around the shown text.
        cm.setPrimaryClip(ClipData.newPlainText("wechat", weChatNumTv.getText().toString().trim()));
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, so it also serves as the install check.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils.showToast(context, "请先安装微信客户端");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
