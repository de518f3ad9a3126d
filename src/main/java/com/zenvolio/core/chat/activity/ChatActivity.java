package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * The chat of one conversation ("obj", JSON MessageConversation), in its plainest form: its name
 * as the title and the text or card it was opened to send.
 */
public class ChatActivity extends AppBarActivity {

    /** The channel of two roles; both sides get the same id. */
    public static String getChannelId(long uid, long rid, long myUid, long myRid) {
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
        setAppBarTitle(conversation == null ? "聊天" : conversation.getName());
        TextView content = new TextView(this);
        CommonCard card = (CommonCard) getIntent().getSerializableExtra("send_card_auto");
        String text = getIntent().getStringExtra("send_text_auto");
        content.setText(card != null ? card.getCardTitle() : text == null ? "" : text);
        setContentView(content);
    }
}
