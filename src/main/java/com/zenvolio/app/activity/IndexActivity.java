/*
 * Builds the home screen around one HomeFragment added at creation. On every resume it switches
 * between a guest view and a signed-in view. For a guest without an access token it asks for a
 * guest session and, once the session is saved, reloads the home fragment from page 1. It also
 * removes any content tabs and right menu left from a signed-in session. For a signed-in user it
 * adds the content container and the right-menu drawer once, and routes the app bar's right icon,
 * activity results and menu picks to them; contentFragment being null is the shared marker that
 * those parts are absent.
 */
package com.zenvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.trip.fragment.ContentContainerFragment;
import com.zenvolio.app.network.restful.api.request.account.LoginResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.view.FeedPublishView;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.GuestUtils;

/**
 * The home screen: it hosts the app's top-level screens and shows who is signed in.
 */
public class IndexActivity extends AppBarActivity {

    private TextView tvUser, tvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        tvUser = (TextView) findViewById(R.id.tv_user);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvAccount.setOnClickListener(this);
        // Only on a fresh start: after recreation the fragment manager restores the HomeFragment
        // itself, and adding it again would stack a second one in index_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.index_content, HomeFragment.newInstance(0)).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before the guest check but used only in the signed-in branch, where a null role
        // leaves the name empty.
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        if (GuestUtils.isGuest()) {
            tvUser.setText("游客");
            tvAccount.setText("登录");
            // The guest session is requested only while no token is stored, so coming back to this
            // screen as a guest does not send the request again.
            if (BaseApplication.getAccessToken() == null) {
                takeGuestSession();
            }
            // Parts left from a signed-in session are torn down here; commitNow applies the
            // removal at once, so resetting contentFragment matches the fragment manager and the
            // next showContent builds new ones.
            if (contentFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(contentFragment).remove(rightMenuFragment).commitNow();
                contentFragment = null;
                setAppBarRightIconVisible(false);
            }
        } else {
            tvUser.setText(role == null ? "" : role.getNickname());
            tvAccount.setText("退出登录");
            // Adds the tabs only the first time; later resumes find contentFragment set and change
            // nothing.
            showContent();
        }
    }

    /** Without a session (a first start, a sign-out) the home page loads with a guest session. */
    private void takeGuestSession() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.REGISTER_V2_LOGIN_GUEST_URL);
        param.setResponseClazz(LoginResponse.class);
        param.putParam("iid", bindIid);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<LoginResponse>(this) {
            @Override
            public void onResponse(LoginResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The session is stored first, then the home fragment found in index_content
                    // restarts at page 1 and fetches its data again.
                    BaseApplication.saveSession(response.getToken(), response.getUserId(), response.getRoles(), response.isGuest());
                    HomeFragment home = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.index_content);
                    home.setPageNumber(1);
                    home.loadNetWorkData();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvAccount && !GuestUtils.checkLogin(this)) {
            ((BaseApplication) getApplication()).logout(this, false);
        }
    }

    private ContentContainerFragment contentFragment;
    private RightMenuFragment rightMenuFragment;

    /** The content tabs, and the right menu as a drawer with its first load; they need a role. */
    private void showContent() {
        // contentFragment marks that both fragments exist; they are created, added and removed
        // together.
        if (contentFragment == null) {
            contentFragment = new ContentContainerFragment();
            rightMenuFragment = new RightMenuFragment();
            // commitNow attaches both fragments before the two calls below act on them.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, contentFragment)
                    .add(R.id.fl_right_menu, rightMenuFragment).commitNow();
            contentFragment.showAppBarRightIcon();
            rightMenuFragment.loadData("0", true, 0);
        }
    }

    /**
     * Created on the first publish tap and kept attached over the whole content, so later taps
     * only show it again.
     */
    private FeedPublishView feedPublishView;

    /** The tab's bar icon: the feed tab's publish menu, the live tab's new live (the trip tab has none). */
    @Override
    public void onAppBarRightClick() {
        // Relies on contentFragment being set; onResume hides the bar icon whenever it removes the
        // tabs.
        switch (contentFragment.getCurrentPosition()) {
            case 0:
                if (feedPublishView == null) {
                    feedPublishView = new FeedPublishView(this);
                    // Each menu item opens the publisher with its own type: 1 for text, 2 for
                    // image and 3 for video.
                    feedPublishView.setOnItemClick(new FeedPublishView.ItemClick() {
                        @Override
                        public void onTextClick() {
                            publishFeed(1);
                        }

                        @Override
                        public void onImageClick() {
                            publishFeed(2);
                        }

                        @Override
                        public void onVideoClick() {
                            publishFeed(3);
                        }
                    });
                    addContentView(feedPublishView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                feedPublishView.show();
                break;
            case 1:
                // Request code 100 brings the result back through onActivityResult to the content
                // tabs.
                startActivityForResult(LiveCreateActivity.newIntent(this, 0), 100);
                break;
        }
    }

    private void publishFeed(int type) {
        startActivity(new Intent(this, FeedPublishActivity.class).putExtra("type", type));
    }

    /** A live created (100) or deleted in its detail (101) reaches the live tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While signed out the tabs are absent, so results are handled only by the base class.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A filter, sort or expert picked in the right menu: it titles the page and closes the menu. */
    public void sortMapTags(MapRecomd recomd) {
        setAppBarTitle(recomd.getName());
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.END);
    }
}
