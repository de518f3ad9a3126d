/*
 * Shows a package's detail as three rows of a RecyclerView: head, chosen day and content.
 * onCreateView reads the package id and day from the arguments, sets the day to now when it is
 * missing or not positive, and starts the detail request; until that request succeeds the adapter
 * reports no rows. The holders are handed this fragment, so the time row can read
 * getOnlyClickTime. When a result with request code 103 comes back carrying "start_time", the day
 * is replaced and all rows are rebound.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.module.outdoors.holder.PackageItemContentHolder;
import com.zenvolio.app.module.outdoors.holder.PackageItemHeadHolder;
import com.zenvolio.app.module.outdoors.holder.PackageItemTimeHolder;
import com.zenvolio.app.network.restful.api.request.bnb.BnbPackageDetailResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * A package (argument "bnb_package_id") for a day ("extra_time"): rows of its head (picture, name,
 * sales, price), the day (opens the calendar) and its content.
 */
public class PackageH5Fragment extends SuperFragment {

    /**
     * View types equal row positions, because getItemViewType returns the position itself.
     */
    private static final int HEAD = 0, TIME = 1, CONTENT = 2;

    private long packageId;
    /**
     * The chosen day in milliseconds, taken from "extra_time" or from the current time.
     */
    private long onlyClickTime;
    /**
     * Null until the detail request succeeds; getItemCount depends on this to show no rows before
     * then.
     */
    private BnbPackageDetailBean detail;
    private final PackageAdapter adapter = new PackageAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read again each time the view is created, so a recreated view drops a
        // day chosen through onActivityResult and goes back to the argument.
        packageId = getArguments().getLong("bnb_package_id");
        onlyClickTime = getArguments().getLong("extra_time");
        // A missing extra reads as 0, so with no day passed the current time is used.
        if (onlyClickTime <= 0) {
            onlyClickTime = System.currentTimeMillis();
        }
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The request runs on each view creation; the adapter is a field, so across views it keeps
        // the last loaded detail.
        loadData();
        return recyclerView;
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
                // A failure or empty body leaves detail as it was, so on the first load the list
                // stays empty.
                if (response.isSuccess() && response.getT() != null) {
                    detail = response.getT();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying request code 103, RESULT_OK and data changes the day; when
        // "start_time" is absent the current day is kept.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            onlyClickTime = data.getLongExtra("start_time", onlyClickTime);
            // Rebinding every row lets the time row show the new day, which it reads from this
            // fragment.
            adapter.notifyDataSetChanged();
        }
    }

    private class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Once loaded there are always exactly three rows: positions 0, 1 and 2 map to HEAD,
            // TIME and CONTENT.
            return detail == null ? 0 : 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so each row gets its own kind of holder.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case HEAD:
                    return PackageItemHeadHolder.onCreateViewHolder(layoutInflater, parent);
                case TIME:
                    return PackageItemTimeHolder.onCreateViewHolder(layoutInflater, parent);
                // Any type other than HEAD or TIME, here only CONTENT at position 2, gets the
                // content holder.
                default:
                    return PackageItemContentHolder.onCreateViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Chooses by holder class rather than by position; the time row takes only the
            // fragment and reads the day from it.
            if (holder instanceof PackageItemHeadHolder) {
                ((PackageItemHeadHolder) holder).onBindViewHolder(detail, PackageH5Fragment.this);
            } else if (holder instanceof PackageItemTimeHolder) {
                ((PackageItemTimeHolder) holder).onBindViewHolder(PackageH5Fragment.this);
            } else {
                ((PackageItemContentHolder) holder).onBindViewHolder(detail, PackageH5Fragment.this);
            }
        }
    }
}
