package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * Stand-in for the video-player-manager library: plays one url in one player view at a time.
 */
public interface VideoPlayerManager<T extends MetaData> {

    void playNewVideo(T metaData, VideoPlayerView videoPlayerView, String videoUrl);

    void stopAnyPlayback();
}
