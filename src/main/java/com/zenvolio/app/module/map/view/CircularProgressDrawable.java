/*
 * Draws a filled disc inside a ring and animates an arc around the ring, clockwise from the top.
 * The handler reruns the frame runnable about every 16 ms on the main looper. Progress comes from
 * the time elapsed since start rather than from a frame count, so late frames do not slow the
 * fill. Builder copies its four values into a new drawable, and any value left unset stays 0.
 */
package com.zenvolio.app.module.map.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A disc with a ring that fills while held: start() fills it over DURATION ms and then calls the
 * BackListener; stop() before then empties it again.
 */
public class CircularProgressDrawable extends Drawable {

    public interface BackListener {
        void back();
    }

    private static final long DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int ringWidth;
    private int outlineColor;
    private int ringColor;
    private int centerColor;
    private float progress;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private BackListener back;

    public void setBack(BackListener back) {
        this.back = back;
    }

    public void start() {
        // Cancels a running fill and resets progress before taking the new start time, so a second
        // start begins from empty.
        stop();
        startTime = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    public void stop() {
        handler.removeCallbacks(frame);
        progress = 0;
        invalidateSelf();
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // For example, 750 ms after start the progress is 0.5 and the arc spans 180 degrees;
            // from 1500 ms on it is capped at 1.
            progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
            invalidateSelf();
            // At full progress no further frame is posted and back fires once; progress stays at 1
            // until stop.
            if (progress < 1f) {
                handler.postDelayed(this, 16);
            } else if (back != null) {
                back.back();
            }
        }
    };

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The disc fills up to the ring's inner edge (r - ringWidth). The ring is stroked on the
        // circle at r - ringWidth/2, so its band of width ringWidth ends at r.
        float r = Math.min(b.width(), b.height()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r - ringWidth, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r - ringWidth / 2f, paint);
        paint.setColor(ringColor);
        // The arc's rectangle uses the same centre line as the ring, so the progress arc covers
        // the outline; -90 degrees is the top.
        arc.set(b.exactCenterX() - r + ringWidth / 2f, b.exactCenterY() - r + ringWidth / 2f,
                b.exactCenterX() + r - ringWidth / 2f, b.exactCenterY() + r - ringWidth / 2f);
        canvas.drawArc(arc, -90, 360 * progress, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to the shared paint, so they apply to every part drawn.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public CircularProgressDrawable create() {
            CircularProgressDrawable d = new CircularProgressDrawable();
            d.ringWidth = ringWidth;
            d.outlineColor = outlineColor;
            d.ringColor = ringColor;
            d.centerColor = centerColor;
            return d;
        }
    }
}
