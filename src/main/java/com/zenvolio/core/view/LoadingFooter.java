package com.zenvolio.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * The last row of a paged list: blank while idle, "加载中..." while a page loads and "没有更多了"
 * after the last page. The state holds at once; a delay only postpones what the row shows.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final TextView view;
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        show(state);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        setState(state, 0);
    }

    public void setState(final State state, long delay) {
        this.state = state;
        if (delay > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LoadingFooter.this.state == state) {
                        show(state);
                    }
                }
            }, delay);
        } else {
            show(state);
        }
    }

    private void show(State state) {
        view.setText(state == State.Loading ? "加载中..." : state == State.TheEnd ? "没有更多了" : "");
    }
}
