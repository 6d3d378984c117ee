package com.lannovan.sharedlib.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimUtils {

    /**
     * Loads the animation resource and starts it on the view. The listener may be null.
     */
    public static void startAnimation(Context context, int animRes, View view,
                                      Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }

}
