/*
 * Shows one drawable through a matrix built from two parts. baseMatrix fits the drawable into the
 * view, centred, and suppMatrix holds the user's zoom and pan on top of that fit. Touch events go
 * to a ScaleGestureDetector and a GestureDetector. Their callbacks post a scale or a translation
 * onto suppMatrix and then call apply(), which pulls the picture back into place and hands base
 * followed by supp to setImageMatrix. Every new image resets suppMatrix and refits baseMatrix, and
 * every size change refits baseMatrix, so zoom is always measured against the current fit. The pan
 * position also decides whether a parent container may take a drag.
 */
package com.brilavik.client.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView whose picture fits the view and can be zoomed (pinch, or double tap between 1x and
 * 2.5x, at most 3x) and, while zoomed, dragged. A drag that is not at the picture's edge is kept
 * from the parent (e.g. a ViewPager).
 */
public class PhotoView extends ImageView {
    /**
     * The limits are factors of suppMatrix, so 1 means the fitted picture and 3 means three times
     * that; MID_SCALE is only the double-tap target.
     */
    private static final float MIN_SCALE = 1f, MID_SCALE = 2.5f, MAX_SCALE = 3f;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan relative to the fit. The shown code only ever posts scales and translations
     * onto it, so its x scale read by getScale is the zoom.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused by displayRect and apply for base followed by supp; it is also the
     * instance passed to setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues in getScale, reused on every call.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set on super because the override below ignores every scale type, including one that
        // ImageView's constructor reads from XML attributes.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Clamps the resulting zoom rather than the step. At scale 2.8 with a detector factor
            // of 1.2, the target 3.36 is cut to 3, so the factor applied becomes 3 / 2.8, about
            // 1.07, around the pinch focus.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only when zoomed and no pinch is running; at scale 1 nothing moves.
                if (scaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    return false;
                }
                // distanceX is the previous position minus the current one, so it is negated to
                // make the picture follow the finger. apply then removes any part of the move that
                // would open a gap at an edge.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                RectF rect = displayRect();
                // Only horizontal edges count. A left edge in view with a rightward drag
                // (distanceX < 0), or a right edge in view with a leftward drag, lets the parent
                // intercept, for example to page; otherwise the parent is kept out.
                boolean atEdge = rect != null && (rect.left >= 0 && distanceX < 0 || rect.right <= getWidth() && distanceX > 0);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles around the tapped point: any scale below 2.5 jumps to 2.5 (factor 2.5
                // from 1); anything from 2.5 up, including 3 after a pinch, drops back to 1
                // (factor 1/3 from 3). apply recentres on the way out.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps wait out the double-tap timeout, so a click listener does not
                // fire on the first tap of a double tap.
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // always MATRIX: the fit is computed here
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // suppMatrix is null when ImageView's constructor sets an android:src drawable, because
        // this class's field initialisers only run after super() returns. Base and supp then stay
        // at identity until onSizeChanged refits.
        if (suppMatrix != null) {
            // A new image starts unzoomed and unpanned; the two setters below do the same reset.
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (suppMatrix != null) {
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (suppMatrix != null) {
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout also passes through here, so a drawable set before the view had a size
        // gets its fit now.
        updateBaseMatrix();
    }

    /**
     * Zoom relative to the fit, read from suppMatrix's x scale: 1 when unzoomed, whatever the
     * drawable's own size.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the drawable into the view, centred. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        // Without a drawable, before layout, or with a drawable that reports no intrinsic size
        // (e.g. -1), base stays identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio. A 600 x 400 drawable in a 1000 x 1000 view is scaled
            // by min(1000/600, 1000/400) = 1.667 to 1000 x 667, then shifted down by (1000 - 667)
            // / 2, about 167.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // apply also runs the centring pass on suppMatrix and publishes the new matrix, so a refit
        // shows at once.
        apply();
    }

    /**
     * Where the drawable's intrinsic bounds land on screen after base then supp, or null with no
     * drawable.
     */
    private RectF displayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        // postConcat makes supp act after the fit, so zoom and pan are in view pixels.
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the picture centred when smaller than the view and without gaps when larger. */
    private void apply() {
        RectF rect = displayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            // Each axis is handled the same way: a picture no wider than the view is centred, and
            // a wider one is pushed so no gap shows. In a 1000-wide view, width 800 at left 50
            // gives dx = 100 - 50 = 50; width 2000 at left 30 gives dx = -30; width 2000 with its
            // right edge at 900 gives dx = 100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into suppMatrix, so later gestures start from the corrected
            // position.
            suppMatrix.postTranslate(dx, dy);
        }
        // Recomputed because the correction came after displayRect last filled drawMatrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // At the start of each gesture the parent is kept out while zoomed, so a pan is not taken
        // for a page swipe; onScroll hands the drag back at an edge. At scale 1 the parent may
        // intercept.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Both detectors see every event; onScroll checks isInProgress so no panning happens
        // during a pinch.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
