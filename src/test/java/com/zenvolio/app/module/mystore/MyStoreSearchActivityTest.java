/*
 * Tests the shop search screen. Typing runs a search whose matches fill a list, and choosing a
 * match or submitting finishes the activity with the chosen text under KEY and saves it as search
 * history. The intent extras decide the search: an id searches that shop's activities, and goods
 * searches goods. With type 1, typing runs no search and the history tags are used instead. The
 * stored history is read back through HistoryHomePageHandler.
 */
package com.zenvolio.app.module.mystore;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.module.mystore.activity.MyStoreSearchActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyStoreSearchActivityTest extends ServerTest {

    /**
     * Name of the result extra that carries the chosen or typed text back to the caller.
     */
    private static final String KEY = "@#hl*uecp[-7dnv+";

    /**
     * Sets the activity class on the given intent, so callers only supply the extras.
     */
    private static MyStoreSearchActivity open(Intent intent) {
        return Robolectric.buildActivity(MyStoreSearchActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MyStoreSearchActivity.class)).setup().get();
    }

    /**
     * Types the text and polls until both the adapter and the laid-out list hold exactly rows
     * entries, and with rows 0 it waits for an empty result. Measure and layout at 480 by 800 on
     * each poll make sure the children exist before they are read. Returns each child's
     * choice_text in list order.
     */
    private static List<String> search(MyStoreSearchActivity activity, String text, final int rows) throws Exception {
        ((EditText) activity.findViewById(R.id.searchEt)).setText(text);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list.getAdapter().getItemCount() == rows && list.getChildCount() == rows;
            }
        });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.choice_text)).getText().toString());
        }
        return names;
    }

    /**
     * Text of the first stored record for ids 20011, 3029 and -1, or an empty string when there is
     * none.
     */
    private static String history() {
        return HistoryHomePageHandler.queryAllRecord(20011, 3029, -1).isEmpty() ? ""
                : HistoryHomePageHandler.queryAllRecord(20011, 3029, -1).get(0).getHistoryContent();
    }

    @Test
    public void liveSearchOfTheShopsActivitiesPicksAResult() throws Exception {
        signIn("13800000001", "123456");
        MyStoreSearchActivity activity = open(new Intent().putExtra("id", 9L));
        // With id 9 the two matching activities are listed and the history panel is hidden.
        // Tapping the second match finishes the activity and returns its text, which is also saved
        // as history.
        assertEquals("[周末香山徒步, 香山夜爬]", search(activity, "香山", 2).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.searchHistoryLl).getVisibility());
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.choice_text).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("香山夜爬", shadowOf(activity).getResultIntent().getStringExtra(KEY));
        assertEquals("香山夜爬", history());
    }

    @Test
    public void distributionGoodsByInterestAndSubmit() throws Exception {
        signIn("13800000001", "123456");
        MyStoreSearchActivity activity = open(new Intent().putExtra("goods", true));
        assertEquals("[碳素登山杖, 40L登山包]", search(activity, "登山", 2).toString());
        // No goods match this word, yet submitting through searchTv still returns the typed text
        // and records it.
        search(activity, "帐篷", 0);
        activity.findViewById(R.id.searchTv).performClick();
        assertEquals("帐篷", shadowOf(activity).getResultIntent().getStringExtra(KEY));
        assertEquals("帐篷", history());
    }

    @Test
    public void historyTagsClearAndCancelWithoutLiveSearch() throws Exception {
        signIn("13800000001", "123456");
        // The same word is saved twice with another in between, which leaves two tags with the
        // repeated word first.
        HistoryHomePageHandler.saveHistoryRecord("露营", 20011, 3029, -1);
        HistoryHomePageHandler.saveHistoryRecord("徒步", 20011, 3029, -1);
        HistoryHomePageHandler.saveHistoryRecord("露营", 20011, 3029, -1);
        MyStoreSearchActivity activity = open(new Intent().putExtra("id", 9L).putExtra("type", 1));
        final TagListView tags = (TagListView) activity.findViewById(R.id.tagview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getChildCount() == 2;
            }
        });
        assertEquals("露营", ((TextView) tags.getChildAt(0)).getText().toString());

        EditText searchEt = (EditText) activity.findViewById(R.id.searchEt);
        // With type 1, typing shows the clear button but runs no search, so the list is still
        // empty after one second of idling.
        searchEt.setText("香山");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchClearImg).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        activity.findViewById(R.id.searchClearImg).performClick();
        assertEquals("", searchEt.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.searchClearImg).getVisibility());

        activity.findViewById(R.id.delHistoryIv).performClick();
        // The confirm button is reached by position, as the second child of the second child of
        // the dialog content's first child, so a change in the dialog layout breaks this.
        // Confirming clears both the tags and the stored history.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        assertEquals(0, tags.getChildCount());
        assertEquals("", history());

        // localHistory reloads the tags from storage, and tapping a tag returns its text as the
        // result.
        HistoryHomePageHandler.saveHistoryRecord("徒步", 20011, 3029, -1);
        activity.localHistory();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getChildCount() == 1;
            }
        });
        tags.getChildAt(0).performClick();
        assertEquals("徒步", shadowOf(activity).getResultIntent().getStringExtra(KEY));

        // A second activity opened with only an id shows that cancel finishes it.
        MyStoreSearchActivity other = open(new Intent().putExtra("id", 9L));
        other.findViewById(R.id.cancelTv).performClick();
        assertTrue(other.isFinishing());
    }
}
