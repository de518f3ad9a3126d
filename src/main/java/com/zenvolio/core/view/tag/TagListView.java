package com.zenvolio.core.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tags, one TextView per tag in the tag's size, colour and padding.
 */
public class TagListView extends LinearLayout {

    private final List<Tag> mTags = new ArrayList<>();
    private boolean deleteMode;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setTags(List<Tag> tags) {
        clearTag();
        for (Tag tag : tags) {
            addTag(tag);
        }
    }

    public void clearTag() {
        mTags.clear();
        removeAllViews();
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
        TextView tv = new TextView(getContext());
        tv.setText(tag.getTitle());
        if (tag.getTextSize() > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.getTextSize());
        }
        if (tag.getTextColorResId() != 0) {
            tv.setTextColor(tag.getTextColorResId());
        }
        tv.setPadding(tag.getPaddingLeft(), 0, tag.getPaddingRight(), 0);
        tv.setClickable(!deleteMode);
        addView(tv);
    }
}
