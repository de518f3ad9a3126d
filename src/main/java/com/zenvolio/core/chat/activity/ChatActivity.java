/*
 * Opens a conversation screen from the JSON in the "obj" extra and shows the card title or text it
 * was started to send. A press-and-hold button drives voice recording. Touching down creates an
 * AudioRecorder that writes to a new file named by the current time; releasing stops the recorder
 * and drops it. The static helpers build chat channel ids for a pair of roles or for a club.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.util.AudioRecorder;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.io.File;

/**
 * The chat of one conversation ("obj", JSON MessageConversation), in its plainest form: its name
 * as the title, the text or card it was opened to send, and a button that records a voice
 * message with AudioRecorder while it is held.
 */
public class ChatActivity extends AppBarActivity {

    private AudioRecorder recorder;
    private TextView tvRecord;

    /** The channel of two roles; both sides get the same id. */
    public static String getChannelId(long uid, long rid, long myUid, long myRid) {
        // Orders the two roles by uid, then by rid, so the smaller comes first. For uid 5, rid 9
        // with me as 3, 1, the id is CHANNEL_P2P_3_1_5_9, and the other side, passing 3, 1 and 5,
        // 9, gets the same id.
        return uid < myUid || (uid == myUid && rid < myRid)
                ? "CHANNEL_P2P_" + uid + "_" + rid + "_" + myUid + "_" + myRid
                : "CHANNEL_P2P_" + myUid + "_" + myRid + "_" + uid + "_" + rid;
    }

    public static String getClubChatChannelId(long cid) {
        return "CHANNEL_CLUB_" + cid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageConversation conversation = MyGsonUtils.fromJson(getIntent().getStringExtra("obj"), MessageConversation.class);
        // A null conversation falls back to the generic title.
        setAppBarTitle(conversation == null ? "聊天" : conversation.getName());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView content = new TextView(this);
        CommonCard card = (CommonCard) getIntent().getSerializableExtra("send_card_auto");
        String text = getIntent().getStringExtra("send_text_auto");
        // A card takes precedence over text; with neither, the view is empty.
        content.setText(card != null ? card.getCardTitle() : text == null ? "" : text);
        layout.addView(content);
        tvRecord = new TextView(this);
        tvRecord.setText("按住 说话");
        tvRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // The millisecond timestamp names the file inside the voice folder of the
                    // external cache.
                    recorder = new AudioRecorder(new File(getExternalCacheDir(), "voice/" + System.currentTimeMillis() + ".amr").getPath());
                    recorder.start(ChatActivity.this);
                    tvRecord.setText("松开 结束");
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && recorder != null) {
                    // The null check ignores a release that had no press before it.
                    recorder.stop();
                    recorder = null;
                    tvRecord.setText("按住 说话");
                }
                // Returning true consumes the press, so this view keeps receiving the events
                // through to the release.
                return true;
            }
        });
        layout.addView(tvRecord);
        setContentView(layout);
    }

    public void noPermission() {
        BaseUtils.showToast(this, "请在设置中打开录音和存储权限");
    }
}
