/*
 * Receives drag deltas, fling start and velocity, and scale factor with its focus point.
 */
package com.brilavik.client.widget.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
