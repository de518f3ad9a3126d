/*
 * Tests the camp order flow: the form for a room or a package, then the final confirm page for a
 * room order. IN is the start of tomorrow and OUT two days later; both are computed once, so the
 * intents built here and the values asserted later agree. Forms are launched through the
 * activity's static starters from the signed-in host, and the captured intent is replayed into a
 * built activity. The open helper waits until a given TextView has text, taken as the sign that
 * loading finished. The confirm tests place one unpaid order for three rooms and then find a
 * second order refused for lack of rooms.
 */
package com.zenvolio.app.module.base.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.view.calendar.DayPickerView;
import com.zenvolio.core.view.wheels.wheel.WheelView;
import com.zenvolio.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CampOrderConfirmActivityTest extends ServerTest {

    static final long IN = DayPickerView.addDays(DayPickerView.dayStart(System.currentTimeMillis()), 1);
    static final long OUT = DayPickerView.addDays(IN, 2);

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds and sets up the activity from the intent, then polls until the TextView with the
     * given id is non-empty; the id must name a TextView.
     */
    private static <T extends Activity> T open(Class<T> clazz, Intent intent, final int id) throws Exception {
        final T activity = Robolectric.buildActivity(clazz, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).length() > 0;
            }
        });
        return activity;
    }


    /**
     * The host activity returned by signIn starts the form, so its next-started intent is the one
     * to replay; available is passed through to startActivityForRoom.
     */
    private CampOrderConfirmActivity room(int available) throws Exception {
        Activity host = signIn("13800000001", "123456");
        JSONObject detail = new JSONObject("{\"name\":\"豪华房车\",\"basePrice\":388,\"vipPricesStr\":\"会员价 ￥348\"}");
        CampOrderConfirmActivity.startActivityForRoom(host, 1, IN, OUT, 1, available, detail);
        Intent it = shadowOf(host).getNextStartedActivity();
        return open(CampOrderConfirmActivity.class, it, R.id.tvDateInfo);
    }

    @Test
    public void roomFormCountsRefusesAndHandsOn() throws Exception {
        CampOrderConfirmActivity activity = room(3);
        assertTrue(text(activity, R.id.tvDateInfo).startsWith("豪华房车 "));
        assertEquals("入住当天14:00后办理，请携带身份证", text(activity, R.id.tvPayMention));
        // The base price 388 from the detail JSON is shown with one decimal place, while the
        // member price string is shown as given.
        assertEquals("价格:￥388.0", text(activity, R.id.tvPrice));
        assertEquals("会员价 ￥348", text(activity, R.id.tvVipPrice));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llIdCode).getVisibility());

        View picker = activity.findViewById(R.id.llNumberSelect);
        activity.findViewById(R.id.rlNumberSelect).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        ((WheelView) activity.findViewById(R.id.wheelView)).setCurrentItem(1);
        activity.findViewById(R.id.btnNumberConfirm).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("2 间", text(activity, R.id.tvNumber));

        String[] refusals = {"请填写手机号码", "请填写联系人", "请填写身份证号"};
        int[] fields = {R.id.etPhoneNumber, R.id.etUserName, R.id.etIdCode};
        String[] values = {"13800000001", "张三", "110101199001011234"};
        // Each press must raise the next missing field in order: phone, then contact name, then ID
        // number. The loop fills that field before pressing again, so the order of the checks is
        // what is asserted.
        for (int i = 0; i < refusals.length; i++) {
            activity.findViewById(R.id.btnOrderConfirm).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(R.id.btnOrderConfirm).performClick();
        // With every field filled, the form starts the confirm page for a result and passes type
        // 7, the room count and the check-out date.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OutdoorsOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("type", 0));
        assertEquals("1", next.getStringExtra("keys"));
        assertEquals(2, next.getIntExtra("num", 0));
        assertEquals("110101199001011234", next.getStringExtra("idCard"));
        assertEquals(OUT, new JSONObject(next.getStringExtra("property")).getLong("checkOutDate"));

        // A RESULT_OK reply, even with no data, makes the form finish.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void packageFormNeedsNoIdCode() throws Exception {
        Activity host = signIn("13800000001", "123456");
        // The package starter takes no check-out date and a null detail.
        CampOrderConfirmActivity.startActivityForMating(host, 1, IN, 1, 5, null);
        Intent it = shadowOf(host).getNextStartedActivity();
        CampOrderConfirmActivity activity = open(CampOrderConfirmActivity.class, it, R.id.tvDateInfo);
        assertEquals("1 份", text(activity, R.id.tvNumber));
        // The package form hides the ID section, so phone and name alone are enough to continue.
        assertEquals(View.GONE, activity.findViewById(R.id.llInfo).getVisibility());
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.etUserName)).setText("张三");
        activity.findViewById(R.id.btnOrderConfirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(8, next.getIntExtra("type", 0));
        // With no check-out date, the property's checkOutDate is 0.
        assertEquals(0, new JSONObject(next.getStringExtra("property")).getLong("checkOutDate"));
    }

    private OutdoorsOrderConfirmActivity confirmRoom(int num) throws Exception {
        signIn("13800000001", "123456");
        // Toasts left over from sign-in are cleared, so later toast checks see only this page's
        // toasts.
        ShadowToast.reset();
        // The confirm intent is built by hand, skipping the form, with the same extras the room
        // form sends.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), OutdoorsOrderConfirmActivity.class)
                .putExtra("keys", "1").putExtra("type", 7).putExtra("num", num).putExtra("name", "张三")
                .putExtra("phone", "13800000001").putExtra("idCard", "1101").putExtra("carNo", "京A12345")
                .putExtra("property", "{\"checkInDate\":" + IN + ",\"checkOutDate\":" + OUT + "}");
        return open(OutdoorsOrderConfirmActivity.class, it, R.id.tvNeedToPay);
    }

    @Test
    public void roomOrderEndsUnpaidThenStockRunsOut() throws Exception {
        final OutdoorsOrderConfirmActivity activity = confirmRoom(3);
        assertEquals("房车信息", text(activity, R.id.tvInfoTitle));
        // 388 × 3 rooms × 2 days from IN to OUT = 2328, shown as ￥2328.0.
        assertEquals("￥2328.0", text(activity, R.id.tvNeedToPay));
        activity.findViewById(R.id.btnOrderConfirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The order is created but payment fails; the page shows "支付失败" (payment failed), finishes
        // and opens the order detail.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(OutdoorOrderDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After the first order for 3 rooms over these dates, a new order for 1 room must be
        // refused.
        final OutdoorsOrderConfirmActivity again = confirmRoom(1);
        again.findViewById(R.id.btnOrderConfirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing from the literal side keeps the poll from throwing while no toast has
                // been shown yet.
                return "房间数量不足".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // On the refusal "房间数量不足" (not enough rooms), the page stays open.
        assertTrue(!again.isFinishing());
    }
}
