/*
 * Drives the outdoors order screens against the fake server from ServerTest: scanning an order's
 * code, marking it used, the payment prompt for unpaid orders, and the order tabs. Each test signs
 * in first, because which orders are listed and whether the use button appears depend on the
 * signed-in account. Assertions read both the views and server.store, so a pass shows the change
 * reached the server and not only the screen.
 */
package com.zenvolio.app.module.outdoors;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderPageActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderQrCodeCheckActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends ServerTest {

    /**
     * Opens the code-check screen for one order id and returns once the content is shown or a
     * toast has appeared, so the caller gets either the loaded order or the error. A toast left
     * from an earlier step also ends the wait early, which is why toasts are reset before scanning
     * again.
     */
    private static OutdoorOrderQrCodeCheckActivity scan(long orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutdoorOrderQrCodeCheckActivity.class).putExtra("id", orderId);
        final OutdoorOrderQrCodeCheckActivity activity = Robolectric.buildActivity(OutdoorOrderQrCodeCheckActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.content).getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null;
            }
        });
        return activity;
    }

    private static String status(OutdoorOrderQrCodeCheckActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString();
    }

    @Test
    public void staffMarksAScannedOrderUsed() throws Exception {
        signIn("13800000001", "123456");
        final OutdoorOrderQrCodeCheckActivity activity = scan(5002);
        assertEquals("订单未使用", status(activity));
        // Marking the order used is asynchronous; the wait below ends when the button hides
        // itself, which is taken as the sign that the server accepted the request.
        activity.findViewById(R.id.tvUserOrder).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.tvUserOrder).getVisibility() == View.GONE;
            }
        });
        assertEquals("订单已使用", status(activity));
        assertEquals(1, server.store.byId("orders", 5002).get("isUsed").getAsInt());
        // Each fresh scan reads the order back from the server, so these checks show that the used
        // state persisted and that the button stays hidden for a used order.
        assertEquals("订单已使用", status(scan(5002)));
        assertEquals(View.GONE, scan(5002).findViewById(R.id.tvUserOrder).getVisibility());

        // The title links to the order's event, here event 3.
        activity.findViewById(R.id.tv_title).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getLongExtra("id", 0));
    }

    @Test
    public void othersCannotMarkAndUnpaidOrdersOfferPayment() throws Exception {
        signIn("13800000002", "654321");
        OutdoorOrderQrCodeCheckActivity activity = scan(5004);
        assertEquals(View.GONE, activity.findViewById(R.id.tvUserOrder).getVisibility());
        // The button is hidden for this account, but performClick still runs its listener. That
        // lets the test check the refusal toast and confirm that server.store keeps isUsed at 0.
        activity.findViewById(R.id.tvUserOrder).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("没有核销订单的权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.byId("orders", 5004).get("isUsed").getAsInt());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Cleared so that the next scan waits for order 5003 to load instead of returning on the
        // refusal toast.
        ShadowToast.reset();
        scan(5003);
        // Scanning an unpaid order shows a dialog with the pay_ali option instead of the use
        // button.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pay_ali) != null);
    }

    @Test
    public void orderTabsListTheRolesOrdersByStatus() throws Exception {
        signIn("13800000001", "123456");
        OutdoorOrderPageActivity activity = Robolectric.buildActivity(OutdoorOrderPageActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        final ListView all = list(pager, 0);
        // Advances the main looper clock so that tasks posted with a delay of up to 600 ms run
        // before the list is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getAdapter().getCount() == 3;
            }
        });
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        final ListView unpaid = list(pager, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unpaid.getAdapter().getCount() == 1;
            }
        });
        // The adapter's items are strings of the event title and the status, joined by two spaces.
        assertEquals("周末香山徒步  待支付", unpaid.getAdapter().getItem(0));
        // Creates the list's child views so that getChildAt(0) is not null for the click.
        shadowOf(unpaid).populateItems();
        unpaid.performItemClick(unpaid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OutdoorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5001, detail.getLongExtra("id", 0));

        // rebuilt after a rotation, the shown tab still loads
        final ViewPager again = (ViewPager) Robolectric.buildActivity(OutdoorOrderPageActivity.class).setup().recreate().get().findViewById(R.id.viewPager);
        // The recreated activity gets its own pager, and tab 0 must still load its three orders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(again, 0).getAdapter().getCount() == 3;
            }
        });
    }

    /**
     * Gets a tab's fragment through the pager's adapter and casts its root view, so each tab's
     * fragment must have a ListView as its root.
     */
    private static ListView list(ViewPager pager, int position) {
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        return (ListView) adapter.getItem(position).getView();
    }
}
