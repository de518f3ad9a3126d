package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar (the image comes circle-cropped) with an optional badge at its bottom right.
 */
public class CircleImageView extends ImageView {

    private Drawable badge;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightBottomResource(int resId) {
        setDrawableRightBottomResource(resId, true);
    }

    public void setDrawableRightBottomResource(int resId, boolean show) {
        badge = show ? getResources().getDrawable(resId) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badge != null) {
            int size = getWidth() / 3;
            badge.setBounds(getWidth() - size, getHeight() - size, getWidth(), getHeight());
            badge.draw(canvas);
        }
    }
}
