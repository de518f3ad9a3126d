/*
 * Tests trip cards and trip screens against the test server: the user's own published trips, voice
 * rows on the detail and editor screens, an operate action that opens a trip, and deleting an own
 * card from the index trips page. cards collects card fragments with views and is shared with
 * ContentContainerFragmentTest. openMine and openTrip block until asynchronously loaded content is
 * on screen. openTrip keeps its controller in a static field, which voiceRowsPlayStopAndExpand
 * uses to destroy the detail screen.
 */
package com.zenvolio.app.module.trip;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.activity.MyPublishTripListActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.fragment.ContentContainerFragment;
import com.zenvolio.app.module.trip.fragment.TripCordFragment;
import com.zenvolio.app.module.trip.fragment.TripListFragment;
import com.zenvolio.app.util.protocol.ProtocolHandler;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TripCordFragmentTest extends ServerTest {

    /**
     * Skips card fragments without a view, such as pages the pager has not created or has torn
     * down; order follows the manager's list.
     */
    static List<TripCordFragment> cards(android.support.v4.app.FragmentManager fm) {
        List<TripCordFragment> cards = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TripCordFragment && f.getView() != null) {
                cards.add((TripCordFragment) f);
            }
        }
        return cards;
    }

    /**
     * Signs in, opens the user's published trips, and returns once the pager has exactly count
     * pages and at least one card has a view.
     */
    private MyPublishTripListActivity openMine(final int count) throws Exception {
        signIn("13800000001", "123456");
        final MyPublishTripListActivity activity = Robolectric.setupActivity(MyPublishTripListActivity.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == count && cards(activity.getSupportFragmentManager()).size() > 0;
            }
        });
        return activity;
    }

    private static ViewGroup dialogButtons() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the dialog content's first child holds the buttons as its second child; the
        // tests treat that row's second button as confirm.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void ownCardOpensDetailAndEditorAndDeletes() throws Exception {
        final MyPublishTripListActivity activity = openMine(2);
        TripCordFragment card = cards(activity.getSupportFragmentManager()).get(0);
        assertEquals("120", ((TextView) card.getView().findViewById(R.id.loockNumTv)).getText().toString());

        // The cover starts TripDetailActivity for a result with trip id 1; pointNumTv starts the
        // editor directly.
        card.getView().findViewById(R.id.image_cover).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getLongExtra("id", 0));
        card.getView().findViewById(R.id.pointNumTv).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationTripEditActivity.class.getName(), edit.getComponent().getClassName());

        // On an own card, disNumTv acts as delete and opens a confirm dialog that cannot be
        // cancelled.
        card.getView().findViewById(R.id.disNumTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // Confirming deletes trip 1 on the server and the pager shrinks to one page; trip 2 is
        // untouched.
        dialogButtons().getChildAt(1).performClick();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == 1;
            }
        });
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.byId("trips", 1));
        assertNotNull(server.store.byId("trips", 2));
    }

    /**
     * Controller of the screen opened last by openTrip, kept so a test can destroy that screen.
     * Being static, it is shared by all tests in the class.
     */
    private static ActivityController<? extends TripDetailActivity> trip;

    /**
     * The bound lets openTrip return LocationTripEditActivity too. Each poll lays the list out
     * again, because view holders only exist after layout.
     */
    private static <T extends TripDetailActivity> T openTrip(Class<T> clazz, long id) throws Exception {
        trip = Robolectric.buildActivity(clazz, new Intent().putExtra("id", id)).setup();
        final T activity = clazz.cast(trip.get());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        return activity;
    }

    @Test
    public void voiceRowsPlayStopAndExpand() throws Exception {
        signIn("13800000001", "123456");
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every ShadowMediaPlayer created, so the state of each player the screens make
        // can be checked.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // Registers a 5000 ms duration for the voice URL; Robolectric needs media info for a data
        // source before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/voice/fenghuang.amr"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        TripDetailActivity preview = openTrip(TripDetailActivity.class, 2);
        assertEquals("凤凰岭穿越", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = (RecyclerView) preview.findViewById(R.id.recyclerView);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The 5000 ms duration is shown as 5 seconds.
        assertEquals("语音时长 5\"", ((TextView) row.findViewById(R.id.tvVoiceLength)).getText().toString());
        // The first tap leaves the player preparing; idling the looper completes preparation and
        // starts playback. A second tap stops it, and destroying the screen releases it, which is
        // the END state.
        row.performClick();
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        row.performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(0).getState());
        trip.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // In the editor the voice player stays hidden until ivShow expands the row; the list is
        // laid out again to reach the rebound holder.
        LocationTripEditActivity editor = openTrip(LocationTripEditActivity.class, 2);
        list = (RecyclerView) editor.findViewById(R.id.recyclerView);
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("(5秒)", ((TextView) row.findViewById(R.id.tvContentCount)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.llContentVoice).getVisibility());
        row.findViewById(R.id.ivShow).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.llContentVoice).getVisibility());
        row.findViewById(R.id.llContentVoice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor creates its own player, so the last one created is checked.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        row.findViewById(R.id.ivShow).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llContentVoice).getVisibility());
    }

    @Test
    public void tripCardActionOpensItsDetail() {
        SuperActivity activity = Robolectric.setupActivity(SuperActivity.class);
        // The action with aid 57 carries its parameters as a JSON string; the handler starts
        // TripDetailActivity with the id 2 taken from it.
        new ProtocolHandler().handleEvent(activity, MyGsonUtils.gson.fromJson("{\"aid\":57,\"p\":\"{\\\"id\\\":2,\\\"rid\\\":20011}\"}", OperateAction.class));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getLongExtra("id", 0));
    }

    @Test
    public void ownCardDeletedInTheTripTabLeavesIt() throws Exception {
        signIn("13800000001", "123456");
        // Captured before the screen loads, so the page count and the final store size can be
        // compared against it.
        final int count = server.store.filter("trips", "iid", 3029).size();
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        ContentContainerFragment tabs = (ContentContainerFragment) index.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        ((ViewPager) tabs.getView().findViewById(R.id.pager)).setCurrentItem(2);
        Fragment trips = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // Keeps the last TripListFragment among the tabs' child fragments.
            trips = f instanceof TripListFragment ? f : trips;
        }
        final Fragment tab = trips;
        final ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.pager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == count && cards(tab.getChildFragmentManager()).size() > 1;
            }
        });
        for (TripCordFragment card : cards(tab.getChildFragmentManager())) {
            TextView delete = (TextView) card.getView().findViewById(R.id.disNumTv);
            // Only a card with empty disNumTv text is clicked; on that card the view acts as
            // delete, as it does for the user's own trips. The loop stops after the first match.
            if (delete.getText().length() == 0) {
                delete.performClick();
                break;
            }
        }
        dialogButtons().getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == count - 1;
            }
        });
        // The store also loses one trip for iid 3029, not just the pager.
        assertEquals(count - 1, server.store.filter("trips", "iid", 3029).size());
    }
}
