package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

/**
 * Gives the visibility calculator the list's visible positions and their views.
 */
public interface ItemsPositionGetter {

    View getViewAt(int position);

    int getFirstVisiblePosition();

    int getLastVisiblePosition();
}
