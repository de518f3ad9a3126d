/*
 * Turns each array entry into a centred TextView row, using String.valueOf so any type shows its
 * toString and a null entry shows "null". Size, minimum height and colour are fields read on every
 * getView, so a change applies to rows drawn after it; nothing here notifies the list.
 */
package com.zenvolio.core.view.wheels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a WheelView, one centred text per array entry.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private final Context context;
    private final T[] items;
    /**
     * In pixels; 0 leaves the size alone.
     */
    private int textSize;
    private int textMinHeight;
    private int textColor = Color.BLACK;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextMinHeight(int textMinHeight) {
        this.textMinHeight = textMinHeight;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public T getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps earlier settings, so each one is applied again here. Because the
        // size is set only when it is positive, a recycled row keeps its old size when it is not.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(textMinHeight);
        tv.setTextColor(textColor);
        if (textSize > 0) {
            // COMPLEX_UNIT_PX makes textSize raw pixels rather than sp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        tv.setText(String.valueOf(items[position]));
        return tv;
    }
}
