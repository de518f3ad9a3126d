/*
 * Holds a centred TextView for the end of a paged list and a main-thread Handler for delayed state
 * changes. setState changes the text and visibility at once and cancels any pending delayed
 * change; the delayed variant records the new state right away but updates the view only when its
 * post runs.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/**
 * The last row of a paged list: empty while idle, "加载中..." while a page loads, "没有更多了" at the end.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final TextView view;
    private State state = State.Idle;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadingFooter(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dip2px(12);
        view.setPadding(padding, padding, padding, padding);
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(final State state) {
        handler.removeCallbacksAndMessages(null);
        this.state = state;
        view.setText(state == State.Loading ? "加载中..." : state == State.TheEnd ? "没有更多了" : "");
        // Idle uses INVISIBLE rather than GONE, so the row keeps its height while empty.
        view.setVisibility(state == State.Idle ? View.INVISIBLE : View.VISIBLE);
    }

    public void setState(final State state, long delay) {
        // getState reports this state during the delay, while the view still shows the previous
        // one.
        this.state = state;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delay);
    }
}
