/*
 * Drives the outdoor order confirmation screen against the server of `ServerTest`. A signed-in
 * user opens the page for an activity key, and the test waits for the settlement to fill in the
 * amount to pay. It then works the page's controls and checks the texts and the activity started
 * next. `open` and `confirm` bracket each flow because the page loads and pays asynchronously.
 * Every later assertion relies on `waitFor` having seen the loaded amount or the finishing page.
 * Totals are traced through insurance, add-on, coupon and points choices, and both payment
 * outcomes end on the order detail screen.
 */
package com.zenvolio.app.module.base.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.UsableCouponActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutdoorsOrderConfirmActivityTest extends ServerTest {

    /**
     * Signs in first so the settlement request has a session, and clears earlier toasts so later
     * toast checks only see this page's. The key goes in with type 3. The call returns only once
     * the amount to pay is non-empty, which is the sign that the settlement has loaded.
     */
    private OutdoorsOrderConfirmActivity open(String keys) throws Exception {
        signIn("13800000001", "123456");
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutdoorsOrderConfirmActivity.class)
                .putExtra("keys", keys).putExtra("type", 3);
        final OutdoorsOrderConfirmActivity activity = Robolectric.buildActivity(OutdoorsOrderConfirmActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.tvNeedToPay).length() > 0;
            }
        });
        return activity;
    }

    private static String text(OutdoorsOrderConfirmActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Submits the order and waits until the page is finishing, since it starts the next screen as
     * it leaves. Returns that started intent, or null if nothing was started.
     */
    private static Intent confirm(final OutdoorsOrderConfirmActivity activity) throws Exception {
        activity.findViewById(R.id.btnOrderConfirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ordersAndEndsUnpaidOnTheDetail() throws Exception {
        // Key act_1_2 is a paid activity: 100 to pay before any option, with 500 points offered
        // for 5.00 off.
        OutdoorsOrderConfirmActivity activity = open("act_1_2");
        assertEquals("周末香山徒步", text(activity, R.id.tvTitle));
        assertEquals("￥100.0", text(activity, R.id.tvNeedToPay));
        assertEquals("使用500积分兑换5.00元", text(activity, R.id.tvCoinDesc));

        // Payment does not complete in this flow, so the failure toast is expected. The page still
        // opens the order detail with a real order id (not the -1 default) and the role id 20011.
        Intent detail = confirm(activity);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(OutdoorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotEquals(-1, detail.getLongExtra("id", -1));
        assertEquals(20011, detail.getLongExtra("role_id", -1));
    }

    @Test
    public void freeOrderIsPaidAtOnce() throws Exception {
        // Key act_2_1 needs no payment step, so confirming reports success at once and still ends
        // on the order detail.
        OutdoorsOrderConfirmActivity activity = open("act_2_1");
        Intent detail = confirm(activity);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OutdoorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void couponCoinsInsuranceAndAddOnsMoveTheTotals() throws Exception {
        OutdoorsOrderConfirmActivity activity = open("act_1_2");
        assertEquals("使用500积分兑换5.00元", text(activity, R.id.tvCoinDesc));
        ((CompoundButton) activity.findViewById(R.id.rlPremium).findViewById(R.id.premiumTv)).setChecked(true);
        // Checking insurance adds its 15 to the base: 100 + 15 = 115.
        assertEquals("¥ 115.00", text(activity, R.id.tvNeedToPay));
        assertEquals("15.0元", text(activity, R.id.tvPremium));

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The row at position 1 is built straight from the adapter. Checking it and pressing add
        // raises its count to 2, which takes the total from 115 to 155, so the two units add 40
        // together.
        View lamp = list.getAdapter().getView(1, null, list);
        ((CompoundButton) lamp.findViewById(R.id.premiumTv)).setChecked(true);
        lamp.findViewById(R.id.addIv).performClick();
        assertEquals("2", ((TextView) lamp.findViewById(R.id.countTv)).getText().toString());
        assertEquals("¥ 155.00", text(activity, R.id.tvNeedToPay));
        assertEquals("￥155.00", text(activity, R.id.tvTotalPrice));
        // the row recycled for the next add-on shows that one unchosen, and the totals stay
        View stick = list.getAdapter().getView(2, lamp, list);
        assertFalse(((CompoundButton) stick.findViewById(R.id.premiumTv)).isChecked());
        assertEquals("¥ 155.00", text(activity, R.id.tvNeedToPay));

        // Tapping the coupon row starts the coupon picker for a result and passes it the two
        // usable coupons as a serializable list.
        activity.findViewById(R.id.rlCoupon).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<OrderSettleResponse.Coupons> coupons = (List<OrderSettleResponse.Coupons>) choose.getSerializableExtra("coupons");
        assertEquals(2, coupons.size());
        // The picker is run for real: its list is the second child of its content root. Clicking
        // position 0 finishes it with the chosen coupon, and that result is handed back to the
        // order page by hand.
        UsableCouponActivity couponList = Robolectric.buildActivity(UsableCouponActivity.class, choose).setup().get();
        ListView rows = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) couponList.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        rows.performItemClick(null, 0, 0);
        assertTrue(couponList.isFinishing());
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, shadowOf(couponList).getResultIntent());
        // Coupon 0 takes 20 off. Checking the points box adds the 5 from points, so the discount
        // is 20 + 5 = 25 and the amount to pay is 155 − 25 = 130.
        assertEquals("满100减20", text(activity, R.id.tvCouponDesc));
        assertEquals("- ￥20.00", text(activity, R.id.tvDiscount));
        ((CompoundButton) activity.findViewById(R.id.coinCancelTv)).setChecked(true);
        assertEquals("- ￥25.00", text(activity, R.id.tvDiscount));
        assertEquals("¥ 130.00", text(activity, R.id.tvNeedToPay));
        // a coupon page that comes back without a coupon keeps the one chosen
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent());
        ((CompoundButton) activity.findViewById(R.id.coinCancelTv)).setChecked(false);
        assertEquals("- ￥20.00", text(activity, R.id.tvDiscount));
        ((CompoundButton) activity.findViewById(R.id.coinCancelTv)).setChecked(true);

        // Cancelling the coupon resets its label and leaves only the points discount: 155 − 5 =
        // 150.
        activity.findViewById(R.id.couponCancelTv).performClick();
        assertEquals("选择优惠券", text(activity, R.id.tvCouponDesc));
        assertEquals("¥ 150.00", text(activity, R.id.tvNeedToPay));

        // Leaving the page sets RESULT_OK for whoever opened it.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancellingACouponThatCoveredAllOffersTheCoinsAgain() throws Exception {
        OutdoorsOrderConfirmActivity activity = open("act_1_2");
        activity.findViewById(R.id.rlCoupon).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A coupon worth the whole 100 leaves nothing for points to cover, so the points row is
        // hidden. Cancelling the coupon must show it again with the same 500-for-5.00 offer.
        OrderSettleResponse.Coupons all = MyGsonUtils.fromJson("{\"id\": 9, \"desc\": \"立减100元\", \"minusPrice\": 100.0}", OrderSettleResponse.Coupons.class);
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("coupon", all));
        assertEquals(View.GONE, activity.findViewById(R.id.rlCoin).getVisibility());
        activity.findViewById(R.id.couponCancelTv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlCoin).getVisibility());
        assertEquals("使用500积分兑换5.00元", text(activity, R.id.tvCoinDesc));
    }

    @Test
    public void weixinPayEndsUnpaidWhenThePageComesBack() throws Exception {
        signIn("13800000001", "123456");
        // Builds the intent through `OrderManager.newIntent`, which also checks that key act_1_2
        // is routed to this screen.
        Intent intent = OrderManager.newIntent(RuntimeEnvironment.getApplication(), "act_1_2");
        assertEquals(OutdoorsOrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OutdoorsOrderConfirmActivity> controller = Robolectric.buildActivity(OutdoorsOrderConfirmActivity.class, intent).setup();
        final OutdoorsOrderConfirmActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.tvTitle).length() > 0;
            }
        });
        // Choosing the WeChat row checks its radio button. Confirming then stops at the client
        // check, which the not-installed toast reports.
        activity.findViewById(R.id.llWxPay).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.wechatRdt)).isChecked());
        activity.findViewById(R.id.btnOrderConfirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Pausing and resuming stands for coming back from the payment app. Within 600 ms of the
        // resume the page reports the payment as failed and finishes.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
