/*
 * Drives the cycling home screen under Robolectric against the test server from ServerTest. Each
 * test signs in, prepares the location host through RideTest.host, opens the home activity and
 * reads its week and month fragment pages. Loads finish asynchronously, so reads go through
 * waitText, which polls with the inherited waitFor until a field shows the expected text, and
 * through RideTest.idle, which advances the main looper. Clicks are checked by taking the next
 * intent that the shadow application recorded, so intents left over from setup must already be
 * drained, which host does.
 */
package com.zenvolio.app.module.runing;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.runing.activity.AllCyclingRecordActivity;
import com.zenvolio.app.module.runing.activity.CyclingRecordActivity;
import com.zenvolio.app.module.runing.activity.RankingActivity;
import com.zenvolio.app.module.runing.bean.HofBean;
import com.zenvolio.app3029.R;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static com.zenvolio.app.module.runing.RideTest.idle;
import static com.zenvolio.server.Store.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CyclingHomeTest extends ServerTest {

    private Application app;

    /**
     * Sign-in comes first so that the home screen loads the account's data. host then grants
     * location, enables GPS, binds the location service and empties the queue of started
     * activities.
     */
    @Before
    public void setUp() throws Exception {
        signIn("13800000001", "123456");
        app = RuntimeEnvironment.getApplication();
        RideTest.host();
    }

    /**
     * Pages are the fragments in mFragments, with index 0 as the week and 1 as the month in these
     * tests; a page's view exists only once its fragment is created.
     */
    private static View page(CyclingRecordActivity home, int index) {
        return home.mFragments[index].getView();
    }

    private static void waitText(final View root, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(RideTest.text(root, id));
            }
        });
    }

    /**
     * The home is reached the way the app reaches it. startRunActivity, called with a bare
     * activity, must record an intent for MainRunActivity, and that intent then builds the
     * activity, which the assignment shows is a CyclingRecordActivity. The 600 ms idle lets the
     * first delayed work on the main looper run.
     */
    private CyclingRecordActivity openHome() {
        ((AppApplication) app).startRunActivity(Robolectric.setupActivity(android.app.Activity.class));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainRunActivity.class.getName(), intent.getComponent().getClassName());
        CyclingRecordActivity home = Robolectric.buildActivity(MainRunActivity.class, intent).setup().get();
        idle(600);
        return home;
    }

    @Test
    public void homeShowsTheBestResultsOfWeekMonthAndYear() throws Exception {
        CyclingRecordActivity home = openHome();
        View week = page(home, 0);
        // Waiting on the total first means the page's data has arrived, so the later fields can be
        // asserted directly.
        waitText(week, R.id.total_dist, "32.5");
        assertEquals("本周最佳成绩", RideTest.text(week, R.id.alert_record));
        assertEquals("1", RideTest.text(week, R.id.dis_rank_height));
        assertEquals("2", RideTest.text(week, R.id.speed_rank_height));
        assertEquals("20.0", RideTest.text(week, R.id.farthest_dist));
        // The fastest time is shown as hours:minutes:seconds.
        assertEquals("00:02:50", RideTest.text(week, R.id.fastest_speed_data));

        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The month page is read only after the pager has moved to it, and it gets its own wait.
        View month = page(home, 1);
        waitText(month, R.id.total_dist, "49.0");
        assertEquals("本月最佳成绩", RideTest.text(month, R.id.alert_record));
        assertEquals("2", RideTest.text(month, R.id.dis_rank_height));

        // Tapping the week total opens the ranking with the totalDist channel and index 0, the
        // week page it came from.
        week.findViewById(R.id.total_dis).performClick();
        Intent ranking = shadowOf(app).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("totalDist", ((HofBean) ranking.getSerializableExtra("bean")).getChannel());
        assertEquals(0, ranking.getIntExtra("index", -1));

        home.findViewById(R.id.run_record).performClick();
        assertEquals(AllCyclingRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRankThatMovesLeavesNoOldRankBehind() throws Exception {
        // Built without an intent, the activity shows the signed-in user's own home. The wait
        // confirms that the speed rank starts at 2.
        ActivityController<MainRunActivity> controller = Robolectric.buildActivity(MainRunActivity.class).setup();
        idle(600);
        View week = page(controller.get(), 0);
        waitText(week, R.id.speed_rank_height, "2");
        // Each inserted ride uses this app's iid and started an hour ago. After the reload the
        // expected speed rank is 2 + 3 = 5.
        for (long rid : new long[]{20031, 20041, 20051}) {
            server.store.insert("rides", obj("rid", rid, "iid", 3029, "begTime", System.currentTimeMillis() - 3600000,
                    "dur", 1800000, "distance", 20000, "averSpeed", 40, "maxSpeed", 45, "minTimeOneKm", 90000, "data", ""));
        }
        // Pausing and resuming makes the page load again, which serves as the refresh.
        controller.pause().resume();
        // The moved rank must appear only in the low field. The high field is emptied and the
        // first field gets its prefix text, so no stale 2 remains.
        waitText(week, R.id.speed_rank_low, "5");
        assertEquals("", RideTest.text(week, R.id.speed_rank_height));
        assertEquals("第", RideTest.text(week, R.id.speed_rank_first));
    }

    @Test
    public void anotherRidersHomeHidesTheRideButtons() throws Exception {
        // Passing rid 20021 opens another rider's home, where the bottom layout with the ride
        // buttons is gone and the rank arrows are invisible.
        Intent intent = new Intent(app, CyclingRecordActivity.class).putExtra("rid", 20021L);
        CyclingRecordActivity home = Robolectric.buildActivity(CyclingRecordActivity.class, intent).setup().get();
        idle(600);
        assertEquals(View.GONE, home.findViewById(R.id.bottom_layout).getVisibility());
        View week = page(home, 0);
        waitText(week, R.id.total_dist, "30.0");
        assertEquals(View.INVISIBLE, week.findViewById(R.id.arrow_1).getVisibility());
        week.findViewById(R.id.total_dis).performClick();
        // On another rider's home the total does not lead to a ranking, so no activity starts.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void leavingAtOnceLeavesNoServiceBehind() {
        ActivityController<CyclingRecordActivity> controller = Robolectric.buildActivity(CyclingRecordActivity.class).setup();
        // The activity is left straight after setup, before any load finishes, and then put
        // through the full teardown. The 600 ms idle lets delayed callbacks fire, so any of them
        // that starts or binds a service is caught.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idle(600);
        assertTrue(controller.get().isFinishing());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }
}
