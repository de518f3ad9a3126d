/*
 * Checks what the home page shows when the mock server is stopped, starting it again on the same
 * port before anything else needs it. The first test lets openHome fill the cache, drops the
 * session and stops the server. It then expects a fresh IndexActivity to build all 31 rows from
 * that cache. The second test signs in, lets the page fail into its error view, restarts the
 * server and presses retry, expecting the same 31 rows to load.
 */
package com.zenvolio.app.module.base.homepage;

import android.view.View;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.server.MockServer;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;
import java.util.concurrent.Callable;

import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.adapter;
import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.openHome;
import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home page without the server: cached sections, and the error page's reload. */
public class HomeOfflineTest extends ServerTest {

    @Test
    public void cachedSectionsAndGoodsShowWithoutARequest() throws Exception {
        openHome();
        // without the server a guest gets no session: only the cache can fill the page
        BaseApplication.clearSession();
        // The port is read before stopping so MockServer.start can bring the server back at the
        // same URL the app already uses.
        int port = URI.create(server.url()).getPort();
        server.stop();
        // The activity is created only after the server is down, so any request it makes fails and
        // the rows can only come from the cache.
        final IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(index).getItemCount() == 31;
            }
        });
        // The field is reassigned so later uses of server reach the running instance rather than
        // the stopped one.
        server = MockServer.start(port);
        // Cached rows must keep their view types, here 5 at row 9 and 6 at row 10, not just their
        // count.
        assertEquals(5, adapter(index).getItemViewType(9));
        assertEquals(6, adapter(index).getItemViewType(10));
        // a guest who wants to comment is sent to sign in
        row(index, 4).findViewById(R.id.tvComment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorPageReloadsOnceTheServerAnswers() throws Exception {
        signIn("13800000001", "123456");
        int port = URI.create(server.url()).getPort();
        server.stop();
        final IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        // The error view is looked up once and held, since its visibility is polled and then
        // clicked after the server returns.
        final View error = index.findViewById(R.id.error_page);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        server = MockServer.start(port);
        // The retry hides the error view at once, before the reload's rows arrive, which is why
        // the row count is waited for afterwards.
        error.findViewById(R.id.empty_button).performClick();
        assertEquals(View.GONE, error.getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(index).getItemCount() == 31;
            }
        });
    }
}
