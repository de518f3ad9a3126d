/*
 * Exercises the video room screen against the fake server. It covers loading a room by its number,
 * host details and viewer count, follow toggling, likes, comments and the periodic poll, the
 * recommendation panel, screen controls, and the player and its move to a floating window in
 * BackgroundPlayService. It also covers room states that close the screen, a paid room's prompt, a
 * recorded room and a room opened from a protocol action. open() waits until the load has settled;
 * timed work runs by advancing the main looper with idleFor, and server effects are awaited with
 * waitFor.
 */
package com.zenvolio.core.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvolio.app.module.aliplayer.AliVideoView;
import com.zenvolio.app.module.aliplayer.BackgroundPlayService;
import com.zenvolio.app.module.aliplayer.FloatController;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.util.protocol.ProtocolHandler;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayNewVersionActivityTest extends ServerTest {

    /**
     * The wait ends on one of three outcomes: a loaded room showing a host name, a room that
     * finishes itself, or a room that stops at a dialog such as the pay prompt. A ProgressDialog
     * does not count, since it shows while loading.
     */
    static VideoPlayNewVersionActivity open(String roomNo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayNewVersionActivity.class).putExtra("room_number", roomNo);
        final VideoPlayNewVersionActivity activity = Robolectric.buildActivity(VideoPlayNewVersionActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.tv_name).length() > 0 || activity.isFinishing()
                        || ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            }
        });
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(VideoPlayNewVersionActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Moves the paused main looper's clock forward, so delayed and repeating posts such as the 5 s
     * poll run without any real waiting.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int comments(VideoPlayNewVersionActivity activity) {
        return ((ListView) activity.findViewById(R.id.lvComment)).getAdapter().getCount();
    }

    static String lastComment(VideoPlayNewVersionActivity activity) {
        // Index count-1 is the newest row; on an empty list it would be -1, so callers check the
        // count first.
        return comment(activity, comments(activity) - 1);
    }

    static String comment(VideoPlayNewVersionActivity activity, int i) {
        ListView list = (ListView) activity.findViewById(R.id.lvComment);
        // Each comment row renders as "name : text" in tv_content.
        return text(list.getAdapter().getView(i, null, list), R.id.tv_content);
    }

    @Test
    public void liveRoomShowsHostViewersAndFollows() throws Exception {
        signIn("13800000001", "123456");
        final VideoPlayNewVersionActivity activity = open("R1001");
        assertEquals("林间小鹿", text(activity, R.id.tv_name));
        // The viewer count and both rows come from the server; the last row is the signed-in
        // viewer's own join message.
        assertEquals("1人观看", text(activity, R.id.tv_watch_num));
        assertEquals(2, comments(activity));
        assertEquals("山野行者 : 进入了直播间", lastComment(activity));

        // The room's follow button opens a profile dialog with the fan count and a follow toggle.
        activity.findViewById(R.id.tv_follow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("粉丝：0", text(dialog.getWindow().getDecorView(), R.id.tv_fans));
        final TextView follow = (TextView) dialog.findViewById(R.id.tv_follow);
        assertEquals("添加关注", follow.getText().toString());
        // Following is asynchronous; the label changes to cancel-follow only after the server
        // answers.
        follow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.getText().toString().equals("取消关注");
            }
        });
        // The server now holds a friendship from role 20011 to host 20021, and the room's own
        // follow button is hidden.
        assertNotNull(server.store.find("friendships", "rid", 20011, "target", 20021));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_follow).getVisibility());
        // A second tap unfollows and removes the friendship record.
        follow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.getText().toString().equals("添加关注");
            }
        });
        assertNull(server.store.find("friendships", "rid", 20011, "target", 20021));
    }

    @Test
    public void likeCommentPollAndRoomControls() throws Exception {
        signIn("13800000001", "123456");
        // Two screens are open on one room: this one sends, and the first must receive what was
        // sent through the poll.
        final VideoPlayNewVersionActivity other = open("R1001");
        final VideoPlayNewVersionActivity activity = open("R1001");
        final ViewGroup hearts = (ViewGroup) activity.findViewById(R.id.heart_fly_view);
        activity.findViewById(R.id.iv_heart).performClick();
        // The tap adds one flying heart at once, before the server replies; the wait then ends
        // when the stored praiseNum reaches 4.
        assertEquals(1, hearts.getChildCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store.find("video_rooms", "roomNo", "R1001").get("praiseNum").getAsInt() == 4;
            }
        });

        // write a comment
        activity.findViewById(R.id.tv_edit).performClick();
        ((EditText) activity.findViewById(R.id.et_comment)).setText("日落真美");
        // Sending adds a third row on this screen and stores the comment under keyPoint
        // onlineVideo_R1001 for role 20011.
        activity.findViewById(R.id.tv_send).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(activity) == 3;
            }
        });
        assertEquals("山野行者 : 日落真美", lastComment(activity));
        assertNotNull(server.store.find("comments", "keyPoint", "onlineVideo_R1001", "comment", "日落真美", "roleId", 20011));

        // the 5 s poll: another viewer's action, the praise as a heart, the shop badge
        server.store.all("room_actions").add(MyGsonUtils.gson.fromJson("{\"id\":99,\"roomNo\":\"R1001\",\"name\":\"小鹿\","
                + "\"action\":\"点赞了主播\",\"time\":" + System.currentTimeMillis() + ",\"sex\":2}", JsonObject.class));
        // Counting starts only now, so the earlier tap's heart is not counted, only hearts the
        // poll adds.
        final int[] added = new int[1];
        hearts.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The injected action is stamped with the current time; after one 5 s period it shows as
        // the fourth row.
        idleFor(5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(activity) == 4;
            }
        });
        // The poll added exactly one heart, for the other viewer's praise.
        assertEquals(1, added[0]);
        // the other screen of the room gets the comment at the same poll, as an action
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(other) == 4;
            }
        });
        // The other screen receives the comment as a polled action at index 2, right after the two
        // rows it had when it loaded.
        assertEquals("山野行者 : 日落真美", comment(other, 2));
        // The badge shows one, matching the single pager page that the store button reveals.
        assertEquals("1", text(activity, R.id.unread_tv));
        activity.findViewById(R.id.iv_store).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recommendLayout).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Tapping the cover behind the panel hides the panel.
        activity.findViewById(R.id.coverView).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.recommendLayout).getVisibility());

        // clear screen, mute, share, close
        activity.findViewById(R.id.iv_clear).performClick();
        // Clear-screen hides the bottom bar and the watcher strip; a second tap brings the comment
        // layout and the watchers back.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_watcher).getVisibility());
        activity.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_comment_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_watcher).getVisibility());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 is set first, so mute can be seen dropping it to 0 and unmute bringing back the
        // same 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        activity.findViewById(R.id.iv_voice).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.findViewById(R.id.iv_voice).performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.iv_share).performClick();
        // The share button must open a new dialog and show it, not leave an older one on top.
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerPlaysTheRoomAndGoesToTheSmallWindow() throws Exception {
        signIn("13800000001", "123456");
        VideoPlayNewVersionActivity activity = open("R1001");
        // The player sits in fl_player from the app module's resources: an AliVideoView whose
        // first child holds the SurfaceView and then the FloatController.
        ViewGroup player = (ViewGroup) activity.findViewById(com.zenvolio.app3029.R.id.fl_player);
        AliVideoView videoView = (AliVideoView) player.getChildAt(0);
        ViewGroup container = (ViewGroup) videoView.getChildAt(0);
        SurfaceView surface = (SurfaceView) container.getChildAt(0);
        FloatController controller = (FloatController) container.getChildAt(1);
        // Robolectric never creates surfaces by itself, so the test calls each registered callback
        // to let the player attach and start.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        TextView state = (TextView) controller.findViewById(com.zenvolio.app3029.R.id.tv_float_state);
        assertEquals("加载中...", state.getText().toString());
        // After 100 ms of looper time, the loading label has cleared and playback has begun.
        idleFor(100);
        assertEquals("", state.getText().toString());
        assertTrue(videoView.isPlaying());
        // The float play button toggles playback off.
        controller.findViewById(com.zenvolio.app3029.R.id.iv_float_play).performClick();
        assertTrue(!videoView.isPlaying());
        activity.findViewById(R.id.iv_clear).performClick();
        // Clear-screen also hides the player controller; the second tap restores it before the
        // next step.
        assertEquals(View.GONE, controller.getVisibility());
        activity.findViewById(R.id.iv_clear).performClick();

        // the small window: ask for the overlay permission, then play on in the service
        ShadowSettings.setCanDrawOverlays(false);
        // With overlay drawing denied, the float button starts the overlay permission settings
        // screen for a result.
        activity.findViewById(com.zenvolio.app3029.R.id.tv_float).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission and returning RESULT_OK starts BackgroundPlayService with the
        // room's rtmp url and finishes this screen.
        shadowOf(activity).receiveResult(ask, android.app.Activity.RESULT_OK, null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundPlayService.class.getName(), service.getComponent().getClassName());
        assertEquals("rtmp://live.zenvolio.example/app/R1001", service.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smallWindowPlaysOnFromThePositionUntilClosed() throws Exception {
        // The service is started directly, with a url and a start position of 20000 ms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundPlayService.class)
                .putExtra("url", "rtmp://live.zenvolio.example/app/R1001").putExtra("position", 20000);
        BackgroundPlayService service = Robolectric.buildService(BackgroundPlayService.class, intent).create().startCommand(0, 1).get();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The service adds its AliVideoView to the window manager; the most recently added view is
        // taken.
        AliVideoView videoView = (AliVideoView) views.get(views.size() - 1);
        ViewGroup container = (ViewGroup) videoView.getChildAt(0);
        SurfaceView surface = (SurfaceView) container.getChildAt(0);
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idleFor(1000);
        assertTrue(videoView.isPlaying());
        int position = videoView.getCurrentPosition();
        // After 1000 ms of looper time the position is past 20000 and at most 21000, so playback
        // resumed from the given position.
        assertTrue(String.valueOf(position), position > 20000 && position <= 21000);

        // released and started again while the old player is still being destroyed: a new one plays
        Object old = org.robolectric.util.ReflectionHelpers.getField(videoView, "mMediaPlayer");
        synchronized (old) {
            videoView.release();
            videoView.start();
            // Release and start put a new surface in the container, so child 0 is read again
            // before its callbacks are called.
            surface = (SurfaceView) container.getChildAt(0);
            for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        }
        idleFor(100);
        assertTrue(videoView.isPlaying());
        // The close button on the float controller stops the service.
        container.getChildAt(1).findViewById(com.zenvolio.app3029.R.id.iv_float_close).performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(BackgroundPlayService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void controlsBeforeTheRoomAnswersAndAPlayerThatCannotBeMade() throws Exception {
        signIn("13800000001", "123456");
        com.android.volley.RequestQueue queue = com.zenvolio.core.BaseApplication.getRequestQueue();
        // With Volley's queue stopped the room request goes unanswered, so heart and clear are
        // tapped before any room data exists; clear then leaves the bottom bar shown.
        queue.stop();
        VideoPlayNewVersionActivity waiting = Robolectric.buildActivity(VideoPlayNewVersionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayNewVersionActivity.class).putExtra("room_number", "R1001")).setup().get();
        waiting.findViewById(R.id.iv_heart).performClick();
        waiting.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.rl_bottom).getVisibility());
        // Restarted so that the later requests in this test are served.
        queue.start();

        // With the application's clazz field cleared, the screen shows this toast and finishes
        // instead of playing.
        org.robolectric.util.ReflectionHelpers.setField(RuntimeEnvironment.getApplication(), "clazz", null);
        assertTrue(open("R1001").isFinishing());
        assertEquals("请在BaseApplication设置Clazz参数，确保不是空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomStatesAndPaidRoom() throws Exception {
        signIn("13800000002", "654321");
        // Room R1003 has not started and R1004 is deleted; each one closes the screen with its own
        // toast.
        assertTrue(open("R1003").isFinishing());
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
        assertTrue(open("R1004").isFinishing());
        assertEquals("直播已经删除", ShadowToast.getTextOfLatestToast());

        VideoPlayNewVersionActivity paid = open("R1005");
        // The pay dialog's first content child holds the title and then a button row; the second
        // button in that row leads to the order screen.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertEquals("该视频需要支付9.9元才能观看。是否支付？", title.getText().toString());
        // No player fragment is added while payment is pending.
        assertNull(paid.getSupportFragmentManager().findFragmentByTag("video_play"));
        ((ViewGroup) ((ViewGroup) title.getParent()).getChildAt(1)).getChildAt(1).performClick();
        Intent order = shadowOf(paid).getNextStartedActivity();
        assertEquals(OutdoorsOrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the room number as keys and type 11.
        assertEquals("R1005", order.getStringExtra("keys"));
        assertEquals(11, order.getIntExtra("type", 0));
        assertTrue(paid.isFinishing());

        // a tap outside keeps the dialog; the back key leaves the room as 放弃 does
        ShadowDialog.reset();
        // After the reset, getLatestDialog returns this room's new pay dialog.
        VideoPlayNewVersionActivity back = open("R1005");
        Dialog pay = ShadowDialog.getLatestDialog();
        // A touch outside the dialog window does not dismiss it.
        pay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        assertTrue(pay.isShowing() && !back.isFinishing());
        // Both down and up are sent, since a dialog acts on the back key when it is released.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!pay.isShowing() && back.isFinishing());
    }

    @Test
    public void recordedRoomPollsItsCommentsAndOpensFromAShareCard() throws Exception {
        signIn("13800000002", "654321");
        final VideoPlayNewVersionActivity activity = open("R1002");
        // A recorded room hides the watcher strip and starts with no comments.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_watcher).getVisibility());
        assertEquals(0, comments(activity));
        // A recorded room also loads its comments on the 5 s poll, which brings two rows.
        idleFor(5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(activity) == 2;
            }
        });
        assertEquals("山野行者 : 下次一起去", lastComment(activity));

        // An aid-41 action whose payload holds roomNo, handled by ProtocolHandler, opens this
        // screen again for that room.
        OperateAction action = MyGsonUtils.gson.fromJson("{\"aid\":41,\"p\":\"{\\\"roomNo\\\":\\\"R1002\\\"}\"}", OperateAction.class);
        new ProtocolHandler().handleEvent(activity, action);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayNewVersionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R1002", next.getStringExtra("room_number"));
    }
}
