/*
 * Shows the user's orders as four swipeable tabs. Each tab is an OutdoorOrdersListFragment built
 * with the same iid and rid and a tab index 0 to 3, which matches the title at the same position.
 * The activity and its inner FragmentAdapter share one fragment list: the adapter puts in
 * whichever instance the pager actually attaches, and the activity later calls loadData on the
 * entry at the selected position. Nothing loads at creation. Page 0 loads after a 500 ms delay,
 * and every later page selection reloads that page after 300 ms.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.OutdoorOrdersListFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表页
 */
public class OutdoorOrderPageActivity extends AppBarActivity implements  ViewPager.OnPageChangeListener{
    /**
     * Tab captions, read by getPageTitle at the same index as the fragment list. getCount comes
     * from the list, so the list must not grow longer than this array.
     */
    private static final String[] title = new String[]{"全部","有效单","待支付","已取消"};
    /**
     * The adapter gets this same list object, so entries it replaces in instantiateItem are the
     * ones loadData is later called on.
     */
    private ArrayList<OutdoorOrdersListFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单");
        setContentView(R.layout.activity_joined_activities);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // rid is the id of the current user's role for the bound iid. Both values are fetched once
        // here and passed unchanged to every tab.
        long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();
        long iid = this.getBindIid();
        fragments = new ArrayList<>(4);
        fragments.add(OutdoorOrdersListFragment.newInstance(iid,rid,0));
        fragments.add(OutdoorOrdersListFragment.newInstance(iid,rid,1));
        fragments.add(OutdoorOrdersListFragment.newInstance(iid,rid,2));
        fragments.add(OutdoorOrdersListFragment.newInstance(iid,rid,3));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        // A limit equal to the page count keeps all four pages attached, so a created page is not
        // destroyed when the user swipes several tabs away.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // The strip reads the page count and titles from the pager's adapter, so it is bound only
        // after setAdapter.
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColorResource(R.color.blue);
        tabStrip.setTextColor(getResources().getColor(R.color.blue));
        // The first page gets no onPageSelected call, so it is loaded here. The delay gives the
        // pager time to instantiate it, and by then instantiateItem has stored the attached
        // instance at index 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments.get(0).loadData();
            }
        }, 500);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Runs on every selection, including a return to a page already loaded, so each visit
        // refreshes that tab. position is final so the runnable can capture it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments.get(position).loadData();
            }
        }, 300);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class FragmentAdapter extends FragmentPagerAdapter {
        private List<OutdoorOrdersListFragment> ordersListFragments;

        public FragmentAdapter(FragmentManager fm, List<OutdoorOrdersListFragment> ordersListFragments) {
            super(fm);
            this.ordersListFragments = ordersListFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return ordersListFragments.get(position);
        }

        // After a restore the pager reattaches the fragments kept by the fragment manager, so the
        // list takes those in place of the fresh ones that loadData would find detached.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // The cast holds because every fragment the pager gets, fresh from getItem or restored
            // by the manager, was first created from this list.
            ordersListFragments.set(position, (OutdoorOrdersListFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return ordersListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
