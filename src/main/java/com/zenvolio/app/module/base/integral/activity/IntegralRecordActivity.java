/*
 * Shows the user's points history as a paged pull-to-refresh list grouped by day. Pulling down
 * restarts at page 1, and reaching the last row asks for the next page of 20. Each successful
 * response adds the page to records. sortMerge then rebuilds records on a background task as a
 * newest-first list in which each day starts with a header row carrying that day's income and
 * expense totals. RecordAdapter reads records and picks the header or record layout by whether a
 * row's dateType is empty, so records can hold both kinds of row.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.IntegralRecordBean;
import com.zenvolio.app.network.restful.api.request.integral.IntegralRecordListResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能：积分记录
 * 描述：积分记录
 */
public class IntegralRecordActivity extends AppBarActivity {

    private PullToRefreshListView listView;
    private View recordTitle;
    private View emptyView;
    /**
     * Next page to request, counted from 1; reset to 1 by pull-to-refresh and advanced by one only
     * after a successful response.
     */
    private int pageNumber = 1;
    private RecordAdapter adapter;
    /**
     * The footer state also guards paging: Loading blocks a second request for the same page, and
     * TheEnd stops further requests.
     */
    protected LoadingFooter loadingFooter;
    private boolean isNetLoading;
    /**
     * Backs the adapter; sortMerge's onPostExecute replaces it with the merged list, so it holds
     * day header rows as well as raw records.
     */
    private List<IntegralRecordBean> records=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        setAppBarTitle("积分记录");
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.recordListView);
        recordTitle = findViewById(R.id.recordTitle);
        recordTitle.setVisibility(View.GONE);
        emptyView = findViewById(R.id.vEmpty);
        loadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes the response handler clear records instead of
                // appending to them.
                pageNumber = 1;
                loadNetWorkData();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    // records.size() counts day header rows too, e.g. 18 records spread over 2
                    // days give 20 rows and allow another request.
                    if (records.size() >= 20) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadNetWorkData();
                    }
                }
            }
        });
        listView.startLoad(true);
    }

    private void loadNetWorkData() {
        // Each request sends the current pageNumber with a fixed page size of 20; rid and uid come
        // from the user role looked up with the same bindIid that is sent as iid.
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.INTEGRAL_RECORD_LIST);
        param.setResponseClazz(IntegralRecordListResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());
        param.putParam("pageNumber", pageNumber);
        param.putParam("pageSize", 20);
        ApiRequest request = new ApiRequest<IntegralRecordListResponse>(
                param,
                new MyResponseListener<IntegralRecordListResponse>(this) {
                    @Override
                    public void onResponse(IntegralRecordListResponse response) {
                        super.onResponse(response);
                        // The refresh indicator is stopped whatever the outcome of the response.
                        listView.onRefreshComplete();
                        isNetLoading = false;
                            if (response.isSuccess()) {
                                // Page 1 replaces the list, while later pages are appended to the
                                // already merged list; sortMerge drops the old header rows and
                                // rebuilds them.
                                if (pageNumber == 1) {
                                    records.clear();
                                }
                                records.addAll(response.getData());
                                pageNumber++;
                                adapter.notifyDataSetChanged();
                                // Emptiness is checked on the list before merging, so a first page
                                // with no data shows the placeholder.
                                if (records.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    setEmptyView("暂无消费记录");

                                } else {
                                    if (emptyView != null) {
                                        // Detaching the empty view lets setEmptyView build a new
                                        // one later, because it only does so when none is
                                        // attached.
                                        listView.getRefreshableView().setEmptyView(null);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    emptyView.setVisibility(View.GONE);
                                }
                                // A page with fewer than 10 items marks the end; a page of 10 to
                                // 19 items leaves the footer Idle, so one more request may follow.
                                if (response.getData().size() < 10) {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                }
                                // The merge runs on a copy, so the background sort never touches
                                // the list the adapter is reading; its result later replaces
                                // records.
                                sortMerge(new ArrayList<>(records));
                            } else {
                                // After a failed response the footer goes back to Idle, so
                                // scrolling to the end can request the same page again.
                                loadingFooter.setState(LoadingFooter.State.Idle);
                                if (records.size() == 0) {
                                    setEmptyView("暂无消费记录");
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    if (emptyView != null) {
                                        listView.getRefreshableView().setEmptyView(null);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    emptyView.setVisibility(View.GONE);
                                }

                            }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        isNetLoading = false;
                        listView.onRefreshComplete();
                        // Errors also reset the footer to Idle and leave pageNumber unchanged, so
                        // the next attempt retries the same page.
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                });
        executeRequest(request, false);
    }

    /**
     * Builds a placeholder only when the list has none attached. It replaces the emptyView field
     * with the new view and hands it to the list, which shows it while the adapter is empty.
     */
    protected void setEmptyView(String alert) {
        if (listView.getRefreshableView().getEmptyView() == null) {
            emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, alert);
            emptyView.setBackgroundColor(Color.WHITE);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Sorts newest first, skips old header rows, and starts a new day group whenever a record's
     * day differs from that of the group's first record. Example: A (day 2, opType 1, 5), B (day
     * 2, opType 2, 3) and C (day 1, opType 3, 4) become [day-2 header with income 5 and expense 3,
     * A, B, day-1 header with income 4, C].
     */
    private void sortMerge(List<IntegralRecordBean> rawRecords) {
        BaseUtils.executeAsyncTask(new AsyncTask<List<IntegralRecordBean>, Object, List<IntegralRecordBean>>() {

            @Override
            protected List<IntegralRecordBean> doInBackground(List<IntegralRecordBean>... lists) {
                List<IntegralRecordBean> data = lists[0];
                List<IntegralRecordBean> recordData = new ArrayList<>();
                IntegralRecordBean totalRecord = null;
                IntegralRecordBean dayFirstRecord = null;
                RecordComparator comparator = new RecordComparator();
                Collections.sort(data, comparator);
                // index counts only real records, so the first record kept opens the first group
                // even when header rows came before it.
                int index = 0;
                for (IntegralRecordBean bean : data) {
                    // day header rows from an earlier merge are rebuilt below
                    if (!TextUtils.isEmpty(bean.getDateType())) {
                        continue;
                    }
                    if (index == 0) {
                        totalRecord = new IntegralRecordBean();
                        totalRecord.setDateType(CommonTimeUtils.formatTime4(bean.getUpdateTime()));
                        // opType 1 and 3 count as income; every other value counts as expense, the
                        // same rule the adapter uses for the row sign.
                        if (bean.getOpType() == 1 || bean.getOpType() == 3) {
                            totalRecord.setIncomeTotal(bean.getCoinNum());
                        } else {
                            totalRecord.setExpendTotal(bean.getCoinNum());
                        }
                        recordData.add(totalRecord);
                        recordData.add(bean);
                        dayFirstRecord = bean;
                    } else {
                        // dayFirstRecord is the first record of the current day group, and a dayDiff of
                        // 0 keeps the row in that group.
                        int dayDiff = CommonTimeUtils.daysOfTwo(bean.getUpdateTime(), dayFirstRecord.getUpdateTime());
                        // Because the list is sorted newest first, the group's first record is its
                        // latest, and each later record of the same day adds to that day's header.
                        if (dayDiff == 0) {
                            if (bean.getOpType() == 1 || bean.getOpType() == 3) {
                                totalRecord.setIncomeTotal(totalRecord.getIncomeTotal() + bean.getCoinNum());
                            } else {
                                totalRecord.setExpendTotal(totalRecord.getExpendTotal() + bean.getCoinNum());
                            }
                            recordData.add(bean);
                        } else {
                            // A different day closes the current group: a new header starts with
                            // this record's amount, and this record becomes the new group's
                            // reference.
                            totalRecord = new IntegralRecordBean();
                            totalRecord.setDateType(CommonTimeUtils.formatTime4(bean.getUpdateTime()));
                            if (bean.getOpType() == 1 || bean.getOpType() == 3) {
                                totalRecord.setIncomeTotal(bean.getCoinNum());
                            } else {
                                totalRecord.setExpendTotal(bean.getCoinNum());
                            }
                            recordData.add(totalRecord);
                            recordData.add(bean);
                            dayFirstRecord = bean;
                        }
                    }
                    index++;
                }
                return recordData;
            }

            @Override
            protected void onPostExecute(List<IntegralRecordBean> recordBeans) {
                super.onPostExecute(recordBeans);
                // This runs on the main thread, so swapping the list and notifying here keeps the
                // adapter and its data in step.
                records = recordBeans;
                adapter.notifyDataSetChanged();
            }
        }, rawRecords);
    }


    private class RecordAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return records!=null?records.size():0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows carry a dateType and use type 0; records have none and use type 1.
            return TextUtils.isEmpty(records.get(position).getDateType())?1:0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view type picks both the layout and the holder class, and ListView passes back
            // only recycled views of the same type, so the holder in the tag matches.
            int viewType=getItemViewType(position);
            IntegralRecordBean bean=records.get(position);
            if (viewType==0){
                TitleHolder titleHolder;
                if (convertView==null){
                    convertView=layoutInflater.inflate(R.layout.item_integral_record_title,parent,false);
                    titleHolder=new TitleHolder(convertView);
                }else{
                    titleHolder=(TitleHolder)convertView.getTag();
                }
                titleHolder.dateType.setText(bean.getDateType());
                // Header rows show the day label and the summed income and expense built in
                // sortMerge.
                titleHolder.incomeTotal.setText("收入:"+bean.getIncomeTotal());
                titleHolder.expendTotal.setText("支出:"+bean.getExpendTotal());
            }else if (viewType==1){
                ItemHolder itemHolder;
                if (convertView==null){
                    convertView=layoutInflater.inflate(R.layout.item_integral_record,parent,false);
                    itemHolder=new ItemHolder(convertView);
                }else{
                    itemHolder=(ItemHolder)convertView.getTag();
                }
                // Income rows get a plus sign and expense rows a minus sign, using the same opType
                // rule as the day totals.
                if (bean.getOpType() == 1 || bean.getOpType() == 3) {
                    itemHolder.billType.setText("收入");
                    itemHolder.scoreboardNum.setText("+" + bean.getCoinNum());
                } else {
                    itemHolder.billType.setText("支出");
                    itemHolder.scoreboardNum.setText("-" + bean.getCoinNum());
                }
                itemHolder.describe.setText(bean.getSummary());
                itemHolder.actionTime.setText(CommonTimeUtils.formatTime(bean.getUpdateTime()));
            }
            return convertView;
        }
    }

    /**
     * Caches the record row's text views; the constructor stores the holder as the view's tag so
     * getView can reuse it for recycled views.
     */
    class ItemHolder{
        TextView billType,scoreboardNum,describe,actionTime;

        public ItemHolder(View rootView) {
            billType=(TextView)rootView.findViewById(R.id.billType);
            scoreboardNum=(TextView)rootView.findViewById(R.id.scoreboardNum);
            describe=(TextView)rootView.findViewById(R.id.describe);
            actionTime=(TextView)rootView.findViewById(R.id.actionTime);
            rootView.setTag(this);
        }
    }

    /**
     * Caches the header row's text views and tags the view with itself, the same way ItemHolder
     * does.
     */
    class TitleHolder{
        TextView dateType,incomeTotal,expendTotal;

        public TitleHolder(View rootView) {
            dateType=(TextView)rootView.findViewById(R.id.dataType);
            incomeTotal=(TextView)rootView.findViewById(R.id.incomeTotale);
            expendTotal=(TextView)rootView.findViewById(R.id.expendTotal);
            rootView.setTag(this);
        }
    }

    /**
     * Orders by updateTime, newest first. Equal times return 0, so they keep their order.
     */
    class RecordComparator implements Comparator<IntegralRecordBean> {

        @Override
        public int compare(IntegralRecordBean lhs, IntegralRecordBean rhs) {
            return Long.compare(rhs.getUpdateTime(), lhs.getUpdateTime());
        }
    }
}
