package com.zenvolio.app.module.base.homepage;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends ServerTest {

    /** Signs in and opens the index screen, bound to iid, until the first goods or flow page is in. */
    static IndexActivity openHome(String account, String password, long iid) throws Exception {
        signIn(account, password);
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).create();
        Field bindIid = com.zenvolio.core.activity.SuperActivity.class.getDeclaredField("bindIid");
        bindIid.setAccessible(true);
        bindIid.setLong(controller.get(), iid);
        final IndexActivity index = controller.start().resume().visible().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(index).getItemCount() > 20;
            }
        });
        return index;
    }

    static IndexActivity openHome() throws Exception {
        return openHome("13800000001", "123456", 3029);
    }

    static HomeFragment fragment(IndexActivity index) {
        return (HomeFragment) index.getSupportFragmentManager().findFragmentById(R.id.index_content);
    }

    static RecyclerView list(IndexActivity index) {
        return (RecyclerView) index.findViewById(R.id.shop_list);
    }

    static HomeAdapter adapter(IndexActivity index) {
        return (HomeAdapter) list(index).getAdapter();
    }

    /** Scrolls the row at position into view and returns it. */
    static View row(IndexActivity index, int position) {
        RecyclerView list = list(index);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View view = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, view);
        return view;
    }

    /** Scrolls down to the last row, as a user does, and lets the load-more delay pass. */
    static void scrollToEnd(IndexActivity index) {
        row(index, adapter(index).getItemCount() - 8);
        list(index).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(IndexActivity index) {
        return shadowOf(index).getNextStartedActivity();
    }

    @Test
    public void indexShowsTheServersSectionsThenTheFirstGoodsPage() throws Exception {
        IndexActivity index = openHome();
        HomeAdapter adapter = adapter(index);
        // 10 sections ending in the goods tabs, a footer slot and the first 20 goods
        assertEquals(31, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(5, adapter.getItemViewType(9));
        assertEquals(6, adapter.getItemViewType(10));
        assertEquals(7, adapter.getItemViewType(30));
        assertEquals("精选推荐", text(row(index, 1), R.id.title));
        assertEquals("最新", text(row(index, 9), R.id.onlineTimeTxt));
        assertEquals("户外好物 1 号", text(row(index, 10), R.id.goods_name));
    }

    @Test
    public void sortTabsReloadTheGoodsAndScrollingOnLoadsTheNextPage() throws Exception {
        final IndexActivity index = openHome();
        row(index, 9).findViewById(R.id.browseCount).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"户外好物 1 号".equals(text(row(index, 10), R.id.goods_name));
            }
        });
        // the most browsed goods first: 53 * 15 % 400 = 395
        assertEquals("户外好物 15 号", text(row(index, 10), R.id.goods_name));
        assertEquals("2", adapter(index).getTabIndex());

        // reaching the last row asks for page 2 of the same column
        scrollToEnd(index);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(index).getItemCount() == 36;
            }
        });
        assertEquals(false, adapter(index).isHasNextPage());
    }

    @Test
    public void floatingTabRowShowsOncePastTheTabsAndSortsToo() throws Exception {
        final IndexActivity index = openHome();
        View floating = ((ViewGroup) list(index).getParent()).getChildAt(1);
        assertEquals(View.GONE, floating.getVisibility());
        row(index, 12);
        list(index).scrollBy(0, 10);
        assertEquals(View.VISIBLE, floating.getVisibility());
        floating.findViewById(R.id.saleCount).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(adapter(index).getTabIndex()) && !"户外好物 1 号".equals(text(row(index, 10), R.id.goods_name));
            }
        });
        // the best-selling goods first: 29 * 3 % 90 = 87
        assertEquals("户外好物 3 号", text(row(index, 10), R.id.goods_name));
    }
}
