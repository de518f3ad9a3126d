/*
 * Lists the activities a user has joined. When the viewer is the user and the bound interest is
 * pro, a second tab lists the mates they published. newIntent packs the ids that onCreate reads.
 * onCreate chooses one or two fragments, and the tab strip appears only with two.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.JoinedActivitiesFragment;
import com.zenvolio.app.module.outdoors.fragment.PublishMateFragment;
import com.zenvolio.app.module.outdoors.fragment.SuperActivitiesFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class JoinedActivitiesActivity extends AppBarActivity {

    private ArrayList<SuperActivitiesFragment> fragments;
    private HashMap<Integer,String> titles;

    /**
     * The extra keys, "intrest_id" included, must match those read in onCreate.
     */
    public static Intent newIntent(Activity activity, long iid, long rid, long uid, int sex, boolean isOtherPeople){
        Intent intent = new Intent(activity,JoinedActivitiesActivity.class);
        intent.putExtra("intrest_id",iid);
        intent.putExtra("role_id",rid);
        intent.putExtra("user_id",uid);
        intent.putExtra("is_other_people",isOtherPeople);
        intent.putExtra("user_sex",sex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joined_activities);

        setAppBarTitle(getString(R.string.company_event_name));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // A missing flag defaults to true, giving the single-tab view; ids default to 0 and sex to
        // 1.
        boolean isOtherPeople = getIntent().getBooleanExtra("is_other_people",true);
        long iid = getIntent().getLongExtra("intrest_id",0);
        long rid = getIntent().getLongExtra("role_id",0);
        long uid = getIntent().getLongExtra("user_id",0);
        int sex = getIntent().getIntExtra("user_sex",1);

        fragments = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // isPro is evaluated only when isOtherPeople is false, because of the short-circuit.
        if(isOtherPeople||(!isPro())){
            tabs.setVisibility(View.GONE);
            fragments.add(JoinedActivitiesFragment.newInstance(iid,rid,uid,sex));
            viewPager.setAdapter(adapter);
        }else{
            // titles is filled only in this branch, where setViewPager makes the strip ask the
            // adapter for page titles.
            titles = new HashMap<>();
            titles.put(0,"参加的");
            titles.put(1,"发布的");

            fragments.add(JoinedActivitiesFragment.newInstance(iid,rid,uid,sex));
            fragments.add(PublishMateFragment.newInstance(iid,rid,uid));
            viewPager.setAdapter(adapter);
            tabs.setVisibility(View.VISIBLE);
            tabs.setIndicatorColorResource(R.color.blue);
            tabs.setTextColor(getResources().getColor(R.color.blue));
            tabs.setViewPager(viewPager);
        }
    }

    /**
     * A non-negative flag is tested at digit position 2 through BaseUtils; a negative flag falls
     * back to the interest's own isPro. A role for bindIid must exist.
     */
    private boolean isPro(){
        long flag = AppApplication.getCurrentUserRole(bindIid).getInterest().getFlag();
        return flag >= 0 ? BaseUtils.getFlagDigitPosition(flag, 2) : AppApplication.getCurrentUserRole(bindIid).getInterest().isPro();
    }

    /**
     * Returns the instances already stored in fragments, so the page count and order follow that
     * list.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
