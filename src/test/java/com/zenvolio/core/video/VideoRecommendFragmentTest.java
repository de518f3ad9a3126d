/*
 * Checks the host side of a room's product recommendations on AliLiveRecorderActivity against the
 * fake server. The host picks an item in RecommendListActivity, the picked result is posted, and
 * the room's stored recommends JSON and the pager update; deleting the item empties both. A second
 * test signs in as a role that is not R2001's host and checks that the change is refused and the
 * stored list is left as it was. The picker is driven by hand, and its result intent is fed back
 * to the host with receiveResult.
 */
package com.zenvolio.core.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoRecommendFragmentTest extends ServerTest {

    /**
     * The room's recommends field is stored as a JSON array string.
     */
    static String recommends() {
        return server.store.find("video_rooms", "roomNo", "R2001").get("recommends").getAsString();
    }

    @Test
    public void hostAddsAndDeletesARecommendation() throws Exception {
        signIn("13800000001", "123456");
        final AliLiveRecorderActivity host = Robolectric.buildActivity(AliLiveRecorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AliLiveRecorderActivity.class).putExtra("room_number", "R2001")).setup().get();
        // The store button opens the tool strip that holds the add action.
        host.findViewById(R.id.iv_store).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.storeToolLl).getVisibility());
        host.findViewById(R.id.addStoreTv).performClick();
        // Add starts the picker for a result; the test then builds the picker itself from that
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RecommendListActivity.class.getName(), pick.intent.getComponent().getClassName());

        final RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class, pick.intent).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.lv_recommend);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picker loads its items from the server; two are expected.
                return listView.getAdapter().getCount() == 2;
            }
        });
        // Clicking position 1 with no view sets the result and finishes the picker.
        listView.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Handing the picker's result back makes the host post the recommendation; the success
        // toast marks that the server stored it.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "推荐添加成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The stored entry is type 4 with the picked item's title, key 101 and description, and an
        // empty image.
        assertEquals("[{\"type\":4,\"title\":\"轻量登山杖\",\"key\":\"101\",\"desc\":\"碳纤维，仅重200克\",\"image\":\"\"}]", recommends());
        final ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());

        // The delete icon on the page removes the recommendation, leaving an empty array and no
        // pages.
        pager.getChildAt(0).findViewById(R.id.ivDel).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "推荐删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("[]", recommends());
        assertEquals(0, pager.getAdapter().getCount());
        // Tapping the cover closes the recommendation layout.
        host.findViewById(R.id.coverView).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.recommendLayout).getVisibility());
    }

    @Test
    public void onlyTheHostMayChangeTheRoomsRecommendations() throws Exception {
        signIn("13800000002", "654321");
        // Read before any action, so the refusal can be shown to leave the list unchanged.
        String before = recommends();
        AliLiveRecorderActivity host = Robolectric.buildActivity(AliLiveRecorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AliLiveRecorderActivity.class).putExtra("room_number", "R2001")).setup().get();
        // The picker is never built here; a result carrying a hand-written item is returned at
        // once.
        host.findViewById(R.id.addStoreTv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data",
                "{\"type\":1,\"title\":\"周末香山徒步\",\"key\":\"3001\",\"desc\":\"\",\"image\":\"\"}"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for any toast, then checks that it is the host-only refusal.
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("只有主播可以推荐", ShadowToast.getTextOfLatestToast());
        assertEquals(before, recommends());
    }
}
