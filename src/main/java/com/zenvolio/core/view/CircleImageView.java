/*
 * Draws the image as an ImageView does, then a ring and an optional corner badge over it. The
 * setters store the border and badge and call invalidate, and onDraw lays both out from the
 * current size on each draw.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar: a border ring around the image and an optional badge at its bottom right.
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private Drawable rightBottom;

    public CircleImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setDrawableRightBottomResource(int resId) {
        setDrawableRightBottomResource(resId, true);
    }

    public void setDrawableRightBottomResource(int resId, boolean show) {
        rightBottom = show ? getResources().getDrawable(resId) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (borderWidth > 0) {
            // The radius is inset by half the stroke so the ring stays inside the view: 100x100
            // with width 4 gives radius 48, a stroke from 46 to 50.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - borderWidth / 2f, borderPaint);
        }
        if (rightBottom != null) {
            // The badge is a third of the shorter side, e.g. 90 for a 270x300 view, placed in the
            // bottom right corner.
            int size = Math.min(w, h) / 3;
            rightBottom.setBounds(w - size, h - size, w, h);
            rightBottom.draw(canvas);
        }
    }
}
