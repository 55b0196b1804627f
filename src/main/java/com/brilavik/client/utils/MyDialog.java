/*
 * A Dialog subclass that replays a loading animation each time it is shown. The animation is
 * loaded once in the constructor, onCreate looks up the image in the content view, and every later
 * show restarts the animation on it.
 */
package com.brilavik.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brilavik.client.R;

public class MyDialog extends Dialog {
    private ImageView view;
    private Animation hyperspaceJumpAnimation;

    public MyDialog(Context context, int theme) {
        super(context, theme);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,R.anim.loading_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first show, onCreate runs before super.show returns, so the lookup has finished by
        // the time show checks it. The result stays null if the content has no such id.
        view = (ImageView) this.findViewById(R.id.img);
    }

    @Override
    public void show() {
        super.show();
        if (view != null) {
            view.startAnimation(hyperspaceJumpAnimation);
        }

    }

}
