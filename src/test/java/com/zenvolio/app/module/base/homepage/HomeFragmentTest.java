package com.zenvolio.app.module.base.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends ServerTest {

    static IndexActivity openHome() throws Exception {
        signIn("13800000001", "123456");
        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(index).getItemCount() > 20;
            }
        });
        return index;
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

    @Test
    public void indexShowsTheServersSectionsThenTheFirstGoodsPage() throws Exception {
        IndexActivity index = openHome();
        HomeAdapter adapter = adapter(index);
        // 10 sections ending in the goods tabs, a footer slot and the first 20 goods
        assertEquals(31, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(5, adapter.getItemViewType(9));
        assertEquals(6, adapter.getItemViewType(10));
        assertEquals(9, adapter.getTabPostion());
        View first = list(index).getChildAt(0);
        assertTrue(first.getHeight() > 0);
    }
}
