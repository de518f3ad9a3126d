/*
 * Drives the share dialog that ShareDialogManager hands out for a CommonCard, against the fake
 * server. It covers which items the grid lists for a guest, an owner and another role, which
 * screen each item opens and with which extras, and how collecting and cancelling a collect change
 * the server store. Cards are written as JSON and parsed through MyGsonUtils, so they match what
 * the app reads. show() opens a fresh SuperActivity and keeps it in the activity field, which
 * click() then watches for started intents; server calls are asynchronous, so their results are
 * awaited through toast texts.
 */
package com.zenvolio.core.util.share;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseShareDialogTest extends ServerTest {

    /**
     * Parsing JSON keeps field names in line with CommonCard's Gson mapping; title and description
     * are fixed, so only the type and the click payload vary.
     */
    static CommonCard card(int type, String click) {
        JsonObject o = new JsonObject();
        o.addProperty("cardType", type);
        o.addProperty("cardTitle", "周末香山徒步");
        o.addProperty("cardDescr", "一起去爬山");
        o.addProperty("cardClick", click);
        return MyGsonUtils.gson.fromJson(o, CommonCard.class);
    }

    /**
     * Type-0 cards carry an action in cardClick, where p is itself a JSON string: action(36,
     * "{\"id\":15}") gives cardClick {"aid":36,"p":"{\"id\":15}"}.
     */
    static CommonCard action(int aid, String p) {
        JsonObject o = new JsonObject();
        o.addProperty("aid", aid);
        o.addProperty("p", p);
        return card(0, o.toString());
    }

    /**
     * Each show() call replaces this; click() reads started intents from it, so a click must
     * follow the show that created it.
     */
    private SuperActivity activity;

    private GridView show(CommonCard card) {
        activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
        ShareDialogManager.getShareDialog().show(activity, card);
        // Relies on the item grid being the first child of the dialog's content view.
        return (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> labels(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter view is a TextView holding the item label, so the labels come back in
            // display order.
            out.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        return out;
    }

    private static Intent click(GridView grid, SuperActivity activity, String label) {
        // Clearing first means a click that starts nothing returns null rather than an intent left
        // over from an earlier click.
        shadowOf(activity).clearNextStartedActivities();
        // A label that is not shown gives -1, so callers pass only labels the grid lists.
        int i = labels(grid).indexOf(label);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void itemsFollowCardGuestAndOwner() throws Exception {
        CommonCard event = action(36, "{\"id\":15}");
        // As a guest, an action card offers only the feed share and the two WeChat items.
        assertEquals(Arrays.asList("分享到动态", "微信好友", "微信朋友圈"), labels(show(event)));
        signIn("13800000001", "123456");
        // Once signed in, the same card gains send-to-friend, collect and report.
        assertEquals(Arrays.asList("发送给朋友", "分享到动态", "收藏", "微信好友", "微信朋友圈", "举报"), labels(show(event)));
        // The signed-in role is 20011, so an aid-57 card whose rid matches it shows delete and
        // edit instead of report, while rid 20021 shows report.
        assertEquals(Arrays.asList("发送给朋友", "分享到动态", "收藏", "微信好友", "微信朋友圈", "删除", "编辑"),
                labels(show(action(57, "{\"id\":3,\"rid\":20011}"))));
        assertEquals(Arrays.asList("发送给朋友", "分享到动态", "收藏", "微信好友", "微信朋友圈", "举报"),
                labels(show(action(57, "{\"id\":3,\"rid\":20021}"))));
        // Card type 2000 offers only the two WeChat items, even when signed in.
        assertEquals(Arrays.asList("微信好友", "微信朋友圈"), labels(show(card(2000, "{}"))));
        // Type 10 takes ownership from leaderRid; the owner gets delete but neither edit nor
        // report.
        assertEquals(Arrays.asList("发送给朋友", "分享到动态", "收藏", "微信好友", "微信朋友圈", "删除"),
                labels(show(card(10, "{\"id\":4,\"leaderRid\":20011}"))));
    }

    @Test
    public void itemsLeadToTheirScreens() throws Exception {
        signIn("13800000001", "123456");
        CommonCard event = action(36, "{\"id\":15}");
        // Send-to-friend opens the conversation chooser with type 8 and the whole card serialised
        // as card_obj.
        Intent friend = click(show(event), activity, "发送给朋友");
        assertEquals(ConversationChooseActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(8, friend.getIntExtra("type", 0));
        assertEquals(MyGsonUtils.toJson(event), friend.getStringExtra("card_obj"));
        // shown() launches the target screen with this intent, so it proves the extras are enough
        // for that screen to render the share target.
        assertEquals("发送给朋友：周末香山徒步", shown(friend));

        Intent report = click(show(event), activity, "举报");
        assertEquals(InformActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(8, report.getIntExtra("type", 0));
        // The report id is the id from the action payload, passed as a string.
        assertEquals("15", report.getStringExtra("id"));
        assertEquals("举报内容：15", shown(report));

        // An aid-59 payload has no url, yet the feed share gets a link built from it: iid 3029 and
        // id 7 give .../campsite/3029/7?cid=3029.
        Intent feed = click(show(action(59, "{\"iid\":3029,\"id\":7}")), activity, "分享到动态");
        assertEquals(FeedPublishActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("from_card_share", feed.getStringExtra("from"));
        assertEquals(4, feed.getIntExtra("type", 0));
        assertEquals("https://h5.zenvolio.example/app/campsite/3029/7?cid=3029", feed.getStringExtra("url"));
        assertEquals("周末香山徒步\nhttps://h5.zenvolio.example/app/campsite/3029/7?cid=3029", shown(feed));

        // Edit starts no activity from this dialog, but the dialog still closes.
        assertNull(click(show(action(57, "{\"id\":3,\"rid\":20011}")), activity, "编辑"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no WeChat client installed, the moments item shows a toast and still closes the
        // dialog.
        click(show(event), activity, "微信朋友圈");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Showing an aid-50 card that has an audio url and then a plain card on the same dialog
        // object must leave audioUrl null, so show resets that state for each card.
        BaseShareDialog dialog = ShareDialogManager.getShareDialog();
        dialog.show(activity, action(50, "{\"iid\":3029,\"id\":5,\"url\":\"http://a/v.mp3\"}"));
        dialog.show(activity, event);
        assertNull(dialog.audioUrl);
    }

    @Test
    public void collectIsStoredOncePerRoleAndCancelled() throws Exception {
        signIn("13800000001", "123456");
        CommonCard event = action(36, "{\"id\":15}");
        click(show(event), activity, "收藏");
        // The collect request is asynchronous; the success toast marks that the server has
        // answered.
        waitFor(toast("已保存到我的收藏"));
        // Without this reset, the next wait would be met at once by the first toast.
        ShadowToast.reset();
        // Collecting the same card again also reports success, yet the store keeps one record for
        // role 20011 under card_0_36_15, which matches card type 0, aid 36 and id 15.
        ShareDialogManager.getShareDialog().collect(event, activity, null);
        waitFor(toast("已保存到我的收藏"));
        assertEquals(1, server.store.filter("collects", "uniqKey", "card_0_36_15", "rid", 20011).size());
        // The stored content is a JSON string whose cardString is the card serialised the same way
        // as for send-to-friend.
        JsonObject content = MyGsonUtils.gson.fromJson(
                server.store.find("collects", "uniqKey", "card_0_36_15").get("content").getAsString(), JsonObject.class);
        assertEquals(MyGsonUtils.toJson(event), content.get("cardString").getAsString());

        final boolean[] called = new boolean[1];
        // The one-element array lets the anonymous listener set a flag the test can read
        // afterwards.
        ShareDialogManager.getShareDialog().cancelCollect(event, activity, new BaseShareDialog.CollectListener() {
            @Override
            public void onListener() {
                called[0] = true;
            }
        });
        waitFor(toast("收藏已取消"));
        assertTrue(called[0]);
        assertTrue(server.store.filter("collects", "uniqKey", "card_0_36_15").isEmpty());

        called[0] = false;
        // A second cancel finds no record and must not call the listener.
        ShareDialogManager.getShareDialog().cancelCollect(event, activity, null);
        waitFor(toast("收藏不存在"));
        assertFalse(called[0]);
    }

    /** Opens the screen an intent names and reads what it shows. */
    private static String shown(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component and built with the intent as
        // its launch intent.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        return ((TextView) screen.findViewById(R.id.tvShareTarget)).getText().toString();
    }

    /**
     * A waitFor condition that compares only the newest toast's text.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
