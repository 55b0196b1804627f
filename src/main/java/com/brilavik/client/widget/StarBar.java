/*
 * Keeps one mark, which setStarMark clamps to 0..STAR_COUNT, and draws everything from it. Each
 * star is first painted grey, then its filled share is painted over it through a clip. Touches
 * also go through setStarMark, so the listener hears changes from both touch and code, including
 * repeats of the same value.
 */
package com.brilavik.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars showing a mark from 0 to 5; touching or dragging sets the mark (whole stars
 * when integer marks are on, at least one star) and reports it to the listener.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int starSize;
    private final int starDistance;
    private float starMark = 0f;
    private boolean integerMark = false;
    private OnStarChangeListener onStarChangeListener;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Star size and gap are 20 dp and 6 dp converted to px.
        starSize = (int) (20 * density);
        starDistance = (int) (6 * density);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#FFB400"));
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(float mark) {
        // Integer mode rounds up, so 2.1 becomes 3, and the clamp then keeps the mark between 0
        // and 5.
        float m = integerMark ? (float) Math.ceil(mark) : mark;
        starMark = Math.max(0f, Math.min(STAR_COUNT, m));
        invalidate();
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly five stars and the four gaps between them, plus padding.
        int w = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starDistance;
        int h = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            int left = getPaddingLeft() + i * (starSize + starDistance);
            buildStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // Share of star i to fill. With a mark of 2.5, stars 0 and 1 get 1, star 2 gets 0.5,
            // and stars 3 and 4 get 0.
            float part = Math.max(0f, Math.min(1f, starMark - i));
            if (part > 0) {
                canvas.save();
                // Clipping to the left part of the star's box fills the star from the left. save
                // and restore keep this clip off the stars drawn after it.
                canvas.clipRect(left, top, left + starSize * part, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        // Outer points lie on radius r and inner corners on 0.4 r.
        float r = starSize / 2f, cx = left + r, cy = top + r, inner = r * 0.4f;
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            // Ten vertices 36 degrees apart, starting straight up at -90 degrees and alternating
            // between the outer and inner radius.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? r : inner;
            float x = (float) (cx + radius * Math.cos(angle)), y = (float) (cy + radius * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            float pitch = starSize + starDistance;
            int index = (int) (x / pitch);
            // Turns touch x into a mark: the whole stars before x plus the share of the current
            // star, capped at 1, so a touch in a gap counts as the full star. At density 1 the
            // pitch is 26, so x = 60 gives index 2 and 2 + 8/20 = 2.4.
            float mark = index + Math.min(1f, (x - index * pitch) / starSize);
            // A touch left of the stars gives a negative mark, for example -0.25, which is raised
            // here to 1, so touch never clears the bar. Marks above five are cut down by
            // setStarMark.
            setStarMark(Math.max(1f, mark));
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
