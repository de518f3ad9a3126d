/*
 * Shows a banner of pictures in a ViewPager, with a strip of dots laid over it. setAdvs replaces
 * the items, resizes the view, rebuilds the dots and installs a fresh PagerAdapter. startRoll
 * starts a self-reposting runnable on a Handler of the thread that built the view; the runnable
 * turns the page, and the attach and detach callbacks stop and resume it. The page-change listener
 * keeps the dots in step whether the page moves by hand or by timer. When percent is positive,
 * setAdvs writes into the view's existing layout params, so the view must already have them.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of a type 1/27 section: one picture per item, rolling every 5 seconds, with a dot per
 * page. Its height is the width times percent when percent is set. A tap opens the item's action.
 */
public class HomeAdvPager extends FrameLayout {

    private static final long PERIOD = 5000;
    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final Handler handler = new Handler();
    private List<HomeItemContent> advs = new ArrayList<>();
    /**
     * Set by startRoll and never cleared, so rolling resumes each time the view is attached again.
     */
    private boolean rolling;

    private final Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            // With one picture or none the page stays put, but the runnable still reposts itself.
            // With 3 pictures on page 2, (2 + 1) % 3 = 0 wraps back to the first page.
            if (advs.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % advs.size());
            }
            handler.postDelayed(this, PERIOD);
        }
    };

    public HomeAdvPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        // The dots sit in a 16dp strip at the bottom centre, above the pictures in the frame.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceUtils.dip2px(16), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(dots, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot at the new position turns white. With fewer than two pictures there
                // are no dots, so the loop does nothing.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    ((ImageView) dots.getChildAt(i)).setImageResource(i == position
                            ? R.drawable.shape_banner_dot_white_alpha60 : R.drawable.shape_banner_dot_gray);
                }
            }
        });
    }

    public void setAdvs(List<HomeItemContent> advs, float percent) {
        this.advs = advs == null ? new ArrayList<HomeItemContent>() : advs;
        if (percent > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // For example, percent 0.4 on a 1080-pixel-wide screen gives a height of 432 pixels.
            params.height = (int) (getResources().getDisplayMetrics().widthPixels * percent);
            setLayoutParams(params);
        }
        dots.removeAllViews();
        // Dots are drawn only for more than one picture, and the first dot starts selected.
        if (this.advs.size() > 1) {
            for (int i = 0; i < this.advs.size(); i++) {
                ImageView dot = new ImageView(getContext());
                dot.setImageResource(i == 0 ? R.drawable.shape_banner_dot_white_alpha60 : R.drawable.shape_banner_dot_gray);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DeviceUtils.dip2px(6), DeviceUtils.dip2px(6));
                p.setMargins(DeviceUtils.dip2px(4), 0, 0, 0);
                p.gravity = Gravity.CENTER_VERTICAL;
                dots.addView(dot, p);
            }
        }
        // A new adapter is set on each call, so the pager builds its pages from the new list.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return HomeAdvPager.this.advs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final HomeItemContent hic = HomeAdvPager.this.advs.get(position);
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(hic.getImage()).placeholder(R.color.default_img).into(iv);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProtocolHandleManager.handleEvent(getContext(), hic.getAction());
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startRoll() {
        // The flag keeps repeated calls from posting a second chain of the runnable, which would
        // turn the pages twice as often.
        if (!rolling) {
            rolling = true;
            handler.postDelayed(rollRunnable, PERIOD);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rolling) {
            // Removing before posting keeps a re-attach from starting a second chain, and restarts
            // the full 5-second wait.
            handler.removeCallbacks(rollRunnable);
            handler.postDelayed(rollRunnable, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain while the view is off-screen; rolling stays true for the next attach.
        handler.removeCallbacks(rollRunnable);
    }
}
