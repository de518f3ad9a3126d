/*
 * Hosts the three-tab home content (feed, live, trip lists) in a pager with a tab strip, and keeps
 * a draggable unread-notification badge above it. The pager adapter creates each page fragment on
 * first request and caches it in baseFragments for the fragment's lifetime. Unread counts come
 * from NotifyCenterHandler: init draws the badge once, and later onNotify callbacks redraw it.
 * Tapping the badge shrinks it, plays a sound and opens the notification center. Dragging moves
 * the badge, snaps it to the nearer side edge on release, and stops the drag from also counting as
 * a tap. The app bar's right action icon follows the selected tab.
 */
package com.zenvolio.app.module.trip.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.app.view.common.CloudDrawable;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.fragment.LiveListFragment;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class ContentContainerFragment extends SuperFragment implements View.OnTouchListener,NotifyCenterHandler.ReceiveNotifyListener{

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    /**
     * Tab labels shown by the strip; the array length also sets the page count and the size of
     * baseFragments, and the index order must match the cases in getItem and showRightActionIcon.
     */
    protected String[] titles = new String[]{"动态","直播", "足迹"};
    private MyPagerAdapter pagerAdapter;

    /**
     * Page fragments by tab index, filled lazily by MyPagerAdapter.getItem; a slot stays null
     * until the pager first asks for that page.
     */
    private SuperFragment[] baseFragments ;
    private ImageView notifyBadge;
    private CloudDrawable drawable;
    /**
     * Last count read in showUnReadMsgCount; zero means the badge is hidden.
     */
    private long unReadCount;
    /**
     * Selected tab index, updated only from the tab strip's page listener; starts at 0 to match
     * setCurrentItem(0).
     */
    private int currentPosition;
    private View rlTab;
    /**
     * Created with the fragment so that posts from onNotify run on this handler's looper instead
     * of the caller's thread.
     */
    private Handler handler=new Handler();

    private SoundPool soundPool;
    private int soundId;//声音资源的ID

    public int getCurrentPosition() {
        return currentPosition;
    }
    public FeedListFragment getFeedListFragment (){
        // Unchecked cast of slot 0; returns null if the pager has not yet built the feed page.
        return (FeedListFragment)baseFragments[0];
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sized from titles so every adapter position has a cache slot.
        baseFragments=new SuperFragment[titles.length];
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        drawable=new CloudDrawable();
        // Up to three streams can play at once; load is asynchronous and returns the id used later
        // by play and stop.
        soundPool=new SoundPool(3,AudioManager.STREAM_MUSIC,0);
        soundId= soundPool.load(activity, R.raw.water,1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(com.zenvolio.app3029.R.layout.fragment_content_container,container,false);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) { // android 4.4 及以上，顶部留出状态栏高度
            int height = BaseUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(rootView.getPaddingLeft(),rootView.getPaddingTop()+height,rootView.getPaddingRight(),rootView.getPaddingBottom());
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before the listener is registered, because onNotify ends in
        // showUnReadMsgCount, which needs notifyBadge to be assigned.
        init();
        NotifyCenterHandler.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no notification callback reaches this fragment while it is being
        // torn down; the sound pool is then released and cannot be used again.
        NotifyCenterHandler.getInstance().removeListener(this);
        super.onDestroy();
        soundPool.stop(soundId);
        soundPool.release();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view re-applies the icon for the remembered tab, since another screen
        // may have changed the shared app bar.
        if(!hidden){
            showRightActionIcon(currentPosition);
        }
    }

    public void showAppBarRightIcon(){
        showRightActionIcon(currentPosition);
    }

    /**
     * The right icon depends on the tab: 0 is publish, 1 is add-live, 2 is add-route. Any other
     * position leaves the app bar unchanged. Only case 1 sets visibility.
     */
    private void showRightActionIcon(int position){
        switch (position){
            case 0:
                ((AppBarActivity)activity).setAppBarRightIcon(com.zenvolio.app3029.R.drawable.appbar_publish_selector);
                break;
            case 1:
                ((AppBarActivity)activity).setAppBarRightIcon(com.zenvolio.app3029.R.drawable.appbar_icon_add_live_selector);
                // As LiveListActivity's create button: interest 1000, or a role with position 12 of its flag.
                ((AppBarActivity)activity).setAppBarRightIconVisible(activity.getBindIid() == 1000
                        || BaseUtils.getFlagDigitPosition(BaseApplication.getCurrentUserRole(activity.getBindIid()).getFlag(), 12));
                break;
            case 2:
                ((AppBarActivity)activity).setAppBarRightIcon(R.drawable.appbar_icon_add_route_selector);
                break;
        }
    }

    private void showUnReadMsgCount(){
        // The count is looked up for the role bound to the host activity's interest, so switching
        // interest changes which notifications are counted.
        unReadCount= NotifyCenterHandler.getInstance().getUnReadCount(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if(unReadCount==0){
            notifyBadge.setVisibility(View.GONE);
        }else {
            // The grow-in animation runs only on the change from hidden to shown, so repeated
            // updates while the badge is visible just change the text.
            if(notifyBadge.getVisibility()!=View.VISIBLE){
                animation(0f,1f);
                notifyBadge.setVisibility(View.VISIBLE);
            }
            // The text is capped: 42 unread shows "42", while 150 shows "99+".
            if(unReadCount>=100){
                drawable.setUnRead("99+");
            }else {
                drawable.setUnRead(unReadCount+"");
            }
        }
    }

    /**
     * Animates the badge drawable's scale from start to end over 300 ms with acceleration; a run
     * toward 0 also acts as the badge's tap action.
     */
    private void animation(float start,final float end){
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                drawable.setScale(animatorValue);
                // Only the shrink direction (end 0) has a side effect: when the scale reaches
                // exactly 0, the badge is hidden and the notification center opens with request
                // code 100.
                if(end==0f){
                    if(animatorValue==0f){
                        notifyBadge.setVisibility(View.GONE);
                        startActivityForResult(NotifyCenterActivity.newIntent(activity),100);
                    }
                }
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    protected void init(){
        // Must run after onCreateView, since it reads views from rootView; the badge is wired
        // before showUnReadMsgCount, which uses it.
        rlTab=rootView.findViewById(com.zenvolio.app3029.R.id.rlTab);
        notifyBadge=(ImageView) rootView.findViewById(com.zenvolio.app3029.R.id.tvNotifyNumber);
        notifyBadge.setImageDrawable(drawable);
        // Both listeners are on the same view: onTouch returns true after a real drag, which keeps
        // the touch from becoming a click, so onClick fires only for taps.
        notifyBadge.setOnClickListener(this);
        notifyBadge.setOnTouchListener(this);
        notifyBadge.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Container size is cached on each badge layout because onTouch uses the width to
                // clamp and snap the badge.
                containerHeight=rootView.getHeight();
                containerWidth=rootView.getWidth();
            }
        });
        showUnReadMsgCount();

        viewPager = (CustomViewPager) rootView.findViewById(com.zenvolio.app3029.R.id.pager);
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(com.zenvolio.app3029.R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(com.zenvolio.app3029.R.id.tabs);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setIndicatorColorResource(com.zenvolio.app3029.R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(com.zenvolio.app3029.R.color.blue));
        // Page selection is tracked through the tab strip's listener, which is the one that
        // updates currentPosition and the app bar icon.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition=position;
                showRightActionIcon(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the live page gets results forwarded, and only once it has been created.
        if (baseFragments[1] != null) {
            baseFragments[1].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==com.zenvolio.app3029.R.id.tvNotifyNumber){
            // The shrink animation opens the notification center when it ends, so the sound plays
            // at the start of the transition.
            animation(1f,0f);
            soundPool.play(soundId, 1, 0.3f, 1, 0, 1);
        }else {
            super.onClick(v);
        }

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(final int pos) {

            if(baseFragments[pos]==null){
                if(pos==2){
                    baseFragments[pos]=new TripListFragment();
                }else  if(pos==1){
                    baseFragments[pos]=new LiveListFragment();
                    // The live list gets a first updateData(null) 300 ms after it is created; the
                    // runnable reads the cache slot, not a captured local.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            baseFragments[pos].updateData(null);
                        }
                    },300);
                }else if(pos==0){
                    // The feed page is configured with source type 3 right after it is created.
                    baseFragments[pos]=new FeedListFragment();
                    ((FeedListFragment)baseFragments[pos]).setSourceType(3);
                }

            }
            return baseFragments[pos];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    private int containerHeight,containerWidth;
    /**
     * lastX/lastY hold the previous raw pointer position for step-by-step moves;
     * actionDownX/actionDownY hold the press point for measuring total drag distance.
     */
    private float lastX,lastY,actionDownX,actionDownY;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()){

            case MotionEvent.ACTION_DOWN:
                lastX=event.getRawX();
                actionDownX=event.getRawX();
                lastY=event.getRawY();
                actionDownY=event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is previous minus current, so subtracting it from the badge position
                // moves the badge with the finger: a 30 px move right gives distanceX -30 and
                // targetX = x + 30.
                float distanceX=lastX-event.getRawX();
                float distanceY=lastY-event.getRawY();
                float targetY=notifyBadge.getY()-distanceY;
                float targetX=notifyBadge.getX()-distanceX;
                // Vertically the badge stays between the top of the tab row and the pager's bottom
                // minus its own height, so it can't leave the content area.
                if(targetY<rlTab.getTop()){
                    targetY=rlTab.getTop();
                } else if(targetY> viewPager.getBottom()-notifyBadge.getHeight()){
                    targetY=viewPager.getBottom()-notifyBadge.getHeight();
                }
                if(targetX<0){
                    targetX=0;
                }else if(targetX>containerWidth-notifyBadge.getWidth()){
                    targetX=containerWidth-notifyBadge.getWidth();
                }

                ObjectAnimator y = ObjectAnimator.ofFloat(notifyBadge, "y",
                        notifyBadge.getY(),
                        targetY);
                ObjectAnimator x = ObjectAnimator.ofFloat(notifyBadge, "x",
                        notifyBadge.getX(),
                        targetX);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(x,y);
                // Zero duration applies the new position at once, which is how the badge follows
                // each move event.
                animatorSet.setDuration(0);
                animatorSet.start();
                lastX=event.getRawX();
                lastY=event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 松手后贴靠到较近的左右边缘
                float upX=event.getRawX();
                float edgeX;
                // The raw screen X of the release is compared with half the container width: with
                // width 1080 and badge 120, a release at 700 snaps to x 960, and one at 400 snaps
                // to 0.
                if(upX>containerWidth/2){
                    edgeX=containerWidth-notifyBadge.getWidth();
                }else {
                    edgeX=0;
                }
                // Y animates from its current value to the same value, so only X changes during
                // the 200 ms snap.
                ObjectAnimator stayY = ObjectAnimator.ofFloat(notifyBadge, "y",
                        notifyBadge.getY(),
                        notifyBadge.getY());
                ObjectAnimator toEdgeX = ObjectAnimator.ofFloat(notifyBadge, "x",
                        notifyBadge.getX(),
                        edgeX);
                AnimatorSet snapSet = new AnimatorSet();
                snapSet.playTogether(toEdgeX,stayY);
                snapSet.setDuration(200);
                snapSet.start();


                lastX=event.getRawX();
                lastY=event.getRawY();

                // Straight-line distance from the press point to the release point; a move of 3 px
                // and 4 px gives 5 px.
                double dragDistance= Math.sqrt(Math.pow(Math.abs(lastX -actionDownX),2)+ Math.pow(Math.abs(lastY -actionDownY),2));

                // Above the 2 dp threshold the gesture is a drag and is consumed, so no click
                // follows. If dip2px(2f) gives 6 px, the 5 px wiggle above still falls through to
                // false and counts as a tap.
                if(dragDistance> DeviceUtils.dip2px(2f)){
                    return true;
                }

                break;
            default:
        }
        return false;
    }

    @Override
    public void onNotify(DbNotifyBean notifyBean, long rid) {
        // Null notifications and those for a role other than the current one for this interest are
        // ignored.
        if(notifyBean==null){
            return;
        }
        long currentRid= BaseApplication.getCurrentUserRole(activity.getBindIid()).getId();
        if(rid!=currentRid){
            return;
        }
        // The badge refresh is posted through handler so view updates leave the notifier's calling
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showUnReadMsgCount();
            }
        });
    }
}
