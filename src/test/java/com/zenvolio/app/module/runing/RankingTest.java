/*
 * Exercises the hall-of-fame list and the per-period ranking screens against the test server. open
 * builds a RankingActivity from a HofBean channel and a page index, then waits until the user's
 * own rank text appears. list and rows then reach a fragment page's pull-to-refresh ListView and
 * its data adapter. Paging is driven by calling the list's private scroll listener directly, as a
 * scroll to the last row would. One test breaks the session token to make the first page fail; its
 * finally block restores the token and removes the inserted rides.
 */
package com.zenvolio.app.module.runing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.runing.activity.HOFActivity;
import com.zenvolio.app.module.runing.activity.RankingActivity;
import com.zenvolio.app.module.runing.bean.HofBean;
import com.zenvolio.app.module.runing.bean.RankBean;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.server.Store;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankingTest extends ServerTest {

    /**
     * Signing in and RideTest.host give each test a fresh session and drain any intents started
     * earlier.
     */
    @Before
    public void setUp() throws Exception {
        signIn("13800000001", "123456");
        RideTest.host();
    }

    /**
     * The fragment at the given page holds a pull-to-refresh wrapper, and getRefreshableView gives
     * the ListView inside it.
     */
    private static ListView list(RankingActivity ranking, int page) {
        return ((PullToRefreshListView) ranking.mFragments[page].getView().findViewById(R.id.ranking_list)).getRefreshableView();
    }

    /**
     * The ListView's adapter is a HeaderViewListAdapter, so the wrapped adapter is read to count
     * and fetch only the ranking rows, not the header and footer views.
     */
    private static ListAdapter rows(RankingActivity ranking, int page) {
        return ((HeaderViewListAdapter) list(ranking, page).getAdapter()).getWrappedAdapter();
    }

    /**
     * The bean carries the board's description and channel, and the index extra picks the starting
     * page. The method returns only once rank_num holds text, so callers can read the first page
     * at once.
     */
    private static RankingActivity open(String channel, int index) throws Exception {
        HofBean bean = new HofBean();
        bean.setDesc("骑行总里程排行榜");
        bean.setChannel(channel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)
                .putExtra("bean", bean).putExtra("index", index);
        final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return RideTest.text(ranking, R.id.rank_num).length() > 0;
            }
        });
        return ranking;
    }

    @Test
    public void hallOfFameListsTheBoardsAndOpensOne() throws Exception {
        final HOFActivity hof = Robolectric.setupActivity(HOFActivity.class);
        final ListView boards = hof.findViewById(R.id.hof_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The hall of fame loads asynchronously, so the test waits for all five boards
                // before reading them.
                return boards.getAdapter().getCount() == 5;
            }
        });
        assertEquals("骑行总里程排行榜", ((HofBean) boards.getAdapter().getItem(0)).getDesc());
        assertEquals("骑行1公里最快时间排行榜", RideTest.text(boards.getAdapter().getView(4, null, boards), R.id.hof_type));
        // Clicking position 3 must pass that board's bean, with channel maxDist, to the ranking.
        boards.performItemClick(null, 3, 0);
        Intent intent = shadowOf(hof).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("maxDist", ((HofBean) intent.getSerializableExtra("bean")).getChannel());
    }

    @Test
    public void rankingPerPeriodShowsMyRankAndOpensARidersProfile() throws Exception {
        final RankingActivity ranking = open("totalDist", 0);
        // Rank 1 for the week is the case in which the crown is shown.
        assertEquals("你本周排名:1", RideTest.text(ranking, R.id.rank_num));
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.crown).getVisibility());
        assertEquals(4, rows(ranking, 0).getCount());
        RankBean second = (RankBean) rows(ranking, 0).getItem(1);
        assertEquals("林间小鹿", second.getNickName());
        assertEquals("30.0公里", second.getRakeData());
        // Position 3 shows the number 4, because the rank counts from 1.
        assertEquals("4", RideTest.text(rows(ranking, 0).getView(3, null, list(ranking, 0)), R.id.ranking_num));

        // Switching to the month tab loads page 1. The wait ends when the month rank text replaces
        // the week one, and rank 2 hides the crown.
        ranking.findViewById(R.id.month_id).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "你本月排名:2".equals(RideTest.text(ranking, R.id.rank_num));
            }
        });
        assertTrue(ranking.findViewById(R.id.month_id).isSelected());
        assertEquals(View.GONE, ranking.findViewById(R.id.crown).getVisibility());
        assertEquals("环湖老王", ((RankBean) rows(ranking, 1).getItem(0)).getNickName());

        // A row click opens that rider's profile, whose title carries the id 20051.
        list(ranking, 1).performItemClick(null, 0, 0);
        Intent profile = shadowOf(ranking).getNextStartedActivity();
        assertEquals(PersonalProfileActivity.class.getName(), profile.getComponent().getClassName());
        PersonalProfileActivity page = Robolectric.buildActivity(PersonalProfileActivity.class, profile).setup().get();
        assertEquals("个人主页 20051", RideTest.text(page, R.id.app_bar_title));
    }

    @Test
    public void aLongRankingLoadsMoreEvenAfterAFailedFirstPage() throws Exception {
        List<JsonObject> added = new ArrayList<JsonObject>();
        // Twenty extra rides with rid 30000 to 30019 are added on top of the board's existing
        // rows.
        for (int i = 0; i < 20; i++) {
            added.add(server.store.insert("rides", Store.obj("rid", 30000 + i, "iid", 3029, "begTime", System.currentTimeMillis() - 3600000,
                    "dur", 600000, "distance", 1000 + i, "averSpeed", 6, "maxSpeed", 8, "minTimeOneKm", 600000, "data", "")));
        }
        // The real token is kept so it can be put back both before paging and in the finally
        // block.
        String token = BaseApplication.getAccessToken();
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("session", 0);
        // With an expired token in the session the first page request fails, which leaves the list
        // with no rows.
        session.edit().putString("token", "expired").commit();
        try {
            HofBean bean = new HofBean();
            bean.setChannel("totalDist");
            final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    RankingActivity.class).putExtra("bean", bean)).setup().get();
            RideTest.idle(1000);
            assertEquals(0, rows(ranking, 0).getCount());
            session.edit().putString("token", token).commit();
            // The first scroll to the end must fetch the first page again, giving 20 rows. The
            // second scroll must bring the rest, for 24 rows in total.
            for (final int count : new int[]{20, 24}) {
                ListView lv = list(ranking, 0);
                AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
                // Reporting first visible row 0 with a visible count equal to the total tells the
                // listener that the last row is on screen. The idle state change that follows is
                // what starts the load.
                l.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
                l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return rows(ranking, 0).getCount() == count;
                    }
                });
            }
            // getIndex counts from 1, so row 23, the last one, holds 24.
            assertEquals(24, ((RankBean) rows(ranking, 0).getItem(23)).getIndex());
        } finally {
            // Restoring the token and removing the inserted rides keeps later tests on the store's
            // original data.
            session.edit().putString("token", token).commit();
            for (JsonObject ride : added) {
                server.store.all("rides").remove(ride);
            }
        }
    }
}
