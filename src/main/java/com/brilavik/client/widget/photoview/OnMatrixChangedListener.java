package com.brilavik.client.widget.photoview;

import android.graphics.RectF;

/**
 * Callback when the Matrix has changed, holds a copy of the current Matrix.
 */
public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, or the user has zoomed.
     *
     * @param rect - Rectangle displaying the updated Matrix bounds
     */
    void onMatrixChanged(RectF rect);
}
