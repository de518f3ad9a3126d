/*
 * Opens the order detail screen for seeded orders and checks what it shows in each order state. It
 * then covers the cancel, Alipay and WeChat actions and two failure paths: an order asked for
 * under the wrong role, and a server that cannot be reached. No test signs in; the role id passed
 * to open decides whose order is requested. Cancelling and paying are checked by reopening the
 * screen, so the assertions see what the server kept.
 */
package com.zenvolio.app.module.outdoors;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OutdoorOrderDetailActivityTest extends ServerTest {

    /**
     * Builds the screen from newIntent with the role id and order id, then waits until the content
     * shows, a toast appears or the activity finishes. The last case covers the connection
     * failure, where neither of the others happens.
     */
    private OutdoorOrderDetailActivity open(long rid, long orderId) throws Exception {
        final OutdoorOrderDetailActivity activity = Robolectric.buildActivity(OutdoorOrderDetailActivity.class,
                OutdoorOrderDetailActivity.newIntent(RuntimeEnvironment.getApplication(), rid, 3029, orderId)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.content).getVisibility() == View.VISIBLE
                        || ShadowToast.getLatestToast() != null || activity.isFinishing();
            }
        });
        return activity;
    }

    private static String text(OutdoorOrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSeededOrder() throws Exception {
        OutdoorOrderDetailActivity activity = open(20011, 5001);
        assertEquals("待支付", text(activity, R.id.tv_status));
        assertEquals("周末香山徒步", text(activity, R.id.tv_title));
        assertEquals("125.0", text(activity, R.id.tv_price));
        assertEquals("135.0", text(activity, R.id.tv_real_price));
        assertEquals("订单编号：ZV20250601080000001", text(activity, R.id.tv_order_id));
        // The pattern accepts 24 or 25 in the remaining-time text, so a minute boundary crossed
        // while loading does not fail the test.
        assertTrue(text(activity, R.id.tv_lose_time).matches("2[45]分钟后失效"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void paidOrderShowsItsCheckInCodeAndRefund() throws Exception {
        OutdoorOrderDetailActivity activity = open(20011, 5002);
        // For a paid order the check-in code and button3 are shown, while button1 is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivQrCode).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_order_button3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_order_button1).getVisibility());
    }

    @Test
    public void cancelledOrderIsStoredOnTheServer() throws Exception {
        final OutdoorOrderDetailActivity activity = open(20021, 5003);
        activity.findViewById(R.id.tv_order_button1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is found by position: the second child of the second child of the
        // first child in the dialog's content frame. Any change to the dialog's layout order
        // breaks this lookup.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(1);
        buttons.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.rl_bottom).getVisibility() == View.GONE;
            }
        });
        assertEquals("已取消", text(activity, R.id.tv_status));
        // Reopening loads the order from the server again, which shows that the cancel was stored.
        assertEquals("已取消", text(open(20021, 5003), R.id.tv_status));
    }

    @Test
    public void alipayPaymentEndsUnpaid() throws Exception {
        OutdoorOrderDetailActivity activity = open(20011, 5001);
        activity.findViewById(R.id.tv_order_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_ali).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After the failed payment, the order still reads as unpaid when loaded again.
        assertEquals("待支付", text(open(20011, 5001), R.id.tv_status));
    }

    @Test
    public void weChatPaymentFindsNoWeChat() throws Exception {
        OutdoorOrderDetailActivity activity = open(20011, 5001);
        activity.findViewById(R.id.tv_order_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_weixin).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherRolesOrderIsRefused() throws Exception {
        // Order 5001 opens under role 20011, but asking for it as role 20021 gets the not-found
        // toast, and the content stays hidden.
        OutdoorOrderDetailActivity activity = open(20021, 5001);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void failedConnectionLeavesTheScreen() throws Exception {
        // The local port is expected to refuse the connection, so the screen finishes with the
        // network-failure toast. System properties are JVM-wide, so the finally block restores
        // server.url() for the tests that run after this one.
        System.setProperty("zenvolio.server", "http://127.0.0.1:9");
        try {
            OutdoorOrderDetailActivity activity = open(20011, 5001);
            assertTrue(activity.isFinishing());
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("zenvolio.server", server.url());
        }
    }
}
