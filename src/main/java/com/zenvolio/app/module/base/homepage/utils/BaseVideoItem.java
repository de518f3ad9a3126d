package com.zenvolio.app.module.base.homepage.utils;

import android.text.TextUtils;
import android.view.View;

import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.zenvolio.app.module.base.homepage.holder.HomeVideoPageViewHolder;

/**
 * A video row (section type 31): it plays its url while it is the most visible row. The row's
 * holder is the root view's tag.
 */
public class BaseVideoItem extends BaseOtherItem {

    private final String url;

    public BaseVideoItem(VideoPlayerManager<MetaData> videoPlayerManager, String url) {
        super(videoPlayerManager);
        this.url = url;
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        Object tag = newActiveView.getTag();
        if (tag instanceof HomeVideoPageViewHolder && !TextUtils.isEmpty(url)) {
            HomeVideoPageViewHolder holder = (HomeVideoPageViewHolder) tag;
            holder.videoPlayIv.setVisibility(View.GONE);
            holder.loading.setVisibility(View.VISIBLE);
            mVideoPlayerManager.playNewVideo(null, holder.videoPlayerView, url);
        }
    }

    @Override
    public void deactivate(View currentView, int position) {
        mVideoPlayerManager.stopAnyPlayback();
    }
}
