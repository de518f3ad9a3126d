/*
 * Fetches one role's orders of a given status and shows each as a row of title and status name in
 * the list built by SuperActivitiesFragment; tapping a row opens that order's detail screen. The
 * ids and status packed by newInstance are read back both when requesting and when opening, so the
 * fragment needs those argument keys. The orders list and the shown titles are replaced together
 * in the response, so a row position always indexes the order at the same place. loadData is not
 * called from this class or its base list fragment, so whoever holds the fragment starts the
 * request.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.os.Bundle;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The role's orders of one status (0 all, 1 valid, 2 unpaid, 3 cancelled); a tap opens the
 * order.
 */
public class OutdoorOrdersListFragment extends SuperActivitiesFragment {

    /**
     * Orders of the last successful response, in row order; empty before it, so there is no row to
     * tap.
     */
    private List<OutdoorOrder> orders = new ArrayList<>();

    /**
     * Response body whose list holds the orders; the listener below reads the private field
     * directly because it sits inside the same outer class.
     */
    public static class OrderListResponse extends AbstractResponse {
        private List<OutdoorOrder> list;
    }

    /**
     * Stores the interest id, role id and status under "iid", "rid" and "status", the keys
     * loadData and openItem read back.
     */
    public static OutdoorOrdersListFragment newInstance(long iid, long rid, int status) {
        OutdoorOrdersListFragment fragment = new OutdoorOrdersListFragment();
        Bundle args = new Bundle();
        args.putLong("iid", iid);
        args.putLong("rid", rid);
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    public void loadData() {
        // Without a host activity the listeners, which are built with it, could not be made, so
        // nothing is requested.
        if (activity == null) {
            return;
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.OUTDOOR_ORDER_LIST_URL);
        param.setResponseClazz(OrderListResponse.class);
        param.putParam("iid", getArguments().getLong("iid"));
        param.putParam("rid", getArguments().getLong("rid"));
        param.putParam("status", getArguments().getInt("status"));
        executeRequest(new ApiRequest<>(param, new MyResponseListener<OrderListResponse>(activity) {
            @Override
            public void onResponse(OrderListResponse response) {
                super.onResponse(response);
                // A failed response or a null list leaves both the old orders and the old rows in
                // place.
                if (response.isSuccess() && response.list != null) {
                    // Replacing the orders before showTitles keeps row positions and orders
                    // aligned.
                    orders = response.list;
                    List<String> titles = new ArrayList<>();
                    for (OutdoorOrder order : orders) {
                        // Title and status name are joined by two spaces, e.g. "Hike" and "Valid"
                        // give "Hike  Valid".
                        titles.add(order.getTitle() + "  " + order.getStatusName());
                    }
                    showTitles(titles);
                }
            }
        }, new MyResponseErrorListener(activity)), false);
    }

    @Override
    protected void openItem(int position) {
        // The detail intent takes the role id before the interest id, the reverse of newInstance;
        // the position indexes orders, which match the rows.
        startActivity(OutdoorOrderDetailActivity.newIntent(activity, getArguments().getLong("rid"),
                getArguments().getLong("iid"), orders.get(position).getId()));
    }
}
