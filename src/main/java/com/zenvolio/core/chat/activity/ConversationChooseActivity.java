/*
 * Shows which feed or card is about to be sent to a chat. Type 2 reads the feed JSON and shows its
 * content; any other type reads the card JSON and shows its title.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * Chooses the conversation a feed or card of "type" is sent to.
 */
public class ConversationChooseActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("选择聊天");
        setContentView(R.layout.activity_share_target);
        String text;
        // The default type 0 takes the card branch.
        if (getIntent().getIntExtra("type", 0) == 2) {
            text = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("feed_string"), Feed.class).getContent();
        } else {
            text = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("card_obj"), CommonCard.class).getCardTitle();
        }
        ((TextView) findViewById(R.id.tvShareTarget)).setText("发送给朋友：" + text);
    }
}
