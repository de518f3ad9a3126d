/*
 * Screen for publishing a feed. When it is opened from a card share, it shows the shared card's
 * title and the share URL as the target.
 */
package com.zenvolio.core.feed.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * Publishes a feed; from a share it carries the card of "card_obj".
 */
public class FeedPublishActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("发布动态");
        setContentView(R.layout.activity_share_target);
        // The card arrives as Gson JSON in "card_obj"; the text shows the card title on one line
        // and the "url" extra on the next.
        if ("from_card_share".equals(getIntent().getStringExtra("from"))) {
            CommonCard card = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("card_obj"), CommonCard.class);
            ((TextView) findViewById(R.id.tvShareTarget)).setText(card.getCardTitle() + "\n" + getIntent().getStringExtra("url"));
        }
    }
}
