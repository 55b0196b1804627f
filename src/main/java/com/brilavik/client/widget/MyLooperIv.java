/*
 * An ImageView whose layout always uses fixed bounds, whatever bounds its parent passes in.
 */
package com.brilavik.client.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class MyLooperIv extends ImageView {

    /**
     * The four int arguments are accepted but only context reaches ImageView.
     */
    public MyLooperIv(Context context, int originalWeight, int originalHeight, int originalOnScreenX, int originalOnScreenY) {
        super(context);
    }

    public MyLooperIv(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLooperIv(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyLooperIv(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // The given l, t, r and b are replaced, giving a width of 1502 - (-418) = 1920 and a
        // height of 1844 - (-74) = 1918.
        super.layout(-418,-74,1502,1844);
    }
}
