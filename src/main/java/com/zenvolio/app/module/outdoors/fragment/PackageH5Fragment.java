package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.network.restful.api.request.bnb.BnbPackageDetailResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.Date;

/**
 * A package (argument "bnb_package_id") for a day ("extra_time"): its name, price and sales; the
 * day opens the calendar.
 */
public class PackageH5Fragment extends SuperFragment {

    private long packageId;
    private long onlyClickTime;
    private BnbPackageDetailBean detail;
    private TextView tvInfo;
    private TextView tvDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        packageId = getArguments().getLong("bnb_package_id");
        onlyClickTime = getArguments().getLong("extra_time");
        if (onlyClickTime <= 0) {
            onlyClickTime = System.currentTimeMillis();
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        tvInfo = new TextView(getContext());
        tvDate = new TextView(getContext());
        tvDate.setPadding(0, 24, 0, 24);
        tvDate.setOnClickListener(this);
        root.addView(tvInfo);
        root.addView(tvDate);
        showData();
        loadData();
        return root;
    }

    public long getOnlyClickTime() {
        return onlyClickTime;
    }

    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.HEAD_SERVER_URL + "/v1/bnb/package/detail");
        param.setResponseClazz(BnbPackageDetailResponse.class);
        param.putParam("id", packageId);
        executeRequest(new ApiRequest<BnbPackageDetailResponse>(param, new MyResponseListener<BnbPackageDetailResponse>(activity) {
            @Override
            public void onResponse(BnbPackageDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    detail = response.getT();
                    showData();
                }
            }
        }, new MyResponseErrorListener(activity)));
    }

    private void showData() {
        if (detail != null) {
            tvInfo.setText(detail.getName() + "\n￥" + detail.getBasePrice() + "\n销量：" + detail.getSaleCount());
        }
        tvDate.setText("使用日期 " + CommonDateUtils.YMD_FORMAT.format(new Date(onlyClickTime)));
    }

    @Override
    public void onClick(View v) {
        BnbCalendarDialogActivity.startActivity(onlyClickTime, 0L, this, 3, 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            onlyClickTime = data.getLongExtra("start_time", onlyClickTime);
            showData();
        }
    }
}
