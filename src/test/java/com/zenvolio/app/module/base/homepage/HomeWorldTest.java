/*
 * Exercises the home page of interest 1000: how its rows are laid out, how the outdoor flow pages,
 * what each section opens, and following another interest from a note. The first test counts rows
 * and view types, then scrolls to the end and expects three more flow items. The second clicks the
 * first clickable item of each of the eight sections and checks the started URL. The third turns
 * on BaseApplication.CROSS_WORLD for one test and follows the cycling interest from the note's
 * tag.
 */
package com.zenvolio.app.module.base.homepage;

import android.view.View;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.test.ServerTest;

import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.adapter;
import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.openHome;
import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.row;
import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.scrollToEnd;
import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.text;
import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The world interest's page (iid 1000): split flow sections, the paged outdoor flow, following. */
public class HomeWorldTest extends ServerTest {

    @Test
    public void flowSectionsSplitAndTheOutdoorFlowPagesToItsLastRow() throws Exception {
        final IndexActivity index = openHome("13800000001", "123456", 1000);
        HomeAdapter adapter = adapter(index);
        // note, route section 25 split into 3 rows, 8 more sections, flow placeholder, 20 flow
        // rows, footer
        assertEquals(34, adapter.getItemCount());
        // The first and last of the three split route rows carry different view types, 22 at row 1
        // and 23 at row 3.
        assertEquals(22, adapter.getItemViewType(1));
        assertEquals(23, adapter.getItemViewType(3));
        assertEquals("路线3", text(row(index, 3), R.id.titleTv));
        // Flow item k sits at row 12 + k: note row 0, routes 1 to 3, sections 4 to 11, placeholder
        // 12. So item 1 is at row 13 and item 20 at row 32.
        assertEquals("户外资讯 1", text(row(index, 13), R.id.titleTv));
        assertEquals(20, adapter.getItemViewType(32));
        assertEquals("户外资讯 20", text(row(index, 32), R.id.titleTv));

        // Reaching the end loads the next page: 34 becomes 37, so items 21 to 23 fill rows 33 to
        // 35 and the footer moves to row 36.
        scrollToEnd(index);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(index).getItemCount() == 37;
            }
        });
        assertEquals("户外资讯 23", text(row(index, 35), R.id.titleTv));
        row(index, 35).performClick();
        // A flow row opens its news link as the data of the next started intent.
        assertEquals("https://h5.zenvolio.example/app/news/23", HomeFragmentTest.nextStarted(index).getDataString());
    }

    @Test
    public void eachSectionTypeOpensItsItems() throws Exception {
        IndexActivity index = openHome("13800000001", "123456", 1000);
        // The i-th view type and link belong to section row 4 + i, covering all eight section rows
        // 4 to 11.
        int[] viewTypes = {9, 12, 14, 15, 16, 18, 4, 8};
        // the first item of each section: the event, surroundings, special, picture, gear, shop,
        // profile and function rows
        String[] links = {"/app/event/1", "/app/around/1", "/app/special/1", "/app/picture/1", "/app/gear/1",
                "/app/shop/1", "/app/profile/1", "/app/function/1"};
        for (int i = 0; i < viewTypes.length; i++) {
            assertEquals(viewTypes[i], adapter(index).getItemViewType(4 + i));
            View section = row(index, 4 + i);
            firstItem(section).performClick();
            assertEquals("https://h5.zenvolio.example" + links[i], HomeFragmentTest.nextStarted(index).getDataString());
        }
        // Inside row 8, the two_item view opens its own link, /app/sale/2, not the link of that
        // row's first item.
        row(index, 8).findViewById(R.id.two_item).performClick();
        assertEquals("https://h5.zenvolio.example/app/sale/2", HomeFragmentTest.nextStarted(index).getDataString());
    }

    /** The first clickable item inside a section row. */
    static View firstItem(View view) {
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstItem(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE ? view : null;
    }

    @Test
    public void followingAnotherInterestFromANoteTurnsItsTagIntoFrom() throws Exception {
        // CROSS_WORLD is static, so the finally block resets it to false to keep it from reaching
        // other tests that run in the same process.
        BaseApplication.CROSS_WORLD = true;
        try {
            IndexActivity index = openHome("13800000001", "123456", 1000);
            View note = row(index, 0);
            // Before following, the note's tag offers to follow the cycling interest ("关注").
            assertEquals("关注‘骑行’", text(note, R.id.tv_world_tag));
            note.findViewById(R.id.tv_world_tag).performClick();
            // After the follow request, the tag on the newly bound row 0 reads "来自" (from)
            // instead, and a role for interest 3031 must now exist.
            waitText(row(index, 0), R.id.tv_world_tag, "来自‘骑行’");
            assertNotNull(BaseApplication.getRoleByInterestId(3031));
        } finally {
            BaseApplication.CROSS_WORLD = false;
        }
    }
}
