package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar view; the circle comes from the image loaded into it (CircleCropTransformation).
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
