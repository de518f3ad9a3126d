/*
 * Tracks one active row through mActivePosition and mActiveView. onScrollStateIdle scores every
 * visible row, then hands the winner to the callback. onScroll only deactivates the active row
 * once it leaves the visible window. deactivateCurrent runs before a new row is stored, so the
 * callback always gets a deactivate before the next activate.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

import java.util.List;

/**
 * Keeps exactly one row active: the most visible one when scrolling stops. A row that leaves the
 * screen while scrolling is deactivated. Positions are list indices, one entry per adapter row.
 */
public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    private final DefaultRecyclerViewItemCalculatorCallback mCallback;
    private final List<? extends ListItem> mListItems;
    /**
     * -1 means no row is active.
     */
    private int mActivePosition = -1;
    /**
     * The view is kept as well as the position: the same position bound to a different, recycled
     * view counts as a change and is activated again.
     */
    private View mActiveView;

    public SingleListViewItemActiveCalculator(DefaultRecyclerViewItemCalculatorCallback callback, List<? extends ListItem> listItems) {
        mCallback = callback;
        mListItems = listItems;
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition) {
        int bestPosition = -1;
        int bestPercents = 0;
        View bestView = null;
        // Also bounded by the list size, so a getter that reports more positions than there are
        // entries never indexes past the list.
        for (int position = firstVisiblePosition; position <= lastVisiblePosition && position < mListItems.size(); position++) {
            View view = itemsPositionGetter.getViewAt(position);
            if (view == null) {
                continue;
            }
            int percents = mListItems.get(position).getVisibilityPercents(view);
            // Strict comparison from 0 means a row at 0% never wins and a tie keeps the earlier
            // row: visibilities 60 and 60 pick the first.
            if (percents > bestPercents) {
                bestPercents = percents;
                bestPosition = position;
                bestView = view;
            }
        }
        // Nothing changes when no row scored above 0, so the old active row stays, or when the
        // winner is the same position and view.
        if (bestPosition >= 0 && (bestPosition != mActivePosition || bestView != mActiveView)) {
            deactivateCurrent();
            mActivePosition = bestPosition;
            mActiveView = bestView;
            mCallback.activateNewCurrentItem(mListItems.get(bestPosition), bestView, bestPosition);
        }
    }

    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState) {
        // The window is [first, first + count): with first 4 and count 3, an active row at 7 is
        // deactivated and one at 6 is kept.
        if (mActivePosition >= 0 && (mActivePosition < firstVisibleItem || mActivePosition >= firstVisibleItem + visibleItemCount)) {
            deactivateCurrent();
        }
    }

    private void deactivateCurrent() {
        // The bounds check covers a list that shrank after activation; the state is cleared even
        // when the callback is skipped.
        if (mActivePosition >= 0 && mActivePosition < mListItems.size()) {
            mCallback.deactivateCurrentItem(mListItems.get(mActivePosition), mActiveView, mActivePosition);
        }
        mActivePosition = -1;
        mActiveView = null;
    }
}
