package com.zenvolio.test;

import android.os.Looper;

import com.zenvolio.server.MockServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
