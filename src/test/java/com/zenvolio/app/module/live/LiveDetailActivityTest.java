/*
 * Checks the live detail screen against a mock server restarted before each test, with each test
 * signing in as the account it needs. open waits until the title is filled or any toast appears,
 * so a failed load ends the wait instead of hanging. Tests cover the shown fields, the intents
 * started by enter, location, anchor avatar and share entries, the tag limit, owner delete against
 * refused delete, and the protocol action that opens the screen. The share-sheet helpers find the
 * dialog's GridView by a recursive search and read or click entries by their text.
 */
package com.zenvolio.app.module.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.server.Store;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveDetailActivityTest extends ServerTest {

    @Before
    public void fresh() {
        // No sign-in here, so each test can pick the owner or the other account.
        stopServer();
        startServer();
    }

    static LiveDetailActivity open(long id) throws Exception {
        final LiveDetailActivity activity = Robolectric.buildActivity(LiveDetailActivity.class,
                LiveDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either a filled title or any toast ends the wait; the toast case covers an error
                // answer.
                return text(activity, R.id.tvTitle).length() > 0 || ShadowToast.getLatestToast() != null;
            }
        });
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLiveAndOpensContentMapAndAnchors() throws Exception {
        signIn("13800000002", "654321");
        LiveDetailActivity activity = open(1);
        assertEquals("四姑娘山登顶直播", text(activity, R.id.tvTitle));
        assertEquals("跟随领队一起登顶大峰", text(activity, R.id.tvSubject));
        assertEquals("无门票", text(activity, R.id.tvFee));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.tagView)).getChildCount());
        // Three tags are shown, the first as #登山.
        assertEquals("#登山", ((TextView) ((ViewGroup) activity.findViewById(R.id.tagView)).getChildAt(0)).getText().toString());
        ViewGroup anchors = (ViewGroup) activity.findViewById(R.id.llAnchors);
        assertEquals(2, anchors.getChildCount());

        activity.findViewById(R.id.btnEnter).performClick();
        Intent content = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveContentListActivity.class.getName(), content.getComponent().getClassName());
        // Enter starts the content list with the live id as a long extra named id.
        assertEquals(1, content.getLongExtra("id", 0));

        activity.findViewById(R.id.tvLocation).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
        // The location opens the map screen with the stored latitude and address.
        assertEquals(31.1, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("四川省阿坝州小金县四姑娘山镇", map.getStringExtra("address"));

        anchors.getChildAt(1).findViewById(R.id.ivAvatar).performClick();
        // The second anchor's avatar opens a screen that gets that anchor's rid, 20021.
        assertEquals(20021, shadowOf(activity).getNextStartedActivity().getLongExtra("rid", 0));

        activity.onAppBarRightClick();
        // The delete entry is missing from the share sheet for a user who does not own the live.
        assertFalse(shareItems().contains("删除"));
        clickShareItem("分享到动态");
        assertEquals("https://h5.zenvolio.example/app/live/3029/detail?id=1&cid=3029",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void manyTagsShowTheFirstFour() throws Exception {
        // Eight tags are stored, but only four tag views are shown.
        Store.update(server.store.byId("lives", 2), "tags", "a#1,b#2,c#3,d#4,e#5,f#6,g#7,h#8");
        signIn("13800000001", "123456");
        assertEquals(4, ((ViewGroup) open(2).findViewById(R.id.tagView)).getChildCount());
    }

    @Test
    public void ownerDeletesTheLiveFromTheShareSheet() throws Exception {
        signIn("13800000001", "123456");
        final LiveDetailActivity activity = open(1);
        activity.onAppBarRightClick();
        assertTrue(shareItems().contains("删除"));
        clickShareItem("删除");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // An owner's delete finishes the screen with RESULT_OK, shows the success toast and
        // removes the live from the store.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("LIVE删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.byId("lives", 1));
    }

    @Test
    public void deleteByAnotherUserIsRefused() throws Exception {
        signIn("13800000002", "654321");
        LiveDetailActivity activity = open(1);
        // Calls del directly, since this user's share sheet has no delete entry, so the server's
        // refusal is what gets tested.
        activity.del();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有权限".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        assertNotNull(server.store.byId("lives", 1));
    }

    @Test
    public void liveCardActionOpensTheDetail() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The p field is a JSON string nested inside the JSON, hence the double escaping; action
        // 68 carrying id 3 must start the detail screen for live 3.
        OperateAction action = MyGsonUtils.gson.fromJson("{\"aid\":68,\"p\":\"{\\\"id\\\":3}\"}", OperateAction.class);
        ProtocolHandleManager.handleEvent(host, action);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getLongExtra("id", 0));
    }

    static String shareItems() {
        GridView grid = shareGrid();
        StringBuilder sb = new StringBuilder();
        // Joins every entry's text with a trailing comma so callers can test for an entry with
        // contains.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append(',');
        }
        return sb.toString();
    }

    static void clickShareItem(String text) {
        GridView grid = shareGrid();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString())) {
                // Passes a freshly created view for the entry, with the index as both position and
                // id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    static GridView shareGrid() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the most recently shown dialog to be the share sheet.
        return findGrid(dialog.getWindow().getDecorView());
    }

    static GridView findGrid(View v) {
        // Depth-first search that returns the first GridView found, or null when the tree has
        // none.
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
