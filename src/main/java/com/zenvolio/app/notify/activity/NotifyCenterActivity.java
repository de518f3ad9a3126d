/*
 * Lists the stored notifications of the signed-in role for this screen's interest, then marks them
 * read. onCreate looks up the role for bindIid and asks NotifyCenterHandler for that role's
 * entries. It turns each entry into one three-line row: title, content and a formatted time. After
 * that it marks everything read and shows the rows in a plain ListView.
 */
package com.zenvolio.app.notify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心: the current role's notifications, newest first; opening it marks them read.
 */
public class NotifyCenterActivity extends AppBarActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, NotifyCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("通知中心");
        // getCurrentUserRole returns null when the account has no role for bindIid, so opening
        // this screen without such a role throws here.
        long rid = BaseApplication.getCurrentUserRole(bindIid).getId();
        List<String> items = new ArrayList<>();
        for (DbNotifyBean bean : NotifyCenterHandler.getInstance().queryAll(rid)) {
            items.add(bean.getTitle() + "\n" + bean.getContent() + "\n"
                    + CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(bean.getTime()));
        }
        // Runs after the query has been turned into rows, so the list still shows every entry even
        // though they are now marked read.
        NotifyCenterHandler.getInstance().setAllRead(rid);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        setContentView(listView);
    }
}
