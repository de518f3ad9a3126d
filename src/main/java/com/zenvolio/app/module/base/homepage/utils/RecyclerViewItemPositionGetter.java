/*
 * Tells the visibility calculator which adapter positions the staggered grid shows and which view
 * is at a position. The first and last positions come from one array per span that the layout
 * manager fills. The first position is the smallest non-negative entry and the last is the largest
 * entry. Both methods return -1 at once when the RecyclerView has no children or the adapter is
 * empty, so a caller's loop from first to last does nothing.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;

/**
 * Visible positions of the home RecyclerView: the smallest first and the largest last over both
 * spans, or -1 when nothing is shown.
 */
public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {

    private final StaggeredGridLayoutManager mLayoutManager;
    private final RecyclerView mRecyclerView;
    private final HomeAdapter mAdapter;

    public RecyclerViewItemPositionGetter(StaggeredGridLayoutManager layoutManager, RecyclerView recyclerView, HomeAdapter adapter) {
        mLayoutManager = layoutManager;
        mRecyclerView = recyclerView;
        mAdapter = adapter;
    }

    @Override
    public View getViewAt(int position) {
        // Returns null for a position that is not laid out right now;
        // SingleListViewItemActiveCalculator skips such positions.
        return mLayoutManager.findViewByPosition(position);
    }

    @Override
    public int getFirstVisiblePosition() {
        if (mRecyclerView.getChildCount() == 0 || mAdapter.getItemCount() == 0) {
            return -1;
        }
        int result = -1;
        // Passing null makes the layout manager allocate an array with one entry per span. A span
        // with nothing visible reports a negative position and is skipped, so spans {4, -1} give 4
        // and {7, 5} give 5.
        for (int i : mLayoutManager.findFirstVisibleItemPositions(null)) {
            if (i >= 0 && (result < 0 || i < result)) {
                result = i;
            }
        }
        return result;
    }

    @Override
    public int getLastVisiblePosition() {
        if (mRecyclerView.getChildCount() == 0 || mAdapter.getItemCount() == 0) {
            return -1;
        }
        int result = -1;
        for (int i : mLayoutManager.findLastVisibleItemPositions(null)) {
            // Negative entries lose to any real position, so spans {9, 10} give 10.
            result = Math.max(result, i);
        }
        return result;
    }
}
