/*
 * Feeds a ViewPager with card fragments, one per trip in a private list. setTrips and remove edit
 * that list and then call notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, the
 * pager then drops its pages and calls getItem again.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.app.module.trip.fragment.TripCordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One TripCordFragment per trip; after a change every card is made again, so each keeps its
 * current index.
 */
public class TripCardPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * setTrips copies into this list, so later edits to the caller's list do not reach the pager.
     */
    private final List<MyTripBean> trips = new ArrayList<>();

    public TripCardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTrips(List<MyTripBean> trips) {
        this.trips.clear();
        // Null clears the cards: the list stays empty and getCount returns zero.
        if (trips != null) {
            this.trips.addAll(trips);
        }
        notifyDataSetChanged();
    }

    public void remove(int index) {
        if (index >= 0 && index < trips.size()) {
            trips.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return TripCordFragment.newInstance(trips.get(position), position);
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
