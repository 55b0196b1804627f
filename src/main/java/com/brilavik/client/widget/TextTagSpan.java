/*
 * getSize and draw both use tagWidth, so the space the span takes in the line is the same width
 * that draw fills. The setters return the span so calls can be chained. The tag is centred
 * vertically in the line, and its height is fixed by the constructor, whatever the text.
 */
package com.brilavik.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text as a tag: a width x height background (the drawable, or a red rounded
 * rect when none is set) with the text centred in it, plus side margins.
 */
public class TextTagSpan extends ReplacementSpan {
    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private int mTextColor = Color.WHITE;
    /**
     * Zero keeps the text at the size of the paint the span is drawn with.
     */
    private int mTextSize;
    private int mRadius;
    private int mLeftMargin;
    private int mRightMargin;
    private Drawable mBackground;

    public TextTagSpan(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    public TextTagSpan setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public TextTagSpan setTextSize(int px) {
        mTextSize = px;
        return this;
    }

    public TextTagSpan setRadius(int px) {
        mRadius = px;
        return this;
    }

    public TextTagSpan setLeftMargin(int px) {
        mLeftMargin = px;
        return this;
    }

    public TextTagSpan setRightMargin(int px) {
        mRightMargin = px;
        return this;
    }

    public TextTagSpan setBackground(int drawableRes) {
        mBackground = ContextCompat.getDrawable(mContext, drawableRes);
        return this;
    }

    private float tagWidth(Paint paint, CharSequence text, int start, int end) {
        float textWidth = textPaint(paint).measureText(text, start, end);
        // The tag is at least the fixed width, and wider when the text plus one radius on each
        // side needs more. For example, width 60, radius 8 and text 50 wide give 66.
        return Math.max(mWidth, textWidth + 2 * mRadius);
    }

    private Paint textPaint(Paint paint) {
        // Works on a copy, so the line's own paint is not changed for the text after the span.
        Paint p = new Paint(paint);
        if (mTextSize > 0) {
            p.setTextSize(mTextSize);
        }
        p.setColor(mTextColor);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (mLeftMargin + tagWidth(paint, text, start, end) + mRightMargin);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = tagWidth(paint, text, start, end);
        float left = x + mLeftMargin;
        // Centres the tag between the line's top and bottom. A tag taller than the line gets a
        // negative offset and sticks out equally above and below.
        float tagTop = top + (bottom - top - mHeight) / 2f;
        if (mBackground != null) {
            mBackground.setBounds((int) left, (int) tagTop, (int) (left + width), (int) (tagTop + mHeight));
            mBackground.draw(canvas);
        } else {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(Color.RED);
            canvas.drawRoundRect(new RectF(left, tagTop, left + width, tagTop + mHeight), mRadius, mRadius, bg);
        }
        Paint tp = textPaint(paint);
        Paint.FontMetrics fm = tp.getFontMetrics();
        // Puts the middle of the glyphs' ascent-to-descent box at the middle of the tag. Ascent is
        // negative, so the baseline lies below the centre.
        float baseline = tagTop + mHeight / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, start, end, left + width / 2f, baseline, tp);
    }
}
