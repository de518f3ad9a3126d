/*
 * Wraps the Aliyun video player in a FrameLayout that holds a black container, a video surface and
 * an optional FloatController overlay. Playback follows a fixed order: skipPositionWhenPlay stores
 * the URL and resume position, and start() in the idle state adds a surface. The surface's
 * creation callback builds the player, which prepares and plays the URL. The prepared listener
 * then seeks to the saved position and marks the state as playing. The integer state in
 * mCurrentState gates every control call and is pushed to the controller on each change. release()
 * stops the player, destroys it on a worker thread and returns the state to idle, so a later
 * start() rebuilds everything.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.core.util.LogUtils;

/**
 * 描述：阿里云视频播放器
 */
public class AliVideoView extends FrameLayout implements FloatController.MediaPlayerControl {

    private ResizeSurfaceView mSurfaceView;
    private AliVcMediaPlayer mMediaPlayer;
    private FloatController mVideoController;

    // 状态：-1 出错，0 空闲，1 准备中，2 缓冲，3 播放中，4 暂停，5 播放完成
    private int mCurrentState = 0;
    /**
     * Not read or changed by the code here.
     */
    private int mCurrentScreenScale = 0;

    private String mCurrentUrl;

    private boolean isCache;

    /**
     * Serves as the resume point for the next preparation. It is set by skipPositionWhenPlay and
     * updated by each getCurrentPosition call, and release() does not clear it.
     */
    private int mCurrentPosition;
    private FrameLayout playerContainer;

    public AliVideoView(@NonNull Context context) {
        this(context,null);
    }

    public AliVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // These are static values, so each new view overwrites them for every user of Constants.
        Constants.SCREEN_HEIGHT = DeviceUtils.getScreenHeight();
        Constants.SCREEN_WIDTH = DeviceUtils.getScreenWidth();
        playerContainer = new FrameLayout(getContext());
        playerContainer.setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(playerContainer, params);
    }

    /**
     * Builds the player once and attaches it to mSurfaceView, so it must run after addSurfaceView
     * has created the surface. Each call resets the player first. With an empty URL the player is
     * only reset and the state stays unchanged, so a later start() in state 0 adds a fresh surface
     * again.
     */
    private void initPlayer() {
        if (mMediaPlayer == null){
            mMediaPlayer = new AliVcMediaPlayer(getContext(), mSurfaceView);
            mMediaPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mMediaPlayer.setDefaultDecoder(0);
            mMediaPlayer.setPreparedListener(new VideoPrepareListener());
            mMediaPlayer.setErrorListener(new VideoErrorListener());
            mMediaPlayer.setCompletedListener(new VideoCompleteListener());
        }
        mMediaPlayer.reset();
        if (!TextUtils.isEmpty(mCurrentUrl)){
            mCurrentState = 1;
            if (null != mVideoController){
                mVideoController.setPlayState(mCurrentState);
            }
            mMediaPlayer.prepareAndPlay(mCurrentUrl);
        }
    }



    /**
     * 是否处于可播放状态
     *
     * @return
     */
    private boolean isInPlaybackState() {
        // Only states 2, 3, 4 and 5 count as playable. Error, idle and preparing states make play,
        // pause, seek, duration and position calls do nothing or return 0.
        return (mMediaPlayer != null
                && mCurrentState != -1
                && mCurrentState != 0
                && mCurrentState != 1);
    }


    private void addSurfaceView(){
        Log.e("AliVideoView","addSurfaceView");
        // The old surface is removed first, so repeated start() calls in the idle state do not
        // stack surfaces.
        playerContainer.removeView(mSurfaceView);
        mSurfaceView = new ResizeSurfaceView(getContext());
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                // An existing player means the surface was recreated, for example after
                // surfaceDestroyed, so only the new surface is attached. Otherwise this is the
                // first surface and the player is built and started.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                }else {
                    initPlayer();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the surface is released here; the player and its state are kept so a
                // recreated surface can resume.
                if (mMediaPlayer != null) {
                    mMediaPlayer.releaseVideoSurface();
                }
            }
        });
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inserted at index 0 so any controller already in the container stays drawn above the
        // video.
        playerContainer.addView(mSurfaceView,0, params);
    }

    /**
     * 设置缓存标记
     *
     * @return
     */
    public AliVideoView enableCache() {
        isCache = true;
        return this;
    }

    public AliVideoView skipPositionWhenPlay(String url, int position) {
        mCurrentUrl = url;
        mCurrentPosition = position;
        return this;
    }

    @Override
    public void start() {
        if (mCurrentState == 0) {
            addSurfaceView();
        }else if (isInPlaybackState()) {
            mMediaPlayer.play();
            mCurrentState = 3;
            if (null != mVideoController) {
                mVideoController.setPlayState(mCurrentState);
            }
        }
        this.setKeepScreenOn(true);
    }


    @Override
    public void pause() {
        // Pausing is skipped when the player is not actually playing, so the state never moves to
        // 4 while the video is buffering or already paused.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = 4;
            if (null != mVideoController) {
                mVideoController.setPlayState(mCurrentState);
            }
            this.setKeepScreenOn(false);
        }
    }

    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // The read position is stored so that a release() followed by start() resumes from
            // here, through the prepared listener.
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            return mCurrentPosition;
        }
        return 0;
    }

    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    public int getBufferPercentage() {
        return 0;
    }


    @Override
    public void stopFloatWindow() {
        // Stopped through the application context, so it works no matter which context created
        // this view.
        Intent intent = new Intent(getContext(), BackgroundPlayService.class);
        getContext().getApplicationContext().stopService(intent);
    }

    public String getTitle() {
        return null;
    }


    /**
     * 设置MediaController
     */
    public AliVideoView setVideoController(FloatController mediaController) {
        // The previous controller's view is detached first. A non-null controller is given this
        // view as its player control and added last, so it sits above the surface.
        playerContainer.removeView(mVideoController);
        if (null != mediaController){
            mediaController.setMediaPlayer(this);
            this.mVideoController = mediaController;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            playerContainer.addView(mVideoController, params);
        }
        return this;
    }


    /**
     * 完全释放
     */
    public void release() {
        if (mMediaPlayer != null) {
            // The player is stopped on the calling thread before being handed to the worker
            // thread, so playback halts at once.
            mMediaPlayer.stop();
        }
        if (mMediaPlayer != null) {
            // reset and destroy run on a separate thread. The player and the state are cleared at
            // once, so the next start() adds a new surface that builds a new player.
            final AliVcMediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            new Thread(new Runnable() {//在子线程中释放播放器
                @Override
                public void run() {
                    player.reset();
                    player.destroy();
                }
            }).start();
            mCurrentState =  0;
            if (null != mVideoController) {
                mVideoController.setPlayState(mCurrentState);
            }
            this.setKeepScreenOn(false);
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, int extra) {
            // Every error code leads to state -1. That blocks start(), pause() and seekTo() until
            // release() returns the view to idle. The code only chooses which message is logged.
            mCurrentState = -1;
            if (null != mVideoController) {
                mVideoController.setPlayState(mCurrentState);
            }

            switch (what) {
                case 400:
                    LogUtils.e("VideoErrorListener", "非法状态");
                    break;
                case 401:
                    LogUtils.e("VideoErrorListener", "视频资源或网络不可用");
                    break;
                case 501:
                    LogUtils.e("VideoErrorListener", "未知错误");
                    break;
                case 504:
                    LogUtils.e("VideoErrorListener", "视频资源或网络不可用");
                    break;
                case 505:
                    LogUtils.e("VideoErrorListener", "无支持的解码器");
                    break;
                case 509:
                    LogUtils.e("VideoErrorListener", "未鉴权");
                    break;
                case 510:
                    LogUtils.e("VideoErrorListener", "资源访问失败");
                    break;
                default:
                    LogUtils.e("VideoErrorListener", "播放器错误");
                    break;
            }
        }

    }

    // 准备完成，可以进行播放
    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            LogUtils.e("VideoPrepareListener", "更新视频总进度");
            // State 2 is set before the seek because seekTo() only acts in a playable state; state
            // 1 would make it skip. For example, with a saved position of 0 no seek is made and
            // the state goes straight on to 3.
            mCurrentState = 2;
            if (null != mVideoController) {
                mVideoController.setPlayState(mCurrentState);
            }
            if (mCurrentPosition > 0) {
                seekTo(mCurrentPosition);
            }
            mCurrentState = 3;
            if (null != mVideoController) {
                mVideoController.setPlayState(mCurrentState);
            }

        }

    }

    //视频播放结束
    private class VideoCompleteListener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            LogUtils.e("startToPlay();", "onCompleted");
            // State 5 still counts as playable, so a later start() calls play on the same player
            // instead of rebuilding it.
            mCurrentState = 5;
            if (null != mVideoController) {
                mVideoController.setPlayState(mCurrentState);
            }

        }
    }
}
