/*
 * Shows web pages inside a ProgressWebView, picking the address from the key in the Intent's type
 * field and taking the header text from the hfivetitle extra. initView finds the views, and
 * initData sets up the WebView and then loads the page chosen for that key. A JavaScript bridge
 * named AndroidCooperation lets the loaded page ask the app to show a download dialog. The back
 * key first steps back through the WebView history and only then lets the activity close.
 */
package com.brilavik.client.ui.me;

import android.content.Context;
import android.content.Intent;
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

//用于Hfive动态内容展示，如 公告消息详情，关于我们，团队介绍，常见问题
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps the WebView, which getWebView returns; initData sets up the settings, bridge and key
     * handling on that WebView before calling loadUrl.
     */
    private ProgressWebView mWebViewService;
    private TextView tv_notice_title;
    /**
     * Starts empty and is replaced by the hfivetitle extra, which may be null when the extra is
     * absent.
     */
    private String mTitle = "";
    private ImageView back;

    @Override
    protected int initLayout() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initView() {
        mWebViewService = (ProgressWebView) findViewById(R.id.webView_service);
        tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
        back = (ImageView) findViewById(R.id.back);
    }

    //按intent的type加载对应页面(参数均为GET传参)
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The Intent's MIME type field serves as the routing key here; the extras carry the
            // values that go into the query strings.
            String type = intent.getType();
            final WebView webView = mWebViewService.getWebView();
            webView.setVerticalScrollbarOverlay(true);
            //支持javascript
            webView.getSettings().setJavaScriptEnabled(true);

            // Pages always come from the network rather than the WebView cache, so server edits
            // show up on the next open.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Must be registered before loadUrl so the page's scripts can already call
            // AndroidCooperation.ruzhu() once the page loads.
            webView.addJavascriptInterface(new AndroidCooperation(mContext), "AndroidCooperation");
            //点页面的链接不打开默认浏览器
            webView.setWebViewClient(new WebViewClient());
            //点返回到上一页
            webView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the down action is handled, so one press moves back one page rather
                    // than two.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack(); //goBack()表示返回webView的上一页面
                            return true;
                        }
                    }
                    // Returning false when there is no history lets the back key reach the
                    // activity, which then closes.
                    return false;
                }
            });

            //标头
            mTitle = intent.getStringExtra("hfivetitle");
            tv_notice_title.setText(mTitle);
            // Each branch appends its extra to the address without encoding, so a missing extra
            // becomes the text null, for example ?infoId=null. An unknown or null type loads
            // nothing and leaves the WebView blank.
            if ("msg".equals(type)) {
                String infoId = intent.getStringExtra("id");
                webView.loadUrl(Config.H5_ACTIVITY_INFO + "?infoId=" + infoId);
            } else if ("about_us".equals(type)) {
                webView.loadUrl(Config.H5_ABOUT_US);
            } else if ("wyhz".equals(type)) {
                webView.loadUrl(Config.H5_TEAM_WORK);
            } else if ("agreement".equals(type)) {
                webView.loadUrl(Config.H5_PROTOCOL_EXPLAIN);
            } else if ("grade".equals(type)) {
                String token = intent.getStringExtra("token");
                String url = Config.H5_GRADLE + "?token=" + token;
                LogUtils.INSTANCE.e("H5", url);
                webView.loadUrl(url);
            } else if ("discount".equals(type)) {
                webView.loadUrl(Config.H5_CAPITAL_EXPLAIN);
            } else if ("cjwt".equals(type)) {
                String claId = intent.getStringExtra("claId");
                String url = Config.H5_COMMON_PROBLEMS + "?claId=" + claId;
                LogUtils.INSTANCE.e("H5", url);
                webView.loadUrl(url);
            } else if ("banner_activity".equals(type)) {
                // Loads the address from the url extra exactly as the caller gave it, with no base
                // address in front.
                String url = intent.getStringExtra("url");
                webView.loadUrl(url);
            } else if ("jlsm".equals(type)) {
                webView.loadUrl(Config.H5_ZTJL);
            }
        }
    }

    @Override
    protected void getPresenter() {
    }

    @Override
    protected void initClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // super.onBackPressed() already finishes the activity; the extra finish() call then has no
        // further visible effect.
        super.onBackPressed();
        finish();
    }

    /**
     * Its public methods marked with JavascriptInterface become callable from page JavaScript
     * through the object registered in initData.
     */
    private class AndroidCooperation {

        private final Context context;

        public AndroidCooperation(Context context) {
            this.context = context;
        }

        /**
         * Called by the loaded page; it asks for confirmation before handing a fixed APK address
         * to Tools.upDataApp.
         */
        @JavascriptInterface
        public void ruzhu() {
            // Cancelling does nothing, and only the confirm button starts the download through
            // Tools.upDataApp.
            DialogUtils.showDialog(context, "是否下载帮工APP?", "取消", "下载", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    String apkUrl = "https://downloads.example/android/helper.apk";
                    Tools.upDataApp(context, apkUrl);
                }

                @Override
                public void onCancleClick() {

                }
            });
        }
    }
}
