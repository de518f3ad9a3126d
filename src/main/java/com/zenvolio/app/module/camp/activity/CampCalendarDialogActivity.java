/*
 * Campsite version of the shared calendar dialog: it adds two launchers and overrides getNumList
 * so the calendar is filled from the campsite room-count endpoint. A caller opens it either for a
 * result with a start/end range, or plainly with a bnbId and roomId; both launchers put a "type"
 * extra. getNumList clears the calendar's dates, sends one request with the ids, bindIid and the
 * range, and on a successful reply hands the returned dates to the calendar.
 */
package com.zenvolio.app.module.camp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.camp.CampPackageNumResponse;
import com.zenvolio.core.activity.CalendarDialogActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class CampCalendarDialogActivity extends CalendarDialogActivity {

    /**
     * Opens for a result: the range goes in as "start_time"/"end_time", and the fragment's
     * onActivityResult receives requestCode.
     */
    public static void startActivity(long start, long end, Fragment baseFragment, int type, int requestCode) {
        Intent intent = new Intent(baseFragment.getActivity(), CampCalendarDialogActivity.class);
        intent.putExtra("start_time", start);
        intent.putExtra("end_time", end);
        intent.putExtra("type", type);
        baseFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getNumList(long bnbId, long roomId, long startDate, long endDate) {
        // Clearing first keeps counts from an earlier range off the calendar while the new request
        // runs. calendar is null-checked here and again in the callback.
        if (calendar != null)
            calendar.setDates(null);

        ApiParam apiParam = new ApiParam();
        apiParam.putParam("bnbId", bnbId);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("roomId", roomId);
        apiParam.putParam("startDate", startDate);
        apiParam.putParam("endDate", endDate);
        apiParam.setUrl(Url.HEAD_SERVER_URL + "/v1/campsite/room/num/list");
        apiParam.setResponseClazz(CampPackageNumResponse.class);

        ApiRequest request = new ApiRequest(apiParam,
                new MyResponseListener<CampPackageNumResponse>(this, true) {

                    @Override
                    public void onResponse(CampPackageNumResponse response) {
                        super.onResponse(response);
                        // Progress is dismissed on both the success and the error path, so it
                        // closes whatever the outcome. A reply whose isSuccess is false leaves the
                        // calendar with the dates cleared above.
                        CampCalendarDialogActivity.this.dismissProgress();
                        if (response.isSuccess()) {
                            if (calendar != null)
                                calendar.setDates(response.getDates());
                        }
                    }
                }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                CampCalendarDialogActivity.this.dismissProgress();
            }
        });

        executeRequest(request);
    }

    /**
     * Launcher that does not expect a result: it passes bnbId and roomId instead of a time range
     * and starts the dialog from the fragment without a request code.
     */
    public static void startActivity(long bnbId, long roomId, Fragment baseFragment, int type) {
        Intent intent = new Intent(baseFragment.getActivity(), CampCalendarDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bnbId", bnbId);
        intent.putExtra("roomId", roomId);
        baseFragment.startActivity(intent);
    }
}
