/*
 * getVisibilityPercents reports how much of the row is on screen, so rows can be compared.
 * setActive stops playback, and deactivate does nothing because this row has nothing to stop.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.graphics.Rect;
import android.view.View;

import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

/**
 * A row without video: when it becomes the most visible row, any playing video stops.
 */
public class BaseOtherItem implements ListItem {

    /**
     * Reused for every measurement instead of being allocated on each scroll.
     */
    private final Rect mCurrentViewRect = new Rect();
    protected final VideoPlayerManager<MetaData> mVideoPlayerManager;

    public BaseOtherItem(VideoPlayerManager<MetaData> videoPlayerManager) {
        mVideoPlayerManager = videoPlayerManager;
    }

    @Override
    public int getVisibilityPercents(View view) {
        int height = view.getHeight();
        // A row that is not yet laid out, or is fully off screen, counts as 0, which also avoids a
        // division by zero.
        if (height <= 0 || !view.getLocalVisibleRect(mCurrentViewRect)) {
            return 0;
        }
        // For example, 300 of 400 pixels visible gives 75.
        return mCurrentViewRect.height() * 100 / height;
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        mVideoPlayerManager.stopAnyPlayback();
    }

    @Override
    public void deactivate(View currentView, int position) {
    }
}
