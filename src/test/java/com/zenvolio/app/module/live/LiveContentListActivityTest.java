/*
 * Drives the live timeline screen under Robolectric against a mock server that is restarted before
 * each test, with the owner's account then signed in. Helpers open the screen and wait for its
 * first page, read the private list and isLoading fields by reflection, and fake scrolls by
 * calling the RecyclerView's scroll listeners directly, so paging runs without touch input. Tests
 * cover paging both ways, polling, anchor filtering, collecting, comments with emoji,
 * recommendations, publishing through the add menu and result intents, audio upload and long-press
 * delete. Most checks poll a condition through waitFor, and gate holds one route's answers so a
 * test can line up requests on purpose.
 */
package com.zenvolio.app.module.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app3029.R;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.server.MockServer;
import com.zenvolio.server.Store;
import com.zenvolio.test.ServerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveContentListActivityTest extends ServerTest {

    /**
     * Builds, starts and shows the screen for live id, then waits until the adapter is attached
     * and no page request remains in flight, so callers always start from a settled list.
     */
    static LiveContentListActivity open(long id) throws Exception {
        final LiveContentListActivity activity = Robolectric.buildActivity(LiveContentListActivity.class,
                LiveContentListActivity.newIntent(RuntimeEnvironment.getApplication(), id)).setup().visible().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(activity) != null;
            }
        });
        // The adapter can be attached while isLoading is still true; without this wait, item
        // assertions could run while the first page is still being applied.
        settle(activity);
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /**
     * Returns null until the activity sets an adapter, which is the condition open waits on.
     */
    static RecyclerView.Adapter adapter(Activity activity) {
        return list(activity).getAdapter();
    }

    @SuppressWarnings("unchecked")
    static List<LiveItem> items(LiveContentListActivity activity) throws Exception {
        // Reads the private field by reflection. The paging test keeps the returned list across
        // scrolls and clicks, so it depends on the activity changing that list in place rather
        // than swapping it.
        Field f = LiveContentListActivity.class.getDeclaredField("list");
        f.setAccessible(true);
        return (List<LiveItem>) f.get(activity);
    }

    /** Scrolls to one end and waits for the page that may bring. */
    static void scroll(final LiveContentListActivity activity, int dy) throws Exception {
        fling(activity, dy);
        settle(activity);
    }

    /** Scrolls to one end without waiting for the page. */
    static void fling(LiveContentListActivity activity, int dy) throws Exception {
        RecyclerView rv = list(activity);
        // Only the sign of dy picks the target: positive jumps to the last adapter position,
        // anything else to position 0; the raw dy is still handed to the listeners.
        rv.scrollToPosition(dy > 0 ? adapter(activity).getItemCount() - 1 : 0);
        // Advances the main looper 100 ms so the layout for the new position runs before the
        // listeners read the scroll state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // RecyclerView keeps its listeners in this private list; calling onScrolled on each one
        // stands in for a real scroll event.
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        // toArray takes a copy, so a listener that removes itself during the loop cannot break the
        // iteration.
        for (Object l : ((List<?>) f.get(rv)).toArray()) {
            ((RecyclerView.OnScrollListener) l).onScrolled(rv, 0, dy);
        }
    }

    /** Waits until no page request is in flight. */
    static void settle(final LiveContentListActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Checked on every poll; a false value means no page request is pending.
                Field loading = LiveContentListActivity.class.getDeclaredField("isLoading");
                loading.setAccessible(true);
                return !(Boolean) loading.get(activity);
            }
        });
    }

    @Test
    public void pagesDownAndUpThroughTheTimeline() throws Exception {
        // Worked trace from the asserts: the first page holds ids 1 to 10; scrolling down adds 4,
        // giving 14 items ending at id 14, and shows ivBefore.
        LiveContentListActivity activity = open(1);
        List<LiveItem> items = items(activity);
        assertEquals(10, items.size());
        assertEquals(1, items.get(0).getId());
        scroll(activity, 20);
        assertEquals(14, items.size());
        assertEquals(14, items.get(13).getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivBefore).getVisibility());

        // ivAfter reloads a window of 10 that starts at id 5; scrolling up then puts the 4 older
        // items back in front (14 items from id 1), and ivBefore returns to 10 items from id 1.
        activity.findViewById(R.id.ivAfter).performClick();
        settle(activity);
        assertEquals(10, items.size());
        assertEquals(5, items.get(0).getId());
        scroll(activity, -20);
        assertEquals(14, items.size());
        assertEquals(1, items.get(0).getId());
        scroll(activity, 20);
        activity.findViewById(R.id.ivBefore).performClick();
        settle(activity);
        assertEquals(10, items.size());
        assertEquals(1, items.get(0).getId());
    }

    @Test
    public void olderPageGoesOnTopEvenIfTheUserScrollsDownMeanwhile() throws Exception {
        LiveContentListActivity activity = open(1);
        // The new item is 1000 ms older than item 1, so it falls before everything loaded and can
        // only arrive through an upward page.
        server.store.insert("live_items", Store.obj("liveId", 1, "type", 1, "content", "{\"text\":\"出发前\"}", "senderId", 20011,
                "createTime", server.store.byId("live_items", 1).get("createTime").getAsLong() - 1000));
        // The gate holds item-list answers, so the upward fling's request is still pending when
        // the downward fling runs.
        CountDownLatch gate = gate("/live/item/list");
        fling(activity, -20);
        fling(activity, 20);
        gate.countDown();
        settle(activity);
        List<LiveItem> items = items(activity);
        // 11, not 15, shows the downward fling added nothing while the older request was pending,
        // and the late older page was still put in front.
        assertEquals(11, items.size());
        assertTrue(items.get(0).getContent().contains("出发前"));
    }

    /** Holds the answers of path until the returned latch opens. */
    static CountDownLatch gate(String path) {
        // One-shot latch per call; each gated request waits on it for at most 5 seconds and then
        // answers anyway, so a gate that is never opened slows the test instead of hanging it.
        final CountDownLatch gate = new CountDownLatch(1);
        // Keeps the route's current handler so the wrapper can pass the request on unchanged after
        // the wait. The replacement route lasts until the server is restarted in the next @Before.
        final MockServer.Handler real = server.handler(path);
        server.route(path, new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return real.handle(req);
            }
        });
        return gate;
    }

    @Test
    public void barTapsBeforeTheLiveLoadsDoNothing() throws Exception {
        // Holding /live/get means the recommend and favorite taps land before the live's data
        // exists.
        CountDownLatch gate = gate("/live/get");
        LiveContentListActivity activity = Robolectric.buildActivity(LiveContentListActivity.class,
                LiveContentListActivity.newIntent(RuntimeEnvironment.getApplication(), 1)).setup().visible().get();
        activity.findViewById(R.id.tvRecommend).performClick();
        activity.findViewById(R.id.tvFavorite).performClick();
        gate.countDown();
        // A second open waits until the released request and any follow-ups are answered; an empty
        // collects table then shows the early taps sent nothing.
        open(1);
        assertEquals(0, server.store.all("collects").size());
    }

    @Test
    public void multiAnchorLiveWithoutAnchorsOpens() throws Exception {
        // Drops the anchors key from the stored live; the screen must still load its first page of
        // 10.
        server.store.byId("lives", 1).remove("anchors");
        assertEquals(10, items(open(1)).size());
    }

    @Before
    public void owner() throws Exception {
        // Restarting gives each test a fresh store, so edits such as removed fields or inserted
        // items do not carry into the next test.
        stopServer();
        startServer();
        signIn("13800000001", "123456");
    }

    static View popup(int id) {
        // Looks the id up in the most recently shown popup window; if no popup has been shown, the
        // chained calls fail with a NullPointerException.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Picks an entry of the publish menu and answers the screen it opened with data. */
    static Intent menu(LiveContentListActivity activity, int id, int requestCode, Intent data) {
        // Taps the add button, picks the entry, checks the request code it started for a result,
        // and feeds back RESULT_OK with data; it returns the intent that was started.
        activity.findViewById(R.id.ivAddContent).performClick();
        popup(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    static LiveItem waitPosted(final LiveContentListActivity activity, final int type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<LiveItem> items = items(activity);
                // Both checks are needed: the success toast text is the same for every post, so
                // matching the type of the last item keeps an earlier post's toast from ending the
                // wait.
                return "发布成功".equals(ShadowToast.getTextOfLatestToast()) && items.get(items.size() - 1).getType() == type;
            }
        });
        List<LiveItem> items = items(activity);
        return items.get(items.size() - 1);
    }

    @Test
    public void pollBringsNewItemsWhileAtTheBottom() throws Exception {
        final LiveContentListActivity activity = open(1);
        // The first scroll brings the last page (14 items); the second finds nothing more, which
        // leaves the list at its end, where polling appends new items.
        scroll(activity, 20);
        scroll(activity, 20);
        server.store.insert("live_items", Store.obj("liveId", 1, "type", 1, "content", "{\"text\":\"新消息\"}",
                "senderId", 20021, "senderName", "林间小鹿", "senderImg", "", "createTime", System.currentTimeMillis()));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return items(activity).size() == 15;
            }
        });
        assertTrue(items(activity).get(14).getContent().contains("新消息"));
    }

    @Test
    public void anchorBarFiltersBySender() throws Exception {
        LiveContentListActivity activity = open(1);
        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.llManager);
        // Three entries in the bar; tapping child 2 narrows the list to that sender's 5 items, and
        // tapping child 0 brings back all 10.
        assertEquals(3, bar.getChildCount());
        bar.getChildAt(2).performClick();
        settle(activity);
        assertEquals(5, items(activity).size());
        for (LiveItem item : items(activity)) {
            assertEquals(20021, item.getSenderId());
        }
        bar.getChildAt(0).performClick();
        settle(activity);
        assertEquals(10, items(activity).size());
    }

    @Test
    public void addButtonFollowsOwnerAndOpenLives() throws Exception {
        assertEquals(View.GONE, open(2).findViewById(R.id.ivAddContent).getVisibility());
        assertEquals(View.VISIBLE, open(3).findViewById(R.id.ivAddContent).getVisibility());
    }

    @Test
    public void collectSavesTheLiveForTheUser() throws Exception {
        LiveContentListActivity activity = open(1);
        activity.findViewById(R.id.tvFavorite).performClick();
        waitFor(toast("已保存到我的收藏"));
        // The collect record's key ends in the live id (compare the _2 key below); its content
        // must hold the title and subject but no "text" key.
        JsonObject collect = server.store.find("collects", "uniqKey", "card_0_68_1");
        assertEquals(1001, collect.get("uid").getAsLong());
        assertTrue(collect.get("content").getAsString().contains("四姑娘山登顶直播"));
        assertTrue(collect.get("content").getAsString().contains("跟随领队一起登顶大峰"));
        assertTrue(!collect.get("content").getAsString().contains("text"));
    }

    @Test
    public void liveWithoutSubjectsIsCollectedUnderItsOwnKey() throws Exception {
        // With subjects emptied, collecting live 2 must still work and be stored under that live's
        // own key.
        Store.update(server.store.byId("lives", 2), "subjects", "");
        LiveContentListActivity activity = open(2);
        activity.findViewById(R.id.tvFavorite).performClick();
        waitFor(toast("已保存到我的收藏"));
        assertTrue(server.store.find("collects", "uniqKey", "card_0_68_2") != null);
    }

    @Test
    public void commentsWithEmojiArePostedAndCounted() throws Exception {
        final LiveContentListActivity activity = open(1);
        // The comment counter starts at 2 and must read 3 after one send.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvComment)).getText().toString());
        activity.findViewById(R.id.tvComment).performClick();
        View layout = activity.findViewById(R.id.commentLayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        final ListView lv = (ListView) layout.findViewById(R.id.lvComment);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == 2;
            }
        });

        EditText et = (EditText) layout.findViewById(R.id.etComment);
        et.setText("加油");
        // The cursor sits at the end of the two characters, so the emoji is inserted after them.
        et.setSelection(2);
        layout.findViewById(R.id.tvEmoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) layout.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The emoji is a two-char surrogate pair, so the text is 4 chars long; the first backspace
        // must drop both halves at once and the second removes the last typed character, leaving
        // 加.
        assertEquals("加油\uD83D\uDE00", et.getText().toString());
        layout.findViewById(R.id.emojis_backspace).performClick();
        layout.findViewById(R.id.emojis_backspace).performClick();
        assertEquals("加", et.getText().toString());

        layout.findViewById(R.id.tvSend).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == 3;
            }
        });
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvComment)).getText().toString());
        // The stored comment has the edited text and the signed-in user's id as rid.
        assertEquals("加", server.store.find("live_comments", "liveId", 1, "rid", 20011).get("text").getAsString());
        // leftIcon closes the comment panel only; the activity must not finish.
        activity.findViewById(R.id.leftIcon).performClick();
        assertEquals(View.GONE, layout.getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void ownerRemovesAndAddsRecommendations() throws Exception {
        LiveContentListActivity activity = open(1);
        activity.findViewById(R.id.tvRecommend).performClick();
        View layout = activity.findViewById(R.id.recommendLayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The live starts with a single recommendation, so deleting it leaves an empty JSON array
        // in the store.
        layout.findViewById(R.id.ivDel).performClick();
        waitFor(toast("推荐删除成功"));
        assertEquals("[]", server.store.byId("lives", 1).get("recomnds").getAsString());
        activity.onBackPressed();
        activity.findViewById(R.id.tvRecommend).performClick();
        // With none left, tapping recommend shows a toast instead of the panel.
        assertEquals("当前没有相关推荐", ShadowToast.getTextOfLatestToast());

        Intent data = new Intent().putExtra("data", "{\"key\":\"7\",\"type\":4,\"title\":\"登山杖\"}");
        // The business entry returns its pick under the data extra with request code 103; the
        // panel then shows exactly one entry.
        menu(activity, R.id.tvBusiness, 103, data);
        waitFor(toast("推荐添加成功"));
        assertTrue(server.store.byId("lives", 1).get("recomnds").getAsString().contains("登山杖"));
        assertEquals(1, ((ViewGroup) layout.findViewById(R.id.llRecommend)).getChildCount());

        // Six placeholder entries reach the limit, so picking the business entry after reopening
        // must show the limit toast.
        Store.update(server.store.byId("lives", 1), "recomnds", "[{},{},{},{},{},{}]");
        activity = open(1);
        activity.findViewById(R.id.ivAddContent).performClick();
        popup(R.id.tvBusiness).performClick();
        assertEquals("推荐数量不能超过6个", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishesTextImagesVideoAndVideoLive() throws Exception {
        LiveContentListActivity activity = open(1);
        // Text posts come back through code 100 and are stored with the poster's sender id 20011.
        menu(activity, R.id.tvText, 100, new Intent().putExtra("text", "到达大本营"));
        assertTrue(waitPosted(activity, 1).getContent().contains("到达大本营"));
        assertEquals(20011, server.store.find("live_items", "content", "{\"text\":\"到达大本营\"}").get("senderId").getAsLong());

        // An image pick (code 101) opens a compose screen (code 1010, type 1); its result of
        // uploaded URLs plus text becomes a type 3 item.
        menu(activity, R.id.tvImage, 101, new Intent().putExtra("extra_multiple_images_path", new String[]{"/sdcard/a.jpg"}));
        ShadowActivity.IntentForResult compose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1010, compose.requestCode);
        assertEquals(1, compose.intent.getIntExtra("type", 0));
        shadowOf(activity).receiveResult(compose.intent, Activity.RESULT_OK, new Intent()
                .putExtra("content", new String[]{"http://oss.zenvolio.example/a_800x600.jpg"}).putExtra("text", "合影"));
        assertTrue(waitPosted(activity, 3).getContent().contains("a_800x600.jpg"));

        // A video pick (code 102) opens a compose screen (code 1020) with the 9-second length; the
        // result becomes a type 4 item whose content has "duration":9.
        menu(activity, R.id.tvVideo, 102, new Intent().putExtra("extra_video_path", "/sdcard/v.mp4").putExtra("extra_video_time", 9));
        compose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1020, compose.requestCode);
        assertEquals(9, compose.intent.getIntExtra("时长", 0));
        shadowOf(activity).receiveResult(compose.intent, Activity.RESULT_OK, new Intent().putExtra("url", "http://oss.zenvolio.example/v.mp4")
                .putExtra("imageUrl", "http://oss.zenvolio.example/v.jpg").putExtra("时长", 9).putExtra("text", "视频"));
        assertTrue(waitPosted(activity, 4).getContent().contains("\"duration\":9"));

        activity.findViewById(R.id.ivAddContent).performClick();
        // The live entry starts the recorder directly rather than for a result, tagged with
        // from=live.
        popup(R.id.tvLive).performClick();
        Intent recorder = shadowOf(activity).getNextStartedActivity();
        assertEquals("live", recorder.getStringExtra("from"));
        AliLiveRecorderActivity live = Robolectric.buildActivity(AliLiveRecorderActivity.class, recorder).setup().get();
        // The input panel is the first child of recommendLayout's parent; its first child is the
        // text field and its second is the button that posts the type 5 item with status 1.
        ViewGroup panel = (ViewGroup) ((ViewGroup) live.findViewById(R.id.recommendLayout).getParent()).getChildAt(0);
        ((EditText) panel.getChildAt(0)).setText("登顶");
        panel.getChildAt(1).performClick();
        LiveItem item = waitPosted(activity, 5);
        assertTrue(item.getContent().contains("\"text\":\"登顶\""));
        assertTrue(item.getContent().contains("\"status\":1"));

        // the announced room is the poster's live room; the recorder stays as its host side
        final String roomNo = new JSONObject(item.getContent()).getString("roomNo");
        // Only one open (status 1) room with that number must exist, and it belongs to the poster.
        assertEquals(20011, server.store.find("video_rooms", "roomNo", roomNo, "status", 1).get("rid").getAsLong());
        final VideoPlayNewVersionActivity player = Robolectric.buildActivity(VideoPlayNewVersionActivity.class,
                new Intent().putExtra("room_number", roomNo)).setup().get();
        // A viewer joining the room must see the host's name while the recorder stays open.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) player.findViewById(R.id.tv_name)).getText().toString().equals("山野行者");
            }
        });
        assertTrue(!live.isFinishing());
        live.findViewById(R.id.iv_store).performClick();
        recommend(live, "3001");
        recommend(live, "101");
        // Stored recommendations keep the order in which they were added, as exact JSON strings.
        assertEquals("[" + rec("3001") + "," + rec("101") + "]", server.store.find("video_rooms", "roomNo", roomNo).get("recommends").getAsString());
        ((ViewPager) live.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.ivDel).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "推荐删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("[" + rec("101") + "]", server.store.find("video_rooms", "roomNo", roomNo).get("recommends").getAsString());
    }

    static String rec(String key) {
        // Builds the exact JSON the room stores, so the string compare also checks field order and
        // the empty desc and image.
        return "{\"type\":1,\"title\":\"t" + key + "\",\"key\":\"" + key + "\",\"desc\":\"\",\"image\":\"\"}";
    }

    /** Adds a recommendation on the recorder and waits for its answer. */
    static void recommend(AliLiveRecorderActivity live, String key) throws Exception {
        live.findViewById(R.id.addStoreTv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(live).getNextStartedActivityForResult();
        // Cleared so the wait below ends only on the toast caused by this answer, not on one left
        // from an earlier step.
        ShadowToast.reset();
        shadowOf(live).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", rec(key)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("推荐添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedAudioIsUploadedAndPosted() throws Exception {
        LiveContentListActivity activity = open(1);
        activity.findViewById(R.id.ivAddContent).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup(R.id.tvAudio).performClick();
        // Picking audio must open a new popup in place of the menu.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != menu);

        File file = new File(activity.getCacheDir(), "voice.amr");
        FileOutputStream out = new FileOutputStream(file);
        // Writes a minimal AMR header so the upload has a real, nonempty file to send.
        out.write("#!AMR\n".getBytes("UTF-8"));
        out.close();
        // Called directly with a 6-second length, skipping real recording; it must upload and then
        // post a type 2 item.
        activity.uploadAudio(file.getAbsolutePath(), 6);
        LiveItem item = waitPosted(activity, 2);
        String url = new JSONObject(item.getContent()).getString("audio");
        assertTrue(url.startsWith("https://oss.zenvolio.example/zenvolio/audio/1001/20011_"));
        // The part of the URL from "audio/" on must match exactly one stored object key, which
        // ties the posted URL to the upload.
        assertEquals(1, server.store.filter("oss_objects", "key", url.substring(url.indexOf("audio/"))).size());
    }

    @Test
    public void audioUploadFailureIsShown() throws Exception {
        LiveContentListActivity activity = open(1);
        // The file is never created, so the upload fails and the failure toast must appear.
        activity.uploadAudio(new File(activity.getCacheDir(), "missing.amr").getAbsolutePath(), 3);
        waitFor(toast("音频上传失败"));
    }

    @Test
    public void shareAndEditOpenTheirScreens() throws Exception {
        LiveContentListActivity activity = open(1);
        // The right app-bar button shows a dialog; the second icon starts the edit screen for code
        // 104, carrying the loaded live as live_info.
        activity.onAppBarRightClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.onAppBarRightIcon2Click();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(104, edit.requestCode);
        assertEquals(LiveCreateActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1, ((LiveInfo) edit.intent.getSerializableExtra("live_info")).getId());
    }

    @Test
    public void longPressDeletesAnItemOnlyWhenTheServerDoes() throws Exception {
        LiveContentListActivity activity = open(1);
        RecyclerView rv = list(activity);
        // Creates and binds a holder for position 1 by hand, so the long press works without
        // waiting for layout.
        RecyclerView.ViewHolder holder = adapter(activity).createViewHolder(rv, adapter(activity).getItemViewType(1));
        adapter(activity).bindViewHolder(holder, 1);
        holder.itemView.performLongClick();
        clickItem("删除");
        waitFor(toast("删除成功"));
        assertEquals(9, items(activity).size());
        // After a success the item is gone from both the list (10 to 9) and the store.
        assertEquals(null, server.store.byId("live_items", 2));

        // Rebinding position 1 picks up the item that moved up; the test removes id 3 from the
        // store, expecting it to be that item, so the server reports it missing.
        adapter(activity).bindViewHolder(holder, 1);
        server.store.all("live_items").remove(server.store.byId("live_items", 3));
        ShadowToast.reset();
        holder.itemView.performLongClick();
        clickItem("删除");
        waitFor(toast("内容不存在"));
        // A refused delete must leave the list at 9.
        assertEquals(9, items(activity).size());
    }

    static void clickItem(String text) {
        // Reads the menu rows from the first child of the latest dialog's content view and clicks
        // the first row with matching text; it throws an AssertionError when no row matches.
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The live as the server gives it. */
    static LiveInfo liveInfo(long id) {
        // Parses the stored record with the app's shared Gson, the same way the app reads the
        // server's answer.
        return com.zenvolio.core.util.MyGsonUtils.gson.fromJson(server.store.byId("lives", id), LiveInfo.class);
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks only the latest toast's text, so an identical toast left from an earlier
                // step also passes; tests reset toasts where this matters.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
