package com.zenvolio.app.module.base.order;

import android.content.Intent;
import android.widget.TextView;

import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class OutdoorsOrderConfirmActivityTest extends ServerTest {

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
        OutdoorsOrderConfirmActivity activity = open("act_1_2");
        assertEquals("周末香山徒步", text(activity, R.id.tvTitle));
        assertEquals("￥100.0", text(activity, R.id.tvNeedToPay));
        assertEquals("使用500积分兑换5.00元", text(activity, R.id.tvCoinDesc));

        Intent detail = confirm(activity);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(OutdoorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotEquals(-1, detail.getLongExtra("id", -1));
        assertEquals(20011, detail.getLongExtra("role_id", -1));
    }

    @Test
    public void freeOrderIsPaidAtOnce() throws Exception {
        OutdoorsOrderConfirmActivity activity = open("act_2_1");
        Intent detail = confirm(activity);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OutdoorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
