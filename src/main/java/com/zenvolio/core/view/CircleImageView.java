package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar that can carry a small badge at its bottom right corner.
 */
public class CircleImageView extends ImageView {

    private Drawable rightBottomDrawable;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightBottomResource(int resId) {
        rightBottomDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rightBottomDrawable != null) {
            int size = getWidth() / 3;
            rightBottomDrawable.setBounds(getWidth() - size, getHeight() - size, getWidth(), getHeight());
            rightBottomDrawable.draw(canvas);
        }
    }
}
