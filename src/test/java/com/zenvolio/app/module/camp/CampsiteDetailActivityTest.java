/*
 * `open` signs in, turns an action JSON into the started intent through the protocol handler, and
 * builds that activity. `page` downloads the URL the web view was told to load. `send` finds a
 * message for a named handler in that HTML and calls the handler on the bridge. The message is
 * returned as JSON so its fields can be compared with the intents the page starts. Tests cover
 * room and package booking, ordering, the share button, back through web history, and a guest who
 * is not signed in.
 */
package com.zenvolio.app.module.camp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.camp.activity.MatingDetailActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campsite and package pages: the server serves them, and the test plays the page by handing
 * the bridge the messages the page's buttons send.
 */
public class CampsiteDetailActivityTest extends ServerTest {

    private Activity host;

    /**
     * Clears the host's started intents after taking the detail intent, so later checks on the
     * host start empty.
     */
    private <T extends Activity> T open(Class<T> clazz, String action) throws Exception {
        host = signIn("13800000001", "123456");
        ProtocolHandleManager.handleEvent(host, MyGsonUtils.gson.fromJson(action, OperateAction.class));
        Intent it = shadowOf(host).getNextStartedActivity();
        shadowOf(host).clearNextStartedActivities();
        return Robolectric.buildActivity(clazz, it).setup().get();
    }

    /** The page the web view was given, fetched where it points: the replacement server. */
    private static String page(Activity activity) throws Exception {
        // A `Scanner` with the \A delimiter reads the whole stream as one token.
        String url = shadowOf((MyBridgeWebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        InputStream in = new URL(url).openStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** Hands the bridge the first message of handler the page holds. */
    private static JSONObject send(Activity activity, String html, String handler) throws Exception {
        // The non-greedy group takes the first script block for that handler up to its closing
        // tag. Escaped "<\/" sequences are turned back into "</" before the message is sent and
        // parsed.
        Matcher m = Pattern.compile("data-handler=\"" + handler + "\">(.*?)</script>").matcher(html);
        assertTrue(m.find());
        String msg = m.group(1).replace("<\\/", "</");
        ((MyBridgeWebView) activity.findViewById(R.id.webView)).callHandler(handler, msg, "");
        return new JSONObject(msg);
    }

    @Test
    public void campsitePageBooksRoomsAndPackagesAndShares() throws Exception {
        CampsiteDetailActivity activity = open(CampsiteDetailActivity.class, "{\"aid\":59,\"p\":\"{\\\"id\\\":1,\\\"iid\\\":3029}\"}");
        String html = page(activity);
        // Before getH5Info the share icon shows no new dialog, since the latest dialog is still
        // the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.app_bar_right_icon).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // getH5Info sets the title. roomParams then books room 1 as type 7 with the message's
        // check-out date and 3 units available.
        send(activity, html, "getH5Info");
        assertEquals("怀柔山谷营地", ((TextView) activity.findViewById(R.id.app_bar_title)).getText().toString());
        JSONObject room = send(activity, html, "roomParams");
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampOrderConfirmActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(7, book.getIntExtra("type", 0));
        assertEquals(1, book.getLongExtra("roomId", 0));
        assertEquals(room.getLong("checkOut"), book.getLongExtra("checkOut", 0));
        assertEquals(3, book.getIntExtra("availableNumber", 0));
        assertEquals("豪华房车", new JSONObject(book.getStringExtra("detail")).getString("name"));

        // packageParams books package 1 as type 8 with 5 units available.
        send(activity, html, "packageParams");
        book = shadowOf(activity).getNextStartedActivity();
        assertEquals(8, book.getIntExtra("type", 0));
        assertEquals(1, book.getLongExtra("packageId", 0));
        assertEquals(5, book.getIntExtra("availableNumber", 0));

        // Once the page info has arrived, share does show a dialog.
        activity.findViewById(R.id.app_bar_right_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void packagePageOrdersAndShares() throws Exception {
        MatingDetailActivity activity = open(MatingDetailActivity.class, "{\"aid\":39,\"p\":\"{\\\"id\\\":2}\"}");
        String html = page(activity);
        // h5Order before getH5Info starts nothing. After it, the same message books package 2 with
        // the message's start time as check-in and 8 units available.
        send(activity, html, "h5Order");
        assertNull(shadowOf(activity).getNextStartedActivity());

        send(activity, html, "getH5Info");
        JSONObject order = send(activity, html, "h5Order");
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampOrderConfirmActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(2, book.getLongExtra("packageId", 0));
        assertEquals(order.getLong("startTime"), book.getLongExtra("checkIn", 0));
        assertEquals(8, book.getIntExtra("availableNumber", 0));

        activity.findViewById(R.id.app_bar_right_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backStepsThroughThePagesBeforeLeaving() throws Exception {
        CampsiteDetailActivity activity = open(CampsiteDetailActivity.class, "{\"aid\":59,\"p\":\"{\\\"id\\\":1,\\\"iid\\\":3029}\"}");
        MyBridgeWebView view = (MyBridgeWebView) activity.findViewById(R.id.webView);
        // the page opened a link: two entries in the web view's history
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl() + "#map");
        // With two history entries, the first back calls goBack once and keeps the page; the
        // second back finishes it.
        activity.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestIsSentToSignInInsteadOfBooking() throws Exception {
        // Built directly with only a campsiteId and no sign-in, so booking a room sends the user
        // to login instead.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CampsiteDetailActivity.class).putExtra("campsiteId", 1L);
        CampsiteDetailActivity activity = Robolectric.buildActivity(CampsiteDetailActivity.class, it).setup().get();
        send(activity, page(activity), "roomParams");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
