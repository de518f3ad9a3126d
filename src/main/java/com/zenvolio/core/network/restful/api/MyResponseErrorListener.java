package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * Hides the progress of the screen and tells the user that the network failed.
 */
public class MyResponseErrorListener implements Response.ErrorListener {

    protected Context context;

    public MyResponseErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (context instanceof SuperActivity) {
            ((SuperActivity) context).dismissProgress();
        }
        BaseUtils.showToast(context, "网络连接失败");
    }
}
