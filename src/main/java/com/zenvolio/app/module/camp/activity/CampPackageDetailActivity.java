/*
 * Shows a package's details by hosting a PackageH5Fragment under the app bar. startActivity puts
 * the package id and a start time into the intent, and initView copies both into the fragment's
 * arguments under the same keys, so these keys must match what the fragment reads. The overridden
 * click handlers only call through to the base class.
 */
package com.zenvolio.app.module.camp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;

public class CampPackageDetailActivity extends AppBarActivity {

    private PackageH5Fragment fragment;

    public static void startActivity(Activity activity, long packageId, long startTime) {
        Intent intent = new Intent(activity, CampPackageDetailActivity.class);
        intent.putExtra("bnb_package_id", packageId);
        intent.putExtra("extra_time", startTime);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnb_detail);

        initView();
    }


    private void initView() {
        setAppBarTitle("配套详情");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new PackageH5Fragment();
        Bundle bundle = new Bundle();
        // Missing extras default to 0 for both the package id and the time; the start time travels
        // under "extra_time" in both the intent and the arguments.
        bundle.putLong("bnb_package_id",getIntent().getLongExtra("bnb_package_id",0));
        bundle.putLong("extra_time",getIntent().getLongExtra("extra_time",0));
        fragment.setArguments(bundle);
        transaction.replace(R.id.content_fragment,fragment,"fragment").commit();
    }

    @Override
    public void onAppBarLeftClick() {
        super.onAppBarLeftClick();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
