/*
 * Opens the B&B info fragment for id 1 in a bare app-bar activity and follows it onward. The intro
 * loads, the package tab lists its rows, check-in asks the calendar for a result, and a package
 * row opens either its detail or the order screen. The detail intent then builds the package page.
 * That page's whole text is read through text() and collect(), its feature link opens the camp,
 * and its date picker takes back a chosen day. Each step that depends on server data waits with
 * waitFor before asserting.
 */
package com.zenvolio.app.module.base.bnb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.activity.CampDetailActivity;
import com.zenvolio.app.module.camp.activity.CampPackageDetailActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.view.calendar.DayPickerView;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2000 dp tall screen lets the fragment and the package page lay out all their rows at once, so
 * children such as row 3 exist without scrolling.
 */
@Config(qualifiers = "h2000dp")
public class BnbInfoFragmentTest extends ServerTest {

    @Test
    public void bnbRowsOpenTheCalendarAndPackages() throws Exception {
        signIn("13800000001", "123456");
        final AppBarActivity activity = Robolectric.buildActivity(AppBarActivity.class).setup().get();
        // The fragment takes the B&B id from its arguments, so they are set before it is added.
        final BnbInfoFragment fragment = new BnbInfoFragment();
        Bundle args = new Bundle();
        args.putLong("id", 1);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists before the wait
        // begins.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // introTv is only found once the info data has been bound, which marks the first
                // load as done.
                return activity.findViewById(R.id.introTv) != null;
            }
        });
        assertEquals("古北水镇民宿", ((TextView) activity.findViewById(R.id.bnb_title)).getText().toString());
        assertEquals("长城脚下的四合院民宿。", ((TextView) activity.findViewById(R.id.introTv)).getText().toString());

        activity.findViewById(R.id.matingLl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five children mean the package rows are bound; row 3 used below is one of them.
                return ((RecyclerView) fragment.getView()).getChildCount() == 5;
            }
        });
        activity.findViewById(R.id.checkInLL).performClick();
        // Check-in starts the calendar for a result, so it is taken from the for-result queue
        // rather than the plain one.
        Intent calendar = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BnbCalendarDialogActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(3, calendar.getIntExtra("type", 0));

        View row = ((RecyclerView) fragment.getView()).getChildAt(3);
        row.findViewById(R.id.rootView).performClick();
        // Kept for later: this intent starts the package page and supplies its extra_time.
        final Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(7, detail.getLongExtra("bnb_package_id", 0));
        row.findViewById(R.id.bookHouse).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampOrderConfirmActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(7, book.getLongExtra("packageId", 0));
        assertEquals(6, book.getIntExtra("availableNumber", 0));

        final CampPackageDetailActivity page = Robolectric.buildActivity(CampPackageDetailActivity.class, detail).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.featureLL) != null;
            }
        });
        // The expected date comes from the same extra_time the page received (0 if absent), so the
        // check follows whatever day the row sent.
        String day = CommonTimeUtils.formatTime4(detail.getLongExtra("extra_time", 0));
        assertEquals("长城徒步套餐\n￥\n199\n销量：15\n使用日期 \n" + day + "\n配套内容\n含向导和午餐。\n去看营地\n", text(page));
        ViewGroup feature = (ViewGroup) page.findViewById(R.id.featureLL);
        // The last child of the feature list is the link back to the camp.
        feature.getChildAt(feature.getChildCount() - 1).performClick();
        Intent camp = shadowOf(page).getNextStartedActivity();
        assertEquals(CampDetailActivity.class.getName(), camp.getComponent().getClassName());
        assertEquals(1, camp.getLongExtra("id", 0));

        page.findViewById(R.id.selectDate).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BnbCalendarDialogActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The calendar opens on the day the page currently shows.
        assertEquals(detail.getLongExtra("extra_time", 0), pick.intent.getLongExtra("start_time", 0));
        // A day three days after the shown one, returned as if it had been picked in the calendar.
        long next = DayPickerView.addDays(detail.getLongExtra("extra_time", 0), 3);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("start_time", next));
        // Runs what the result posts to the main thread before the date label is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(CommonTimeUtils.formatTime4(next), ((TextView) page.findViewById(R.id.dateTv)).getText().toString());
    }

    /**
     * Joins the text of every TextView under the page content, one per line in depth-first child
     * order; an empty TextView still adds a line, and a view that is neither a TextView nor a
     * ViewGroup adds nothing.
     */
    private static String text(CampPackageDetailActivity page) {
        StringBuilder sb = new StringBuilder();
        collect(page.findViewById(R.id.content_fragment), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A TextView is not a ViewGroup, so the descent stops at it.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
