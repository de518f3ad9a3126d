/*
 * Shows a section's items as pages of cells in a ViewPager that wraps around without end, with a
 * row of dots marking the current page. Each bind works out the page count and inflates two full
 * sets of page views. It sets the adapter, rebuilds the dots and then starts or stops
 * auto-scrolling from the section's slide flag. The adapter and page listener map each pager
 * position back to a page with position % pageCount. A Handler-posted runnable advances one
 * position every PERIOD milliseconds while isRoll is true.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.ArrayList;
import java.util.List;

public class HomeGridPageHolder extends OutDoorBaseHolder {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * One indicator dot per page; it stays empty when there is only one page.
     */
    private List<ImageView>  dots = new ArrayList<>();
    /**
     * Two full copies of the page views. Copy (position / pageCount) % 2 is used, so neighbouring
     * positions that show the same page index get different View objects; a View can have only one
     * parent. For example, with pageCount 2, positions 1 and 3 both show page 1, from copies 0 and 1.
     */
    private List<View>[] pageCopies = new List[2];
    /**
     * Number of pages: the item count divided by cells per page, rounded up. It stays zero until
     * the first bind with content.
     */
    private int pageCount;

    public HomeGridPageHolder(View itemView) {
        super(itemView);
        viewPager = (ViewPager) itemView.findViewById(R.id.grid_pager);
        dotsLayout = (LinearLayout)itemView.findViewById(R.id.current_choose_v);
        // The listener is set once and maps the endless position to a page index to highlight its
        // dot; with 3 pages, position 5 highlights dot 2.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pageCount check keeps the modulo from dividing by zero before any content is
                // bound.
                if(pageCount > 0){
                    setChooseDot(position%pageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Auto-scroll delay in milliseconds between page advances.
     */
    private final long PERIOD = 5000;// 轮询的间隔时间
    /**
     * Created with the looper of the thread that builds the holder, so the roll runnable runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private RollRunnable rollRunnable;
    /**
     * RollRunnable advances and reposts only while this is true.
     */
    private boolean isRoll = false;

    public void onBindViewHolder(HomeTypeContent htc , final SuperActivity context, DisplayMetrics displayMetrics, RoundedCornersTransformation transformation) {
        //设置高度
        int pagerHeight = (int)(displayMetrics.widthPixels * 0.3);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        if(layoutParams.height != pagerHeight){
            layoutParams.height = pagerHeight;
            viewPager.setLayoutParams(layoutParams);
        }

        int cellsPerPage = 3;

        if(htc.getType() == 23){
            //类型23每页显示4个格子
          cellsPerPage = 4;
        }

        // titleLayout1 and titleLayout2 come from the base holder; when their visibility differs,
        // each page gets 11 dp of left and right padding.
        boolean titleLayoutsAlike;
        if(titleLayout1.getVisibility() == titleLayout2.getVisibility()){
            titleLayoutsAlike = true;
        }else{
            titleLayoutsAlike = false;
        }

        if(htc.getContent() != null && htc.getContent().size() > 0) {
            // Divides and rounds up: 7 items at 3 per page give 7 / 3 = 2, plus 1 for the
            // remainder, so 3 pages holding items 0-2, 3-5 and 6.
            pageCount = htc.getContent().size() / cellsPerPage;
            if (htc.getContent().size() % cellsPerPage != 0) {
                pageCount ++;
            }
            // Both copies are built from the same items but inflate their own views, so pages from
            // the two copies can be attached side by side.
            for(int j = 0;j<pageCopies.length;j++) {
                List<View> childView = new ArrayList<>();
                for (int i = 0; i < pageCount; i++) {
                    ViewGroup view = (ViewGroup) context.getLayoutInflater()
                            .inflate(R.layout.list_item_home_grid_child_page, null, false);
                    if(!titleLayoutsAlike){
                        view.setPadding(DeviceUtils.dip2px(11),0,DeviceUtils.dip2px(11),0);
                    }
                    childView.add(view);
                    int start = i * cellsPerPage;
                    int end;
                    // The last page is clamped to the list size; in the 7-item example, page 2
                    // fills only cell 0 and its other cells keep their inflated state.
                    if ((i + 1) * cellsPerPage > htc.getContent().size()) {
                        end = htc.getContent().size();
                    } else {
                        end = (i + 1) * cellsPerPage;
                    }
                    // For type 23 the cell at index 3 is made visible.
                    if(htc.getType() == 23){
                        view.getChildAt(cellsPerPage-1).setVisibility(View.VISIBLE);
                    }
                    for (int k = start; k < end; k++) {
                        // Cell index k - start runs from 0 to cellsPerPage - 1 within the page.
                        initChildView(view.getChildAt(k - start), htc.getContent().get(k), context,transformation);
                    }
                }
                pageCopies[j] = childView;
            }

            // The adapter is set only after both copies are built, since instantiateItem reads
            // pageCopies.
            viewPager.setAdapter(pagerAdapter);
            // Dots are rebuilt on each bind with content, as 6 dp squares with a 4 dp left margin,
            // and the first one starts highlighted.
            dotsLayout.removeAllViews();
            dots.clear();
            if(pageCount > 1) {
                int pointerWH = DeviceUtils.dip2px(6);
                for (int i = 0; i < pageCount; i++) {
                    ImageView dot = new ImageView(context);
                    dot.setImageResource(R.drawable.home_banner_pointer);
                    dots.add(dot);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(pointerWH, pointerWH);
                    layoutParam.setMargins(DeviceUtils.dip2px(4), 0, 0, 0);
                    dotsLayout.addView(dot, layoutParam);
                }
                dots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
            }
        }

        // The slide flag is applied on every bind, so a reused holder stops rolling when bound to
        // a section that does not slide.
        if(htc.isSlide()){
            startRoll();
        }else{
            stopRoll();
        }


    }


    /**
     * Loads the image URL from BaseUtils.transformImageUrl(image, 304, 216) through the given
     * corner transformation, sets the title, and makes a click on the cell root pass the item's
     * action to ProtocolHandleManager.
     */
    private void initChildView(View view, final HomeItemContent hic,final SuperActivity context,RoundedCornersTransformation transformation) {
        View childView = view.findViewById(R.id.child_root_view);

        AnimationRatioImageView ariv = (AnimationRatioImageView) childView.findViewById(R.id.grid_img);
        TextView gridName = (TextView) childView.findViewById(R.id.grid_name);
        String url = BaseUtils.transformImageUrl(hic.getImage(), 304, 216);
        Glide.with(context).load(url).placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformation).into(ariv);
        gridName.setText(hic.getTitle());

        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });
    }


    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // A single page gives a count of 1 with no wrapping. Otherwise the count is
            // Integer.MAX_VALUE, and position % pageCount maps each position back to a page.
            return pageCount == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View currentView = null;
            if(pageCount == 1){
                 // With one page, getCount is 1, so position is 0 and page 0 of copy 0 is used; a
                 // view is added only when it has no parent, so a view that is still attached is
                 // not added twice.
                 if(pageCopies[position / pageCount%2].get(0).getParent() == null){
                     container.addView(pageCopies[position / pageCount%2].get(0));
                 }
                currentView = pageCopies[position%2].get(0);
            }else {
                // With pageCount 3, position 4 uses copy (4 / 3) % 2 = 1 and page 4 % 3 = 1.
                if (pageCopies[position / pageCount%2].get(position % pageCount).getParent() == null) {
                    container.addView(pageCopies[position / pageCount%2].get(position % pageCount));
                }
                currentView = pageCopies[position / pageCount%2].get(position % pageCount);
            }

            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view removed is picked by the same formula as in instantiateItem, so each
            // position takes off the copy it added.
            if(pageCount == 1) {
                container.removeView(pageCopies[position / pageCount%2].get(0));
            }else{
                container.removeView(pageCopies[position / pageCount%2].get(position % pageCount));
            }
        }
    };


    /**
     * 设置当前点
     *
     * @param currentDot 当前是哪一页
     */
    private void setChooseDot(int currentDot) {

        // With one page no dots exist, so indexing dots would fail.
        if(pageCount != 1) {
            for (ImageView imageView : dots) {
                imageView.setImageResource(R.drawable.shape_banner_dot_gray);
            }
            dots.get(currentDot).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    /**
     * stopRoll runs first and clears isRoll, so this restarts the timer from a full period;
     * rolling starts only when there is more than one page.
     */
    public void startRoll() {
        stopRoll();
        if(pageCount > 1 && !isRoll){
            isRoll = true;
            roll();
        }
    }

    /**
     * Creates the runnable once and removes any pending post before scheduling, so at most one
     * advance is queued.
     */
    private void roll() {
        if(rollRunnable == null){
            rollRunnable = new RollRunnable();
        }
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, PERIOD);
    }

    public void stopRoll(){
        isRoll = false;
        if(rollRunnable != null){
            handler.removeCallbacks(rollRunnable);
        }
    }

    /**
     * Each run advances one position, then either stops if the pager's Activity is finishing or
     * schedules the next run PERIOD later.
     */
    private class RollRunnable implements Runnable {
        @Override
        public void run() {
            if(isRoll) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                if(((Activity)viewPager.getContext()).isFinishing()){
                    stopRoll();
                }else {
                    roll();
                }
            }
        }
    }

}
