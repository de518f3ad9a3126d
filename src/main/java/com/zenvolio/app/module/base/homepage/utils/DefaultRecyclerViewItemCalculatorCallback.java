/*
 * Passes each activate and deactivate call to the row's ListItem, so video rows start or stop
 * playback and other rows stop any video.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

/**
 * Activates and deactivates rows for SingleListViewItemActiveCalculator.
 */
public class DefaultRecyclerViewItemCalculatorCallback {

    public void activateNewCurrentItem(ListItem item, View view, int position) {
        item.setActive(view, position);
    }

    public void deactivateCurrentItem(ListItem item, View view, int position) {
        item.deactivate(view, position);
    }
}
