/*
 * Runs a floating player. Each start command replaces any earlier window with a new AliVideoView
 * of 200×112 dp at the bottom-end corner, seeks to the given position and plays. The view is added
 * directly to the WindowManager as a non-focusable overlay, and release removes it on the next
 * start or on destroy.
 */
package com.zenvolio.app.module.aliplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.zenvolio.core.util.DeviceUtils;

/**
 * Keeps a video playing from "position" (ms) of "url" in a small window over other screens.
 */
public class BackgroundPlayService extends Service {

    private AliVideoView videoView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this, a second start would leave the first window on screen with its player
        // running.
        release();
        videoView = new AliVideoView(this);
        videoView.skipPositionWhenPlay(intent.getStringExtra("url"), intent.getIntExtra("position", 0))
                .setVideoController(new FloatController(this));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(DeviceUtils.dip2px(200), DeviceUtils.dip2px(112),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(videoView, params);
        videoView.start();
        // The system does not restart the service after killing it, so onStartCommand is not
        // called again with a null intent.
        return START_NOT_STICKY;
    }

    private void release() {
        if (videoView != null) {
            videoView.release();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(videoView);
            videoView = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
