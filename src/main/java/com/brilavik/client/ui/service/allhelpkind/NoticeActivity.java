/*
 * Shows one web page in a ProgressWebView, chosen from the intent's type and extras, with the
 * title taken from the hfivetitle extra. initData turns JavaScript on and caching off, registers a
 * bridge named AndroidCooperation, and loads the matching Config URL. Only the banner_activity
 * case takes its URL from the intent, and it keeps the bridge only when isSameOrigin matches that
 * URL against the about-us page. The bridge's ruzhu method lets page script open a download
 * prompt. Back presses step through web history first, then close the screen.
 */
package com.brilavik.client.ui.service.allhelpkind;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.LogUtils;
import com.brilavik.client.utils.Tools;
import com.brilavik.client.widget.ProgressWebView;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private ProgressWebView mWebViewService;
    private String mTitle = "";
    /**
     * Holds the id extra for the msg type or the claId extra for the cjwt type, and is appended as
     * that page's query parameter.
     */
    private String claId;
    /**
     * Filled only for the grade type, then appended as the token query parameter.
     */
    private String token;
    private TextView tv_notice_title;
    private ImageView back;

    @Override
    protected int initLayout() {
        return R.layout.activity_notice;
    }

    @Override
    protected void getPresenter() {
    }

    @Override
    protected void initView() {
        mWebViewService = findViewById(R.id.webView_service);
        tv_notice_title = findViewById(R.id.tv_notice_title);
        back = findViewById(R.id.back);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without an intent, the WebView is neither configured nor loaded.
        if (intent != null) {
            final String type = intent.getType();
            final WebView webView = mWebViewService.getWebView();
            webView.setVerticalScrollbarOverlay(true);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // With caching off, every load fetches from the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.addJavascriptInterface(new AndroidCooperation(mContext), "AndroidCooperation");
            webView.setWebViewClient(new WebViewClient());
            // Consumes back key-down only while the WebView has history; otherwise the key falls
            // through to onBackPressed, which closes the activity.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_BACK
                            && webView.canGoBack()) {
                        webView.goBack();
                        result = true;
                    }
                    return result;
                }
            });
            mTitle = intent.getStringExtra("hfivetitle");
            tv_notice_title.setText(mTitle);
            // The sysm type and any unlisted type load nothing, leaving the page empty.
            if ("msg".equals(type)) {
                claId = intent.getStringExtra("id");
                webView.loadUrl(Config.H5_ACTIVITY_INFO + "?infoId=" + claId);
            } else if ("about_us".equals(type)) {
                webView.loadUrl(Config.H5_ABOUT_US);
            } else if ("wyhz".equals(type)) {
                webView.loadUrl(Config.H5_TEAM_WORK);
            } else if ("agreement".equals(type)) {
                webView.loadUrl(Config.H5_PROTOCOL_EXPLAIN);
            } else if ("grade".equals(type)) {
                token = intent.getStringExtra("token");
                String url = Config.H5_GRADLE + "?token=" + token;
                LogUtils.INSTANCE.e("H5", url);
                webView.loadUrl(url);
            } else if ("discount".equals(type)) {
                webView.loadUrl(Config.H5_CAPITAL_EXPLAIN);
            } else if ("cjwt".equals(type)) {
                claId = intent.getStringExtra("claId");
                String url = Config.H5_COMMON_PROBLEMS + "?claId=" + claId;
                LogUtils.INSTANCE.e("H5", url);
                webView.loadUrl(url);
            } else if ("sysm".equals(type)) {
            } else if ("banner_activity".equals(type)) {
                String url = intent.getStringExtra("url");
                // The bridge is removed before loading, so a page whose host or scheme differs
                // from the about-us page cannot call ruzhu; a null URL also fails the check.
                if (!isSameOrigin(url, Config.H5_ABOUT_US)) {
                    webView.removeJavascriptInterface("AndroidCooperation");
                }
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void initClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Compares only host and scheme, both ignoring case. Returns false when either string is null
     * or the target lacks a host or scheme. Port and path are not compared, so a URL that differs
     * only in path or in host letter case matches.
     */
    private static boolean isSameOrigin(String url, String base) {
        if (url == null || base == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(base);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(origin.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(origin.getScheme());
    }


    /**
     * Page script reaches its annotated method under the name AndroidCooperation; the stored
     * context is used both for the dialog and for the download call.
     */
    private class AndroidCooperation {
        private final Context context;

        public AndroidCooperation(Context mContext) {
            this.context = mContext;
        }

        @JavascriptInterface
        public void ruzhu() {
            // Cancel does nothing; confirm passes a fixed APK address to Tools.upDataApp.
            DialogUtils.showDialog(context, "是否下载帮工APP?", "取消", "下载", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onCancleClick() {

                }

                @Override
                public void onConfirmClick() {
                    Tools.upDataApp(context, "https://cdn.example/android/helper.apk");
                }
            });

        }
    }
}
