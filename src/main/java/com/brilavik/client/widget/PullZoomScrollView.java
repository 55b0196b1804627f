/*
 * Touch handling takes over downward drags only while the view is scrolled to the top, and scales
 * the zoom view instead of scrolling. startY holds where the pull began and scale holds the
 * current factor. On release both are reset, and an animator brings scale back to 1. Without a
 * zoom view, every touch goes straight to ScrollView.
 */
package com.brilavik.client.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose header view grows while the user pulls down at the top, and springs back on release.
 */
public class PullZoomScrollView extends ScrollView {
    private View zoomView;
    private float startY = -1;
    private float scale = 1f;

    public PullZoomScrollView(Context context) {
        super(context);
    }

    public PullZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullZoomView(View view) {
        this.zoomView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        // A negative startY means no pull is in progress, so the first move at the
                        // top anchors it.
                        if (startY < 0) startY = ev.getY();
                        float dy = ev.getY() - startY;
                        if (dy > 0) {
                            // Scale grows with the pull as a share of the view's height and is
                            // capped at 1.5. For example, on a 600 px view a 150 px pull gives
                            // 1.25 and a 300 px pull gives 1.5.
                            setZoom(1f + Math.min(dy / Math.max(getHeight(), 1), 0.5f));
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (scale > 1f) {
                        // Runs from the current scale back to 1 over 200 ms, and every frame goes
                        // through setZoom.
                        ValueAnimator back = ValueAnimator.ofFloat(scale, 1f).setDuration(200);
                        back.addUpdateListener(a -> setZoom((Float) a.getAnimatedValue()));
                        back.start();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoom(float s) {
        scale = s;
        // A top pivot keeps the top edge in place, so the view grows downward and to both sides.
        zoomView.setPivotY(0);
        zoomView.setScaleX(s);
        zoomView.setScaleY(s);
    }
}
