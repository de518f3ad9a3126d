/*
 * An ImageView that takes its width from the parent, ignores the height it is offered and derives
 * its height from the width. It also scales itself down to 95% on touch down and back to full size
 * on release or cancel. onMeasure never calls the superclass, so the drawable's own size plays no
 * part in the view's size.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image whose height follows its width by a fixed ratio (216/304, the grid pictures' size),
 * shrinking a little while pressed.
 */
public class AnimationRatioImageView extends ImageView {

    private static final float RATIO = 216f / 304f;

    public AnimationRatioImageView(Context context) {
        super(context);
    }

    public AnimationRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 304 gives height 216, and width 100 gives 71, truncated from 71.05.
        setMeasuredDimension(width, (int) (width * RATIO));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }
        // The animation runs alongside the normal handling, so click listeners still fire.
        return super.onTouchEvent(event);
    }
}
