package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * Stand-in for the video-player-manager library: keeps a single current player, stopping the
 * previous one before another starts. No media is decoded here.
 */
public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener listener;
    private VideoPlayerView current;

    public SingleVideoPlayerManager(PlayerItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void playNewVideo(MetaData metaData, VideoPlayerView videoPlayerView, String videoUrl) {
        stopAnyPlayback();
        current = videoPlayerView;
        listener.onPlayerItemChanged(metaData);
        videoPlayerView.start(videoUrl);
    }

    @Override
    public void stopAnyPlayback() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }
}
