/*
 * Forwards the WebView's scroll changes to at most one callback and passes only the new vertical
 * offset. The horizontal values and the old offsets are dropped. The callback can be set, replaced
 * or cleared with null at any time, and it is checked on every change.
 */
package com.brilavik.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll offset on every scroll change.
 */
public class CustomWebView extends WebView {
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own scroll handling finishes before the callback sees the offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(t);
        }
    }

    public interface OnScrollChangedCallback {
        /** dy: current vertical scroll offset of the page in px. */
        void onScroll(int dy);
    }
}
