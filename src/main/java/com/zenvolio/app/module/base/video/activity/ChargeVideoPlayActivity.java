/*
 * Plays a paid video passed as a Serializable ChargeVideoDetails. onCreate reads the video, shows
 * its title and, on first creation only, puts a VideoPlayFragment carrying the video into
 * fl_video. onChangeScreen hides the info area in full screen and shows it again otherwise.
 * hideKeyboard delegates to BaseUtils. Both are public methods of the activity.
 */
package com.zenvolio.app.module.base.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.app.module.base.video.fragment.VideoPlayFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * Plays a paid short video ("video", ChargeVideoDetails) above its title.
 */
public class ChargeVideoPlayActivity extends SuperActivity {

    private View infoView;

    /**
     * Start the activity through this method: onCreate reads the same "video" key.
     */
    public static Intent newIntent(Context context, ChargeVideoDetails video) {
        Intent intent = new Intent(context, ChargeVideoPlayActivity.class);
        intent.putExtra("video", video);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_video_play);
        // The extra is used without a null check, so the activity must be started with a video.
        ChargeVideoDetails video = (ChargeVideoDetails) getIntent().getSerializableExtra("video");
        infoView = findViewById(R.id.ll_video_info);
        ((TextView) findViewById(R.id.tv_video_title)).setText(video.getTitle());
        // After recreation the fragment manager restores the existing fragment; adding one again
        // would stack a second player.
        if (savedInstanceState == null) {
            VideoPlayFragment fragment = new VideoPlayFragment();
            fragment.setVideo(video);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_video, fragment).commit();
        }
    }

    public void hideKeyboard() {
        BaseUtils.hideKeyBoard(this);
    }

    public void onChangeScreen(boolean isFullScreen) {
        // GONE frees the info area's space so the video can fill the screen; INVISIBLE would keep
        // the gap.
        infoView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    }
}
