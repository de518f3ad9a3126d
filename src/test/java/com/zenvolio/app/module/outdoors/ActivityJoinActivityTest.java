/*
 * Tests the sign-up screen for two kinds of event: a periodic event whose days are limited to
 * certain weekdays, and a paid event that continues to the order screen. The helpers open the
 * screen for an event's JSON from the server store, return a chosen contact the way the contact
 * screen does, and press submit. After submit they wait until the screen either finishes or starts
 * another one. The periodic test taps days on the calendar view by touch coordinates and checks
 * each refusal toast in order. It then opens the list of joined activities to see the new join
 * beside a simple activity.
 */
package com.zenvolio.app.module.outdoors;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.activity.ActivityContactActivity;
import com.zenvolio.app.module.outdoors.activity.ActivityJoinActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivitiesActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app3029.R;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityJoinActivityTest extends ServerTest {

    private ActivityJoinActivity open(long eventId) {
        Intent intent = ActivityJoinActivity.newIntent(Robolectric.buildActivity(Activity.class).setup().get(),
                server.store.byId("events", eventId).toString()).putExtra("type", 0);
        ActivityJoinActivity activity = Robolectric.buildActivity(ActivityJoinActivity.class, intent).setup().get();
        // Clears the screens started while opening, so the waits below react only to submit.
        Bridge.drain(activity);
        return activity;
    }

    /** Picks contacts the way the contact screen hands them back. */
    private static void chooseContact(ActivityJoinActivity activity) {
        activity.findViewById(R.id.ll_select_member).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityContactActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityContact contact = new ActivityContact();
        contact.setId(1);
        contact.setNickName("周行");
        contact.setMobile("13800000001");
        ArrayList<ActivityContact> contacts = new ArrayList<>();
        contacts.add(contact);
        // The contact screen's result carries a list under the contact key, not a single contact.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("contact", contacts));
    }

    private static void submitAndWait(final ActivityJoinActivity activity) throws Exception {
        // Draining first matters because the wait below ends on any queued screen, including one
        // left over from choosing the contact.
        Bridge.drain(activity);
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    @Test
    public void periodicEventTakesAWeekdayOfItsMaskAndTwoRefusals() throws Exception {
        signIn("13800000001", "123456");
        final ActivityJoinActivity activity = open(2);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择参加时间", ShadowToast.getTextOfLatestToast());

        // Moving one month ahead keeps every tapped day in the future, whatever today is.
        activity.findViewById(R.id.iv_month_right).performClick();
        // the month after the one holding today, as the calendar shows it
        String[] shown = ((TextView) activity.findViewById(R.id.tv_year_and_month)).getText().toString().split("[年月]");
        Calendar day = Calendar.getInstance();
        // Clearing the calendar zeroes the time fields, so the day is midnight of the 1st of the
        // shown month.
        day.clear();
        day.set(Integer.parseInt(shown[0]), Integer.parseInt(shown[1]) - 1, 1);
        // subTag 21 allows Monday, Wednesday and Friday: a Tuesday cannot be picked, a Monday can.
        tap(activity, day, Calendar.TUESDAY);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择参加时间", ShadowToast.getTextOfLatestToast());
        // The returned day is midnight of the tapped Monday, the value that both the result and
        // the stored join must carry.
        Calendar monday = tap(activity, day, Calendar.MONDAY);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择参加联系人", ShadowToast.getTextOfLatestToast());

        chooseContact(activity);
        assertEquals("周行", ((TextView) activity.findViewById(R.id.tv_activity_contact)).getText().toString());
        submitAndWait(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(monday.getTimeInMillis(), shadowOf(activity).getResultIntent().getLongExtra("extra_time", 0));
        // The join row stored by the server for activity 2 holds the chosen day in its period
        // field.
        assertEquals(monday.getTimeInMillis(), server.store.find("joins", "activityId", 2).get("period").getAsLong());

        // the joined activity now shows in the role's list of joined activities, beside a joined simple activity
        server.store.insert("joins", com.zenvolio.server.Store.obj("activityId", 11, "kind", 1, "rid", 20011));
        final JoinedActivitiesActivity joined = Robolectric.buildActivity(JoinedActivitiesActivity.class,
                JoinedActivitiesActivity.newIntent(activity, 3029, 20011, 1001, 1, false)).setup().get();
        final android.widget.ListView list = (android.widget.ListView) ((android.support.v4.app.FragmentPagerAdapter)
                ((android.support.v4.view.ViewPager) joined.findViewById(R.id.viewPager)).getAdapter()).getItem(0).getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list fills after a server call, so the count is polled until both joins
                // arrive.
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("城市夜跑", list.getAdapter().getItem(0));
        // Position 1 is the simple activity, and its screen opens with its id and type 1. Position
        // 0, the periodic event, opens with type 0.
        list.performItemClick(null, 1, 0);
        Intent simple = shadowOf(joined).getNextStartedActivity();
        assertEquals(11, simple.getLongExtra("id", 0));
        assertEquals(1, simple.getIntExtra("type", 0));
        list.performItemClick(null, 0, 0);
        assertEquals(0, shadowOf(joined).getNextStartedActivity().getIntExtra("type", -1));
        assertEquals(View.VISIBLE, joined.findViewById(R.id.tabs).getVisibility());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) joined.findViewById(R.id.viewPager);
        final android.widget.ListView mates = (android.widget.ListView)
                ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // The second page of the pager loads its own list, where one entry is expected.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mates.getAdapter().getCount() == 1;
            }
        });
        assertEquals("周六找人一起爬香山", mates.getAdapter().getItem(0));
    }

    /** Taps the first day of the shown month falling on the weekday; returns that day. */
    private static Calendar tap(ActivityJoinActivity activity, Calendar month, int weekday) {
        Calendar day = (Calendar) month.clone();
        // Walks forward from the 1st to the first day of the wanted weekday, taking at most six
        // steps.
        while (day.get(Calendar.DAY_OF_WEEK) != weekday) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        View view = activity.findViewById(R.id.smv_date);
        // offset is the column of the 1st in a week that starts on the locale's first day, and
        // rows is the number of week rows needed. For a 31-day month starting on a Wednesday with
        // Sunday first, offset is (4 - 1 + 7) % 7 = 3 and rows is (3 + 31 + 6) / 7 = 5.
        int offset = (month.get(Calendar.DAY_OF_WEEK) - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
        int rows = (offset + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        int cell = offset + day.get(Calendar.DAY_OF_MONTH) - 1;
        // The view is treated as rows by seven equal cells, and the tap goes to the cell's centre.
        // In the example, the first Monday is the 6th, which is cell 3 + 6 - 1 = 8, so column 1
        // and row 1.
        float x = (cell % 7 + 0.5f) * view.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * view.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        // A down followed by an up at the same point and time acts as a tap on the calendar view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // A fresh calendar with only year, month and day set, so the result is midnight of the
        // tapped day.
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return start;
    }

    @Test
    public void paidEventGoesOnToTheOrder() throws Exception {
        signIn("13800000001", "123456");
        ActivityJoinActivity activity = open(1);
        // A paid event with a fixed start shows no date picker, so no day is chosen before submit.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_date_view).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_join_noti)).getText().toString().startsWith("报名须知"));
        chooseContact(activity);
        submitAndWait(activity);
        ShadowActivity.IntentForResult order = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OutdoorsOrderConfirmActivity.class.getName(), order.intent.getComponent().getClassName());
        // Request code 112 is the order confirmation, and a successful result from it is what
        // finishes the sign-up screen.
        assertEquals(112, order.requestCode);
        shadowOf(activity).receiveResult(order.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        // The reported time must be within one day (86400000 ms) of the event's stored start time.
        assertEquals(server.store.byId("events", 1).get("startTime").getAsLong(),
                shadowOf(activity).getResultIntent().getLongExtra("extra_time", 0), 86400000);
    }
}
