// Stand-in for the Aliyun video player SDK's AliVcMediaPlayer (a player device): it renders nothing.
// It keeps the source, the play state and the position (ms, from the clock while playing) and calls
// the listeners back on the main looper: prepared after prepareAndPlay, completed at the end of the
// source, error 401 for an empty source. Every source counts as DURATION ms long. init keeps nothing.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer {

    public static final int DURATION = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private boolean prepared;
    private boolean playing;
    private long positionMs;
    private long playingSince;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public static void init(Context context, String businessId, AccessKeyCallback callback) {
    }

    /**
     * The scaling mode here, and the decoder choice below, are ignored; the real player applies
     * them to the video it draws.
     */
    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
    }

    public void setDefaultDecoder(int decoder) {
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener l) {
        preparedListener = l;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener l) {
        errorListener = l;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener l) {
        completedListener = l;
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
    }

    public synchronized void prepareAndPlay(final String url) {
        reset();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    if (errorListener != null) {
                        errorListener.onError(401, 0);
                    }
                    return;
                }
                synchronized (AliVcMediaPlayer.this) {
                    prepared = true;
                }
                play();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    public synchronized void play() {
        if (prepared && !playing && positionMs < DURATION) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (AliVcMediaPlayer.this) {
                        playing = false;
                        positionMs = DURATION;
                    }
                    if (completedListener != null) {
                        completedListener.onCompleted();
                    }
                }
            }, DURATION - positionMs);
        }
    }

    public synchronized void pause() {
        if (playing) {
            positionMs = currentMs();
            playing = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized int getDuration() {
        return prepared ? DURATION : 0;
    }

    public synchronized int getCurrentPosition() {
        return (int) currentMs();
    }

    public synchronized void seekTo(int ms) {
        if (prepared) {
            boolean wasPlaying = playing;
            pause();
            positionMs = Math.max(0, Math.min(DURATION, ms));
            if (wasPlaying) {
                play();
            }
        }
    }

    public synchronized void stop() {
        pause();
        positionMs = 0;
    }

    public synchronized void reset() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        positionMs = 0;
    }

    public void destroy() {
        reset();
    }

    private long currentMs() {
        return playing ? Math.min(DURATION, positionMs + SystemClock.uptimeMillis() - playingSince) : positionMs;
    }
}
