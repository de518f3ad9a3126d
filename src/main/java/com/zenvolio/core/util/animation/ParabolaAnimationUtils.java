package com.zenvolio.core.util.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Throws a small picture along a parabola from a point of the window to another (by default the
 * top left corner, where the side menu opens), then removes it.
 */
public class ParabolaAnimationUtils {

    private final Activity activity;

    public ParabolaAnimationUtils(Activity activity) {
        this.activity = activity;
    }

    public void doAnimation(Drawable drawable, final int[] start, int[] end, int size) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView view = new ImageView(activity);
        view.setImageDrawable(drawable);
        root.addView(view, new FrameLayout.LayoutParams(size, size));
        final int[] to = end != null ? end : new int[]{0, 0};
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                view.setX(start[0] + (to[0] - start[0]) * t);
                // A parabola: it rises first, then falls to the end point.
                view.setY(start[1] + (to[1] - start[1]) * t * t - 200 * t * (1 - t));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(view);
            }
        });
        animator.start();
    }
}
