package com.volokh.danylo.video_player_manager.ui;

/**
 * Stand-in for the video-player-manager library: player events on the main thread, each empty
 * until overridden.
 */
public class SimpleMainThreadMediaPlayerListener {

    public void onVideoPreparedMainThread() {
    }

    public void onVideoStoppedMainThread() {
    }

    public void onVideoCompletionMainThread() {
    }
}
