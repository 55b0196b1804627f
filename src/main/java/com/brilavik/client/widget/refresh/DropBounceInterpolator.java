/*
 * Maps progress to two parabolic bumps, one peaking at 0.6 when t is 0.125 and one at 0.3 when t
 * is 0.625; all other times map to 0.
 */
package com.brilavik.client.widget.refresh;

import android.view.animation.Interpolator;

public class DropBounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if(t < 0.25f){
            return (float) Math.pow(t - 0.125, 2) * -38.4f + 0.6f;
        }else if(t>=0.5f&&t<0.75f){
            return (float) Math.pow(t - 0.625, 2) * -19.2f + 0.3f;
        }else{
            return 0f;
        }

    }
}
