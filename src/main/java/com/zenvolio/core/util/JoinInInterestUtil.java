/*
 * Sends the interest id to the join url. When the context is a SuperActivity, the request goes
 * through its executeRequest, which can show progress; otherwise it goes straight onto the
 * application request queue. The success and error handlers each call the JoinInListener once,
 * with 0, 1 or -1.
 */
package com.zenvolio.core.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * Joins the signed-in user to an interest: the server gives the user a role in it, and the
 * session keeps the user's new list of roles. The listener gets 0 and the roles on success.
 */
public class JoinInInterestUtil {

    public static final String JOIN_INTEREST_URL = Url.HEAD_SERVER_URL + "/v1/roles/join";

    public interface JoinInListener {
        /**
         * result is 0 on success, 1 when the server answered without success or without roles, and
         * -1 on a request error; roles is null unless result is 0.
         */
        void back(int result, List<UserRole> roles);
    }

    public static class JoinInResponse extends AbstractResponse {
        /**
         * Read only in onResponse; null when the response carries no roles.
         */
        private List<UserRole> roles;
    }

    public static void JoinInInterestRequest(Context context, long iid, JoinInListener listener) {
        // Runs without a progress indicator.
        JoinInInterestRequest(context, iid, false, listener);
    }

    /** isShowProgress shows the screen's progress while the request runs. */
    public static void JoinInInterestRequest(Context context, final long iid, boolean isShowProgress, final JoinInListener listener) {
        ApiParam param = new ApiParam();
        param.setUrl(JOIN_INTEREST_URL);
        param.setResponseClazz(JoinInResponse.class);
        // The interest id is the only parameter sent.
        param.putParam("iid", iid);
        ApiRequest<JoinInResponse> request = new ApiRequest<>(param, new MyResponseListener<JoinInResponse>(context) {
            @Override
            public void onResponse(JoinInResponse response) {
                // The inherited handling runs before the listener is told.
                super.onResponse(response);
                if (response.isSuccess() && response.roles != null) {
                    // Keeps the current token and user id and replaces only the stored roles, so
                    // the session includes the new role.
                    BaseApplication.saveSession(BaseApplication.getAccessToken(), BaseApplication.getUserId_2(), response.roles);
                    listener.back(0, response.roles);
                } else {
                    listener.back(1, null);
                }
            }
        }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // -1 tells a failed request apart from a server refusal, which gives 1.
                listener.back(-1, null);
            }
        });
        // With any other context, such as the application, isShowProgress has no effect.
        if (context instanceof SuperActivity) {
            ((SuperActivity) context).executeRequest(request, isShowProgress);
        } else {
            BaseApplication.getRequestQueue().add(request);
        }
    }
}
