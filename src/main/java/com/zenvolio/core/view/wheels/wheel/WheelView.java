package com.zenvolio.core.view.wheels.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;

/**
 * Picker of one entry from a list: the tapped row becomes the current item and stays marked.
 */
public class WheelView extends ListView {

    private int currentItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter adapter) {
        setAdapter(adapter);
    }

    public void setDrawShadows(boolean drawShadows) {
        setVerticalFadingEdgeEnabled(drawShadows);
    }

    /** The line between rows: its height in px and colour (the first value is not used). */
    public void setLineSelector(int unused, int color, int height) {
        setDivider(new ColorDrawable(color));
        setDividerHeight(height);
    }

    public void setWheelBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        setItemChecked(index, true);
        setSelection(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
