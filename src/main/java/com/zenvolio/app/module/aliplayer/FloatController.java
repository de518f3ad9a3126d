/*
 * Overlay with play/pause, a state label and a close button for one player. The player attaches
 * through MediaPlayerControl and receives every tap. setPlayState maps the player's state codes to
 * the icon and label.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app3029.R;

/**
 * The controls over a playing video: play/pause, the state while loading, and closing the small window.
 */
public class FloatController extends FrameLayout implements View.OnClickListener {

    public interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        void stopFloatWindow();
    }

    private MediaPlayerControl player;
    private final ImageView ivPlay;
    private final TextView tvState;

    public FloatController(Context context) {
        super(context);
        inflate(context, R.layout.view_float_controller, this);
        ivPlay = (ImageView) findViewById(R.id.iv_float_play);
        tvState = (TextView) findViewById(R.id.tv_float_state);
        ivPlay.setOnClickListener(this);
        findViewById(R.id.iv_float_close).setOnClickListener(this);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /** -1 error, 0 idle, 1 preparing, 2 buffering, 3 playing, 4 paused, 5 completed. */
    public void setPlayState(int state) {
        ivPlay.setImageResource(state == 3 ? R.drawable.video_play_btn_pause : R.drawable.video_play_btn_play2);
        // Example: 2 shows the loading text, and 4 shows an empty label with the play icon; only 3
        // shows the pause icon.
        tvState.setText(state == -1 ? "播放出错" : state == 1 || state == 2 ? "加载中..." : state == 5 ? "播放完成" : "");
    }

    @Override
    public void onClick(View v) {
        // Taps made before a player is set are ignored.
        if (player == null) {
            return;
        }
        if (v.getId() == R.id.iv_float_close) {
            player.stopFloatWindow();
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }
}
