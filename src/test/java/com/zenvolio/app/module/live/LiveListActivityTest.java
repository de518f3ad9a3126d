/*
 * Covers the live list screen against the mock server: loading the first page, opening a live for
 * result and reloading when it returns, showing the create button only for a flagged role, and
 * paging on scroll. Every test waits for a load by polling a rows condition with waitFor, because
 * requests complete asynchronously.
 */
package com.zenvolio.app.module.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.server.MockServer;
import com.zenvolio.server.Store;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LiveListActivityTest extends ServerTest {

    /**
     * A fresh server per test keeps the inserts and the removal below from changing row counts in
     * other tests.
     */
    @Before
    public void fresh() {
        stopServer();
        startServer();
    }

    static Callable<Boolean> rows(final Activity activity, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(activity).getAdapter().getItemCount() == count;
            }
        };
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void listsLivesOpensOneAndReloadsWhenItWasDeleted() throws Exception {
        signIn("13800000001", "123456");
        LiveListActivity activity = Robolectric.setupActivity(LiveListActivity.class);
        waitFor(rows(activity, 3));
        assertEquals(1, list(activity).getItemDecorationCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ivCreateLive).getVisibility());

        // Binds position 2 into a holder of view type 0. Its click must start LiveDetailActivity
        // for result with request code 101 and live id 1.
        RecyclerView.ViewHolder holder = list(activity).getAdapter().createViewHolder(list(activity), 0);
        list(activity).getAdapter().bindViewHolder(holder, 2);
        holder.itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, detail.requestCode);
        assertEquals(LiveDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(1, detail.intent.getLongExtra("id", 0));

        // Live 1 is removed from the store before RESULT_OK comes back, so the reload yields one
        // row fewer, going from three to two.
        server.store.all("lives").remove(server.store.byId("lives", 1));
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
        waitFor(rows(activity, 2));
    }

    @Test
    public void flaggedRoleCreatesALiveAndTheListReloads() throws Exception {
        JsonObject user = server.store.byId("users", 1001);
        // Bit 11 (2048) is set in the first role's flag before signing in, and with it the create
        // button must be VISIBLE for this user.
        Store.update(user.getAsJsonArray("roles").get(0).getAsJsonObject(), "flag", 1 << 11);
        signIn("13800000001", "123456");
        LiveListActivity activity = Robolectric.setupActivity(LiveListActivity.class);
        waitFor(rows(activity, 3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivCreateLive).getVisibility());
        activity.findViewById(R.id.ivCreateLive).performClick();
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, create.requestCode);
        assertEquals(LiveCreateActivity.class.getName(), create.intent.getComponent().getClassName());
        // The new live is inserted before the result arrives, so the reload finds four rows.
        server.store.insert("lives", Store.obj("iid", 3029, "rid", 20011, "type", 1, "title", "新Live", "createTime", System.currentTimeMillis()));
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent());
        waitFor(rows(activity, 4));
    }

    @Test
    public void scrollingToTheLastRowLoadsTheNextPage() throws Exception {
        // Nine more lives, each created one day (86400000 ms) back minus i ms, so their creation
        // times are distinct and their order is fixed.
        for (int i = 0; i < 9; i++) {
            server.store.insert("lives", Store.obj("iid", 3029, "rid", 20021, "type", 1, "title", "Live " + i,
                    "createTime", System.currentTimeMillis() - 86400000L - i));
        }
        // the first ask for page 2 is refused; the next scroll asks again
        final MockServer.Handler real = server.handler("/live/list");
        // The wrapper keeps the real handler and a refused flag of its own. Only the first page-2
        // request fails, and every other request goes through.
        server.route("/live/list", new MockServer.Handler() {
            boolean refused;

            public JsonObject handle(MockServer.Request req) {
                if (req.num("pageNo", 1) == 2 && !refused) {
                    refused = true;
                    return MockServer.fail(1, "稍后再试");
                }
                return real.handle(req);
            }
        });
        signIn("13800000002", "654321");
        // visible() attaches the activity's window so the RecyclerView can be laid out and
        // scrolled.
        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class).setup().visible().get();
        waitFor(rows(activity, 10));
        RecyclerView rv = list(activity);
        rv.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The test calls each registered OnScrollListener itself, read by reflection from the
        // private mScrollListeners, with dy 20. Copying the list with toArray lets a listener add
        // or remove listeners while the loop runs.
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        for (int n = 0; n < 2; n++) {
            for (Object l : ((List<?>) f.get(rv)).toArray()) {
                ((RecyclerView.OnScrollListener) l).onScrolled(rv, 0, 20);
            }
            // The first pass must end in the refusal toast. The second pass asks again and must
            // grow the list from 10 to 12 rows.
            waitFor(n == 0 ? LiveContentListActivityTest.toast("稍后再试") : rows(activity, 12));
        }
    }
}
