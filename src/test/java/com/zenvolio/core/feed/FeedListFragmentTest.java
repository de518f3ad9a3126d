/*
 * Drives FeedListFragment against the ServerTest server after signing in. openFeed attaches the
 * fragment to a SuperActivity and waits until its ListView has rows. Each test then reads that
 * same list: one checks the row count and the share-to-friend flow, the other deletes two rows and
 * compares the list with the server's store.
 */
package com.zenvolio.core.feed;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedListFragmentTest extends ServerTest {

    /**
     * Source type 3 is set before the fragment is attached. commitNow adds it synchronously, so
     * getView is non-null on the next line. The fragment is returned only once the condition
     * passed to waitFor, a non-empty list, holds.
     */
    static FeedListFragment openFeed(SuperActivity activity) throws Exception {
        FeedListFragment fragment = new FeedListFragment();
        fragment.setSourceType(3);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = (ListView) fragment.getView().findViewById(R.id.lvFeed);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        return fragment;
    }

    @Test
    public void listsTheInterestsFeedAndSharesToAFriend() throws Exception {
        signIn("13800000001", "123456");
        SuperActivity activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
        FeedListFragment fragment = openFeed(activity);
        ListView list = (ListView) fragment.getView().findViewById(R.id.lvFeed);
        // The row count must equal the number of store feeds whose iid is 3029, so a dropped or
        // repeated feed fails the test.
        assertEquals(server.store.filter("feeds", "iid", 3029).size(), list.getCount());
        long first = ((Feed) list.getItemAtPosition(0)).getFeedId();

        // Earlier started activities are cleared so that getNextStartedActivity below returns the
        // one started by the share click.
        shadowOf(activity).clearNextStartedActivities();
        // Row 0's view is built straight from the adapter and its share button clicked, which must
        // open a dialog. The friend entry in that dialog must start ConversationChooseActivity
        // with type 2 and a feed_string whose JSON holds row 0's feedId.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvFeedShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvShareFriend).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        assertTrue(next.getStringExtra("feed_string").contains("\"feedId\":" + first));
    }

    @Test
    public void deletesOnlyOwnFeeds() throws Exception {
        signIn("13800000001", "123456");
        SuperActivity activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
        final FeedListFragment fragment = openFeed(activity);
        final ListView list = (ListView) fragment.getView().findViewById(R.id.lvFeed);
        // Row 1 is deleted before row 0. Afterwards the list must hold only feed 502, and the
        // store must have lost 501 and kept exactly one 502, so one of the two deletes is expected
        // to be refused.
        fragment.delCircleDynamic((Feed) list.getItemAtPosition(1));
        fragment.delCircleDynamic((Feed) list.getItemAtPosition(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        assertEquals(502, ((Feed) list.getItemAtPosition(0)).getFeedId());
        assertNull(server.store.find("feeds", "feedId", 501));
        assertEquals(1, server.store.filter("feeds", "feedId", 502).size());
    }
}
