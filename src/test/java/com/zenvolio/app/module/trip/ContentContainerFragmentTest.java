/*
 * Tests the content tabs on the index screen against the test server: the feed page, a paged live
 * list, the trips page, the app bar's right icon that follows the selected page, and the
 * unread-notification badge. Helpers read state through Robolectric shadows. rightIcon reports the
 * icon's drawable resource, titles binds every live row by hand, drawn returns the badge's last
 * drawn text, and later advances the main looper clock. Tests seed or change server.store, act on
 * views, then poll with waitFor because server replies arrive asynchronously.
 */
package com.zenvolio.app.module.trip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.trip.fragment.ContentContainerFragment;
import com.zenvolio.app.module.trip.fragment.TripCordFragment;
import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.app.view.common.CloudDrawable;
import com.zenvolio.app3029.R;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.server.Store;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs share the index with the home page: a screen twice the default height gives them the default room. */
@Config(qualifiers = "h940dp")
public class ContentContainerFragmentTest extends ServerTest {

    /**
     * Returns the resource id the icon's drawable was created from, so assertions compare
     * R.drawable ids; fails if the icon has no drawable.
     */
    private static int rightIcon(IndexActivity index) {
        return shadowOf(((ImageView) index.findViewById(R.id.app_bar_right_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs main-looper tasks due within the given milliseconds, so delayed posts fire without a
     * real sleep.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The titles of the live tab's rows, laid out 800 px high. */
    private static List<String> titles(ContentContainerFragment tabs) {
        // Assumes the live page is the second child fragment and that its root view is the
        // RecyclerView.
        RecyclerView list = (RecyclerView) tabs.getChildFragmentManager().getFragments().get(1).getView();
        // Gives the list a fixed 480×800 px viewport on every call, so its layout is computed
        // against the same size each time it is polled.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> titles = new ArrayList<>();
        // Binds each item into a new holder instead of reading on-screen children, so rows outside
        // the viewport are included; every row is assumed to be view type 0.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void tabsShowFeedLivesAndOthersTrips() throws Exception {
        // Adds nine lives for iid 3029, each a day old, with createTime one millisecond apart, on
        // top of what the store already holds. The first page is expected to show 10 titles, and
        // scrolling loads the rest.
        for (int i = 0; i < 9; i++) {
            server.store.insert("lives", Store.obj("iid", 3029, "rid", 20011, "type", 1, "title", "Live " + i,
                    "createTime", System.currentTimeMillis() - 86400000L - i));
        }
        signIn("13800000002", "654321");
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        final ContentContainerFragment tabs = (ContentContainerFragment) index.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The feed page is selected at start, so the icon is the publish selector.
        assertEquals(R.drawable.appbar_publish_selector, rightIcon(index));
        assertTrue(tabs.getFeedListFragment() instanceof FeedListFragment);

        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.pager);
        // Switching to the live page swaps the icon but leaves it gone for this account.
        // barIconsPublishAFeedAndCreateALive sets bit 11 of a role flag before signing in and sees
        // it visible.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.appbar_icon_add_live_selector, rightIcon(index));
        assertEquals(View.GONE, index.findViewById(R.id.app_bar_right_icon).getVisibility());
        // Lets delayed work from the page switch run before polling for the first page of lives.
        later(400);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !titles(tabs).isEmpty();
            }
        });
        final List<String> stored = new ArrayList<>();
        for (JsonObject live : server.store.filter("lives", "iid", 3029)) {
            stored.add(live.get("title").getAsString());
        }
        // Ten titles means one page was loaded, and every shown title must come from the store.
        assertEquals(10, titles(tabs).size());
        assertTrue(stored.containsAll(titles(tabs)));

        RecyclerView list = (RecyclerView) tabs.getChildFragmentManager().getFragments().get(1).getView();
        // Scrolling far past the end keeps requesting pages until the list holds every stored live
        // for iid 3029.
        list.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(tabs).size() == stored.size();
            }
        });
        // Row 0 is the one clicked below, so its title is the one expected to vanish.
        final String first = titles(tabs).get(0);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(LiveDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Removes the opened live from the store directly, then delivers RESULT_OK from the detail
        // screen. The tab must reload back to 10 rows without that title.
        server.store.all("lives").remove(server.store.byId("lives", detail.intent.getLongExtra("id", 0)));
        shadowOf(index).receiveResult(detail.intent, Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(tabs).size() == 10 && !titles(tabs).contains(first);
            }
        });

        // The trips page shows the add-route icon, which comes from the core module's resources.
        pager.setCurrentItem(2);
        assertEquals(com.zenvolio.core.R.drawable.appbar_icon_add_route_selector, rightIcon(index));
        final List<String> distances = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                distances.clear();
                // Uses TripCordFragmentTest.cards on the trips page's child fragments, so only
                // cards whose views exist are counted.
                for (TripCordFragment card : TripCordFragmentTest.cards(tabs.getChildFragmentManager().getFragments().get(2).getChildFragmentManager())) {
                    distances.add(((TextView) card.getView().findViewById(R.id.disNumTv)).getText().toString());
                }
                return distances.size() == 2;
            }
        });
        // The two cards' distances, in card order, show one format in km with a decimal and
        // another in whole metres.
        assertEquals("[12.5km, 850m]", distances.toString());
    }

    @Test
    public void barIconsPublishAFeedAndCreateALive() throws Exception {
        // Sets bit 11 in the flag of user 1001's first role before sign-in; this is what makes the
        // add-live icon visible on the live page below.
        Store.update(server.store.byId("users", 1001).getAsJsonArray("roles").get(0).getAsJsonObject(), "flag", 1 << 11);
        signIn("13800000001", "123456");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().visible().get();
        final ContentContainerFragment tabs = (ContentContainerFragment) index.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        ShadowActivity shadow = shadowOf(index);
        // Drains activities started during setup, so the next getNextStartedActivity returns the
        // one started by this test's click.
        while (shadow.getNextStartedActivity() != null) {
        }
        index.findViewById(R.id.app_bar_right_icon).performClick();
        // The publish icon opens a panel; 800 ms lets it appear before its image option is
        // touched.
        later(800);
        View image = index.findViewById(R.id.feedPublishImageLL);
        // Raw DOWN and UP events are sent instead of performClick, so the option's own touch
        // handling runs.
        touch(image, MotionEvent.ACTION_DOWN, 5, 5);
        touch(image, MotionEvent.ACTION_UP, 5, 5);
        later(500);
        Intent publish = shadow.getNextStartedActivity();
        assertEquals(FeedPublishActivity.class.getName(), publish.getComponent().getClassName());
        // The image option starts FeedPublishActivity with type 2.
        assertEquals(2, publish.getIntExtra("type", 0));

        ((ViewPager) tabs.getView().findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, index.findViewById(R.id.app_bar_right_icon).getVisibility());
        index.findViewById(R.id.app_bar_right_icon).performClick();
        ShadowActivity.IntentForResult create = shadow.getNextStartedActivityForResult();
        // Request code 100 is what the tab's result handling receives when the result is delivered
        // below.
        assertEquals(100, create.requestCode);
        // Robolectric only records the started intent, so the create screen is built separately
        // from it and driven by hand.
        final LiveCreateActivity creating = Robolectric.buildActivity(LiveCreateActivity.class, create.intent).setup().get();
        ((EditText) creating.findViewById(R.id.etTitle)).setText("湖边观星");
        creating.findViewById(R.id.app_bar_right_text).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return creating.isFinishing();
            }
        });
        // Forwards the create screen's result code to the index activity, so the live page reloads
        // and lists the new title.
        shadow.receiveResult(create.intent, shadowOf(creating).getResultCode(), null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(tabs).contains("湖边观星");
            }
        });
    }

    /**
     * Builds an unsaved notice addressed to rid, with fixed title and content.
     */
    private static DbNotifyBean notify(long rid) {
        DbNotifyBean bean = new DbNotifyBean();
        bean.setRid(rid);
        bean.setTitle("活动提醒");
        bean.setContent("周末香山徒步明天出发");
        return bean;
    }

    /** The count the badge draws. */
    private static String drawn(CloudDrawable drawable) {
        // ShadowCanvas records drawText calls; the last recorded text is the count the badge
        // shows. This fails if the drawable drew no text.
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        drawable.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text;
    }

    /**
     * Builds one event with equal down and event times; the coordinates are relative to the view.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void unreadBadgeCountsDragsAndOpensTheNotifyCenter() throws Exception {
        signIn("13800000001", "123456");
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        ShadowActivity shadow = shadowOf(index);
        // Drains activities started during setup, so the later start of the notify center is the
        // next one recorded.
        while (shadow.getNextStartedActivityForResult() != null) {
        }
        ImageView badge = (ImageView) index.findViewById(R.id.tvNotifyNumber);
        CloudDrawable drawable = (CloudDrawable) badge.getDrawable();
        assertEquals(View.GONE, badge.getVisibility());

        // A notice for rid 20021 leaves the badge hidden, so only notices for 20011 count toward
        // the badge, as the closing counts confirm.
        NotifyCenterHandler.getInstance().saveNotify(notify(20021));
        later(10);
        assertEquals(View.GONE, badge.getVisibility());
        NotifyCenterHandler.getInstance().saveNotify(notify(20011));
        later(10);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", drawn(drawable));
        // 1 + 99 = 100 unread notices; counts above 99 are drawn as "99+".
        for (int i = 0; i < 99; i++) {
            NotifyCenterHandler.getInstance().saveNotify(notify(20011));
        }
        later(10);
        assertEquals("99+", drawn(drawable));

        float right = badge.getX(), top = badge.getY();
        // Dragging by (50, 70) starts no activity. The badge's X snaps to 0 while Y keeps the 70
        // px vertical move.
        touch(badge, MotionEvent.ACTION_DOWN, 10, 10);
        touch(badge, MotionEvent.ACTION_MOVE, 60, 80);
        touch(badge, MotionEvent.ACTION_UP, 60, 80);
        later(400);
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(0f, badge.getX(), 0.1f);
        assertEquals(top + 70, badge.getY(), 0.1f);
        assertTrue(right > 0);

        // A tap with no movement hides the badge and opens NotifyCenterActivity for a result.
        touch(badge, MotionEvent.ACTION_DOWN, 10, 10);
        touch(badge, MotionEvent.ACTION_UP, 10, 10);
        later(400);
        assertEquals(View.GONE, badge.getVisibility());
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(NotifyCenterActivity.class.getName(), next.intent.getComponent().getClassName());

        NotifyCenterActivity center = Robolectric.buildActivity(NotifyCenterActivity.class, next.intent).setup().get();
        // Assumes the list is the second child of the content root's first child.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Opening the center lists all 100 notices for 20011 and marks them read, leaving the one
        // for 20021 unread.
        assertEquals(100, list.getCount());
        assertTrue(((String) list.getItemAtPosition(0)).startsWith("活动提醒\n周末香山徒步明天出发"));
        assertEquals(0, NotifyCenterHandler.getInstance().getUnReadCount(20011));
        assertEquals(1, NotifyCenterHandler.getInstance().getUnReadCount(20021));
    }
}
