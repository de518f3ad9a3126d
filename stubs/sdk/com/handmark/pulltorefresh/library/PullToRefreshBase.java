// Replacement of handmark's PullToRefresh (outside code): a layout around a scrolling view that reports
// a refresh and the last item coming into view. No pull gesture is drawn; startLoad starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    protected final T refreshableView;
    protected OnRefreshListener<T> onRefreshListener;
    protected OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the list as refreshing and, when asked, tells the listener to load. */
    public void startLoad(boolean notify) {
        refreshing = true;
        if (notify && onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
