/*
 * One float offset in px is the only scroll state. Drags change it directly, flings and the final
 * snap run through an OverScroller whose position computeScroll copies into it, and onDraw works
 * out every row's position and look from it. state follows the animation: when a fling ends,
 * settle starts a short scroll to the nearest row, and when that ends, select fixes the offset on
 * the row and tells the listener. In loop mode the offset is unbounded and rows are taken modulo
 * the item count; otherwise it is clamped between the first and last rows.
 */
package com.brilavik.client.widget.loop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.brilavik.client.bean.AddressBean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows seven rows of its items around a centre row. Dragging or flinging scrolls
 * the wheel, which then settles on the nearest row and reports it as selected. The wheel loops
 * round unless setNotLoop() is called.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Phases read by computeScroll: IDLE does nothing, FLING ends in settle, and SETTLE ends in
     * select.
     */
    private static final int IDLE = 0, FLING = 1, SETTLE = 2;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private float textSizePx;
    private int itemHeight;
    /** Scroll position in px; offset / itemHeight is the row in the centre. */
    private float offset;
    private boolean loop = true;
    private int initPosition;
    private int selectedItem;
    private int state = IDLE;
    private float lastY;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // In loop mode the fling bounds are far from zero in both directions, so in effect
                // there are none, and halving them keeps clear of int overflow. Otherwise the
                // fling stops between the first and last rows.
                int min = loop ? Integer.MIN_VALUE / 2 : 0;
                int max = loop ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
                // Velocity is negated because a finger moving up gives a negative velocity but
                // should raise the offset, the same sign used by the move step in onTouchEvent.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, min, max);
                state = FLING;
                postInvalidateOnAnimation();
                return true;
            }
        });
        setTextSize(16);
    }

    /** Items are shown by their text; an AddressBean by its area name. */
    public void setItems(List<?> list) {
        items.clear();
        for (Object o : list) {
            // Anything other than an AddressBean is shown through String.valueOf, so a null item
            // shows as the text null.
            items.add(o instanceof AddressBean ? ((AddressBean) o).getArea_name() : String.valueOf(o));
        }
        scroller.forceFinished(true);
        state = IDLE;
        // Keeps the old position if it still fits and otherwise moves to the last row. For
        // example, position 8 with five new items becomes 4, and an empty list gives 0.
        setInitPosition(Math.min(initPosition, Math.max(0, items.size() - 1)));
        requestLayout();
    }

    /** Moves the wheel to position without reporting it. */
    public void setInitPosition(int position) {
        initPosition = position;
        selectedItem = position;
        // The offset depends on the current itemHeight, so setTextSize recomputes it from
        // selectedItem.
        offset = position * itemHeight;
        invalidate();
    }

    public void setTextSize(float sizeSp) {
        textSizePx = sizeSp * getResources().getDisplayMetrics().scaledDensity;
        // A row is 2.4 times the text size. For example, 16 sp at a scaled density of 2 gives 32
        // px text and 76 px rows.
        itemHeight = (int) (textSizePx * 2.4f);
        offset = selectedItem * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSizePx);
        float maxWidth = 0;
        for (String s : items) {
            maxWidth = Math.max(maxWidth, paint.measureText(s));
        }
        // Width fits the widest item plus one row height of extra room, and height fits seven
        // rows.
        int w = (int) maxWidth + getPaddingLeft() + getPaddingRight() + itemHeight;
        int h = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0 || itemHeight == 0) {
            return;
        }
        float center = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        // base is the row at or just above the centre and frac is how far the wheel has moved past
        // it. floor keeps both correct for negative offsets in loop mode: with itemHeight 76 and
        // offset -30, base is -1 and frac is 46.
        int base = (int) Math.floor(offset / itemHeight);
        float frac = offset - base * itemHeight;
        // Draws one extra row beyond the seven visible on each side, nine in all, so rows sliding
        // in at the edges are already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = base + i;
            if (loop) {
                // The double modulo maps negative indices into 0..n-1, so -1 with 5 items gives 4.
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = center + i * itemHeight - frac;
            // distance runs from 0 at the centre to 1 at 3.5 rows away. Along it, text shrinks to
            // 75 percent of full size and fades to 30 percent opacity.
            float distance = Math.min(1f, Math.abs(y - center) / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f)));
            // Only the row within half a row of the centre gets the darker colour.
            boolean central = Math.abs(y - center) < itemHeight / 2f;
            paint.setTextSize(textSizePx * (1f - 0.25f * distance));
            paint.setColor(central ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline so the glyph box is centred on y.
            canvas.drawText(items.get(index), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        // The detector sees every event first. On UP its result says whether onFling started a
        // fling, and if so, settling waits until computeScroll sees the fling end.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap in progress and drives the offset directly.
                scroller.forceFinished(true);
                state = IDLE;
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes y smaller, which raises the offset and shows later
                // rows.
                offset = clamp(offset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    settle();
                }
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        if (state == IDLE) {
            return;
        }
        // While the scroller runs, its position becomes the offset. Once it stops, a finished
        // fling snaps to a row and a finished snap selects that row.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (state == FLING) {
            settle();
        } else {
            select();
        }
    }

    private float clamp(float value) {
        // Without loop, keeps the offset between row 0 and (n-1) * itemHeight. With loop, the
        // value passes through unchanged.
        return loop ? value : Math.max(0, Math.min((items.size() - 1) * itemHeight, value));
    }

    /** Scrolls to the nearest row, then selects it. */
    private void settle() {
        // Rounds to the nearest row. For example, itemHeight 76 and offset 200 give about 2.63, so
        // row 3 and a target of 228.
        float target = clamp(Math.round(offset / itemHeight) * (float) itemHeight);
        state = SETTLE;
        // The start and distance are cut to whole px, which can leave a fraction; select removes
        // it by rounding again.
        scroller.startScroll(0, (int) offset, 0, (int) (target - offset), 200);
        postInvalidateOnAnimation();
    }

    private void select() {
        state = IDLE;
        int n = items.size();
        int row = Math.round(offset / itemHeight);
        offset = clamp(row * (float) itemHeight);
        // In loop mode the row wraps modulo n, so an unbounded offset still gives an index in
        // range.
        selectedItem = loop ? ((row % n) + n) % n : Math.max(0, Math.min(n - 1, row));
        invalidate();
        if (listener != null) {
            // onItemSelected can throw ParseException. Here it is only printed, and the selection
            // stays as set.
            try {
                listener.onItemSelected(selectedItem);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
