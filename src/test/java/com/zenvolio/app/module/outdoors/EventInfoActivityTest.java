/*
 * Tests the event detail screen, whose content is a page served by the test server that talks to
 * the app through the JS bridge. The open helper builds the screen and fetches the page it loaded.
 * It then plays the page's first message: the activity info embedded in the page, or a not-found
 * message when the page has none, and clears started screens. Each test sends bridge messages by
 * handler name and checks what follows: screens started for a result with their request codes,
 * dialogs confirmed through their last button, toasts, callback answers evaluated in the web view,
 * server store rows and the result set on back. One test turns on a static cross-world flag and
 * restores it in a finally block.
 */
package com.zenvolio.app.module.outdoors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.activity.ActivityJoinActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivityContactActivity;
import com.zenvolio.app.module.outdoors.activity.OrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.PublishSimpleActActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventInfoActivityTest extends ServerTest {

    /** Opens the detail page and lets the server's page report its activity, as it does on load. */
    private EventInfoActivity open(long id, int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventInfoActivity.class).putExtra("id", id).putExtra("type", type);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        // The page is fetched over the network from the URL the web view last loaded, so it is the
        // same page the screen shows.
        String page = Bridge.fetch(shadowOf(Bridge.view(activity)).getLastLoadedUrl());
        // Pages for an existing activity carry an h5Info variable. Its absence is taken as a
        // missing activity, as for event 99 below.
        if (page.contains("var h5Info")) {
            Bridge.send(activity, "getH5Info", Bridge.h5Info(page), "");
        } else {
            Bridge.send(activity, "noExist", "{}", "");
        }
        Bridge.drain(activity);
        return activity;
    }

    private static Intent started(Activity activity, Class<?> target, int requestCode) {
        // Takes the next started-for-result screen from the queue and fails unless it is the
        // expected class with the expected request code.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(target.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    private static void waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    /** Taps the last button of the latest TextDialog. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's root layout holds its buttons as its second child, and the last of them is
        // the one tapped.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    @Test
    public void pageEnrollOpensSignUpAndItsResultOffersTheGroupChat() throws Exception {
        signIn("13800000001", "123456");
        EventInfoActivity activity = open(1, 0);
        // The screen loads the detail page for interest 3029 and event 1.
        assertTrue(shadowOf(Bridge.view(activity)).getLastLoadedUrl().endsWith("/app/act/3029/detail/1"));
        Bridge.send(activity, "enroll", "{\"group\":{\"name\":\"第一期\"}}", "");
        // Request code 110 is the sign-up screen, and the group from the message is passed on as
        // its own JSON.
        Intent join = started(activity, ActivityJoinActivity.class, 110);
        assertTrue(join.getStringExtra("obj").contains("周末香山徒步"));
        assertEquals("{\"name\":\"第一期\"}", join.getStringExtra("selected_group"));

        shadowOf(activity).receiveResult(join, Activity.RESULT_OK, new Intent());
        // A successful sign-up shows a dialog, and confirming it leads to the group chat.
        confirm();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The conversation for the event's group channel appears for role 20011 only after a
        // server round trip, and the chat screen starts after it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversationHandler.getConversationByChannelId(20011, "CHANNEL_GROUP_3029_1002_20021_ACT-1") != null;
            }
        });
        chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("obj").contains("周末香山徒步群"));
        // An automatic text is attached when the group chat opens after sign-up.
        assertNotNull(chat.getStringExtra("send_text_auto"));
    }

    @Test
    public void enrollUnderReviewOnlyTellsSo() throws Exception {
        signIn("13800000001", "123456");
        // Event 3's sign-up goes to review, so a successful result only shows a toast.
        EventInfoActivity activity = open(3, 0);
        Bridge.send(activity, "enroll", "", "");
        shadowOf(activity).receiveResult(started(activity, ActivityJoinActivity.class, 110), Activity.RESULT_OK, new Intent());
        assertEquals("报名成功，等待审核", ShadowToast.getTextOfLatestToast());

        // a simple activity reports the sign-up under review to the screen that opened it
        EventInfoActivity simple = open(14, 1);
        Bridge.send(simple, "enroll", "", "");
        shadowOf(simple).receiveResult(started(simple, ActivityJoinActivity.class, 110), Activity.RESULT_OK, new Intent());
        simple.onBackPressed();
        // The simple activity with a pending sign-up returns RESULT_OK on back.
        assertEquals(Activity.RESULT_OK, shadowOf(simple).getResultCode());
    }

    @Test
    public void payAndContactHandlersOpenTheirScreensAndPaymentReloadsThePage() throws Exception {
        signIn("13800000001", "123456");
        EventInfoActivity activity = open(1, 0);
        Bridge.send(activity, "cancelEnroll", "{}", "");
        // cancelEnroll opens the joined contacts screen with request code 111.
        started(activity, JoinedActivityContactActivity.class, 111);
        Bridge.send(activity, "payfor", "{\"rid\":20011,\"gid\":2,\"cid\":\"c\",\"sayhi\":1}", "");
        // The payfor message for group 2 starts nothing, while the one for group 1 opens the order
        // detail with that group id.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Bridge.send(activity, "payfor", "{\"rid\":20011,\"gid\":1,\"cid\":\"c\",\"sayhi\":1}", "");
        assertEquals(1, started(activity, OrderDetailActivity.class, 0x8808).getLongExtra("gid", 0));

        Bridge.send(activity, "h5Payfor", "{\"orderType\":3,\"keys\":\"act_1_2\",\"num\":1}", "");
        Intent confirm = started(activity, OutdoorsOrderConfirmActivity.class, 112);
        // Loading a blank page first makes the reload after payment visible as the last loaded
        // URL.
        Bridge.view(activity).loadUrl("about:blank");
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, new Intent());
        assertTrue(shadowOf(Bridge.view(activity)).getLastLoadedUrl().endsWith("/app/act/3029/detail/1"));
    }

    @Test
    public void shareCollectAndCancelCollect() throws Exception {
        signIn("13800000001", "123456");
        EventInfoActivity activity = open(1, 0);
        Bridge.send(activity, "sharePanel", "{}", "");
        // The share panel is shown as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The collect call goes to the server. Its row count is polled, then the answer carrying
        // callback id cb1 is awaited.
        Bridge.send(activity, "h5Collect", "{}", "cb1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store.all("collects").size() == 1;
            }
        });
        waitForAnswer(activity, "cb1");
        Bridge.send(activity, "h5CancelCollect", "{}", "cb2");
        waitForAnswer(activity, "cb2");
        assertEquals(0, server.store.all("collects").size());
    }

    /**
     * Polls the last evaluated script for the quoted callback id. String.valueOf turns a missing
     * script into "null", so the check does not throw before any answer.
     */
    private static void waitForAnswer(final Activity activity, final String callbackId) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(Bridge.lastAnswer(activity)).contains("\"" + callbackId + "\"");
            }
        });
    }

    @Test
    public void joinInterestRepliesWithTheRoleOrFailure() throws Exception {
        signIn("13800000001", "123456");
        EventInfoActivity activity = open(1, 0);
        Bridge.send(activity, "joinInterest", "{\"iid\":3029}", "cb1");
        // The answer for the user's own interest is there without waiting and carries the role.
        // The role JSON sits inside a string, hence the escaped quotes.
        assertTrue(Bridge.lastAnswer(activity).contains("\\\"rid\\\":20011"));
        // the page's interest is joined when the user has no role in it
        Bridge.send(activity, "joinInterest", "{\"iid\":3031}", "cb2");
        // The user has no role in interest 3031, so the answer comes after the join, and the app
        // then knows the new role by its interest id.
        waitForAnswer(activity, "cb2");
        assertTrue(Bridge.lastAnswer(activity).contains("\\\"result\\\":1"));
        assertEquals("骑行", AppApplication.getRoleByInterestId(3031).getInterestName());
    }

    @Test
    public void attentionViewJoinsTheActivitysInterestFromTheWorld() throws Exception {
        // The static flag is set for this test only and put back in the finally block, so later
        // tests run without it.
        com.zenvolio.core.BaseApplication.CROSS_WORLD = true;
        try {
            signIn("13800000002", "654321");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventInfoActivity.class).putExtra("id", 12L).putExtra("type", 1);
            org.robolectric.android.controller.ActivityController<EventInfoActivity> controller =
                    Robolectric.buildActivity(EventInfoActivity.class, intent).create();
            java.lang.reflect.Field bindIid = com.zenvolio.core.activity.SuperActivity.class.getDeclaredField("bindIid");
            bindIid.setAccessible(true);
            bindIid.setLong(controller.get(), 1000);
            final EventInfoActivity activity = controller.start().resume().visible().get();
            // The page for simple activity 12 is fetched from the sact path and its info sent by
            // hand, since open() is not used here.
            Bridge.send(activity, "getH5Info", Bridge.h5Info(Bridge.fetch(server.url() + "/app/sact/3029/detail/12")), "");
            final android.view.View attention = activity.findViewById(com.zenvolio.app3029.R.id.llAttention);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The attention view changes state asynchronously, so its visibility is polled
                    // both before and after the tap.
                    return attention.getVisibility() == android.view.View.VISIBLE;
                }
            });
            attention.performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return attention.getVisibility() == android.view.View.GONE;
                }
            });
            assertNotNull(AppApplication.getRoleByInterestId(3031));
        } finally {
            com.zenvolio.core.BaseApplication.CROSS_WORLD = false;
        }
    }

    @Test
    public void onlyTheLeaderDeletesASimpleActivity() throws Exception {
        signIn("13800000002", "654321");
        EventInfoActivity other = open(11, 1);
        // A delete asked by a user other than the leader passes the confirm dialog and is refused
        // with a toast, leaving the screen open.
        Bridge.send(other, "h5Delete", "{}", "");
        confirm();
        waitForToast();
        assertEquals("只有发起人可以删除", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());

        // Signed in again as the leader, the same delete finishes the screen with RESULT_OK and
        // removes event 11 from the store.
        signIn("13800000001", "123456");
        final EventInfoActivity activity = open(11, 1);
        Bridge.send(activity, "h5Delete", "{}", "");
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(server.store.find("events", "id", 11));
    }

    @Test
    public void backReportsJoinAndFavoriteState() throws Exception {
        signIn("13800000001", "123456");
        EventInfoActivity activity = open(1, 0);
        // The page reports the join state and the favorite toggle, and back then puts both into
        // the result intent.
        Bridge.send(activity, "joinState", "{\"state\":1}", "");
        Bridge.send(activity, "toggleFavorite", "{\"set\":1}", "");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isPraise", false));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("isJoin", 0));

        EventInfoActivity simple = open(12, 1);
        simple.onBackPressed();
        // Event 12 got no such messages, so back returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(simple).getResultCode());
    }

    @Test
    public void leaderEditsASimpleActivityAndOthersShare() throws Exception {
        signIn("13800000001", "123456");
        EventInfoActivity simple = open(13, 1);
        // For the leader of simple activity 13, the right bar button opens the publish screen in
        // edit mode with request code 4360.
        simple.onAppBarRightClick();
        Intent edit = started(simple, PublishSimpleActActivity.class, 4360);
        assertTrue(edit.getBooleanExtra("again_edit", false));
        assertTrue(edit.getStringExtra("obj").contains("周五飞盘"));
        shadowOf(simple).receiveResult(edit, Activity.RESULT_OK, new Intent());
        simple.onBackPressed();
        // A successful edit makes back report RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(simple).getResultCode());

        EventInfoActivity event = open(2, 0);
        event.onAppBarRightClick();
        // On an ordinary event, the same button shows a dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privateChatWithTheLeaderButNotWithOneself() throws Exception {
        signIn("13800000001", "123456");
        EventInfoActivity activity = open(1, 0);
        String page = Bridge.fetch(server.url() + "/app/act/3029/detail/1");
        // Cuts the user object out of the page, from the first {"user": up to the first "}}" after
        // it, plus two characters to keep that closing pair.
        String user = page.substring(page.indexOf("{\"user\":"), page.indexOf("}}", page.indexOf("{\"user\":")) + 2);
        Bridge.send(activity, "createP2PTalk", user, "");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The private chat is sent a card titled with the event's name. Its channel id is built
        // from two uid and rid pairs, the signed-in user's being 1001 and 20011, as the self check
        // below shows.
        assertEquals("周末香山徒步", ((com.zenvolio.core.bean.CommonCard) chat.getSerializableExtra("send_card_auto")).getCardTitle());
        assertNotNull(ConversationHandler.getConversationByChannelId(20011, ChatActivity.getChannelId(1002, 20021, 1001, 20011)));

        Bridge.send(activity, "createP2PTalk", "{\"user\":{\"uid\":1001,\"rid\":20011}}", "");
        // A chat with one's own uid and rid is refused with a toast.
        assertEquals("不能跟自己聊天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupTalkFromThePageOpensTheActivitysGroup() throws Exception {
        signIn("13800000001", "123456");
        final EventInfoActivity activity = open(2, 0);
        // sayhi 0 leads to no automatic text in the chat intent below.
        Bridge.send(activity, "createGroupTalk", "{\"cid\":\"CHANNEL_GROUP_3029_1001_20011_ACT-2\",\"sayhi\":0}", "");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // the server knows the group but gives no logo for it, so the page's own title names it
        assertTrue(chat.getStringExtra("obj").contains("城市夜跑"));
        assertNull(chat.getStringExtra("send_text_auto"));
        assertNotNull(ConversationHandler.getConversationByChannelId(20011, "CHANNEL_GROUP_3029_1001_20011_ACT-2"));

        // before the page has told the activity, the server's name is used
        final EventInfoActivity early = Robolectric.buildActivity(EventInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventInfoActivity.class).putExtra("id", 1L)).setup().get();
        Bridge.send(early, "createGroupTalk", "{\"cid\":\"CHANNEL_GROUP_3029_1002_20021_ACT-1\"}", "");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(early).peekNextStartedActivity() != null;
            }
        });
        assertTrue(shadowOf(early).getNextStartedActivity().getStringExtra("obj").contains("周末香山徒步群"));
    }

    @Test
    public void missingPageClosesAndUnknownCallsGetAnEmptyAnswer() throws Exception {
        signIn("13800000001", "123456");
        EventInfoActivity activity = open(1, 0);
        Bridge.send(activity, "noSuchHandler", "{}", "cb9");
        // An unknown handler still answers its callback id, with an empty string.
        assertEquals("window.zenvolioBridgeCallback(\"cb9\",\"\")", Bridge.lastAnswer(activity));

        WebView view = Bridge.view(activity);
        // The web view client takes over the custom-scheme URL and, for this action, opens the
        // detail screen of simple activity 11 with type 1.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "zenvolio://action?action=" + android.net.Uri.encode("{\"aid\":36,\"p\":\"{\\\"id\\\":11}\"}")));
        Intent simple = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), simple.getComponent().getClassName());
        assertEquals(11, simple.getLongExtra("id", 0));
        assertEquals(1, simple.getIntExtra("type", 0));

        // Event 99 has no page info, so open() sends the not-found message and the screen closes
        // with a toast.
        EventInfoActivity missing = open(99, 0);
        assertTrue(missing.isFinishing());
        assertEquals("内容不存在或已被删除", ShadowToast.getTextOfLatestToast());
    }
}
