/*
 * Draws a filled circle with centered text inside its bounds, both sized by a scale factor that
 * callers can animate. setUnRead and setScale store the value and call invalidateSelf, which asks
 * the host to redraw. draw reads both values every time. The intrinsic size is a 40dp square.
 * Alpha and color filter reach only the circle's paint, so the text stays opaque white.
 */
package com.zenvolio.app.view.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zenvolio.core.util.DeviceUtils;

/**
 * A round red badge with the unread count, drawn at a scale so it can grow and shrink.
 */
public class CloudDrawable extends Drawable {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty by default, so a fresh badge draws a circle with no text.
     */
    private String unRead = "";
    private float scale = 1f;

    public CloudDrawable() {
        bgPaint.setColor(0xFFFF5350);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DeviceUtils.dip2px(12));
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
        invalidateSelf();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Radius is half the shorter side times scale; for example, bounds 80x60 with scale 0.5
        // give a radius of 15.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f * scale;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, bgPaint);
        // Reset on each draw because scale may have changed since the constructor set the base
        // size.
        textPaint.setTextSize(DeviceUtils.dip2px(12) * scale);
        // Moving the baseline by half of ascent plus descent puts the middle of the glyphs at the
        // circle's center.
        canvas.drawText(unRead, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return DeviceUtils.dip2px(40);
    }

    @Override
    public int getIntrinsicHeight() {
        return DeviceUtils.dip2px(40);
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
