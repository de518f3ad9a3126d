package com.zenvolio.core.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * The view shown in place of an empty or failed list: a picture, a line of text and a button.
 */
public class EmptyListLayoutUtils {

    public static View getEmptyView(LayoutInflater inflater, int drawableId, String alert, View.OnClickListener listener, String buttonText) {
        View view = inflater.inflate(R.layout.layout_empty_list, null);
        ((ImageView) view.findViewById(R.id.empty_img)).setImageResource(drawableId);
        ((TextView) view.findViewById(R.id.empty_text)).setText(alert);
        TextView button = (TextView) view.findViewById(R.id.empty_button);
        button.setText(buttonText);
        button.setOnClickListener(listener);
        return view;
    }

    /** A line of text with the picture above it, for a list that has nothing to show. */
    public static TextView getEmptyView(LayoutInflater inflater, int drawableRes, String alert) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(alert);
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        return view;
    }
}
