/*
 * Shows one trip as a card page: a rounded cover image, the view count, and either owner actions
 * or the site count and distance. The trip and the card's list index arrive through the argument
 * bundle built by newInstance and are read back in onCreate. The owner's delete goes through a
 * confirmation dialog and then a delete request. After a successful response the request callback
 * removes this card from the host list and broadcasts the deleted trip id.
 */
package com.zenvolio.app.module.trip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.activity.MyPublishTripListActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.dialog.TextDialog;

public class TripCordFragment extends SuperFragment {

    /**
     * The trip this card shows, read from the arguments; later view binding and requests assume it
     * is non-null.
     */
    private MyTripBean site;
    private TextView loockNumTv, disNumTv, pointNumTv;
    private RoundedCornersTransformation transformation;
    /**
     * Position of this card in the host list, passed to MyPublishTripListActivity.removeFragment
     * after a delete.
     */
    private int index;

    /**
     * 创建TripCordFragment对象
     */
    public static TripCordFragment newInstance(MyTripBean site, int index) {
        TripCordFragment fragment = new TripCordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", site);
        bundle.putInt("id", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the fragment having been built through newInstance; without arguments
        // getArguments returns null here.
        site = (MyTripBean) getArguments().getSerializable("obj");
        index = getArguments().getInt("id");
        // Corner radius of 5.33 dp, with bitmaps drawn from Glide's shared bitmap pool.
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.33f));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip_cord, container, false);
        ImageView coverImageView = (ImageView) rootView.findViewById(R.id.image_cover);
        coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = TripDetailActivity.newIntent(activity, site.getId());
                // Started from the host activity with request code 1000, so the result goes to the
                // activity rather than to this fragment.
                activity.startActivityForResult(it, 1000);
            }
        });
        loockNumTv = (TextView) rootView.findViewById(R.id.loockNumTv);
        pointNumTv = (TextView) rootView.findViewById(R.id.pointNumTv);
        disNumTv = (TextView) rootView.findViewById(R.id.disNumTv);

        loockNumTv.setText(String.valueOf(site.getPageViews()));
        // The trip counts as the user's own when its rid equals the role id for the activity's
        // bound interest; only then do the two labels become edit and delete buttons.
        if (site.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {
            pointNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_redact, 0, 0, 0);
            disNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_delete, 0, 0, 0);
            pointNumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(LocationTripEditActivity.newIntent(activity, site.getId()));
                }
            });
            disNumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTrip();
                }
            });
        } else {
            // For other users' trips the same two labels show the site count and distance, and the
            // delete label gets no icon.
            pointNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_map, 0, 0, 0);
            disNumTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            pointNumTv.setText(String.valueOf(site.getSiteNum()));
            // Distances of 1000 and above are formatted by BaseUtils.getDistance with a "km"
            // suffix; smaller ones are shown raw, so 850 shows "850m".
            if (site.getDistance() >= 1000) {
                disNumTv.setText(BaseUtils.getDistance(site.getDistance()) + "km");
            } else {
                disNumTv.setText(String.valueOf(site.getDistance()) + "m");
            }
        }
        Glide.with(this)
                .load(site.getImage())
                .placeholder(R.color.default_img)
                .bitmapTransform(transformation)
                .into(coverImageView);

        return rootView;
    }

    private void delTrip() {
        final TextDialog textWithButtonsDialog = new TextDialog().create(activity);
        // The dialog closes only through its buttons, not by a tap outside or by back.
        textWithButtonsDialog.setCanceledOnTouchOutside(false).setCancelable(false);
        textWithButtonsDialog.setTitle("确定删除此足迹？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button closes the dialog before sending, so a second tap cannot
                // start another request from this dialog.
                textWithButtonsDialog.dismiss();
                delResponse();
            }
        });
    }

    private void delResponse() {
        // The request names the bound interest, the current role for it and the trip id.
        ApiParam param = new ApiParam();
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", site.getId());
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(Url.TRIP_DELETE);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse resp) {
                super.onResponse(resp);
                // All follow-up happens only on a successful response; a failure response gets
                // nothing past the base listener's handling.
                if (resp.isSuccess()) {
                    // The card is removed only when it is hosted by MyPublishTripListActivity;
                    // other hosts rely on the broadcast below.
                    if (activity instanceof MyPublishTripListActivity) {
                        ((MyPublishTripListActivity) activity).removeFragment(index);
                    }
                    // Local broadcast with action "delete_trip" and the trip id, so registered
                    // screens in this app can drop the same trip.
                    Intent it = new Intent("delete_trip");
                    it.putExtra("id", site.getId());
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(activity, "删除成功");
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network or server error shows a failure toast, and the card stays in place.
                BaseUtils.showToast(activity, "删除失败");
            }
        }));
    }
}
