package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells when the soft keyboard opens or closes, from the change of its height.
 */
public class KeyBoardListenerView extends RelativeLayout {

    public interface OnKeyBoardListener {
        void onKeyBoardShow();

        void onKeyBoardHide();
    }

    private OnKeyBoardListener listener;
    private int fullHeight;
    private boolean shown;

    public KeyBoardListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardListener(OnKeyBoardListener listener) {
        this.listener = listener;
    }

    /** Forgets the measured height, e.g. after the screen turned. */
    public void reset() {
        fullHeight = 0;
        shown = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = Math.max(fullHeight, h);
        boolean show = h < fullHeight * 3 / 4;
        if (show != shown && listener != null) {
            shown = show;
            if (show) {
                listener.onKeyBoardShow();
            } else {
                listener.onKeyBoardHide();
            }
        }
    }
}
