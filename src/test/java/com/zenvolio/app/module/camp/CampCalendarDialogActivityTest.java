/*
 * Checks the camp calendar picker opened from a camp detail page. `open` builds the detail for
 * camp 1 and waits for its intro. It starts the calendar from the detail's fragment with a camp id
 * and room id, then runs the intent that was started. One test seeds an order to see daily counts
 * of units left and a day that cannot be chosen. The other asks for a room under a camp that does
 * not hold it.
 */
package com.zenvolio.app.module.camp;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenvolio.app.module.camp.activity.CampCalendarDialogActivity;
import com.zenvolio.app.module.camp.activity.CampDetailActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.view.calendar.DayPickerView;
import com.zenvolio.server.Store;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CampCalendarDialogActivityTest extends ServerTest {

    /**
     * The calendar is started through the fragment, so the detail page must be built first and its
     * fragment found under the tag "fragment".
     */
    private CampCalendarDialogActivity open(long bnbId, long roomId) throws Exception {
        final CampDetailActivity detail = Robolectric.buildActivity(CampDetailActivity.class, new Intent().putExtra("id", 1L)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.introTv) != null;
            }
        });
        Fragment fragment = detail.getSupportFragmentManager().findFragmentByTag("fragment");
        CampCalendarDialogActivity.startActivity(bnbId, roomId, fragment, 1);
        return Robolectric.buildActivity(CampCalendarDialogActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsUnitsLeftAndSoldOutDaysCannotBePicked() throws Exception {
        // An order with status 1 for 3 units under key 7_1, staying from tomorrow to the day
        // after, leaves tomorrow at 0 while today keeps 3.
        long today = DayPickerView.dayStart(System.currentTimeMillis());
        long tomorrow = DayPickerView.addDays(today, 1);
        server.store.insert("orders", Store.obj("orderType", 7, "keys", "7_1", "status", 1, "num", 3,
                "property", "{\"checkInDate\":" + tomorrow + ",\"checkOutDate\":" + DayPickerView.addDays(tomorrow, 1) + "}"));
        CampCalendarDialogActivity calendar = open(1, 1);
        final DayPickerView days = CampDetailActivityTest.findDays(calendar);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // `getNum` is negative until counts arrive, so the wait ends once the first day
                // has a count.
                return days.getNum(days.getFirstDay()) >= 0;
            }
        });
        assertEquals(3, days.getNum(today));
        assertEquals(0, days.getNum(tomorrow));
        // Picking today, then tomorrow with 0 left, does not complete a range, so the calendar
        // stays open.
        days.performItemClick(null, 0, 0);
        days.performItemClick(null, 1, 1);
        assertFalse(calendar.isFinishing());
    }

    @Test
    public void roomOfAnotherCampGivesNoNumbers() throws Exception {
        ShadowToast.reset();
        // Camp 2 with room 1 draws the room-missing toast, and the picker keeps -1 for today.
        CampCalendarDialogActivity calendar = open(2, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, CampDetailActivityTest.findDays(calendar).getNum(System.currentTimeMillis()));
    }
}
