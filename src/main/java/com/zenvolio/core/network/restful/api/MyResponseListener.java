/*
 * Success listener that dismisses the SuperActivity's progress for every answer. Unless turned
 * off, it toasts the server's message when an AbstractResponse reports a non-zero code.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * Hides the progress of the screen and shows the server's message when an answer is a refusal.
 */
public class MyResponseListener<T> implements Response.Listener<T> {

    protected Context context;
    private boolean isShowErrorMsg = true;

    public MyResponseListener(Context context) {
        this.context = context;
    }

    public MyResponseListener(Context context, boolean isShowErrorMsg) {
        this.context = context;
        this.isShowErrorMsg = isShowErrorMsg;
    }

    @Override
    public void onResponse(T response) {
        if (context instanceof SuperActivity) {
            ((SuperActivity) context).dismissProgress();
        }
        if (isShowErrorMsg && response instanceof AbstractResponse) {
            AbstractResponse r = (AbstractResponse) response;
            // A refusal with an empty or null msg shows nothing, and answers of other types are
            // never checked.
            if (!r.isSuccess() && !TextUtils.isEmpty(r.getMsg())) {
                BaseUtils.showToast(context, r.getMsg());
            }
        }
    }
}
