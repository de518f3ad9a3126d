package com.zenvolio.core.chat.activity;

import android.os.Bundle;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * Chooses the conversation a feed or card of "type" is sent to.
 */
public class ConversationChooseActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("选择聊天");
    }
}
