/*
 * Opens NewFeedDetailActivity on a feed taken from the test server's store and presses the app
 * bar's right button to show the share dialog. The tests then check which entries are hidden for
 * feed 501 compared with feed 502, and what delete, report, collect and the two WeChat entries do
 * when WeChat is not installed.
 */
package com.zenvolio.core.feed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FeedShareDialogTest extends ServerTest {

    /**
     * Signs in, then passes the store's row for feedId as JSON text under feed_string.
     * setClassName targets the activity inside the app package. setup() creates and resumes the
     * activity before onAppBarRightClick shows the dialog.
     */
    private NewFeedDetailActivity openShare(long feedId) throws Exception {
        signIn("13800000001", "123456");
        Intent intent = new Intent().putExtra("feed_string", server.store.find("feeds", "feedId", feedId).toString());
        NewFeedDetailActivity activity = Robolectric.buildActivity(NewFeedDetailActivity.class,
                intent.setClassName("com.zenvolio.app3029", NewFeedDetailActivity.class.getName())).setup().get();
        activity.onAppBarRightClick();
        return activity;
    }

    @Test
    public void ownFeedIsDeletedFromTheDetail() throws Exception {
        final NewFeedDetailActivity activity = openShare(501);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For 501, four entries (report, QQ, Weibo and line2) must be GONE. The delete entry stays
        // usable.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvShareReport).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvShareQQ).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvShareWeibo).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.line2).getVisibility());
        // The delete entry is expected to finish the activity. The wait is on isFinishing, so the
        // store lookup below runs after the delete has gone through.
        dialog.findViewById(R.id.tvShareDelCircle).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertNull(server.store.find("feeds", "feedId", 501));
    }

    @Test
    public void othersFeedIsReportedAndCollected() throws Exception {
        NewFeedDetailActivity activity = openShare(502);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvShareDelCircle).getVisibility());
        // Cleared so that the next started activity read below is the report screen.
        shadowOf(activity).clearNextStartedActivities();
        dialog.findViewById(R.id.tvShareReport).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformActivity.class.getName(), report.getComponent().getClassName());
        // Report must start InformActivity with type 2 and the feed id as the string "502", not as
        // a number.
        assertEquals(2, report.getIntExtra("type", 0));
        assertEquals("502", report.getStringExtra("id"));

        // A new dialog is opened, and getLatestDialog returns it rather than the first one.
        activity.onAppBarRightClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSharefavorite).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已保存到我的收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Collecting is checked by a collects row for rid 20011 with uniqKey feed_502 and type 2.
        // The wait on the toast text keeps this lookup from running before the save has finished.
        JsonObject row = server.store.find("collects", "rid", 20011, "uniqKey", "feed_502");
        assertNotNull(row);
        assertEquals(2, row.get("type").getAsInt());
    }

    @Test
    public void weChatShareFindsNoWeChat() throws Exception {
        openShare(502);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWx).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Reset so that the next assert can only pass on a toast raised by the second click.
        ShadowToast.reset();
        // openShare builds a new activity and already shows one dialog; this extra call shows
        // another, and getLatestDialog returns the newest.
        openShare(502).onAppBarRightClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWechatCircle).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
