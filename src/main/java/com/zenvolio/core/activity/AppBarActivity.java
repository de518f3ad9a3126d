/*
 * Wraps each subclass screen in a vertical frame: the app bar comes first and the screen's own
 * content fills the rest. onCreate inflates the frame, finds the bar's views and sends their
 * clicks to this activity. After that, both setContentView overloads put content into the frame
 * rather than replacing it. onClick sorts taps into four hooks that subclasses can override; only
 * the left one acts by default, and it closes the screen. A subclass must call
 * shouldStatusBarTransparent before super.onCreate, because the flag is read only there.
 */
package com.zenvolio.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;

/**
 * A screen with the app bar above its content: back on the left, the title, and up to two icons
 * or a text on the right.
 */
public class AppBarActivity extends SuperActivity {

    private LinearLayout root;
    private View appBar;
    private TextView tvTitle, tvRight;
    private ImageView ivLeft, ivRight, ivRight2, ivCenter;
    /**
     * Read once, in onCreate; setting it after that leaves the window unchanged.
     */
    private boolean isStatusBarTransparent;

    public void shouldStatusBarTransparent(boolean isTransparent) {
        isStatusBarTransparent = isTransparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusBarTransparent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Inflated with no parent, and it becomes the window content through super.setContentView
        // at the end of this method.
        root = (LinearLayout) layoutInflater.inflate(R.layout.activity_app_bar, null);
        appBar = root.findViewById(R.id.app_bar);
        tvTitle = (TextView) root.findViewById(R.id.app_bar_title);
        tvRight = (TextView) root.findViewById(R.id.app_bar_right_text);
        ivLeft = (ImageView) root.findViewById(R.id.leftIcon);
        ivRight = (ImageView) root.findViewById(R.id.app_bar_right_icon);
        ivRight2 = (ImageView) root.findViewById(R.id.app_bar_right_icon2);
        ivCenter = (ImageView) root.findViewById(R.id.app_bar_center_image);
        // The bar as a whole is clickable too; the child views registered next each get their own
        // branch in onClick.
        appBar.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        // Calls the superclass version, because this class's own overrides would try to add root
        // into itself.
        super.setContentView(root);
    }

    @Override
    public void setContentView(int layoutResID) {
        // root is passed only so the inflated view gets LinearLayout params; attachToRoot is false
        // because the View overload does the adding.
        setContentView(layoutInflater.inflate(layoutResID, root, false));
    }

    @Override
    public void setContentView(View view) {
        // Keeps the first child and replaces whatever sits at index 1, so a second call swaps the
        // content instead of stacking it.
        if (root.getChildCount() > 1) {
            root.removeViewAt(1);
        }
        // A height of 0 with weight 1 lets the content take all the height the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void onClick(View v) {
        if (v == ivLeft) {
            onAppBarLeftClick();
        } else if (v == tvRight || v == ivRight) {
            onAppBarRightClick();
        } else if (v == ivRight2) {
            onAppBarRightIcon2Click();
        } else if (v == appBar) {
            onAppBarClick();
        }
    }

    public View getAppBar() {
        return appBar;
    }

    public void setAppBarTitle(String title) {
        tvTitle.setText(title);
    }

    public void setAppBarVisible(boolean visible) {
        appBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAppBarTransparent() {
        appBar.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Moves the bar below the status bar when the content is drawn behind it. */
    public void adjustAppBarBehindStatusBar() {
        // Only the top padding is set; any left, right or bottom padding the bar had becomes 0.
        appBar.setPadding(0, BaseUtils.getStatusBarHeight(this), 0, 0);
    }

    public void setAppBarLeftIcon(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void updateAppBarLeftDotView() {
        root.findViewById(R.id.app_bar_left_dot).setVisibility(View.VISIBLE);
    }

    public void setAppBarRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setAppBarRightIcon(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
    }

    public void setAppBarRightIconVisible(boolean visible) {
        ivRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAppBarRightIcon2(int resId) {
        ivRight2.setImageResource(resId);
        ivRight2.setVisibility(View.VISIBLE);
    }

    public void setAppBarCenterImageView(int resId) {
        ivCenter.setImageResource(resId);
        ivCenter.setVisibility(View.VISIBLE);
        // The center image takes the title's place, and nothing in this class shows the title
        // again.
        tvTitle.setVisibility(View.GONE);
    }

    public void onAppBarLeftClick() {
        // By default the left icon acts as back and closes the screen.
        finish();
    }

    public void onAppBarRightClick() {
    }

    public void onAppBarRightIcon2Click() {
    }

    public void onAppBarClick() {
    }

    private boolean clickable = true;

    /** While false, touches on the screen are dropped. */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // When not clickable, the event is reported as handled without reaching any view;
        // otherwise the normal dispatch result is returned.
        return !clickable || super.dispatchTouchEvent(ev);
    }
}
