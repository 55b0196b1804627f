/*
 * Builds short view animations that all last DURATION: an arrow half-turn, slides up into place
 * and down out of place, and a staggered fade-and-slide for list items. Each method returns or
 * installs a new animation object and keeps no state between calls.
 */
package com.brilavik.client.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
    /**
     * Milliseconds, shared by every animation here.
     */
    private static final long DURATION = 300;

    /**
     * Half turn of an arrow about its centre: 0 to 180 degrees when isOpen, back from 180 to 0
     * otherwise. The end angle is kept.
     */
    public static Animation startRotateAnimation(boolean isOpen) {
        // Closing runs from 180 to 360, which ends in the same pose as 0 but keeps turning the
        // same way instead of reversing.
        RotateAnimation rotate = isOpen
                ? new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(DURATION);
        // Without this, the arrow would snap back to its start angle once the turn ended; only the
        // drawing is kept, not the view's properties.
        rotate.setFillAfter(true);
        return rotate;
    }

    /** Slides a view up from one own height below into its place. */
    public static Animation moveToViewLocation() {
        // RELATIVE_TO_SELF 1f means one full own height, so a 120 px view starts 120 px lower.
        TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        move.setDuration(DURATION);
        return move;
    }

    /** Slides a view from its place down by its own height. */
    public static Animation moveToViewBottom() {
        TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        // No fill-after is set, so at the end the view is drawn back in its place unless the
        // caller hides it.
        move.setDuration(DURATION);
        return move;
    }

    /**
     * Items of the list fade and slide in from below one after another when the list lays out.
     */
    public static void setItemAnimation(ViewGroup list, Context context) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        // The delay is a fraction of the item duration: each item starts 0.15 × 300 = 45 ms after
        // the one before it.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.15f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        list.setLayoutAnimation(controller);
    }
}
