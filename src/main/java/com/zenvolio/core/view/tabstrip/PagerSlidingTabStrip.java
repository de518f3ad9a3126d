/*
 * Shows one equal-width tab per page of a ViewPager inside a horizontal scroll view and draws a 2
 * dp bar under the current tab. setViewPager builds the tabs from the adapter's page titles and
 * hooks a page listener. That listener updates currentPosition, redraws, and forwards each event
 * to the listener from setOnPageChangeListener. A tab tap sets the pager's current item, and that
 * change returns through onPageSelected.
 */
package com.zenvolio.core.view.tabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/**
 * A row of tabs, one per page title of the pager, with a line under the current one. Tapping a
 * tab shows its page; page changes are passed on to the listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * Can be set before or after setViewPager, since the hooked listener reads it on each event;
     * null means nothing is forwarded.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * The starting colour for both the tab text and the indicator; setTextColor later changes only
     * the text.
     */
    private int textColor = 0xFF666666;
    private int currentPosition;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, so the weighted tabs share all of
        // it.
        setFillViewport(true);
        // Without this, onDraw would not run, because a ViewGroup skips its own drawing by default
        // and the indicator would never appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(textColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is added rather than set, so listeners already on the pager keep working.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                invalidate();
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs are built from the adapter's count at this moment; pages added later get no tab.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share; for example, 3 tabs in 360 px
            // get 120 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Picks up the page already showing, since onPageSelected fires only on later changes.
        currentPosition = pager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    /**
     * Recolours the tabs that exist now; tabs built later read the new textColor.
     */
    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index past the tabs, for example before setViewPager, and
        // then no bar is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // The bar spans the tab's left and right edges and the bottom 2 dp of the strip.
            canvas.drawRect(tab.getLeft(), getHeight() - DeviceUtils.dip2px(2), tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
