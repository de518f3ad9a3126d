/*
 * Fetches the camp detail when the view is created and shows no rows until it arrives, because the
 * item count is 0 while camp is null. Row 0 is the host header and row 1 the tab bar. Tabs 1 and 2
 * add one content row. Tab 3 adds a day row, one row per package and, while hasMore holds, a
 * load-more row that fetches the next page when bound. The tab holder reports taps through
 * backCallListener. Picked dates come back through onActivityResult as request codes 102 and 103.
 */
package com.zenvolio.app.module.camp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.app.module.camp.holder.CampItemIntroHolder;
import com.zenvolio.app.module.camp.holder.CampItemLoadMoreHolder;
import com.zenvolio.app.module.camp.holder.CampItemMatingHolder;
import com.zenvolio.app.module.camp.holder.CampItemOnlyStayTimeHolder;
import com.zenvolio.app.module.camp.holder.CampItemStayTimeHolder;
import com.zenvolio.app.module.camp.holder.CampItemTabHolder;
import com.zenvolio.app.module.camp.holder.CampItemUserInfoHolder;
import com.zenvolio.app.network.restful.api.request.camp.CampDetailResponse;
import com.zenvolio.app.network.restful.api.request.camp.CampPackListResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.calendar.DayPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 营地信息: host header, tabs (1 简介, 2 房型 with the stay range, 3 配套 with the day and the
 * packages of that day, paged).
 */
public class CampInfoFragment extends SuperFragment implements CampItemTabHolder.UIBackCall {

    /**
     * View types; the tab and row position together choose one in getItemViewType.
     */
    private static final int USER = 0, TAB = 1, INTRO = 2, STAY = 3, ONLY_STAY = 4, MATING = 5, MORE = 6;

    private long id;
    private CampDetailBean camp;
    /**
     * Tabs are numbered 1 to 3; tab 1 is shown first.
     */
    private int tab = 1;
    /**
     * Epoch milliseconds. startTime and onlyClickTime start at the start of today, and endTime one
     * day later.
     */
    private long startTime;
    private long endTime;
    private long onlyClickTime;
    private final List<CampPackBean> packs = new ArrayList<CampPackBean>();
    /**
     * 0 means no page of packages has loaded yet; backCallListener uses this to fetch the first
     * page only once.
     */
    private int page;
    private boolean hasMore;
    /**
     * True while a package request is in flight; it stops backCallListener and the load-more row
     * from starting a second one.
     */
    private boolean loading;
    private final InfoAdapter adapter = new InfoAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without an "id" in them, the camp id is 0.
        id = getArguments() == null ? 0 : getArguments().getLong("id");
        startTime = DayPickerView.dayStart(System.currentTimeMillis());
        endTime = DayPickerView.addDays(startTime, 1);
        onlyClickTime = startTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Runs on every view creation, so a recreated view fetches the detail again.
        loadDetail();
        return recyclerView;
    }

    public CampDetailBean getCamp() {
        return camp;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getOnlyClickTime() {
        return onlyClickTime;
    }

    private void loadDetail() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.HEAD_SERVER_URL + "/v1/campsite/detail");
        param.setResponseClazz(CampDetailResponse.class);
        param.putParam("id", id);
        executeRequest(new ApiRequest<CampDetailResponse>(param, new MyResponseListener<CampDetailResponse>(activity) {
            @Override
            public void onResponse(CampDetailResponse response) {
                super.onResponse(response);
                // On failure camp stays null and the list stays empty.
                if (response.isSuccess() && response.getT() != null) {
                    camp = response.getT();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity)));
    }

    private void loadPacks(final int toPage) {
        // Set before the request and cleared in both the success and the error listener.
        loading = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.HEAD_SERVER_URL + "/v1/campsite/package/list");
        param.setResponseClazz(CampPackListResponse.class);
        param.putParam("campId", id);
        // Packages are listed for the single picked day, not for the stay range.
        param.putParam("date", onlyClickTime);
        param.putParam("page", toPage);
        executeRequest(new ApiRequest<CampPackListResponse>(param, new MyResponseListener<CampPackListResponse>(activity) {
            @Override
            public void onResponse(CampPackListResponse response) {
                super.onResponse(response);
                loading = false;
                if (response.isSuccess() && response.getT() != null) {
                    // Page 1 replaces the list and later pages append: a first page of 10 and a
                    // second of 10 give 20 rows.
                    if (toPage == 1) {
                        packs.clear();
                    }
                    packs.addAll(response.getT());
                    // page advances only on success, so a failed page is fetched again the next
                    // time the load-more row is bound.
                    page = toPage;
                    hasMore = response.isHasMore();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Without this reset a failed request would block every later load.
                loading = false;
            }
        }), toPage == 1);
    }

    @Override
    public void backCallListener(int type) {
        // Each tab has a different row set, so the whole list is refreshed.
        tab = type;
        adapter.notifyDataSetChanged();
        // Only the first visit to tab 3 fetches; later visits reuse the loaded packages.
        if (type == 3 && page == 0 && !loading) {
            loadPacks(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 102) {
            // A missing extra keeps the current value.
            startTime = data.getLongExtra("start_time", startTime);
            endTime = data.getLongExtra("end_time", endTime);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 103) {
            // Packages are booked for the stay's first day, so the picked day starts the stay too.
            onlyClickTime = data.getLongExtra("start_time", onlyClickTime);
            startTime = onlyClickTime;
            // The stay must end after it starts: with endTime on day 3 and day 5 picked, endTime
            // becomes day 6.
            if (endTime <= startTime) {
                endTime = DayPickerView.addDays(startTime, 1);
            }
            adapter.notifyDataSetChanged();
            // The packages depend on the picked day, so they are reloaded from page 1.
            loadPacks(1);
        }
    }

    private class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            if (camp == null) {
                return 0;
            }
            // Tab 3 with 4 packages and more pages gives 3 + 4 + 1 = 8 rows; other tabs always
            // give 3.
            return tab == 3 ? 3 + packs.size() + (hasMore ? 1 : 0) : 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 are the header and the tabs on every tab.
            if (position < 2) {
                return position == 0 ? USER : TAB;
            } else if (tab == 1) {
                return INTRO;
            } else if (tab == 2) {
                return STAY;
            } else if (position == 2) {
                return ONLY_STAY;
            }
            // Package rows start at position 3: with 4 packages, positions 3 to 6 are packages and
            // 7 is the load-more row.
            return position - 3 < packs.size() ? MATING : MORE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case USER:
                    return CampItemUserInfoHolder.onCreateViewHolder(layoutInflater, parent);
                case TAB:
                    return CampItemTabHolder.onCreateViewHolder(layoutInflater, parent, CampInfoFragment.this);
                case INTRO:
                    return CampItemIntroHolder.onCreateViewHolder(layoutInflater, parent);
                case STAY:
                    return CampItemStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                case ONLY_STAY:
                    return CampItemOnlyStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                case MATING:
                    return CampItemMatingHolder.onCreateViewHolder(layoutInflater, parent);
                default:
                    // The default case also covers MORE.
                    return CampItemLoadMoreHolder.onCreateViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding dispatches on the holder's class rather than on the view type; the last
            // branch is the load-more row.
            if (holder instanceof CampItemUserInfoHolder) {
                ((CampItemUserInfoHolder) holder).onBindViewHolder(camp, CampInfoFragment.this);
            } else if (holder instanceof CampItemTabHolder) {
                ((CampItemTabHolder) holder).onBindViewHolder(tab);
            } else if (holder instanceof CampItemIntroHolder) {
                ((CampItemIntroHolder) holder).onBindViewHolder(camp);
            } else if (holder instanceof CampItemStayTimeHolder) {
                ((CampItemStayTimeHolder) holder).onBindViewHolder(CampInfoFragment.this);
            } else if (holder instanceof CampItemOnlyStayTimeHolder) {
                ((CampItemOnlyStayTimeHolder) holder).onBindViewHolder(CampInfoFragment.this);
            } else if (holder instanceof CampItemMatingHolder) {
                ((CampItemMatingHolder) holder).onBindViewHolder(packs.get(position - 3), CampInfoFragment.this);
            } else if (!loading) {
                // Binding the load-more row is what pages forward. Once hasMore is false the row
                // is gone and loading stops.
                loadPacks(page + 1);
            }
        }
    }
}
