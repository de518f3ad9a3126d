/*
 * Tests the list of all cycling records, which merges rides from the server with a ride saved on
 * the phone that has not been uploaded. setUp stores that local ride in the local database and
 * writes its three-point route file, named by its start time, so open can wait until the list
 * holds 21 rows. Paging is driven through the list's private scroll listener, refresh through
 * touch events on the pull-to-refresh view, and upload through the unLoad button on the local row.
 * Later tests check the route loaded for a ride, upload with and without its route file, and the
 * day count across a year boundary.
 */
package com.zenvolio.app.module.runing;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.module.runing.activity.AllCyclingRecordActivity;
import com.zenvolio.app.module.runing.activity.RunMapActivity;
import com.zenvolio.app.module.runing.bean.RecordBean;
import com.zenvolio.app.module.runing.utils.TimeUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordListTest extends ServerTest {

    /**
     * This is the start time of the local ride in milliseconds. It also keys the database record
     * and names the route file.
     */
    private long localId;

    /** A ride of this phone, an hour ago and newer than any on the server, not uploaded yet. */
    @Before
    public void setUp() throws Exception {
        signIn("13800000001", "123456");
        RideTest.host();
        // Starting an hour back keeps the ride on today's date, which row 0 must show.
        localId = System.currentTimeMillis() - 3600000;
        // The later assertions read 3000 as 3.0 km, 18 as the shown speed and 600000 ms as
        // 00:10:00. The false flag is the one that a successful upload turns true.
        DBCycRecordManager.getInstance().saveRecord(new CycRecordInfo(localId, "1001", 20011, 3000f, 25f, 18f,
                600000L, localId + 600000, false, 200000L));
        File file = new File(FileSaveDir.ROUTE_TEMP + localId);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        // Three lines give one point each, which are the 3 points the map loads for this ride.
        // Upload turns them into the index-prefixed, pipe-separated data the server receives.
        writer.write("39.9,116.4,0\n39.91,116.4,300000\n39.927,116.4,300000\n");
        writer.close();
    }

    /**
     * The wrapped adapter holds only the record rows, not the header and footer that the
     * pull-to-refresh list adds.
     */
    private static ListAdapter rows(AllCyclingRecordActivity list) {
        return ((HeaderViewListAdapter) listView(list).getAdapter()).getWrappedAdapter();
    }

    private static ListView listView(AllCyclingRecordActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.record_list)).getRefreshableView();
    }

    /**
     * Polls through the inherited waitFor until the adapter holds exactly count rows.
     */
    private static void waitRows(final AllCyclingRecordActivity list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() == count;
            }
        });
    }

    /** The user scrolls to the end of the list and stops there. */
    private static void scrollToEnd(AllCyclingRecordActivity list) {
        ListView lv = listView(list);
        // The listener is private to the ListView, so reflection fetches it. First visible row 0
        // with a visible count equal to the total puts the last row on screen, and the idle state
        // then asks for more rows.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        int total = lv.getAdapter().getCount();
        l.onScroll(lv, 0, total, total);
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static RecordBean row(AllCyclingRecordActivity list, int position) {
        return (RecordBean) rows(list).getItem(position);
    }

    /**
     * The controller is kept so that tests can pause and resume the same activity after opening
     * it.
     */
    private ActivityController<AllCyclingRecordActivity> controller;

    private AllCyclingRecordActivity open() throws Exception {
        controller = Robolectric.buildActivity(AllCyclingRecordActivity.class).setup();
        AllCyclingRecordActivity list = controller.get();
        waitRows(list, 21);
        return list;
    }

    @Test
    public void listMergesServerAndLocalRidesRefreshesAndLoadsMore() throws Exception {
        AllCyclingRecordActivity list = open();
        RecordBean first = row(list, 0);
        // The unuploaded local ride heads the list and opens its month.
        assertEquals(localId, first.getBegTime());
        assertFalse(first.isLoad());
        assertTrue(first.isMonthTitle());
        assertTrue(row(list, 1).isLoad());
        View view = rows(list).getView(0, null, listView(list));
        assertEquals("3.0", RideTest.text(view, R.id.dist));
        assertEquals("18.0公里/时", RideTest.text(view, R.id.speed));
        assertEquals("00:10:00", RideTest.text(view, R.id.time));
        assertEquals("今天", RideTest.text(view, R.id.date));
        assertNotNull(view.findViewById(R.id.unLoad));

        // the floating header shows the totals of the top row's month, and hides on a month's own title row
        android.view.ViewGroup screen = (android.view.ViewGroup) list.findViewById(R.id.record_list).getParent();
        // The floating header is the view placed right after the list in the list's parent.
        View header = screen.getChildAt(screen.indexOfChild(list.findViewById(R.id.record_list)) + 1);
        // top becomes the first row after 0 that is not a month title, so the header has a ride to
        // describe.
        int top = 1;
        while (row(list, top).isMonthTitle()) {
            top++;
        }
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(listView(list), "mOnScrollListener");
        // Reporting top as the first visible row shows the header with that row's month. The
        // header's totals come from opener, the nearest month title above that row.
        scroll.onScroll(listView(list), top, 3, 22);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(row(list, top).getMonth(), RideTest.text(header, R.id.month));
        int opener = top;
        while (!row(list, opener).isMonthTitle()) {
            opener--;
        }
        assertEquals(row(list, opener).getTotalDistane(), RideTest.text(header, R.id.odo));
        // With row 0, a month title, at the top, the header hides.
        scroll.onScroll(listView(list), 0, 3, 22);
        assertEquals(View.GONE, header.getVisibility());

        scrollToEnd(list);
        // Loading more takes the list from 21 to 25 rows, and every row must be strictly older
        // than the row above it.
        waitRows(list, 25);
        for (int i = 1; i < 25; i++) {
            assertTrue(row(list, i - 1).getBegTime() > row(list, i).getBegTime());
        }

        // a newer ride arrives: after the pull it alone heads the month, with the month's new totals
        final JsonObject newer = server.store.insert("rides", com.zenvolio.server.Store.obj("rid", 20011, "iid", 3029, "begTime", localId + 60000,
                "dur", 600000, "distance", 5000, "averSpeed", 30, "maxSpeed", 35, "minTimeOneKm", 100000, "data", ""));
        // The month total before the refresh is kept as text with its unit, for comparison
        // afterwards.
        String before = first.getTotalDistane();
        View ptr = list.findViewById(R.id.record_list);
        // The list must be at its top for a pull to start.
        listView(list).setSelection(0);
        RideTest.idle(100);
        // A down event at y 10 and an up event at y 300, with no move in between, is the pull this
        // test relies on to refresh.
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
        final AllCyclingRecordActivity shown = list;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The refresh is done when the list is back to 21 rows and the new ride is first.
                return rows(shown).getCount() == 21 && row(shown, 0).getBegTime() == newer.get("begTime").getAsLong();
            }
        });
        // The ride is removed from the store right away so that other tests do not see it.
        server.store.all("rides").remove(newer);
        assertTrue(row(list, 0).isMonthTitle());
        // The new ride adds 5000 m, so the expected total is the old number plus 5, passed through
        // BaseUtils.getNewDouble and given the unit suffix again.
        assertEquals(BaseUtils.getNewDouble(Double.parseDouble(before.replace("公里", "")) + 5) + "公里", row(list, 0).getTotalDistane());
        assertFalse(row(list, 1).isMonthTitle());
        assertFalse(row(list, 1).isDayTitle());
        assertEquals("今天", RideTest.text(rows(list).getView(0, null, listView(list)), R.id.date));
    }

    @Test
    public void openingARideShowsItsRoute() throws Exception {
        AllCyclingRecordActivity list = open();
        // Row 0 is the local ride. Its map opens with isSkip false and loads the 3 points from its
        // route file.
        listView(list).performItemClick(null, 0, 0);
        Intent local = shadowOf(list).getNextStartedActivity();
        assertEquals(RunMapActivity.class.getName(), local.getComponent().getClassName());
        assertFalse(local.getBooleanExtra("isSkip", true));
        assertEquals(3, DBCycRecordManager.getInstance().getAllPoints().size());
        // The list is paused and resumed between the two clicks.
        controller.pause().resume();

        // Row 1 comes from the server, and its route loads 4 points.
        listView(list).performItemClick(null, 1, 0);
        Intent server = shadowOf(list).getNextStartedActivity();
        assertEquals(RunMapActivity.class.getName(), server.getComponent().getClassName());
        assertEquals(4, DBCycRecordManager.getInstance().getAllPoints().size());

        RunMapActivity map = Robolectric.buildActivity(RunMapActivity.class, server).setup().get();
        assertEquals("12.5", RideTest.text(map, R.id.dist_result));
        assertEquals("18.8公里/时", RideTest.text(map, R.id.speed_result));
        // When the map is opened from the list, back only finishes it; after a ride has just
        // ended, back opens the list instead.
        map.findViewById(R.id.back).performClick();
        assertTrue(map.isFinishing());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void uploadSendsTheRideAndTheListShowsItUploaded() throws Exception {
        final AllCyclingRecordActivity list = open();
        // The unLoad button sits on the local row.
        rows(list).getView(0, null, listView(list)).findViewById(R.id.unLoad).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBCycRecordManager.getInstance().queryRecord(localId).getUpLoad() && row(list, 0).isLoad();
            }
        });
        // After the upload the list reloads to 20 rows.
        waitRows(list, 20);
        // The server's begTime is in whole seconds, so the query truncates the key; for example,
        // 12345 / 1000 * 1000 gives 12000.
        JsonObject ride = server.store.find("rides", "rid", 20011, "begTime", localId / 1000 * 1000);
        assertEquals(3000, ride.get("distance").getAsDouble(), 0);
        assertEquals(600000, ride.get("dur").getAsLong());
        // Each route line is sent as index,lat,lng,time, and the points are joined by |.
        assertTrue(ride.get("data").getAsString().startsWith("0,39.9,116.4,0|1,39.91,116.4,300000|"));
        // Parsing the uploaded data back gives the same 3 points.
        assertEquals(3, DBCycRecordManager.getInstance().analysisContent(row(list, 0).getData()).size());
    }

    @Test
    public void uploadWithoutItsRouteFileSendsNothing() throws Exception {
        AllCyclingRecordActivity list = open();
        // Deleting the route file after the list is open makes the upload stop before any request
        // is sent.
        new File(FileSaveDir.ROUTE_TEMP + localId).delete();
        rows(list).getView(0, null, listView(list)).findViewById(R.id.unLoad).performClick();
        RideTest.idle(500);
        assertEquals("数据文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("rides", "rid", 20011, "begTime", localId / 1000 * 1000));
    }

    @Test
    public void loadMoreAfterAFailedFirstPageAsksForTheFirstPageAgain() throws Exception {
        String token = BaseApplication.getAccessToken();
        // An expired token makes the first page fail, which leaves only the local row.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit().putString("token", "expired").commit();
        AllCyclingRecordActivity list = Robolectric.setupActivity(AllCyclingRecordActivity.class);
        waitRows(list, 1);
        RideTest.idle(1000);
        RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit().putString("token", token).commit();
        // After that failure, loading more must ask for the first page again, giving 21 rows
        // rather than skipping a page.
        scrollToEnd(list);
        waitRows(list, 21);
    }

    @Test
    public void aRideOnNewYearsEveOfALeapYearIsYesterday() {
        // Calendar.set leaves the seconds and milliseconds from getInstance, which are the same
        // for both values. The two times are therefore exactly a day apart at noon, across the
        // boundary between two years.
        Calendar day = Calendar.getInstance();
        day.set(2023, Calendar.DECEMBER, 31, 12, 0);
        long eve = day.getTimeInMillis();
        day.set(2024, Calendar.JANUARY, 1, 12, 0);
        // The count is the same whichever time is passed first.
        assertEquals(1, TimeUtils.daysOfTwo(eve, day.getTimeInMillis()));
        assertEquals(1, TimeUtils.daysOfTwo(day.getTimeInMillis(), eve));
    }
}
