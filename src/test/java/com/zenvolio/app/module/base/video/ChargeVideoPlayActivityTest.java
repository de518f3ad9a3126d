/*
 * Exercises the paid video player. Each test builds video details from JSON, opens the player and
 * answers the unlock dialog it shows. Then it checks point balances and records in the server
 * store, or the playback controls. `dialogRoot`, `dialogTitle` and `dialogButton` read that
 * dialog: its content holds a title view first and a row of buttons second, and buttons are found
 * by their text. Time moves only when `idleFor` or `waitFor` runs the main looper, so controller
 * timers and progress ticks advance under the test's control.
 */
package com.zenvolio.app.module.base.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvolio.app.module.base.integral.activity.PayIntegralActivity;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.MyGsonUtils;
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

public class ChargeVideoPlayActivityTest extends ServerTest {

    /**
     * The tests use payType 2 for a price in points and 1 for a price in money, as the dialog
     * texts show. cost is the price and coin the balance the dialog reports. The url is left
     * empty.
     */
    static ChargeVideoPlayActivity open(long id, int payType, int cost, int coin) {
        ChargeVideoDetails video = MyGsonUtils.gson.fromJson("{\"id\":" + id + ",\"title\":\"雪山穿越全记录\",\"url\":\"\",\"payType\":"
                + payType + ",\"cost\":" + cost + ",\"coin\":" + coin + "}", ChargeVideoDetails.class);
        return Robolectric.buildActivity(ChargeVideoPlayActivity.class,
                ChargeVideoPlayActivity.newIntent(RuntimeEnvironment.getApplication(), video)).setup().get();
    }

    /**
     * Expects the latest dialog's content to have one child whose first child is the title and
     * second the button row; another layout makes the casts fail.
     */
    static ViewGroup dialogRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String dialogTitle() {
        return ((TextView) dialogRoot().getChildAt(0)).getText().toString();
    }

    /**
     * Throws `AssertionError` rather than returning null, so a missing button fails with its text
     * in the message.
     */
    static TextView dialogButton(String text) {
        ViewGroup buttons = (ViewGroup) dialogRoot().getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) {
                return (TextView) buttons.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unlockWithPointsPlaysTheBoughtVideo() throws Exception {
        signIn("13800000001", "123456");
        // A balance of 150 against a price of 100. After the unlock the store holds 20 free and 30
        // bought points, 50 in all, plus a record naming the video. A hidden controller marks that
        // playback has started.
        final ChargeVideoPlayActivity activity = open(1, 2, 100, 150);
        assertEquals("观看视频需要100积分\n当前积分：150积分", dialogTitle());
        dialogButton("解锁视频").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.video_controller).getVisibility() == View.GONE;
            }
        });
        JsonObject coins = server.store.find("integrals", "rid", 20011);
        assertEquals(20, coins.get("give_coin").getAsInt());
        assertEquals(30, coins.get("recharge_coin").getAsInt());
        assertTrue(server.store.find("integral_records", "rid", 20011, "summary", "解锁视频：雪山穿越全记录") != null);

        // controls: a tap shows the controller, pause and resume, seek, full screen
        View holder = activity.findViewById(R.id.video_holder_view);
        // A touch on the holder brings the controller back.
        holder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_controller).getVisibility());
        // Pausing, idling 5 s, resuming and idling 3 s leaves the watch time at 00:03 of a 01:00
        // video, so paused time is not counted.
        activity.findViewById(R.id.pause).performClick();
        idleFor(5000);
        activity.findViewById(R.id.pause).performClick();
        idleFor(3000);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.sb);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.video_time).equals("01:00") && text(activity, R.id.watch_time).equals("00:03");
            }
        });
        // Feeding the listener progress 50 as a user change jumps the watch time to 00:50.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        assertEquals("00:50", text(activity, R.id.watch_time));
        // Full screen hides the info block, and a second tap restores it.
        activity.findViewById(R.id.change_screen).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_info).getVisibility());
        activity.findViewById(R.id.change_screen).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_info).getVisibility());

        // the end of the video
        idleFor(11000);
        // Idling 11 s from 00:50 passes the 01:00 end, so the completion label appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.video_complete_tv).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("视频播放完成", text(activity, R.id.video_complete_tv));

        // replay: the progress timer of the first playback stops
        java.util.TimerTask first = org.robolectric.util.ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_video), "timerTask");
        // `first` is the fragment's progress timer task from the first playback. Pressing pause
        // after completion replays the video, and `cancel()` returning false afterwards shows that
        // no run of the old task was still scheduled.
        activity.findViewById(R.id.pause).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.video_complete_tv).getVisibility() == View.GONE;
            }
        });
        assertFalse(first.cancel());
    }

    @Test
    public void tooFewPointsOffersTopUpThenUnlock() throws Exception {
        signIn("13800000002", "654321");
        // A balance of 20 against 100 offers a top-up, which opens the recharge screen with the
        // current 20 as count. Receiving 90 more redraws the dialog with 20 + 90 = 110 and closes
        // the first dialog.
        ChargeVideoPlayActivity activity = open(1, 2, 100, 20);
        assertEquals("观看视频需要100积分\n当前积分：20积分", dialogTitle());
        dialogButton("积分充值").performClick();
        Intent topUp = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayIntegralActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals(20, topUp.getLongExtra("count", 0));
        Dialog first = ShadowDialog.getLatestDialog();
        shadowOf(activity).receiveResult(topUp, Activity.RESULT_OK, new Intent().putExtra("count", 90L));
        assertEquals("观看视频需要100积分\n当前积分：110积分", dialogTitle());
        assertFalse(first.isShowing());

        // the server still holds 20 points: the unlock is refused and nothing plays
        dialogButton("解锁视频").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && "积分不足".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // This user's store row is checked, the one signed in above, not the user of the first
        // test.
        assertEquals(20, server.store.find("integrals", "rid", 20021).get("give_coin").getAsInt());
        assertFalse(text(activity, R.id.video_time).equals("01:00"));

        // A money video shows only its price, with no balance line, and its exit button closes the
        // player.
        ChargeVideoPlayActivity other = open(2, 1, 6, 0);
        assertEquals("观看视频需要6元", dialogTitle());
        dialogButton("退出").performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void moneyVideoIsNotUnlockedWithoutPayment() throws Exception {
        signIn("13800000001", "123456");
        // Even with 500 points, a money video asks for payment first, and no purchase row is
        // stored for item 2.
        open(2, 1, 6, 500);
        dialogButton("解锁视频").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先完成支付".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(server.store.filter("svideo_buys", "itemId", 2).isEmpty());
    }
}
