/*
 * Adds a temporary ImageView of the given size to the window's decor view at start. Two
 * translations then play together for 600 ms: one horizontal at constant speed and one vertical
 * that speeds up, which traces the curve. When the animation ends the view is hidden, then removed
 * later. start and end are window pixel coordinates.
 */
package com.zenvolio.core.util.animation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * Throws a small picture along a parabola from a start point to an end point of the window; with
 * no end point it lands on the app bar's left corner.
 */
public class ParabolaAnimationUtils {

    /**
     * Supplies the window that hosts the picture and the app bar used as the default target.
     */
    private final AppBarActivity activity;

    public ParabolaAnimationUtils(AppBarActivity activity) {
        this.activity = activity;
    }

    public void doAnimation(Drawable drawable, int[] start, int[] end, int size) {
        if (end == null) {
            end = new int[2];
            // getLocationInWindow fills end with the app bar's left and top.
            activity.getAppBar().getLocationInWindow(end);
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView iv = new ImageView(activity);
        iv.setImageDrawable(drawable);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        // The margins place the picture's top-left corner at start.
        lp.leftMargin = start[0];
        lp.topMargin = start[1];
        decor.addView(iv, lp);
        // Deltas are end minus start: from (100, 800) to (20, 40) the picture moves -80 across and
        // -760 down.
        TranslateAnimation x = new TranslateAnimation(0, end[0] - start[0], 0, 0);
        x.setInterpolator(new LinearInterpolator());
        TranslateAnimation y = new TranslateAnimation(0, 0, 0, end[1] - start[1]);
        y.setInterpolator(new AccelerateInterpolator());
        // false keeps each child's own interpolator instead of applying the set's to both.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(x);
        set.addAnimation(y);
        // Both children get 600 ms, so they finish together.
        set.setDuration(600);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at once so it does not flash back at start before removal.
                iv.setVisibility(View.GONE);
                // Removal is posted to run later instead of inside the animation callback, which
                // runs while the view tree is drawing.
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(iv);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iv.startAnimation(set);
    }
}
