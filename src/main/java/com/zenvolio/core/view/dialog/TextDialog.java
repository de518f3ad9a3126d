/*
 * Builds and shows a dialog with an optional head text above a right-aligned row of buttons.
 * create must come first, because every other method uses the dialog and views it sets. The head
 * stays hidden until setHead or setTitle gives it text, and buttons are appended in call order.
 * The setters that return this can be chained after create.
 */
package com.zenvolio.core.view.dialog;

import android.content.DialogInterface;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/**
 * A dialog with a head and a row of buttons; it shows as soon as it is created.
 */
public class TextDialog {

    private Dialog dialog;
    private TextView tvHead;
    private LinearLayout buttons;

    public TextDialog create(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceUtils.dip2px(16);
        root.setPadding(padding, padding, padding, padding);
        tvHead = new TextView(activity);
        tvHead.setTextSize(17);
        // GONE rather than INVISIBLE, so a dialog without a head takes no space for it.
        tvHead.setVisibility(View.GONE);
        buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        root.addView(tvHead);
        root.addView(buttons);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
        dialog.show();
        return this;
    }

    public void setHead(String head) {
        tvHead.setText(head);
        tvHead.setVisibility(View.VISIBLE);
    }

    /**
     * A button tap runs only its listener; closing the dialog is left to dismiss.
     */
    public void addButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(dialog.getContext());
        int padding = DeviceUtils.dip2px(12);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setTitle(String title) {
        setHead(title);
    }

    public TextDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public TextDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * The button just added is the last child of the row, so that child is the one recoloured.
     */
    public void addButton(String text, View.OnClickListener listener, int textColor) {
        addButton(text, listener);
        ((TextView) buttons.getChildAt(buttons.getChildCount() - 1)).setTextColor(textColor);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
