package com.zenvolio.core.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

public class EmptyListLayoutUtils {

    /** A line of text with the picture above it, for a list that has nothing to show. */
    public static TextView getEmptyView(LayoutInflater inflater, int drawableRes, String alert) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(alert);
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        return view;
    }
}
