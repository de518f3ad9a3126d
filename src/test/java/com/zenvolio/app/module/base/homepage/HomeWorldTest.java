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
        // note, route section 25 split into 3 rows, flow placeholder, 20 flow rows, footer
        assertEquals(26, adapter.getItemCount());
        assertEquals(22, adapter.getItemViewType(1));
        assertEquals(23, adapter.getItemViewType(3));
        assertEquals("路线3", text(row(index, 3), R.id.titleTv));
        assertEquals("户外资讯 1", text(row(index, 5), R.id.titleTv));
        assertEquals(20, adapter.getItemViewType(24));
        assertEquals("户外资讯 20", text(row(index, 24), R.id.titleTv));

        scrollToEnd(index);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(index).getItemCount() == 29;
            }
        });
        assertEquals("户外资讯 23", text(row(index, 27), R.id.titleTv));
        row(index, 27).performClick();
        assertEquals("https://h5.zenvolio.example/app/news/23", HomeFragmentTest.nextStarted(index).getDataString());
    }

    @Test
    public void followingAnotherInterestFromANoteTurnsItsTagIntoFrom() throws Exception {
        BaseApplication.CROSS_WORLD = true;
        try {
            IndexActivity index = openHome("13800000001", "123456", 1000);
            View note = row(index, 0);
            assertEquals("关注‘骑行’", text(note, R.id.tv_world_tag));
            note.findViewById(R.id.tv_world_tag).performClick();
            waitText(row(index, 0), R.id.tv_world_tag, "来自‘骑行’");
            assertNotNull(BaseApplication.getRoleByInterestId(3031));
        } finally {
            BaseApplication.CROSS_WORLD = false;
        }
    }
}
