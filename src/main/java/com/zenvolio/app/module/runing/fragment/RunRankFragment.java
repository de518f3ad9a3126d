/*
 * A paged ranking list for one ranking type, shown in a pull-to-refresh list inside
 * RankingActivity. getData asks the server for PAGE_SIZE rows starting at a given index.
 * Pull-to-refresh restarts from index 1, and reaching the last row asks for the index after the
 * last received row. updateView either replaces or extends rakeList, sets the footer to Idle or
 * TheEnd, and hands the whole RankInfo to the host activity. The adapter renders rakeList
 * directly, and a row click opens that user's profile.
 */
package com.zenvolio.app.module.runing.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.runing.activity.RankingActivity;
import com.zenvolio.app.module.runing.bean.HofBean;
import com.zenvolio.app.module.runing.bean.RankBean;
import com.zenvolio.app.module.runing.bean.RankInfo;
import com.zenvolio.app.network.restful.api.request.runing.RankParam;
import com.zenvolio.app.network.restful.api.request.runing.RankResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RunRankFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows shown by RankingAdapter. A first page replaces the reference, even with null, which
     * getCount treats as empty, and later pages are appended.
     */
    private List<RankBean> rakeList = new ArrayList<>();
    private RankingAdapter mAdapter;
    private HofBean bean;
    /**
     * Set before the initial load and the updateData load, and cleared only when a response is
     * unsuccessful or fails, so it blocks a second load while one is pending.
     */
    private boolean isLoading;
    private PullToRefreshListView listView;
    private LoadingFooter mLoadingFooter;
    /**
     * Rows asked for per request; a reply with fewer rows than this marks the end of the list.
     */
    private int PAGE_SIZE = 20;
    /**
     * Tells updateView whether the next reply replaces the list or extends it; each caller sets it
     * just before getData.
     */
    private boolean firstPage;
    private RankingActivity attachActivity;
    /**
     * Ranking type of this fragment. It is sent as fromType + 1, so 0 is sent as "1", and it is
     * matched against the "index" extra to decide whether to load at creation.
     */
    private int fromType;
    /**
     * Last RankInfo received; updateData re-sends it to the host before any new reply arrives.
     */
    private RankInfo tempData;

    /**
     * Must be called before onCreateView, because initRootView reads fromType to decide on the
     * first load.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_rank, container, false);
        initRootView(view);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initRootView(View rootView) {
        // The HofBean's channel goes into every request, so the host intent must carry "bean".
        bean = (HofBean) getActivity().getIntent().getSerializableExtra("bean");
        listView = ((PullToRefreshListView) rootView.findViewById(R.id.ranking_list));
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.getRefreshableView().addFooterView(mLoadingFooter.getView());
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always restarts from index 1 without the isShow flag and without
                // checking isLoading.
                firstPage = true;
                getData(1, false);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request while one page is loading or after the end is reached, which
                // prevents duplicate or past-the-end requests.
                if (mLoadingFooter.getState() != LoadingFooter.State.Loading &&
                        mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                    firstPage = false;
                    // The next page starts after the last row's server index rather than after the
                    // list size. With no row yet, the first page is asked for again.
                    getData(rakeList == null || rakeList.isEmpty() ? 1 : rakeList.get(rakeList.size() - 1).getIndex() + 1, false);
                }
            }
        });
        mAdapter = new RankingAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Only the fragment whose fromType equals the "index" extra (default 0) loads at creation;
        // the others load when updateData is called.
        int startIndex = getActivity().getIntent().getIntExtra("index", 0);
        if (fromType == startIndex) {
            if (!isLoading) {
                isLoading = true;
                firstPage = true;
                getData(1, true);
            }
        }
    }

    @Override
    public void updateData(Bundle e) {
        super.updateData(e);
        if (!isLoading) {
            isLoading = true;
            firstPage = true;
            getData(1, true);
        }
        if (tempData != null && attachActivity != null) {
            attachActivity.updateView(tempData);
        }
    }

    /**
     * Builds the request from the access token, the interest id and role id of the current role
     * for the activity's bindIid, the type, the HofBean channel, the page size and the start
     * index, all as strings. For example, page two of type 0 sends type "1", pageSize "20" and
     * fromIdx 21 when the last row's index is 20.
     */
    private void getData(int fromIdx, boolean isShow) {
        RankParam param = new RankParam(AppApplication.getAccessToken());
        param.setIid(String.valueOf(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        param.setRid(String.valueOf(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        param.setType(String.valueOf(fromType + 1));
        param.setChannel(bean.getChannel());
        param.setPageSize(String.valueOf(PAGE_SIZE));
        param.setFromIdx(String.valueOf(fromIdx));
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<RankResponse>(getActivity()) {
            @Override
            public void onResponse(RankResponse rankResponse) {
                super.onResponse(rankResponse);
                // The pull indicator is stopped on every reply and on error.
                listView.onRefreshComplete();
                if (rankResponse.isSuccess()) {
                    RankInfo rankInfo = rankResponse.getData();
                    if (rankInfo != null) {
                        updateView(rankInfo);
                    } else {
                        // A successful reply without data ends paging; isLoading stays set here.
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // An unsuccessful reply lets paging and the guarded loads run again.
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    isLoading = false;
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                mLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                listView.onRefreshComplete();
            }
        });
        executeRequest(request, isShow);

    }

    /**
     * A list of at least PAGE_SIZE rows leaves the footer Idle, so more pages can load; a shorter
     * or null list sets TheEnd. For example, 20 rows keep paging and 13 stop it. The adapter is
     * notified whether or not data is null.
     */
    private void updateView(RankInfo data) {
        if (data != null) {
            List<RankBean> tempList = data.getRakeList();
            if (tempList != null && tempList.size() >= PAGE_SIZE) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            } else {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
            }
            if (firstPage || rakeList == null) {
                rakeList = tempList;
            } else if (tempList != null) {
                rakeList.addAll(tempList);
            }
            tempData = data;
            // attachActivity is set only in onAttach, and only when the host is a RankingActivity.
            attachActivity.updateView(data);
        }
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RankingActivity) {
            attachActivity = (RankingActivity) activity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each clicked row opens PersonalProfileActivity with the row's rid; rows whose item is
        // null are ignored.
        RankBean bean = (RankBean) adapterView.getItemAtPosition(i);
        if (bean != null) {
            Intent it = new Intent(activity, PersonalProfileActivity.class);
            it.putExtra("rid", bean.getRid());
            activity.startActivity(it);
        }
    }

    /**
     * Reads the rakeList field on every call, so a list replaced in updateView is picked up on the
     * next notifyDataSetChanged.
     */
    private class RankingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rakeList != null ? rakeList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return rakeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row inflates the layout once and caches its views in a Holder tag; recycled
            // rows reuse it.
            if (view == null) {
                Holder holder = new Holder();
                view = layoutInflater.inflate(R.layout.item_ranking, viewGroup, false);
                holder.ranking_num = (TextView) view.findViewById(R.id.ranking_num);
                holder.ranking_avatar = (ImageView) view.findViewById(R.id.ranking_avatar);
                holder.ranking_name = (TextView) view.findViewById(R.id.ranking_name);
                holder.ranking_level = (TextView) view.findViewById(R.id.ranking_level);
                view.setTag(holder);
            }
            Holder holder = (Holder) view.getTag();
            // The first three positions show medal images with empty text; every other position
            // clears the image, which a recycled row may still carry, and shows position + 1. For
            // example, position 3 shows "4". The number comes from the list position, not from
            // RankBean.getIndex.
            if (i == 0) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_gold, 0, 0, 0);
                holder.ranking_num.setText("");
            } else if (i == 1) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_silver, 0, 0, 0);
                holder.ranking_num.setText("");
            } else if (i == 2) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_bronze, 0, 0, 0);
                holder.ranking_num.setText("");
            } else {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.ranking_num.setText(String.valueOf(i + 1));
            }
            RankBean bean = (RankBean) getItem(i);
            holder.ranking_name.setText(bean.getNickName());
            holder.ranking_level.setText(bean.getRakeData());
            // The avatar URL is transformed to 126 by 126 and cropped to a circle, with a colour
            // placeholder. Binding Glide to the fragment ties the load to the fragment's
            // lifecycle.
            Glide.with(RunRankFragment.this)
                    .load(BaseUtils.transformImageUrl(bean.getImgUrl(), 126, 126))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(getActivity()))
                    .into(holder.ranking_avatar);
            return view;
        }
    }

    private class Holder {
        TextView ranking_num;
        ImageView ranking_avatar;
        TextView ranking_name;
        TextView ranking_level;
    }
}
