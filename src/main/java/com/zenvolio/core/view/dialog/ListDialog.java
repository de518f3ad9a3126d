/*
 * Builds a plain dialog whose content is a vertical list of text rows and shows it at once inside
 * create. addItem then appends rows to the open dialog. create must run before addItem or dismiss,
 * since both use the fields it sets.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

/**
 * A dialog listing one tappable line per item; it shows as soon as it is created.
 */
public class ListDialog {

    private Dialog dialog;
    private LinearLayout items;

    public ListDialog create(SuperActivity activity) {
        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        dialog = new Dialog(activity);
        dialog.setContentView(items);
        dialog.show();
        return this;
    }

    /**
     * A tap on a row only calls its listener; the dialog stays open until dismiss is called.
     */
    public void addItem(String text, View.OnClickListener listener) {
        TextView item = new TextView(dialog.getContext());
        int padding = DeviceUtils.dip2px(14);
        item.setPadding(padding, padding, padding, padding);
        item.setText(text);
        item.setOnClickListener(listener);
        items.addView(item);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
