/*
 * Publishes a mock server's URL in the zenvolio.server property, builds the activity that the
 * package's launcher intent names, and waits for its network requests to finish before printing
 * the server URL, the activity's simple name and the texts it shows. A listener on the
 * application's Volley queue keeps a count of requests that are queued but not yet finished.
 * ServerTest.waitFor runs the main looper until that count falls to zero. The server is stopped in
 * the finally block whether the run succeeds or throws.
 */
package com.zenvolio.test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.server.MockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start: the replacement server, then the app's launcher activity under Robolectric, which
 * hosts it here; prints the texts its first screen shows once its requests (a guest's session and
 * home page on a first start) are answered. Run only on request (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 8686 when zenvolio.port is unset or not a number.
        MockServer server = MockServer.start(Integer.getInteger("zenvolio.port", 8686));
        System.setProperty("zenvolio.server", server.url());
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> clazz = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            final AtomicInteger pending = new AtomicInteger();
            // The listener must be registered before the activity is built so that the requests
            // its creation queues are counted; registered later, the count would start at zero and
            // the wait below would end at once.
            BaseApplication.getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    // For example, a first start that queues the session and home requests counts
                    // 2, then 1 and 0 as each finishes.
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        pending.incrementAndGet();
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        pending.decrementAndGet();
                    }
                }
            });
            // setup() takes the activity through create, start and resume, so the first requests
            // are already queued when this returns.
            Activity activity = Robolectric.buildActivity(clazz, launcher).setup().get();
            // If the count stays above zero for 10 s, waitFor throws an AssertionError and the run
            // fails; the server is still stopped.
            ServerTest.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pending.get() == 0;
                }
            });
            System.out.println("server: " + server.url());
            System.out.println("screen: " + clazz.getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, so texts appear in layout order. An INVISIBLE or GONE view hides
     * its whole subtree. Buttons and edit fields are TextViews too, so their non-empty texts are
     * also printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
