package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video-player-manager library's player view (a device player is not rebuilt):
 * it keeps the url it is given and reports prepared and stopped to its listeners; it draws
 * nothing and its position stays at 0.
 */
public class VideoPlayerView extends View {

    private final List<SimpleMainThreadMediaPlayerListener> listeners = new ArrayList<>();
    private String url;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMediaPlayerListener(SimpleMainThreadMediaPlayerListener listener) {
        listeners.add(listener);
    }

    public void start(String url) {
        this.url = url;
        for (SimpleMainThreadMediaPlayerListener l : listeners) {
            l.onVideoPreparedMainThread();
        }
    }

    public void stop() {
        if (url != null) {
            url = null;
            for (SimpleMainThreadMediaPlayerListener l : listeners) {
                l.onVideoStoppedMainThread();
            }
        }
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }
}
