package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

/**
 * One row of the home list as the video visibility calculator sees it.
 */
public interface ListItem {

    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
