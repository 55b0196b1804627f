/*
 * Extends ScrollView to pass each new vertical scroll offset to one optional listener, which
 * setOnScrollListener sets or replaces.
 */
package com.brilavik.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset on every scroll change.
 */
public class CustomScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the view's own scroll handling is done before the listener sees t.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Only t, the new vertical offset, is passed on; the horizontal and old values are
            // dropped. It fires for user scrolls and programmatic scrollTo calls alike.
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        /** scrollY: current vertical offset in px, 0 at the top. */
        void onScroll(int scrollY);
    }
}
