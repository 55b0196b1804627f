/*
 * Static helpers that open the share panel with text, an image or a web link. Each call stores the
 * context, builds a new ShareAction for the activity, offers the same five platforms and attaches
 * one shared listener. That listener reports the result with toasts in whichever context the
 * latest call stored.
 */
package com.brilavik.client.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialogUtils {

    /**
     * Each share method replaces it with one for the activity it is given.
     */
    private static ShareAction shareAction;
    /**
     * Read by the shared listener's toasts, so a share started later changes which context earlier
     * callbacks use.
     */
    private static Context mContext;

    /**
     * A single instance is shared by every share call. onStart is left empty, so only result,
     * error and cancel give feedback.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast(mContext, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message may be null, and string concatenation then shows it as
            // "null".
            ToastUtils.showToast(mContext, "分享失败:" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(mContext, "取消分享");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

    };

    public static void shareText(Activity activity, Context context, String text) {
        mContext = context;
        shareAction = new ShareAction(activity);
        shareAction
                .withText(text)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QZONE)
                .setCallback(shareListener).open();
    }

    /**
     * Sends the fixed text "hello" together with an image built from the given file path.
     */
    public static void shareImg(Activity activity, Context context, String filePath) {
        mContext = context;
        UMImage image = new UMImage(context, filePath);
        shareAction = new ShareAction(activity);
        shareAction
                .withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QZONE)
                .withMedia(image)
                .setCallback(shareListener).open();
    }

    /**
     * The thumbnail is built from thumbUrl, and the title, thumbnail and description are attached
     * to the web link before sharing.
     */
    public static void shareLink(Activity activity, Context context, String link, String title, String thumbUrl,
                                 String description) {
        mContext = context;
        UMImage image = new UMImage(context, thumbUrl);
        UMWeb web = new UMWeb(link);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述

        shareAction = new ShareAction(activity);
        shareAction
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QZONE)
                .setCallback(shareListener).open();
    }

    /**
     * Same as shareLink except that the thumbnail comes from a resource id instead of a URL
     * string.
     */
    public static void shareLinkWithRes(Activity activity, Context context, String link, String title, int res,
                                        String description) {
        mContext = context;
        UMImage image = new UMImage(context, res);
        UMWeb web = new UMWeb(link);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述

        shareAction = new ShareAction(activity);
        shareAction
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QZONE)
                .setCallback(shareListener).open();
    }
}
