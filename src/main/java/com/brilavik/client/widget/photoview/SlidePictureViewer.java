/*
 * Shows a horizontal, scrollable row of equally sized image tiles. showPhoto rebuilds the tiles
 * from strings (loaded with Glide) or resource ids. onMeasure picks the row height from the
 * measure mode or the screen size, and onLayout then places each tile by hand at a size derived
 * from that height. A tap either opens PhotoWallActivity at that image or, when preview is off,
 * outlines the tapped tile in orange and the rest in white.
 */
package com.brilavik.client.widget.photoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilavik.client.R;

import java.util.ArrayList;

public class SlidePictureViewer extends HorizontalScrollView {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private LinearLayout mLinearLayout;
    private ImageView[] imageViews;
    private int num;
    /**
     * Set in every onMeasure and read by onLayout, so tile size follows the last measured height.
     */
    private int mHeight;
    /**
     * Index 0 is the stroke of the selected tile; index 1 is the fill and the stroke of every
     * other tile.
     */
    private final String[] colors = {"#f66e26", "#ffffff"};


    public SlidePictureViewer(Context context) {
        super(context);
        init(context);
    }

    public SlidePictureViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidePictureViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int[] wh = getScreenWidthHeight(mContext);
        // wrap_content usually arrives as AT_MOST, so on a 1080x1920 screen the height becomes
        // 1080 / 3 = 360 px; UNSPECIFIED uses a third of the height instead, 640 px.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = wh[1] / 3;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = wh[0] / 3;
        } else {
            mHeight = heightSize;
        }

        // Width is the full screen width unless the parent gives an exact size.
        setMeasuredDimension(widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST ?
                wh[0] : widthSize, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int space = dp2px(mContext, 8);
        LinearLayout ll = (LinearLayout) getChildAt(0);
        // The inner row is sized from the num field set by showPhoto; the local num on the next
        // line is the actual child count.
        ll.layout(0, 0, num * (mHeight + space), mHeight);
        int num = ll.getChildCount();
        int itemEnd = 0;
        for (int i = 0; i < num; i++) {
            ImageView mItem = (ImageView) ll.getChildAt(i);
            // Example with mHeight 360 and space 24 (8dp at density 3): each tile is 336 px wide,
            // spans top 12 to bottom 348, so 336 px tall, and the next tile starts 348 px later,
            // leaving a 12 px gap.
            mItem.layout(itemEnd, space / 2, itemEnd + mHeight - space, mHeight + space / 2 - space);
            if (i != num - 1) {
                itemEnd += space / 2 + mHeight - space;
            }

        }
    }

    private void init(Context context) {
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        // Lets the inner row stretch to the viewport when the tiles are narrower than the view.
        setFillViewport(true);
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showPhoto(@NonNull ArrayList<?> list, boolean needPreview) {
        // Replaces the previous tiles and the imageViews array, so earlier borders and listeners
        // are dropped.
        num = list.size();
        imageViews = new ImageView[num];
        mLinearLayout.removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(mContext);
            Object toLoad = list.get(i);
            if (toLoad instanceof String) {
                Log.i("MyLog",  "------------- showPhoto------图片个数-" + i);
                String url = (String) toLoad;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(mContext).load(url).apply(RequestOptions.errorOf(R.mipmap.placeholder_goods).placeholder(R.mipmap.placeholder_goods).centerCrop()).into(imageView);
            } else {
                // A non-String entry must be an Integer resource id; any other type fails this
                // cast.
                int resId = (int) toLoad;
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setBackgroundResource(resId);
            }
            imageViews[i] = imageView;
            // Each listener keeps its own index and the full list, for the preview extras or the
            // highlight.
            imageView.setOnClickListener(new ViewClickListener(i, needPreview, list));
            mLinearLayout.addView(imageView);
        }
        // Layout depends on num, so a new pass is needed once the tile count changes.
        requestLayout();
        invalidate();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setBorder(View view, String color) { // item padding 2dp 描边 2dp
        // 2dp of padding keeps the image inside the 2dp stroke drawn by the rounded white
        // background.
        int space = dp2px(mContext, 2);
        view.setPadding(space, space, space, space);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(colors[1]));
        gd.setCornerRadius(5f);
        gd.setStroke(space, Color.parseColor(color));
        view.setBackground(gd);
    }

    private class ViewClickListener implements OnClickListener {
        private int position;
        private boolean preview;
        private ArrayList<?> list;

        ViewClickListener(int position, boolean preview, ArrayList<?> list) {
            this.position = position;
            this.preview = preview;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            if (preview) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(mContext, PhotoWallActivity.class);
                bundle.putInt("position", position);
                bundle.putSerializable("list", list);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                // Every tile is redrawn, so only the tapped one keeps the orange stroke.
                for (ImageView item : imageViews) {
                    setBorder(item, item == imageViews[position] ? colors[0] : colors[1]);
                }
            }
        }
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, int dp) {
        // Example: 8dp at density 3.0 gives 24 px; fractional results are truncated by the int
        // cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取屏幕宽高
     */
    public static int[] getScreenWidthHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Returns [width, height] in pixels for the default display.
        return new int[]{outMetrics.widthPixels, outMetrics.heightPixels};
    }
}
