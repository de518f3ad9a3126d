/*
 * Drives the camp detail screen for camp 1, opened the way an action does. The tests cover the
 * host and place texts, profile, map and share, the check-in calendar round trip, and the package
 * list with booking. `open` stores the activity and its info fragment in fields that `text`,
 * `click` and `waitForRows` use, so each test calls `open` first. `findDays` and `find` are also
 * used by the calendar test to locate the date picker in any window.
 */
package com.zenvolio.app.module.camp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.activity.CampCalendarDialogActivity;
import com.zenvolio.app.module.camp.activity.CampDetailActivity;
import com.zenvolio.app.module.camp.activity.MatingDetailActivity;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app.module.camp.holder.CampItemStayTimeHolder;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.calendar.DayPickerView;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 2000dp height lets the list lay out all its rows at once, which `waitForRows` relies on
 * because it requires the child count to equal the adapter count.
 */
@Config(qualifiers = "h2000dp")
public class CampDetailActivityTest extends ServerTest {

    private CampDetailActivity activity;
    private CampInfoFragment fragment;

    /** Opens camp 1 the way a card's action 38 does. */
    private void open() throws Exception {
        // Signing in returns a host activity; the action handler starts the detail intent from it,
        // and the detail is built from that intent.
        Activity host = signIn("13800000001", "123456");
        ProtocolHandleManager.handleEvent(host, MyGsonUtils.gson.fromJson("{\"aid\":38,\"p\":\"{\\\"id\\\":1}\"}", OperateAction.class));
        Intent it = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(CampDetailActivity.class, it).setup().get();
        fragment = (CampInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.introTv) != null;
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null if it started none.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the adapter holds count items and every one is laid out as a child of the list.
     */
    private void waitForRows(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) fragment.getView();
                return rv.getAdapter().getItemCount() == count && rv.getChildCount() == count;
            }
        });
    }

    @Test
    public void showsHostPlaceIntroAndShares() throws Exception {
        open();
        assertEquals("怀柔山谷营地", text(R.id.bnb_title));
        assertEquals("掌柜签名：山里的星星最亮", text(R.id.user_signature));
        assertEquals("北京怀柔区雁栖镇山谷路8号", text(R.id.bnb_address));
        assertTrue(text(R.id.introTv).startsWith("雁栖湖畔"));
        // The info tab is selected on entry.
        assertTrue(activity.findViewById(R.id.infoLl).isSelected());

        // The avatar opens the host's profile with rid 20021. The location icon opens the map with
        // the latitude and the address parts joined by "|".
        Intent profile = click(R.id.avatar);
        assertEquals(PersonalProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(20021, profile.getLongExtra("rid", 0));
        Intent map = click(R.id.locationIv);
        assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(40.403, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("北京|怀柔区|雁栖镇山谷路8号", map.getStringExtra("address"));

        // The share icon shows a dialog.
        activity.findViewById(R.id.app_bar_right_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stayRangeComesBackFromTheCalendar() throws Exception {
        open();
        // Switching to the house type tab builds the stay row; its check-out text is waited for
        // before tapping check-in.
        activity.findViewById(R.id.houseTypeLl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.checkOutTv) != null;
            }
        });
        // Check-in starts the calendar for a result with type 1.
        activity.findViewById(R.id.checkInLL).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CampCalendarDialogActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.intent.getIntExtra("type", 0));

        CampCalendarDialogActivity calendar = Robolectric.buildActivity(CampCalendarDialogActivity.class, request.intent).setup().get();
        DayPickerView days = findDays(calendar);
        // The first pick, position 3, only sets the start. The second, position 5, completes the
        // range and finishes with the days at those two positions as start and end.
        days.performItemClick(null, 3, 3);
        assertTrue(!calendar.isFinishing());
        days.performItemClick(null, 5, 5);
        assertTrue(calendar.isFinishing());
        Intent data = shadowOf(calendar).getResultIntent();
        assertEquals(days.getDay(3), data.getLongExtra("start_time", 0));
        assertEquals(days.getDay(5), data.getLongExtra("end_time", 0));

        // Delivering the result sets the fragment's start at once, but the check-out text changes
        // only after the main looper runs its queued work.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        assertEquals(days.getDay(3), fragment.getStartTime());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(CampItemStayTimeHolder.formatDay(days.getDay(5)), text(R.id.checkOutTv));
    }

    static DayPickerView findDays(Activity activity) {
        return (DayPickerView) find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search over children in index order; returns the first `DayPickerView` it meets,
     * or null if there is none.
     */
    private static View find(View v) {
        if (v instanceof DayPickerView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void packagesOfTheDayPageAndBook() throws Exception {
        open();
        activity.findViewById(R.id.matingLl).performClick();
        // 3 + 6 rows: the package rows begin at index 3, as row 3 holding the first package shows.
        waitForRows(3 + 6);

        RecyclerView rv = (RecyclerView) fragment.getView();
        View row = rv.getChildAt(3);
        assertEquals("篝火烧烤套餐", ((TextView) row.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("销量：36", ((TextView) row.findViewById(R.id.salesTv)).getText().toString());
        // Tapping the row opens package 1's page. Its book button opens order confirmation with
        // type 8 and 5 units available.
        row.findViewById(R.id.rootView).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatingDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getLongExtra("packageId", 0));
        row.findViewById(R.id.bookHouse).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampOrderConfirmActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(8, book.getIntExtra("type", 0));
        assertEquals(5, book.getIntExtra("availableNumber", 0));

        // From this tab the calendar has type 3, and a result with only a start time is enough.
        // The fragment takes that start, two days after `getOnlyClickTime`, derives a later end,
        // and its dialog is waited away.
        activity.findViewById(R.id.checkInLL).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, request.intent.getIntExtra("type", 0));
        long day = DayPickerView.addDays(fragment.getOnlyClickTime(), 2);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("start_time", day));
        assertEquals(day, fragment.getStartTime());
        assertTrue(fragment.getEndTime() > day);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
