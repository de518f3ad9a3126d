/*
 * getItemOffsets reserves a gap below each row, and above row 0 when showFirst is set; onDraw
 * paints a bar into each gap. Both apply the same first and last tests, so every bar lands in a
 * reserved gap. The gap below the last row is reserved only with showLast.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and height between the rows of a vertical list, optionally also
 * above the first row and below the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Set once in the constructor and used for every bar.
     */
    private final Paint paint = new Paint();
    private final int height;
    private final boolean showFirst, showLast;

    public DividerItemDecoration(Context context, int colorRes, int height, boolean showFirst, boolean showLast) {
        paint.setColor(context.getResources().getColor(colorRes));
        this.height = height;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION (-1); it then matches neither first nor last
        // and gets only a bottom gap.
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        // Example with 3 rows and both flags false: rows 0 and 1 get a bottom gap of height, and
        // row 2 gets none.
        outRect.set(0, position == 0 && showFirst ? height : 0, 0, !last || showLast ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && showFirst) {
                // Painted above the child's top, in the gap that getItemOffsets reserved.
                c.drawRect(child.getLeft(), child.getTop() - height, child.getRight(), child.getTop(), paint);
            }
            if (position != state.getItemCount() - 1 || showLast) {
                // The child's own left and right are used, so each bar spans that child's width.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            }
        }
    }
}
