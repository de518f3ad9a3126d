/*
 * Runs the host's screen of a video room, holding a recommendation panel and, when opened from a
 * chat, a panel to start a new live. onCreate gives a VideoRecommendFragment the intent's room
 * number and puts it in recommendLayout, which the store icon shows and closeRecommendLayout
 * hides. The start panel generates a room number, announces the live by local broadcast and then
 * moves the fragment to that room.
 */
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.fragment.VideoRecommendFragment;

/**
 * The host's side of a video room ("room_number"): the camera and the push are devices this build
 * lacks; it manages the room's recommendations.
 */
public class AliLiveRecorderActivity extends SuperActivity {

    /**
     * The fragment's container; it is only shown or hidden, never rebuilt, so the fragment stays
     * in place between openings.
     */
    private View recommendLayout;
    private VideoRecommendFragment recommendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_live_recorder);
        recommendLayout = findViewById(R.id.recommendLayout);
        recommendFragment = new VideoRecommendFragment();
        // getStringExtra gives null when the extra is absent; in the chat case the start button
        // later replaces it with a generated number.
        recommendFragment.setRoomNo(getIntent().getStringExtra("room_number"));
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment).commit();
        findViewById(R.id.iv_store).setOnClickListener(this);
        if (getIntent().getBooleanExtra("extra_from_chat", false)) {
            // Inserted at index 0, so the start panel becomes the first child of recommendLayout's
            // parent.
            addStartLive((ViewGroup) recommendLayout.getParent());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_store) {
            recommendLayout.setVisibility(View.VISIBLE);
        }
        // The base class still handles the click after the store check.
        super.onClick(v);
    }

    public void closeRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Opened from a chat or a live: a title and a start button; starting tells the opener through
     * the local broadcast VIDEO_LIVE (room number, cover, title) and stays as that room's host side.
     */
    private void addStartLive(ViewGroup root) {
        final LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int padding = DeviceUtils.dip2px(16);
        panel.setPadding(padding, padding, padding, padding);
        final EditText etTitle = new EditText(this);
        etTitle.setHint("直播标题");
        panel.addView(etTitle);
        TextView tvStart = new TextView(this);
        tvStart.setText("开始直播");
        tvStart.setPadding(0, padding, 0, padding);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACTION_VIDEO_LIVE);
                // A new room number is made on each tap, built from the role id of the bound
                // interest.
                String roomNo = BaseUtils.generateUniqueKey(BaseApplication.getRoleIdByInterestId(bindIid));
                intent.putExtra("video_live_room_number", roomNo);
                // The cover goes out as an empty string, since this panel offers no way to choose
                // one.
                intent.putExtra("extra_image_url", "");
                intent.putExtra("extra_title", etTitle.getText().toString());
                LocalBroadcastManager.getInstance(AliLiveRecorderActivity.this).sendBroadcast(intent);
                // Later recommendations go to the new room; the panel is hidden rather than
                // removed, so the title field stays in the layout.
                recommendFragment.setRoomNo(roomNo);
                panel.setVisibility(View.GONE);
            }
        });
        panel.addView(tvStart);
        root.addView(panel, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Receivers must register this exact action string to hear the start broadcast.
     */
    public static final String ACTION_VIDEO_LIVE = "com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE";
}
