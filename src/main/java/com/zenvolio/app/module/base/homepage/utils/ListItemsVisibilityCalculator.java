package com.zenvolio.app.module.base.homepage.utils;

/**
 * Decides, from the visible rows, which row is active (plays its video).
 */
public interface ListItemsVisibilityCalculator {

    void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition);

    void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState);
}
