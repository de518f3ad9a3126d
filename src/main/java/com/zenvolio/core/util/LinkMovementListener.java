/*
 * Maps the touch point to a character offset in the text's layout and looks for a ClickableSpan
 * there. Returning false lets the touch pass on; returning true consumes it.
 */
package com.zenvolio.core.util;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Opens a link of a text when it is tapped and leaves every other touch to the row beneath.
 */
public class LinkMovementListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        // Without spans or a finished layout there can be no link, so the touch is passed on.
        if (!(widget.getText() instanceof Spannable) || widget.getLayout() == null) {
            return false;
        }
        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int off = widget.getLayout().getOffsetForHorizontal(line, x);
        // The empty range off..off finds the spans that cover that character.
        ClickableSpan[] links = ((Spannable) widget.getText()).getSpans(off, off, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The link fires only on release; down and move over a link are still consumed, so the
            // row beneath does not react to them.
            links[0].onClick(widget);
        }
        return true;
    }
}
