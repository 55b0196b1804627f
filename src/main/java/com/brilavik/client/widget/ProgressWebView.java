/*
 * Stacks a thin horizontal progress bar above a WebView inside a vertical LinearLayout and links
 * the bar to page-load progress. Both constructors run initView, which adds the bar first and then
 * builds, configures and adds the WebView. A WebChromeClient reports progress from 0 to 100, hides
 * the bar when it reaches 100 and shows it again on the next lower value. Callers load pages
 * through getWebView.
 */
package com.brilavik.client.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brilavik.client.R;
import com.brilavik.client.utils.BeanUtils;

public class ProgressWebView extends LinearLayout {
    private WebView mWebView;
    private WebSettings settings;
    private ProgressBar progressbar;
    public static final String TAG = "ProgressWeb";


    public ProgressWebView(Context context) {
        super(context);
        initView();
    }


    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // The horizontal style draws progress as a bar, and a max of 100 matches the 0 to 100
        // range that onProgressChanged reports.
        progressbar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);
        // BeanUtils.setFieldValue is passed the name "mOnlyIndeterminate" and the value false for
        // this bar.
        BeanUtils.setFieldValue(progressbar, "mOnlyIndeterminate", false);
        // Full width and 3 pixels high; the bar is added before the WebView, so it sits on top in
        // the vertical layout.
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable));
        addView(progressbar, ll1);

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 初始化WebView及其settings
        mWebView=new WebView(getContext());
        settings=mWebView.getSettings();

        settings.setJavaScriptEnabled(true);//打开js脚本
        settings.setDomStorageEnabled(true);
        settings.setPluginState( WebSettings.PluginState.ON );//开启插件支持
        settings.setJavaScriptCanOpenWindowsAutomatically( true );//使js可以打开新的窗口

        // Focus is requested on this container, not on the WebView.
        this.requestFocus();

        settings.setUseWideViewPort( true );//根据html中的meta属性设置网页缩放
        settings.setLoadWithOverviewMode( true );
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);          //默认缓存模式


        settings.setDomStorageEnabled(true);    //支持HTML5 新增的存储空间，可以调用window.localStorge对象，把数据缓存到本地
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        //允许加载网络图片
        settings.setBlockNetworkImage(false);
            // setMixedContentMode exists only from API 21 (LOLLIPOP), hence the version check.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                //允许https页面加载http内容
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        LinearLayout.LayoutParams webViewParmar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height lets the WebView take the space left below the 3-pixel bar.
        addView(mWebView, webViewParmar);

        mWebView.setWebChromeClient( new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; a later load reports a lower value and the else branch
                // shows it again.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressbar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        progressbar.setVisibility(View.VISIBLE);
                    // For example, 40 fills 40 percent of the bar, since its max is 100.
                    progressbar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        } );

    }

    public WebView getWebView(){
        return mWebView;
    }
}
