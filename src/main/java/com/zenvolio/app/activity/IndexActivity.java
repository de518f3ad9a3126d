package com.zenvolio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.core.activity.AppBarActivity;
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
        // The home page's holders animate against the app bar, which stays hidden here.
        setAppBarVisible(false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.index_content, HomeFragment.getnInstance(0)).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        if (GuestUtils.isGuest()) {
            tvUser.setText("游客");
            tvAccount.setText("登录");
        } else {
            tvUser.setText(role == null ? "" : role.getNickname());
            tvAccount.setText("退出登录");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvAccount && !GuestUtils.checkLogin(this)) {
            ((BaseApplication) getApplication()).logout(this, false);
        }
    }
}
