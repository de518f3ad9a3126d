// Stand-in for the Baidu cyberplayer video view (a renderer): it draws nothing. It keeps the path, the
// play state and the position (seconds, from the clock while playing) and calls the listeners back on
// the main looper: prepared after start(), completion at the end or on stopPlayback(), an error for
// an empty path. Every source counts as DURATION seconds long.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

public class BVideoView extends View {

    public static final int DURATION = 60;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }


    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPlayingBufferCacheListener bufferListener;
    private String path;
    private boolean prepared;
    private boolean playing;
    private long positionMs;
    private long playingSince;

    public BVideoView(Context context) {
        super(context);
    }

    /**
     * The keys are dropped here; the real SDK registers them to authorize playback.
     */
    public static void setAKSK(String accessKey, String secretKey) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
        bufferListener = l;
    }

    /**
     * The mode is ignored here; in the real view it chooses software or hardware decoding.
     */
    public void setDecodeMode(int mode) {
    }

    public void setRetainLastFrame(boolean retain) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public synchronized void start() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        positionMs = 0;
        final String source = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(source)) {
                    if (errorListener != null) {
                        errorListener.onError(1, 0);
                    }
                    return;
                }
                if (infoListener != null) {
                    infoListener.onInfo(701, 0);
                }
                if (bufferListener != null) {
                    bufferListener.onPlayingBufferCache(100);
                }
                synchronized (BVideoView.this) {
                    prepared = true;
                }
                if (infoListener != null) {
                    infoListener.onInfo(702, 0);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                resume();
            }
        });
    }

    public synchronized void pause() {
        if (playing) {
            positionMs = currentMs();
            playing = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    public synchronized void resume() {
        if (prepared && !playing && positionMs < DURATION * 1000L) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    end();
                }
            }, DURATION * 1000L - positionMs);
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        synchronized (this) {
            handler.removeCallbacksAndMessages(null);
            if (!prepared) {
                return;
            }
        }
        end();
    }

    private void end() {
        synchronized (this) {
            prepared = false;
            playing = false;
            positionMs = 0;
        }
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    public synchronized void seekTo(int seconds) {
        if (prepared) {
            boolean wasPlaying = playing;
            pause();
            positionMs = Math.max(0, Math.min(DURATION, seconds)) * 1000L;
            if (wasPlaying) {
                resume();
            }
        }
    }

    public synchronized int getDuration() {
        return prepared ? DURATION : 0;
    }

    public synchronized int getCurrentPosition() {
        return (int) (currentMs() / 1000);
    }

    private long currentMs() {
        return playing ? Math.min(DURATION * 1000L, positionMs + SystemClock.uptimeMillis() - playingSince) : positionMs;
    }
}
