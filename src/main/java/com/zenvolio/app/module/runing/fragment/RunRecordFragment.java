/*
 * Shows a rider's best results for one period (week, month or year, picked by fromType) with the
 * rider's rank in five categories, loads them from the server, and opens a ranking list when a
 * category is tapped. onCreateView binds the views in initRootView, which reads the role id from
 * the host activity's intent and fetches at once only for the weekly type; the other types fetch
 * when the host calls updateData. getData sends the request, and a successful response goes to
 * updateView, which fills the views and caches the profile in tempData. onClick reads that cached
 * profile to pick the ranking channel, so taps do nothing until one load has succeeded.
 */
package com.zenvolio.app.module.runing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.runing.activity.RankingActivity;
import com.zenvolio.app.module.runing.bean.HofBean;
import com.zenvolio.app.module.runing.bean.RunProfile;
import com.zenvolio.app.network.restful.api.request.runing.RunProfileParam;
import com.zenvolio.app.network.restful.api.request.runing.RunProfileResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

/**
 * Registered as the click listener of the five category tiles, so one onClick serves them all and
 * tells them apart by view id.
 */
public class RunRecordFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Set true when initRootView starts the first load, and set false again when a response
     * reports failure or the request fails.
     */
    private boolean isLoading;
    /**
     * Made visible after each request is queued and hidden again by either callback.
     */
    private ProgressBar progressBar_child;

    /**
     * Each category block has a value view, a prefix view ("第" or "暂") and a pair of rank views:
     * "height" holds ranks 1 to 3 and "low" holds larger ranks or "无排".
     */
    private TextView total_dist;
    private TextView dis_rank_first;
    private TextView dis_rank_low;
    private TextView dis_rank_height;
    private TextView total_speed;
    private TextView speed_rank_first;
    private TextView speed_rank_low;
    private TextView speed_rank_height;
    private TextView synthesize_rank_first;
    private TextView synthesize_rank_low;
    private TextView synthesize_rank_height;
    private TextView farthest_dist;
    private TextView total_dis_rank_first;
    private TextView total_dis_rank_low;
    private TextView total_dis_rank_height;
    private TextView fastest_speed_data;
    private TextView total_speed_rank_first;
    private TextView total_speed_rank_height;
    private TextView total_speed_rank_low;
    /**
     * Heading that updateTitle fills from fromType.
     */
    private TextView alert_record;
    /**
     * 0 本周
     * 1 本月
     * 2 本年
     */
    private int fromType;

    /**
     * Last profile that updateView received; null until a successful load, and onClick reads its
     * channel values to open a ranking.
     */
    private RunProfile tempData;

    /**
     * May run before the view exists; updateTitle then skips because alert_record is still null,
     * and initRootView applies the title later. It starts no request by itself.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
        updateTitle();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflated with attachToRoot false because the returned view is attached by the fragment
     * machinery.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_runrecord, parent, false);
        initRootView(rootView);
        return rootView;
    }

    private void initRootView(View rootView) {
        rootView.findViewById(R.id.total_dis).setOnClickListener(this);
        rootView.findViewById(R.id.speed).setOnClickListener(this);
        rootView.findViewById(R.id.synthesize).setOnClickListener(this);
        rootView.findViewById(R.id.max_dist).setOnClickListener(this);
        rootView.findViewById(R.id.fastest_speed).setOnClickListener(this);


        progressBar_child = (ProgressBar) rootView.findViewById(R.id.progressBar_child);
        total_dist = (TextView) rootView.findViewById(R.id.total_dist);
        dis_rank_first = (TextView) rootView.findViewById(R.id.dis_rank_first);
        dis_rank_low = (TextView) rootView.findViewById(R.id.dis_rank_low);
        dis_rank_height = (TextView) rootView.findViewById(R.id.dis_rank_height);
        total_speed = (TextView) rootView.findViewById(R.id.total_speed);
        speed_rank_first = (TextView) rootView.findViewById(R.id.speed_rank_first);
        speed_rank_low = (TextView) rootView.findViewById(R.id.speed_rank_low);
        speed_rank_height = (TextView) rootView.findViewById(R.id.speed_rank_height);
        synthesize_rank_first = (TextView) rootView.findViewById(R.id.synthesize_rank_first);
        synthesize_rank_low = (TextView) rootView.findViewById(R.id.synthesize_rank_low);
        synthesize_rank_height = (TextView) rootView.findViewById(R.id.synthesize_rank_height);
        farthest_dist = (TextView) rootView.findViewById(R.id.farthest_dist);
        total_dis_rank_first = (TextView) rootView.findViewById(R.id.total_dis_rank_first);
        total_dis_rank_low = (TextView) rootView.findViewById(R.id.total_dis_rank_low);
        total_dis_rank_height = (TextView) rootView.findViewById(R.id.total_dis_rank_height);
        fastest_speed_data = (TextView) rootView.findViewById(R.id.fastest_speed_data);
        total_speed_rank_first = (TextView) rootView.findViewById(R.id.total_speed_rank_first);
        total_speed_rank_height = (TextView) rootView.findViewById(R.id.total_speed_rank_height);
        total_speed_rank_low = (TextView) rootView.findViewById(R.id.total_speed_rank_low);
        // Cleared here so the check on fromType below decides whether this view starts a load.
        isLoading = false;
        alert_record = (TextView) rootView.findViewById(R.id.alert_record);
        // Applies a title for any fromType set before the view was created.
        updateTitle();
        // A missing "rid" extra gives -1, and any value of 0 or less is treated as the current
        // user's own profile in getData and onClick.
        mRoleId = getActivity().getIntent().getLongExtra("rid", -1l);
        //控制是否是自己
        if (mRoleId > 0 && mRoleId != BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            rootView.findViewById(R.id.arrow_1).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.arrow_2).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.arrow_3).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.arrow_4).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.arrow_5).setVisibility(View.INVISIBLE);

        }
        // Only the weekly type loads here; with fromType 1 or 2 the views stay empty until
        // updateData is called.
        if (fromType == 0) {
            isLoading = true;
            getData();
        }
    }

    /**
     * A fromType other than 0, 1 or 2 leaves the heading text unchanged.
     */
    private void updateTitle() {
        if (alert_record != null) {
            if (fromType == 0) {
                alert_record.setText("本周最佳成绩");
            } else if (fromType == 1) {
                alert_record.setText("本月最佳成绩");
            } else if (fromType == 2) {
                alert_record.setText("本年最佳成绩");
            }
        }
    }

    /**
     * A null profile changes neither the views nor tempData, so the last result stays on screen.
     */
    private void updateView(RunProfile runProfileInfo) {
        if (runProfileInfo != null) {
            this.tempData = runProfileInfo;
            // Distances and speeds are shown as the raw number from String.valueOf, with no unit
            // or rounding.
            total_dist.setText(String.valueOf(runProfileInfo.getTotalDist()));
            // A rank from 1 to 3 goes in the highlighted view and a larger rank in the plain one;
            // both are emptied first, so a reload leaves no rank from before.
            // A rank of 0 means not ranked and shows "暂" + "无排". The other four blocks below
            // follow the same rule.
            dis_rank_height.setText("");
            dis_rank_low.setText("");
            // Example: rank 2 puts "2" in the highlighted view after "第", rank 15 puts "15" in the
            // plain view after "第", and rank 0 shows "暂" and "无排". A negative rank also passes
            // this first test.
            if (runProfileInfo.getTotalDistRake() <= 3 && runProfileInfo.getTotalDistRake() != 0) {
                dis_rank_height.setText(String.valueOf(runProfileInfo.getTotalDistRake()));
                dis_rank_first.setText("第");
            } else if (runProfileInfo.getTotalDistRake() == 0) {
                dis_rank_low.setText("无排");
                dis_rank_first.setText("暂");
            } else {
                dis_rank_low.setText(String.valueOf(runProfileInfo.getTotalDistRake()));
                dis_rank_first.setText("第");
            }
            // Average speed, followed by its rank in the speed_rank views.
            total_speed.setText(String.valueOf(runProfileInfo.getAverSpeed()));
            speed_rank_height.setText("");
            speed_rank_low.setText("");
            if (runProfileInfo.getAverSpeedRake() <= 3 && runProfileInfo.getAverSpeedRake() != 0) {
                speed_rank_height.setText(String.valueOf(runProfileInfo.getAverSpeedRake()));
                speed_rank_first.setText("第");
            } else if (runProfileInfo.getAverSpeedRake() == 0) {
                speed_rank_low.setText("无排");
                speed_rank_first.setText("暂");
            } else {
                speed_rank_low.setText(String.valueOf(runProfileInfo.getAverSpeedRake()));
                speed_rank_first.setText("第");
            }

            // The overall rank has no value view of its own, only the rank.
            synthesize_rank_height.setText("");
            synthesize_rank_low.setText("");
            if (runProfileInfo.getRake() <= 3 && runProfileInfo.getRake() != 0) {
                synthesize_rank_height.setText(String.valueOf(runProfileInfo.getRake()));
                synthesize_rank_first.setText("第");
            } else if (runProfileInfo.getRake() == 0) {
                synthesize_rank_low.setText("无排");
                synthesize_rank_first.setText("暂");
            } else {
                synthesize_rank_low.setText(String.valueOf(runProfileInfo.getRake()));
                synthesize_rank_first.setText("第");
            }
            // Farthest single distance; its rank is written to the total_dis_rank views.
            farthest_dist.setText(String.valueOf(runProfileInfo.getMaxDist()));
            total_dis_rank_height.setText("");
            total_dis_rank_low.setText("");
            if (runProfileInfo.getMaxDistRake() <= 3 && runProfileInfo.getMaxDistRake() != 0) {
                total_dis_rank_height.setText(String.valueOf(runProfileInfo.getMaxDistRake()));
                total_dis_rank_first.setText("第");
            } else if (runProfileInfo.getMaxDistRake() == 0) {
                total_dis_rank_low.setText("无排");
                total_dis_rank_first.setText("暂");
            } else {
                total_dis_rank_low.setText(String.valueOf(runProfileInfo.getMaxDistRake()));
                total_dis_rank_first.setText("第");
            }

            // The fastest one-kilometre time is formatted by BaseUtils.getRunTimeFormat, and its
            // rank goes to the total_speed_rank views.
            fastest_speed_data.setText(BaseUtils.getRunTimeFormat(runProfileInfo.getMinTimeOneKm()));
            total_speed_rank_height.setText("");
            total_speed_rank_low.setText("");
            if (runProfileInfo.getMinTimeOneKmRake() <= 3 && runProfileInfo.getMinTimeOneKmRake() != 0) {
                total_speed_rank_height.setText(String.valueOf(runProfileInfo.getMinTimeOneKmRake()));
                total_speed_rank_first.setText("第");
            } else if (runProfileInfo.getMinTimeOneKmRake() == 0) {
                total_speed_rank_low.setText("无排");
                total_speed_rank_first.setText("暂");
            } else {
                total_speed_rank_low.setText(String.valueOf(runProfileInfo.getMinTimeOneKmRake()));
                total_speed_rank_first.setText("第");
            }
        }
    }

    @Override
    public void updateData(Bundle data) {
        super.updateData(data);
        getData();
    }

    private void getData() {
        RunProfileParam param = new RunProfileParam(BaseApplication.getAccessToken());
        // The interest id comes from the role bound to the host activity's iid.
        param.setIid(String.valueOf(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        // Example: with mRoleId of -1 the current user's own role id is sent; with a positive id
        // that rider's id is sent.
        param.setRid(mRoleId <= 0 ? String.valueOf(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) : String.valueOf(mRoleId));
        // The server type starts at 1, so week 0 becomes "1", month becomes "2" and year becomes
        // "3".
        param.setType(String.valueOf(fromType + 1));
        ApiRequest<RunProfileResponse> request = new ApiRequest<RunProfileResponse>(param,
                new MyResponseListener<RunProfileResponse>(getActivity()) {
                    @Override
                    public void onResponse(RunProfileResponse runProfileResponse) {
                        super.onResponse(runProfileResponse);
                        // On an unsuccessful result the views and tempData keep their earlier
                        // content.
                        if (runProfileResponse.isSuccess()) {
                            updateView(runProfileResponse.getData());
                        } else {
                            isLoading = false;
                        }
                        // Hidden on both the success and the failure path of a response.
                        progressBar_child.setVisibility(View.GONE);
                    }
                },
                new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        isLoading = false;
                        progressBar_child.setVisibility(View.GONE);
                    }
                });
        executeRequest(request, false);
        progressBar_child.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (tempData != null) {
            // Same ownership test as the arrow hiding in initRootView: no rid, or a rid equal to
            // the current role, counts as the user's own profile.
            if (mRoleId <= 0 || mRoleId == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                HofBean bean = null;
                switch (v.getId()) {
                    case R.id.total_dis:
                        bean = new HofBean();
                        bean.setDesc("骑行总里程排行榜");
                        bean.setChannel(tempData.getTotalDistChannel());
                        break;
                    case R.id.speed:
                        bean = new HofBean();
                        bean.setDesc("骑行平均速度排行榜");
                        bean.setChannel(tempData.getAverSpeedChannel());
                        break;
                    case R.id.synthesize:
                        bean = new HofBean();
                        bean.setDesc("骑行综合排行榜");
                        bean.setChannel(tempData.getRakeChannel());
                        break;
                    case R.id.max_dist:
                        bean = new HofBean();
                        bean.setDesc("骑行最远距离排行榜");
                        bean.setChannel(tempData.getMaxDistChannel());
                        break;
                    case R.id.fastest_speed:
                        bean = new HofBean();
                        bean.setDesc("骑行1公里最快时间排行榜");
                        bean.setChannel(tempData.getMinTimeOneKmChannel());
                        break;
                }
                // RankingActivity gets the chosen HofBean as "bean" and the period as "index",
                // using the same 0 to 2 values as fromType.
                Intent intent = new Intent();
                intent.putExtra("bean", bean);
                intent.putExtra("index", fromType);
                intent.setClass(getActivity(), RankingActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Role whose records are shown, read from the "rid" intent extra in initRootView; 0 or less
     * means the current user.
     */
    private long mRoleId;

}
