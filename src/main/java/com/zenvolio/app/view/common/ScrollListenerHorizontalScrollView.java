/*
 * A HorizontalScrollView that shows or hides two optional arrow views by whether content lies
 * beyond each edge. Each setter, every scroll change and every layout rerun updateArrows. This
 * keeps the arrows current from the moment they are attached through any change in content size.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * A horizontal scroller that shows its left arrow while it can scroll left and its right arrow
 * while it can scroll right.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    private ImageView leftArrow, rightArrow;

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftArrow(ImageView leftArrow) {
        this.leftArrow = leftArrow;
        // If set before layout, the arrow stays hidden until onLayout reruns the check.
        updateArrows();
    }

    public void setRightArrow(ImageView rightArrow) {
        this.rightArrow = rightArrow;
        updateArrows();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrows();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Needed because the content width is known only after layout, and a size change alone
        // moves no scroll position.
        updateArrows();
    }

    /**
     * Arrows that were never set are skipped. GONE rather than INVISIBLE frees their space in the
     * parent.
     */
    private void updateArrows() {
        if (leftArrow != null) {
            // canScrollHorizontally(-1) is true once the view is scrolled past the left edge, and
            // (1) is true while content remains to the right.
            leftArrow.setVisibility(canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
        }
        if (rightArrow != null) {
            rightArrow.setVisibility(canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
        }
    }
}
