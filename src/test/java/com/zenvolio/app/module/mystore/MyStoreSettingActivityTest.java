/*
 * Drives the store settings screen under Robolectric against the test server, building it from a
 * shop parsed out of a JSON literal. The first test checks the labels drawn from that shop. It
 * then clicks each row and inspects the intent that row queued through the shadow activity.
 * Finally it flips the order-notice setting in the started screen and resumes the settings screen
 * to see the label change. The second test builds the screen with no shop extra and expects it to
 * close.
 */
package com.zenvolio.app.module.mystore;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvolio.app.module.mystore.activity.CustomServiceSettingActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreInfoActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreSettingActivity;
import com.zenvolio.app.module.mystore.activity.StorePersonResponsibleActivity;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.outdoors.activity.OutDoorShareBmActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyStoreSettingActivityTest extends ServerTest {

    /**
     * The leader field is itself a JSON string, escaped once more. isNeedConsult 1 and
     * isNeedNotify 0 are what the label assertions below expect to see as opened and not opened.
     */
    private static final String SHOP = "{\"id\":9,\"shopName\":\"山野小店\",\"shopDesc\":\"户外装备\",\"shopImg\":\"http://img/shop.png\","
            + "\"imgPath\":\"http://img/avatar.png\",\"leader\":\"{\\\"name\\\":\\\"小周\\\",\\\"phone\\\":\\\"13800000001\\\"}\","
            + "\"isNeedConsult\":1,\"isNeedNotify\":0}";

    /**
     * Casts the found view to TextView, so the id must name a TextView in the activity's layout.
     */
    private static String text(MyStoreSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoreOpensItsScreensAndSharesItsLink() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<MyStoreSettingActivity> controller = Robolectric.buildActivity(MyStoreSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreSettingActivity.class)
                        .putExtra("obj", MyGsonUtils.gson.fromJson(SHOP, RidShop.class))).setup();
        MyStoreSettingActivity activity = controller.get();
        assertEquals("山野小店", text(activity, R.id.nameTv));
        // The leader's name and phone come out joined by a comma, which shows that the nested
        // leader string was parsed.
        assertEquals("小周,13800000001", text(activity, R.id.loaderInfoTv));
        assertEquals("已打开", text(activity, R.id.customerNotice));
        assertEquals("未打开", text(activity, R.id.orderNotice));

        ShadowActivity shadow = shadowOf(activity);
        // The two arrays are read in step: the row clicked at index i must open the screen at
        // index i. Both notice rows open the same screen.
        int[] ids = {R.id.topPanel, R.id.customerNoticeLl, R.id.orderNoticeLl, R.id.responsibleLl};
        Class<?>[] screens = {MyStoreInfoActivity.class, CustomServiceSettingActivity.class,
                CustomServiceSettingActivity.class, StorePersonResponsibleActivity.class};
        Intent[] opened = new Intent[ids.length];
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // Taking the next started intent removes it from the shadow's queue, so each pass sees
            // only the intent that its own click started.
            opened[i] = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
            assertEquals(9, ((RidShop) opened[i].getSerializableExtra("obj")).getId());
        }
        // Only the order-notice row is checked for type 1. Because the default is 0, a missing
        // extra fails here.
        assertEquals(1, opened[2].getIntExtra("type", 0));

        CustomServiceSettingActivity orderNotice = Robolectric.buildActivity(CustomServiceSettingActivity.class, opened[2]).setup().get();
        ((CheckBox) ((android.view.ViewGroup) ((android.view.ViewGroup) orderNotice.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).setChecked(true);
        // Pausing and resuming the first screen is what makes it redraw its label; the test
        // expects the new value only after this.
        controller.pause().resume();
        assertEquals("已打开", text(activity, R.id.orderNotice));

        activity.findViewById(R.id.qrcodeLl).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(OutDoorShareBmActivity.class.getName(), share.getComponent().getClassName());
        String url = share.getStringExtra("url");
        // The secret part may be any run of letters, digits, underscores or dashes, while the
        // interest id 3029 and shop id 9 must match exactly.
        assertTrue(url, url.matches("https://h5\\.zenvolio\\.example/app/account/smallStore\\?iid=3029&ridSecret=[A-Za-z0-9_-]+&shopId=9"));
        assertEquals(5, share.getIntExtra("index", 0));
        assertEquals("http://img/shop.png", share.getStringArrayExtra("club_desc")[0]);
    }

    @Test
    public void closesWithoutAStore() {
        // No intent extra is given and only create runs, so the finish must happen in onCreate.
        MyStoreSettingActivity activity = Robolectric.buildActivity(MyStoreSettingActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
