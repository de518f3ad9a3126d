package com.zenvolio.core.video.live;

import android.os.Bundle;
import android.view.View;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.video.fragment.VideoRecommendFragment;

/**
 * The host's side of a video room ("room_number"): the camera and the push are devices this build
 * lacks; it manages the room's recommendations.
 */
public class AliLiveRecorderActivity extends SuperActivity {

    private View recommendLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_live_recorder);
        recommendLayout = findViewById(R.id.recommendLayout);
        VideoRecommendFragment recommendFragment = new VideoRecommendFragment();
        recommendFragment.setRoomNo(getIntent().getStringExtra("room_number"));
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment).commit();
        findViewById(R.id.iv_store).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_store) {
            recommendLayout.setVisibility(View.VISIBLE);
        }
        super.onClick(v);
    }

    public void closeRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }
}
