/*
 * Places TagViews left to right and starts a new row when the next tag would pass the width,
 * leaving a spacing gap between tags and between rows. onMeasure and onLayout run the same
 * wrapping walk, so the laid-out rows fit the measured height, and a change to one must be matched
 * in the other. addTag builds each view from a Tag and wires its click only when delete mode is
 * off at that moment.
 */
package com.zenvolio.core.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

/**
 * Tags laid out in rows that wrap at the view's width; a tap on a tag reports it, unless the
 * view is in delete mode.
 */
public class TagListView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    private OnTagClickListener onTagClickListener;
    private final int spacing = DeviceUtils.dip2px(8);
    /**
     * Read only when a tag is added, so changing it leaves the click handling of existing tags as
     * it was until setTags runs again.
     */
    private boolean deleteMode;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * tags must not be null, because the loop would throw a NullPointerException.
     */
    public void setTags(List<Tag> tags) {
        clearTag();
        for (Tag tag : tags) {
            addTag(tag);
        }
    }

    public void clearTag() {
        removeAllViews();
    }

    public void addTag(final Tag tag) {
        final TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        tagView.setSelected(tag.isChecked());
        if (tag.getTextSize() > 0) {
            tagView.setTextSize(tag.getTextSize());
        }
        if (tag.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        if (tag.getTextColorResId() != 0) {
            tagView.setTextColor(tag.getTextColorResId());
        }
        int padding = DeviceUtils.dip2px(6);
        // The default side padding is twice the vertical padding: 12 dp left and right, 6 dp top
        // and bottom.
        tagView.setPadding(tag.getPaddingLeft() > 0 ? tag.getPaddingLeft() : 2 * padding, padding,
                tag.getPaddingRight() > 0 ? tag.getPaddingRight() : 2 * padding, padding);
        if (!deleteMode) {
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the tags were added still
                    // gets their clicks.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, tag);
                    }
                }
            });
        }
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check keeps a tag wider than the whole row on a row of its own, without an
            // empty row before it.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // x includes the trailing gap, so the wrap test counts it too. For example, with width
            // 300, spacing 16 and tags of 140: the second tag fits (156 + 140 = 296), and the
            // third wraps because x is 312.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the last row's top plus its tallest tag, resolved against the spec; the
        // width always takes the spec's size.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure, applied to the laid-out width, with children
        // placed from this view's top-left corner and no padding applied.
        int width = r - l;
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
