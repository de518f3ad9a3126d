/*
 * Glide transformation that rounds the corners of a bitmap by a radius given in pixels. CornerType
 * ALL rounds all four corners, and TOP rounds only the top two. The output keeps the source's size
 * and is taken from the bitmap pool when possible.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of an image by a radius in pixels: all four, or only the top two.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private final int radius;
    private final TransformationUtils.CornerType cornerType;

    public RoundedCornersTransformation(BitmapPool pool, int radius) {
        this(pool, radius, TransformationUtils.CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius) {
        // The Context form uses Glide's shared bitmap pool and rounds all four corners.
        this(Glide.get(context).getBitmapPool(), radius);
    }

    public RoundedCornersTransformation(BitmapPool pool, int radius, TransformationUtils.CornerType cornerType) {
        super(pool);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A pooled bitmap of the same size and config is reused when one is available; otherwise a
        // new one is allocated.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The source is drawn through a clamped shader, so each pixel lands in place, and only
        // what lies inside the rounded rectangle is painted.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (cornerType == TransformationUtils.CornerType.TOP) {
            // For TOP, a plain rectangle over the lower half repaints the bottom corners square.
            // For example, with height 200 it covers y 100 to 200, which hides any bottom radius
            // up to 100.
            canvas.drawRect(new RectF(0, height / 2f, width, height), paint);
        }
        return bitmap;
    }

    @Override
    public String getId() {
        // The id includes radius and corner type, so Glide caches each setting separately.
        return "RoundedCornersTransformation(radius=" + radius + ", cornerType=" + cornerType + ")";
    }
}
