/*
 * Tests the points and membership screens against the mock server's store, signing in first and
 * often seeding or editing store rows. It covers the daily sign-in, once per day; topping up
 * points by activity result; the points ledger, which pages on scroll and groups rows under
 * headers; and a refused session. It also covers the VIP centre and its member-code page for a
 * member and for a non-member. The text, waitText and scrollUntil helpers read views or poll
 * through waitFor until the expected state appears.
 */
package com.zenvolio.app.module.base.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.module.base.integral.activity.BindVipPhoneActivity;
import com.zenvolio.app.module.base.integral.activity.IntegralRecordActivity;
import com.zenvolio.app.module.base.integral.activity.MyVipCodeActivity;
import com.zenvolio.app.module.base.integral.activity.PayIntegralActivity;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntegralTest extends ServerTest {

    /**
     * Assumes the view is a TextView; any other view type throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls for an exact match of the whole text, including the newline between label and number
     * in values such as "我的积分\n20分".
     */
    static void waitText(final Activity activity, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).equals(expected);
            }
        });
    }

    @Test
    public void myPointsAndDailySignInOncePerDay() throws Exception {
        signIn("13800000002", "654321");
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        // The seller account starts with 20 points and no sign-ins, and the sign-in entry is
        // shown.
        waitText(activity, R.id.integralNum, "我的积分\n20分");
        assertEquals("累计签到\n0次", text(activity, R.id.signinTotal));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signinClick).getVisibility());
        assertEquals(2, ((ListView) activity.findViewById(R.id.gridView)).getAdapter().getCount());

        activity.findViewById(R.id.signInLl).performClick();
        // One sign-in adds 5 points, 20 + 5 = 25, and the count goes from 0 to 1.
        waitText(activity, R.id.integralNum, "我的积分\n25分");
        assertEquals("累计签到\n1次", text(activity, R.id.signinTotal));
        assertEquals("积分+5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.numTv)).getText().toString());
        // The entry stops taking clicks on this page, and the server's running total matches the
        // 25 shown.
        assertFalse(activity.findViewById(R.id.signInLl).isClickable());
        assertEquals(25, server.store.find("integrals", "rid", 20021).get("give_coin").getAsInt());

        // a second sign-in the same day adds nothing
        final SignInActivity again = Robolectric.setupActivity(SignInActivity.class);
        waitText(again, R.id.integralNum, "我的积分\n25分");
        assertEquals(View.VISIBLE, again.findViewById(R.id.signinTv).getVisibility());
        again.findViewById(R.id.signInLl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The dialog left after the second click has no numTv, so no points dialog like the first
        // one was shown.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.numTv));
        assertEquals("我的积分\n25分", text(again, R.id.integralNum));
        // Exactly one sign-in row exists for rid 20021 after both attempts.
        assertEquals(1, server.store.filter("signins", "rid", 20021).size());

        // For this account the bar's right text opens the points ledger; the top-up test shows the
        // same view opening payment when the flag differs.
        again.findViewById(com.zenvolio.core.R.id.app_bar_right_text).performClick();
        assertEquals(IntegralRecordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void topUpFromMyPointsAddsWhatWasPaid() throws Exception {
        // Edits the fixture user 1001's first role in place, so the change is seen by the sign-in
        // request that follows.
        com.google.gson.JsonObject interest = server.store.find("users", "id", 1001).getAsJsonArray("roles")
                .get(0).getAsJsonObject().getAsJsonObject("interest");
        // 2 | 1 << 12 is 2 + 4096 = 4098; the finally block puts back 2 after sign-in, so only the
        // session obtained now carries the extra bit.
        interest.addProperty("flag", 2 | 1 << 12);
        try {
            signIn("13800000001", "123456");
        } finally {
            interest.addProperty("flag", 2);
        }
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        waitText(activity, R.id.integralNum, "我的积分\n150分");
        TextView right = activity.findViewById(com.zenvolio.core.R.id.app_bar_right_text);
        assertEquals("充值", right.getText().toString());
        right.performClick();
        // The top-up is started for a result and carries the current balance, 150, as count.
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayIntegralActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(150, pay.getLongExtra("count", 0));
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("count", 50L));
        // A returned count of 50 is added to the shown balance at once: 150 + 50 = 200, with no
        // wait for the server.
        assertEquals("我的积分\n200分", text(activity, R.id.integralNum));
    }

    @Test
    public void pointsLedgerLoadsPagesUntilTheEnd() throws Exception {
        signIn("13800000001", "123456");
        final IntegralRecordActivity activity = Robolectric.setupActivity(IntegralRecordActivity.class);
        // The ListView is the first child of recordListView, not that view itself.
        final ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.recordListView)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait uses at least 41 rather than an exact count, because more rows may
                // already have loaded by the time the poll runs.
                return list.getAdapter().getCount() >= 41;
            }
        });
        // Row 0 is a header holding the income total; row 1 is the first record under it.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("收入:5", ((TextView) header.findViewById(R.id.incomeTotale)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("+5", ((TextView) row.findViewById(R.id.scoreboardNum)).getText().toString());
        assertEquals("每日签到", ((TextView) row.findViewById(R.id.describe)).getText().toString());

        // Scrolling loads until exactly 45 rows, and row 41 then shows a spend of 10 points.
        scrollUntil(list, 45);
        View last = list.getAdapter().getView(41, null, list);
        assertEquals("支出", ((TextView) last.findViewById(R.id.billType)).getText().toString());
        assertEquals("-10", ((TextView) last.findViewById(R.id.scoreboardNum)).getText().toString());
    }

    /**
     * Each poll jumps the selection to the last row and then calls the list's own scroll listener,
     * read by reflection from the framework field mOnScrollListener. The call reports every row
     * visible, then an idle state, which is how the list sees the user reaching the end. Because
     * the poll repeats this, further pages keep being requested until the count equals rows
     * exactly; a count that passes rows never matches.
     */
    static void scrollUntil(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the user scrolls to the last row and stops there
                list.setSelection(list.getAdapter().getCount() - 1);
                android.widget.AbsListView.OnScrollListener l = org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
                l.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
                l.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void ledgerWithRowsOfTheSameTimeMergesTheNextPage() throws Exception {
        // 23 rows over 10 days, the rows of a day written at the same moment
        int[] perDay = {4, 1, 9, 1, 1, 1, 1, 1, 1, 3};
        // Day d is stamped yesterday minus d whole days, and every row of one day shares that
        // single updateTime.
        long day = System.currentTimeMillis() - 86400000L;
        for (int d = 0; d < perDay.length; d++) {
            for (int i = 0; i < perDay[d]; i++) {
                server.store.insert("integral_records", com.zenvolio.server.Store.obj("rid", 20031, "opType", 1,
                        "coinNum", 5, "summary", "每日签到", "updateTime", day - d * 86400000L));
            }
        }
        signIn("13800000003", "111111");
        IntegralRecordActivity activity = Robolectric.setupActivity(IntegralRecordActivity.class);
        final ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.recordListView)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first load settles at exactly 30 list rows, headers and footer included,
                // before any scrolling.
                return list.getAdapter().getCount() == 30;
            }
        });
        // a header for each of the 10 days, and the footer
        scrollUntil(list, 34);
    }

    @Test
    public void refusedLedgerShowsTheEmptyView() throws Exception {
        signIn("13800000001", "123456");
        // The stored token is overwritten after sign-in, and commit writes it at once, so the
        // ledger's request goes out with a token the server does not accept.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("token", "gone").commit();
        final IntegralRecordActivity activity = Robolectric.setupActivity(IntegralRecordActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The refusal shows the toast "请先登录" (please log in first) and leaves the list on its
        // empty view.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.recordListView)).getChildAt(0);
        assertNotNull(list.getEmptyView());
        assertEquals("暂无消费记录", ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void vipCentreOpensTheMemberCardWithItsQrCode() throws Exception {
        signIn("13800000001", "123456");
        VipActivity vip = Robolectric.setupActivity(VipActivity.class);
        // Account 1 is a gold member with 10 days left, so the buy button is hidden.
        waitText(vip, R.id.signature, "距离会员到期还有:10天");
        assertEquals("黄金会员", text(vip, R.id.vipTitleTv));
        assertEquals("山野行者", text(vip, R.id.nameTv));
        assertEquals(View.GONE, vip.findViewById(R.id.buyBtn).getVisibility());
        assertEquals(2, ((ListView) vip.findViewById(R.id.gridView)).getAdapter().getCount());
        vip.findViewById(R.id.vipCodeClick).performClick();
        Intent card = shadowOf(vip).getNextStartedActivity();
        // The code entry passes the member number as the code extra of the started intent.
        assertEquals("VIP20011", card.getStringExtra("code"));

        // The card page is built from the captured intent, so it receives exactly the extras
        // VipActivity set.
        final MyVipCodeActivity activity = Robolectric.buildActivity(MyVipCodeActivity.class, card).setup().get();
        assertEquals("NO.VIP20011", text(activity, R.id.vipCode));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The QR content is stored as the image view's tag, which is set only after the
                // code loads, so the test waits for it.
                return activity.findViewById(R.id.qcIv).getTag() != null;
            }
        });
        String content = (String) activity.findViewById(R.id.qcIv).getTag();
        long codeTime = server.store.find("vips", "rid", 20011).get("codeTime").getAsLong();
        // The content must end with the download path for interest 3029 and an info JSON for role
        // 20011. Its timestamp is the codeTime held in the store.
        assertTrue(content, content.endsWith("/app/info/down?iid=3029&channel=company&info={\"type\":4,\"schemeName\":\"com.zenvolio.app-3029\","
                + "\"data\":{\"iid\":3029,\"rid\":20011,\"timestamp\":" + codeTime + "}}"));
        // Tapping the code opens an enlarged copy in codeRl, and tapping codeRl hides it again.
        activity.findViewById(R.id.clickCode).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.codeRl).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.codeImg)).getDrawable());
        activity.findViewById(R.id.codeRl).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.codeRl).getVisibility());
    }

    @Test
    public void nonMemberIsOfferedMembershipAndGetsNoCode() throws Exception {
        signIn("13800000002", "654321");
        VipActivity vip = Robolectric.setupActivity(VipActivity.class);
        // The non-member sees the offer text, and the code entry is hidden.
        waitText(vip, R.id.signature, "开通会员，开启VIP之旅");
        assertEquals(View.GONE, vip.findViewById(R.id.vipCodeClick).getVisibility());
        vip.findViewById(R.id.buyBtn).performClick();
        Intent buy = shadowOf(vip).getNextStartedActivityForResult().intent;
        assertEquals(BindVipPhoneActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase starts for a result with count 0 and type 1.
        assertEquals(0, buy.getLongExtra("count", -1));
        assertEquals(1, buy.getIntExtra("type", 0));
        // a paid membership comes back with its days: the centre asks the server again
        long now = System.currentTimeMillis();
        // 30L keeps the product in long: 30 * 24 * 3600000 = 2,592,000,000, which is larger than
        // the int maximum of 2,147,483,647.
        com.google.gson.JsonObject member = server.store.insert("vips", com.zenvolio.server.Store.obj("rid", 20021,
                "vipNo", "VIP20021", "title", "白银会员", "updateTime", now, "invalidTime", now + 30L * 24 * 3600000));
        // The returned count makes the centre ask the server again, so it reads the row just
        // inserted and shows 30 days.
        shadowOf(vip).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtra("count", 30L));
        waitText(vip, R.id.signature, "距离会员到期还有:30天");
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vipCodeClick).getVisibility());
        // The membership row is removed again, so the code page opened next meets a non-member.
        server.store.all("vips").remove(member);

        MyVipCodeActivity activity = Robolectric.buildActivity(MyVipCodeActivity.class,
                new Intent(vip, MyVipCodeActivity.class).putExtra("code", "x")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("您还不是会员", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.clickCode).performClick();
        // With no membership, tapping the code does not open the enlarged view.
        assertEquals(View.GONE, activity.findViewById(R.id.codeRl).getVisibility());
        assertNull(server.store.find("vips", "rid", 20021));
    }
}
