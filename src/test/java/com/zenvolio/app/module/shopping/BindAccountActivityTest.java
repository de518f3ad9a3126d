/*
 * Drives the bind-account screen through Robolectric against the test server after signing in. It
 * fills the name, phone and account fields, and checks the submit button's enabled state and the
 * toast for each rejected input. It then submits valid values and checks the activity's result
 * intent and the pay_accounts row the server stored.
 */
package com.zenvolio.app.module.shopping;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvolio.app.module.shopping.activity.BindAccountActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindAccountActivityTest extends ServerTest {

    /**
     * Overwrites all three fields at once, so each step starts from a complete, known set of
     * inputs rather than whatever the previous step left behind.
     */
    private static void fill(Activity activity, String name, String phone, String account) {
        ((EditText) activity.findViewById(R.id.tv_name)).setText(name);
        ((EditText) activity.findViewById(R.id.tv_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.tv_account)).setText(account);
    }

    @Test
    public void refusesBadInputAndBindsTheAccount() throws Exception {
        signIn("13800000001", "123456");
        Activity login = Robolectric.setupActivity(Activity.class);
        // The 2 and 20011 passed here match the payType and rid that the stored row is looked up
        // by at the end of the test.
        final BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class,
                BindAccountActivity.newIntent(login, 2, 20011, 3029)).setup().get();
        Button submit = (Button) activity.findViewById(R.id.btn_submit);
        // An account made only of spaces counts as empty, so submit stays disabled even though
        // name and phone are filled.
        fill(activity, "小周", "13800000001", "  ");
        assertFalse(submit.isEnabled());

        // Once every field has non-blank text the button enables, even with a letter in the phone
        // number, so format checks happen only on click.
        fill(activity, "小周", "1380000000a", "zhou@example.com");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // A 21-character account is refused with the account-format toast.
        fill(activity, "小周", "13800000001", "123456789012345678901");
        submit.performClick();
        assertEquals("账户格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Neither refused click reached the server: no pay_accounts row exists for this rid yet.
        assertNull(server.store.find("pay_accounts", "rid", 20011));

        fill(activity, "小周", "13800000001", "zhou@example.com");
        submit.performClick();
        // The bind request completes asynchronously; the activity finishing is the success signal,
        // after which its result intent carries the account under "name".
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("zhou@example.com", shadowOf(activity).getResultIntent().getStringExtra("name"));
        JsonObject stored = server.store.find("pay_accounts", "rid", 20011, "payType", 2);
        assertEquals("zhou@example.com", stored.get("payAccount").getAsString());
        assertEquals("13800000001", stored.get("contactMobile").getAsString());
    }
}
