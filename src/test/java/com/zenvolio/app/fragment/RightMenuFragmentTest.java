/*
 * Drives the right-hand menu of the index screen against the test server. It reads the menu's
 * rows, swaps a batch of filters, and picks a filter and a sort. It then switches the same list to
 * experts and follows avatar and row clicks. The static list field is set once the menu exists and
 * is read by rows(), which lays the RecyclerView out again on every check so freshly bound rows
 * are seen; title() reads back what a click put in the app bar.
 */
package com.zenvolio.app.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RightMenuFragmentTest extends ServerTest {

    /**
     * Set by the test before rows() is first called; rows() reads it from inside the callable it
     * hands to waitFor.
     */
    private static RecyclerView list;

    private static List<String> rows(final String first) throws Exception {
        final List<String> names = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Width is fixed at 480 px and a zero height spec leaves the height unconstrained;
                // with the 3000 px layout below, every row of these short lists becomes a laid-out
                // child.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
                list.layout(0, 0, 480, 3000);
                // Cleared on each check, so a check that still sees an older load leaves none of
                // its names behind.
                names.clear();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    // A row adds the text of each of these ids it holds, in this order, so a row
                    // holding two of them adds two names.
                    int[] ids = {R.id.titleTv, R.id.filterContent, R.id.sortContent, R.id.user_name_tv};
                    for (int id : ids) {
                        if (row.findViewById(id) != null) {
                            names.add(((TextView) row.findViewById(id)).getText().toString());
                        }
                    }
                }
                // Index 1 is the first entry under the header, so the caller's expected first
                // entry waits out old data: after the batch swap, rows("露营") only passes once 露营
                // has replaced 徒步 there.
                return names.size() > 1 && names.get(1).equals(first);
            }
        });
        return names;
    }

    private static String title(IndexActivity index) {
        return ((TextView) index.findViewById(R.id.app_bar_title)).getText().toString();
    }

    @Test
    public void loadsChangesBatchAndPicksFiltersSortsAndExperts() throws Exception {
        signIn("13800000002", "654321");
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        // Drains the activities started during setup, so later getNextStartedActivity calls see
        // only what a click starts.
        while (shadowOf(index).getNextStartedActivity() != null) {
        }
        RightMenuFragment menu = (RightMenuFragment) index.getSupportFragmentManager().findFragmentById(R.id.fl_right_menu);
        list = (RecyclerView) menu.getView().findViewById(R.id.filterView);
        assertEquals("[筛选, 徒步, 登山, 骑行, 排序, 距离最近, 热度最高, 最新发布]", rows("徒步").toString());

        list.getChildAt(0).findViewById(R.id.changeData).performClick();
        assertEquals("[筛选, 露营, 滑雪, 徒步, 排序, 距离最近, 热度最高, 最新发布]", rows("露营").toString());
        // Child 2 is the second filter: 0 is the 筛选 header, 1 is 露营, 2 is 滑雪.
        list.getChildAt(2).performClick();
        assertEquals("滑雪", title(index));
        // Child 5 is the first sort entry: three filters follow the header, and child 4 is the 排序
        // header.
        list.getChildAt(5).performClick();
        assertEquals("距离最近", title(index));

        // Reloads the same RecyclerView with the expert rows, so the list field stays valid.
        menu.loadData("3", true, 0);
        assertEquals("[推荐达人, 山野行者, 云端漫步, 林间小路]", rows("山野行者").toString());
        list.getChildAt(2).findViewById(R.id.avatar).performClick();
        Intent profile = shadowOf(index).getNextStartedActivity();
        assertEquals(PersonalProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(20021, profile.getLongExtra("rid", 0));
        assertFalse(profile.getBooleanExtra("is_world", true));
        list.getChildAt(3).findViewById(R.id.avatar).performClick();
        // Unlike the avatar in child 2, the avatar in child 3 starts no screen.
        assertNull(shadowOf(index).getNextStartedActivity());
        list.getChildAt(3).performClick();
        assertEquals("林间小路", title(index));
        list.getChildAt(0).findViewById(R.id.changeData).performClick();
        assertEquals("[推荐达人, 雪山来客, 山野行者, 云端漫步]", rows("雪山来客").toString());

        // With the session cleared, loadData only has to return without throwing; nothing is
        // asserted after it.
        BaseApplication.clearSession();
        menu.loadData("1", false, 0);
    }
}
