package com.zenvolio.core.order;

import android.content.Intent;

import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    @Test
    public void paidVideoOrderIntentCarriesTheRoom() {
        Intent intent = OrderManager.newIntent(RuntimeEnvironment.getApplication(), "room-7");
        assertEquals(OutdoorsOrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("room-7", intent.getStringExtra("keys"));
        assertEquals(11, intent.getIntExtra("type", 0));
    }
}
