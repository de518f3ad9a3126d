package com.zenvolio.test;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.app3029.R;

import com.zenvolio.server.MockServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server and points the app at it before the application is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static MockServer server;

    @BeforeClass
    public static void startServer() {
        server = MockServer.start(0);
        System.setProperty("zenvolio.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("zenvolio.server");
    }

    /** Each test's application has its own request queue: the answers of one test stay in it. */
    @After
    public void stopRequests() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        if (queue != null) {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            queue.stop();
        }
        // The local broadcast manager is one static instance: a new one keeps a test's broadcasts
        // from reaching the screens earlier tests left registered.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper until the condition holds, as Volley delivers its answers there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Signs in through the sign-in screen and returns it once the server has answered. */
    public static LoginActivity signIn(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null || login.isFinishing();
            }
        });
        return login;
    }
}
