package com.zenvolio.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;

/**
 * Base of the app's fragments: the host screen, an inflater and the host's request queue.
 */
public class SuperFragment extends Fragment implements View.OnClickListener {

    public SuperActivity activity;
    protected LayoutInflater layoutInflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SuperActivity) context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void executeRequest(ApiRequest<?> request) {
        activity.executeRequest(request);
    }

    public void executeRequest(ApiRequest<?> request, boolean isShowProgress) {
        activity.executeRequest(request, isShowProgress);
    }

    /** Hosts call it to have the fragment load its data again. */
    public void updateData(Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
    }

    public View rootView;
}
