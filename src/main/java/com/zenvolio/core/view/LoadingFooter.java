package com.zenvolio.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/**
 * The last row of a paged list: hidden when idle, "加载中..." while a page loads, "没有更多了" at the
 * end.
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

    public void setState(final State state, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delayMs);
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                view.setVisibility(View.VISIBLE);
                view.setText("加载中...");
                break;
            case TheEnd:
                view.setVisibility(View.VISIBLE);
                view.setText("没有更多了");
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }
}
