package com.brilavik.client.widget.photoview;

import android.view.MotionEvent;

/**
 * Callback for a single fling.
 */
public interface OnSingleFlingListener {

	/**
	 * @param e1 The first down motion event that started the fling.
	 * @param e2 The move motion event that triggered the current onFling.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY);
}
