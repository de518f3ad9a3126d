/*
 * Animates each like as a heart image added at the bottom centre, rising and fading over two
 * seconds before it is removed.
 */
package com.zenvolio.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvolio.core.R;

/**
 * Hearts that rise from the bottom and fade out, one per like.
 */
public class HeartFlyView extends FrameLayout {

    public HeartFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.live_heart);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The rise is 80% of the view's height when the heart is added, e.g. 400px in a 500px
        // view; the end listener removes each heart so finished ones don't pile up.
        heart.animate().translationY(-getHeight() * 0.8f).alpha(0f).setDuration(2000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                }).start();
    }
}
