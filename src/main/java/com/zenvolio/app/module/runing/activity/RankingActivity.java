/*
 * Shows a ranking for the hall-of-fame category passed as the "bean" extra. A header shows the
 * user's avatar, a crown and the rank text, above three week, month and year tabs tied to
 * RunRankFragment pages. selectIndex keeps exactly one header tab highlighted and records which
 * period is shown. The pager listener and the header clicks both call it, so the highlight and the
 * page stay in step. updateView builds the rank text for the period in selectIndex. The start page
 * comes from the "index" extra.
 */
package com.zenvolio.app.module.runing.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.runing.bean.HofBean;
import com.zenvolio.app.module.runing.bean.RankInfo;
import com.zenvolio.app.module.runing.fragment.RunRankFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

/**
 * 排行榜界面
 */
public class RankingActivity extends AppBarActivity {

    private View headerView,week_id,month_id,year_id,selectView;
    private CircleImageView avatar;
    private ImageView crown;
    private TextView rank_num;

    private ViewPager viewPager;
    private HofBean bean;

    public SuperFragment[] mFragments = new SuperFragment[3];
    /**
     * Header tabs in page order, so views[i] is the tab for page i.
     */
    private View[] views=new View[3];

    private int mCurrentPagerIndex = 0; // 当前Fragment页码
    /**
     * The period now shown; updateView picks its wording from this, while mCurrentPagerIndex only
     * holds the start page.
     */
    private int selectIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        bean = (HofBean) getIntent().getSerializableExtra("bean");
        // Without a bean the app-bar title is left unchanged.
        if(bean!=null){
            setAppBarTitle(bean.getDesc());
        }

        headerView = findViewById(R.id.rank_heard);
        avatar = (CircleImageView) headerView.findViewById(R.id.avatar);
        crown = (ImageView) headerView.findViewById(R.id.crown);
        rank_num = (TextView) headerView.findViewById(R.id.rank_num);

        // Loads the current role's image at the avatar_item_height size in both dimensions,
        // cropped to a circle, with a default image while loading.
        Glide.with(this).load(BaseUtils.transformImageUrl(AppApplication.getCurrentUserRole(bindIid).getImgPath(),
                getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.avatar_item_height),
                getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.avatar_item_height)))
                .placeholder(R.drawable.default_circle_img).centerCrop()
                .bitmapTransform(new CircleCropTransformation(this)).into(avatar);


        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectIndex(i);
                if (mFragments != null && mFragments.length > i
                        && mFragments[i] != null) {
                    mFragments[i].updateData(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // An index outside 0..2 is ignored by selectIndex, so no header tab is highlighted, while
        // setCurrentItem limits the page to the valid range.
        mCurrentPagerIndex=getIntent().getIntExtra("index",0);

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

        week_id=headerView.findViewById(R.id.week_id);
        views[0]=week_id;
        week_id.setOnClickListener(this);
        month_id=headerView.findViewById(R.id.month_id);
        month_id.setOnClickListener(this);
        views[1]=month_id;
        year_id=headerView.findViewById(R.id.year_id);
        views[2]=year_id;
        year_id.setOnClickListener(this);

        // Must run after views is filled, because selectIndex reads views[index].
        selectIndex(mCurrentPagerIndex);
        viewPager.setCurrentItem(mCurrentPagerIndex);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.week_id:
                // Each header click highlights its tab right away; if the page really changes,
                // onPageSelected calls selectIndex again with the same index and refreshes the
                // fragment.
                selectIndex(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.month_id:
                selectIndex(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.year_id:
                selectIndex(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    public void updateView(RankInfo data) {
        // A null result or a rank of 0 or less means no rank: the crown is hidden and the text
        // names the period from selectIndex.
        if (data == null || data.getMyRake() <= 0) {
            crown.setVisibility(View.GONE);
            if (selectIndex == 0) {
                rank_num.setText("你本周暂无排名");
            } else if(selectIndex==1){
                rank_num.setText("你本月暂无排名");
            }else{
                rank_num.setText("你年度暂无排名");
            }
        } else {
            // The crown shows only for first place. For example, rank 3 on the month tab hides the
            // crown and shows "你本月排名:3".
            if (data.getMyRake() == 1) {
                crown.setVisibility(View.VISIBLE);
            } else {
                crown.setVisibility(View.GONE);
            }

            if (selectIndex == 0) {
                rank_num.setText(String.format("你本周排名:%d", data.getMyRake()));
            } else if(selectIndex==1){
                rank_num.setText(String.format("你本月排名:%d", data.getMyRake()));
            }else{
                rank_num.setText(String.format("你年度排名:%d", data.getMyRake()));
            }
        }
    }

    public void selectIndex(int index) {
        // Out-of-range indexes are ignored, which keeps the views[index] access below in bounds.
        if (index < 0 || index > 2)
            return;
        selectIndex = index;

        // Deselects the previous tab before selecting the new one, so after the first call exactly
        // one header tab is selected.
        if(selectView!=null){
            selectView.setSelected(false);
        }
        views[index].setSelected(true);
        selectView=views[index];
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] TITLES = {"本周", "本月","年度"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each RunRankFragment once, with from-type equal to its position, and caches
            // it so onPageSelected can call updateData on it.
            if (mFragments[position] == null) {
                if(position==0){
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment)mFragments[0]).setFromType(0);
                }else if(position==1){
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment)mFragments[1]).setFromType(1);
                }else{
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment)mFragments[2]).setFromType(2);
                }

            }
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }


}
