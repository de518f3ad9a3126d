/*
 * Shows a user's cycling rides as one list that merges rides stored on the device with pages of
 * rides fetched from the server, grouped under month and day headings. initView starts two
 * database reads. The first shows a 20-row local query at once and then asks for the first server
 * page. The second keeps local rides in localTempData, which is merged into each later server
 * response. getData replaces or appends server pages. sortMerge sorts the combined copy in the
 * background and swaps it into mixedData, which RecordAdapter reads. Tapping a ride opens its
 * route on RunMapActivity, and the upload button posts a local ride's route file and reloads.
 */
package com.zenvolio.app.module.runing.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.runing.bean.RecordBean;
import com.zenvolio.app.module.runing.utils.RecordComparator;
import com.zenvolio.app.module.runing.utils.TimeUtils;
import com.zenvolio.app.network.restful.api.request.runing.RecordParam;
import com.zenvolio.app.network.restful.api.request.runing.RecordResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AllCyclingRecordActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Server rides gathered so far, replaced on a first-page response and appended to otherwise;
     * its last entry's begTime is the cursor for the next page.
     */
    private List<RecordBean> recordInfos = new ArrayList<RecordBean>();
    private PullToRefreshListView recordList;
    private RecordAdapter mAdapter;
    /**
     * Sorted, titled list that RecordAdapter reads; it is replaced, not edited, on the UI thread
     * in sortMerge's onPostExecute, so background sorting never changes what the list view is
     * drawing.
     */
    private List<RecordBean> mixedData = new ArrayList<RecordBean>();
    /**
     * A response with at least this many rows leaves the footer Idle so reaching the bottom asks
     * for more; a shorter one marks TheEnd.
     */
    private int PAGE_SIZE = 20;
    private Handler handler = new Handler();
    /**
     * Set before each getData call: true for pull-to-refresh, the startup load and the reload
     * after an upload, false for bottom paging; the response handler reads it to choose between
     * replacing and appending.
     */
    private boolean firstPage;
    private final int QEQUEST_RECORD = 0x1106;
    /**
     * Its state gates paging: onLastItemVisible does nothing while it is Loading or TheEnd, and
     * getData's callbacks move it back to Idle or TheEnd.
     */
    private LoadingFooter mLoadingFooter;
    /**
     * Pinned month header above the list, kept in step with the top visible row by the scroll
     * listener.
     */
    private LinearLayout title;
    TextView month, odo, total_speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcycingrecord);
        initView();
    }

    /**
     * Scratch list that is rebuilt on every response. sortMerge works on a copy of it, so clearing
     * it leaves what the adapter shows untouched.
     */
    private List<RecordBean> tempData = new ArrayList<>();

    /**
     * Local rides from the second database read in initView; null until that read finishes, and
     * while null responses merge server rides only.
     */
    private List<RecordBean> localTempData;

    /**
     * Requests one page of server rides for the current role, starting at beginTimestamp, where 0
     * asks for the first page; isShow is handed on to executeRequest.
     */
    private void getData(long beginTimestamp, boolean isShow) {
        RecordParam param = new RecordParam(BaseApplication.getAccessToken());
        // Both ids come from the role bound to bindIid, the same role that fills the upload form
        // in loadRunFile.
        param.setIid(BaseApplication.getCurrentUserRole(bindIid).getInterestId() + "");
        param.setRid(BaseApplication.getCurrentUserRole(bindIid).getId() + "");
        param.setPageSize(String.valueOf(PAGE_SIZE));
        param.setQueryTimestamp(String.valueOf(beginTimestamp));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<RecordResponse>(this) {
            @Override
            public void onResponse(RecordResponse recordResponse) {
                super.onResponse(recordResponse);
                if (recordResponse.isSuccess()) {
                    // Rebuilt from scratch on each success so rows from earlier merges are not
                    // counted twice.
                    tempData.clear();
                    if (recordResponse.getData() != null) {
                        if (recordResponse.getData().size() >= PAGE_SIZE) {
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        if (firstPage) {
                            // The response's own list becomes recordInfos, so later pages are
                            // appended into that same list object.
                            recordInfos = recordResponse.getData();
                        } else {
                            recordInfos.addAll(recordResponse.getData());
                        }
                        // Every server ride loaded so far plus every local ride go into one list,
                        // which sortMerge then orders with RecordComparator.
                        tempData.addAll(recordInfos);
                        if(localTempData!=null){
                            tempData.addAll(localTempData);
                        }
                        sortMerge(tempData);
                    } else {
                        // An empty body on a refresh empties the list; on a later page the rows
                        // already shown stay.
                        if (firstPage) {
                            mixedData.clear();
                        }
                        mAdapter.notifyDataSetChanged();
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // A reply that is not a success leaves the footer Idle so the next scroll to
                    // the bottom retries.
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                // Stops the pull-to-refresh spinner for every reply, whatever its outcome.
                recordList.onRefreshComplete();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the spinner stops and the footer returns to Idle, so paging
                // can be tried again.
                recordList.onRefreshComplete();
                mLoadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(request,isShow);
    }



    /**
     * Fills the pinned header from a month-head bean, whose totals sortMerge wrote.
     */
    private void updateTitle(RecordBean recordInfo) {
        month.setText(recordInfo.getMonth());
        odo.setText(recordInfo.getTotalDistane());
        total_speed.setText(recordInfo.getTotalSpeed());
    }

    /**
     * Wires the views and listeners, then starts the two local database reads; local rides appear
     * first and are replaced once the first server page arrives.
     */
    private void initView() {
        setAppBarTitle("骑行记录");
        title = findViewById(R.id.title);
        month = (TextView) findViewById(R.id.month);
        odo = (TextView) findViewById(R.id.odo);
        total_speed = (TextView) findViewById(R.id.total_speed);

        mAdapter = new RecordAdapter();
        recordList = (PullToRefreshListView) findViewById(R.id.record_list);
        mLoadingFooter = new LoadingFooter(this);
        recordList.getRefreshableView().addFooterView(mLoadingFooter.getView());
        recordList.setAdapter(mAdapter);
        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A pull always reloads from the first page, so the response replaces recordInfos.
                firstPage = true;
                getData(0, false);
            }
        });
        recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // Only indexes inside mixedData are read, so a top row beyond the adapter's rows
                // changes nothing.
                if (mAdapter != null && mAdapter.getCount() > firstVisibleItem) {
                    RecordBean recordInfo = (RecordBean) mAdapter.getItem(firstVisibleItem);
                    if (recordInfo != null) {
                        // When the top row draws its own month heading the pinned header is hidden
                        // so the two do not stack; otherwise it shows that row's month totals from
                        // months.
                        if (recordInfo.isMonthTitle()) {
                            title.setVisibility(View.GONE);
                        } else {
                            // Every bean carries its month string, set in sortMerge, which is also
                            // the key of months.
                            if(months.containsKey(recordInfo.getMonth())){
                                updateTitle(months.get(recordInfo.getMonth()));
                            }
                            title.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        recordList.setOnItemClickListener(this);
        recordList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading ||
                        mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Set to Loading before the request so further bottom scrolls are ignored until a
                // reply or error sets it back.
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                firstPage = false;
                // With no server page loaded yet, the first page is asked for again.
                getData(recordInfos.isEmpty() ? 0 : recordInfos.get(recordInfos.size() - 1).getBegTime(), false);
            }
        });
        // First read: a 20-row local query is shown right away, and only after it is displayed is
        // the first server page asked for, so the server result replaces this preliminary list.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<RecordBean>>() {
            @Override
            protected List<RecordBean> doInBackground(Object... objects) {
                List<CycRecordInfo> tempData = DBCycRecordManager.getInstance().queryRecordList(20, 0);
                return switchBean(tempData);
            }

            @Override
            protected void onPostExecute(List<RecordBean> cycRecordInfos) {
                super.onPostExecute(cycRecordInfos);
                sortMerge(cycRecordInfos);
                // firstPage must be true so the response replaces recordInfos rather than
                // appending to it.
                firstPage = true;
                getData(0, false);
            }
        });
        // Second read, run alongside the first; its result is kept in localTempData and merged
        // into every later server response. Nothing orders it against the server reply, so a reply
        // that arrives first merges no local rides.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<RecordBean>>() {
            @Override
            protected List<RecordBean> doInBackground(Object... objects) {
                List<CycRecordInfo> tempData = DBCycRecordManager.getInstance().queryRecordList(0, 0);
                return switchBean(tempData);
            }

            @Override
            protected void onPostExecute(List<RecordBean> cycRecordInfos) {
                super.onPostExecute(cycRecordInfos);
                localTempData = cycRecordInfos;
            }
        });
    }

    /**
     * Converts database rows into list beans; a null list gives an empty result.
     */
    private List<RecordBean> switchBean(List<CycRecordInfo> tempData) {
        List<RecordBean> beans = new ArrayList<>();
        if (tempData != null) {
            for (CycRecordInfo cri : tempData) {
                RecordBean bean = new RecordBean();
                switchData(bean, cri);
                beans.add(bean);
            }
        }
        return beans;
    }

    private void switchData(RecordBean bean, CycRecordInfo cri) {
        bean.setAverSpeed(cri.getAveSpeed());
        // The local record id becomes the ride's begin time, which also names its route file under
        // FileSaveDir.ROUTE_TEMP in onItemClick and loadRunFile.
        bean.setBegTime(cri.getRecordId());
        bean.setDistance(cri.getTDist());
        bean.setDur(cri.getTTime());
        bean.setIsLoad(cri.getUpLoad());
        bean.setEndTime(cri.getEndTime());
        bean.setMaxSpeed(cri.getMaxSpeed());
        bean.setMinTimeOneKm(cri.getMinTime());
    }

    /**
     * Month string to the month-head bean that holds that month's totals, read by the pinned
     * header; cleared and refilled by each sortMerge.
     */
    private HashMap<String, RecordBean> months = new HashMap<>();

    /**
     * Sorts a copy with RecordComparator on a background thread, so the adapter's list changes
     * only on the UI thread, right before it is notified. It marks the first record of each month
     * as a month title carrying that month's totals, and the first record of each day as a day
     * title. Months are found by comparing each record with the one before it, so a month's
     * records must end up adjacent after sorting.
     */
    private void sortMerge(List<RecordBean> tempData) {
        // Cleared on the calling thread before the sort starts, so until the background pass
        // refills it the pinned header finds no month and keeps its last text.
        months.clear();
        BaseUtils.executeAsyncTask(new AsyncTask<List<RecordBean>, Object, List<RecordBean>>() {
            @Override
            protected List<RecordBean> doInBackground(List<RecordBean>... lists) {
                List<RecordBean> data = lists[0];
                RecordComparator comparator = new RecordComparator();
                // Only the copy passed at the end of this method is reordered, but its beans are
                // shared with the caller's lists and get their flags rewritten here.
                Collections.sort(data, comparator);
                int index = 0;
                double totalDistance = 0;
                double totalTime = 0;
                RecordBean monthHead = null;
                for (RecordBean bean : data) {
                    // Flags are reset first because the same bean objects come through several
                    // merges, and titles from an earlier order would otherwise remain.
                    bean.setMonthTitle(false);
                    bean.setDayTitle(false);
                    // The first ride always opens both a month and a day and starts that month's
                    // running totals.
                    if (index == 0) {
                        bean.setMonthTitle(true);
                        bean.setMonth(TimeUtils.getMonth(bean.getBegTime()));
                        bean.setDayTitle(true);
                        bean.setDay(TimeUtils.getBetweenDays(bean.getBegTime()));
                        totalDistance = bean.getDistance();
                        totalTime = bean.getDur();
                        monthHead = bean;
                        months.put(bean.getMonth(),monthHead);
                    } else {
                        // Same month as the ride before it: a day title starts only where the
                        // calendar day changes, and the ride adds to the month totals.
                        if (TimeUtils.isSameYear_Month(data.get(index - 1).getBegTime(), bean.getBegTime())) {
                            if (!TimeUtils.isSameDay(data.get(index - 1).getBegTime(), bean.getBegTime())) {
                                bean.setDayTitle(true);
                                bean.setDay(TimeUtils.getBetweenDays(bean.getBegTime()));
                            }
                            totalDistance += bean.getDistance();
                            totalTime += bean.getDur();
                            bean.setMonth(TimeUtils.getMonth(bean.getBegTime()));
                        } else {
                            // A new month begins, so the month just ended gets its totals before
                            // the counters restart. Example: rides of 10000 and 5000 with
                            // durations 2700000 and 1800000 give 15000 / 1000 = 15 for distance
                            // and 1000 * 15000 * 3.6 / 4500000 = 12 for speed, before getNewDouble
                            // formats them.
                            if (monthHead != null) {
                                monthHead.setTotalDistane(BaseUtils.getNewDouble(totalDistance / 1000) + "公里");
                                monthHead.setTotalSpeed(BaseUtils.getNewDouble(1000 * totalDistance * 3.6 / totalTime) + "公里/小时");
                            }
                            bean.setMonthTitle(true);
                            bean.setMonth(TimeUtils.getMonth(bean.getBegTime()));
                            bean.setDayTitle(true);
                            bean.setDay(TimeUtils.getBetweenDays(bean.getBegTime()));
                            totalDistance = bean.getDistance();
                            totalTime = bean.getDur();
                            monthHead = bean;
                            months.put(bean.getMonth(),monthHead);
                        }
                    }
                    index++;
                }
                // The last month has no following month to close it, so its totals are written
                // after the loop.
                if (monthHead != null) {
                    monthHead.setTotalDistane(BaseUtils.getNewDouble(totalDistance / 1000) + "公里");
                    monthHead.setTotalSpeed(BaseUtils.getNewDouble(1000 * totalDistance * 3.6 / totalTime) + "公里/小时");
                }
                return data;
            }

            @Override
            protected void onPostExecute(List<RecordBean> recordBeans) {
                super.onPostExecute(recordBeans);
                // Swapping the reference replaces the adapter's data in one step; the notify that
                // follows redraws the list.
                mixedData = recordBeans;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, new ArrayList<>(tempData));
    }

    /**
     * Set on the first tap and cleared on failure or in onResume, so only one ride opens at a time
     * while its route loads.
     */
    private boolean click;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!click) {
            click = true;
            showProgress();
            // getItemAtPosition goes through the list's header-and-footer wrapper, so a tap on the
            // loading footer, added without data, gives null and lands in the last branch.
            RecordBean bean = (RecordBean) parent.getItemAtPosition(position);
            if (bean != null) {
                // A local route file named by begTime is used before any route text from the
                // server; analysisData must succeed on it before the map opens.
                File file = new File(FileSaveDir.ROUTE_TEMP + bean.getBegTime());
                if (file != null && file.exists()) {
                    if(DBCycRecordManager.getInstance().analysisData(file)){
                        startshowRecordActivity(bean);
                    }else{
                        dismissProgress();
                        click = false;
                    }
                } else if (TextUtils.isEmpty(bean.getData())) {
                    BaseUtils.showToast(getApplicationContext(), "网络异常，请检查网络");
                    dismissProgress();
                    click = false;
                } else {
                    // A ride from the server brings its route along.
                    DBCycRecordManager manager = DBCycRecordManager.getInstance();
                    List<DBCycRecordManager.Point> route = manager.analysisContent(bean.getData());
                    // The manager's points are emptied before this route's points are added, so
                    // they do not pile up across taps.
                    manager.removeAllPoint();
                    for (DBCycRecordManager.Point point : route) {
                        manager.addPoint(point.getLl(), 0L);
                    }
                    startshowRecordActivity(bean);
                }
            } else {
                dismissProgress();
                click = false;
            }
        }
    }

    /**
     * Opens the map for one ride, passing the bean as an extra, so RecordBean is Serializable or
     * Parcelable; the progress and click lock stay set until onResume.
     */
    private void startshowRecordActivity(RecordBean bean) {
        Intent intent = new Intent();
        intent.setClass(this, RunMapActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("isSkip", false);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the map clears the spinner and the click lock set in onItemClick.
        dismissProgress();
        click = false;
    }

    /**
     * Uploads one local ride's summary fields and route file as a multipart POST. The route file
     * under FileSaveDir.ROUTE_TEMP named by begTime must exist, or a toast is shown and nothing is
     * sent.
     */
    private void loadRunFile(final RecordBean recordInfo) {
        showProgress();
        RequestParams params = new RequestParams();
        File file = new File(FileSaveDir.ROUTE_TEMP + recordInfo.getBegTime());
        if (!file.exists()) {
            dismissProgress();
            BaseUtils.showToast(this, "数据文件不存在");
            return;
        }
        params.addBodyParameter("token", BaseApplication.getAccessToken());
        params.addBodyParameter("uid", String.valueOf(BaseApplication.getUserId_2()));
        params.addBodyParameter("rid", String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getId()));
        params.addBodyParameter("iid", String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getInterestId()));
        // Drops the millisecond part: 1500000123456 becomes 1500000123000.
        params.addBodyParameter("begTime", String.valueOf(recordInfo.getBegTime() / 1000 * 1000));
        params.addBodyParameter("endTime", String.valueOf(recordInfo.getEndTime()));
        params.addBodyParameter("dur", String.valueOf(recordInfo.getDur()));
        params.addBodyParameter("distance", String.valueOf(recordInfo.getDistance()));
        params.addBodyParameter("averSpeed", String.valueOf(recordInfo.getAverSpeed()));
        params.addBodyParameter("maxSpeed", String.valueOf(recordInfo.getMaxSpeed()));
        params.addBodyParameter("minTimeOneKm", String.valueOf(recordInfo.getMinTimeOneKm()));

        params.addBodyParameter("file", file);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://sport.api.example/ride/data/upload", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgress();
                        // The reply is parsed as the shared response type; a body that parses to
                        // null counts as a failure.
                        AbstractResponse response = MyGsonUtils.gson.fromJson(responseInfo.result, AbstractResponse.class);
                        if (response != null && response.isSuccess()) {
                            // The ride now comes from the server: the local copy leaves the upload list.
                            DBCycRecordManager.getInstance().markUpLoad(recordInfo.getBegTime());
                            if (localTempData != null) {
                                // The reload below merges localTempData again, so the uploaded
                                // ride is taken out of it first.
                                localTempData.remove(recordInfo);
                            }
                            firstPage = true;
                            getData(0, false);
                        } else {
                            BaseUtils.showToast(AllCyclingRecordActivity.this, response == null ? "上传失败" : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgress();
                        BaseUtils.showToast(AllCyclingRecordActivity.this, "上传失败");
                    }
                });
    }

    /**
     * Reads mixedData directly; the count is 0 while it is null.
     */
    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mixedData != null ? mixedData.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return mixedData.get(index);
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            RecordBean recordInfo = (RecordBean) getItem(position);
            // Two flags pick one of four layouts: uploaded rides use the center layouts, others
            // the plain ones, each with a date variant for day titles. Example: not uploaded with
            // a day title gives 3, item_run_record_date. Values must stay in 0..3 to match
            // getViewTypeCount.
            return recordInfo.isLoad() ? (recordInfo.isDayTitle() ? 2 : 1) : (recordInfo.isDayTitle() ? 3 : 0);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView = layoutInflater.inflate(R.layout.item_run_record, parent, false);
                        break;
                    case 1:
                        convertView = layoutInflater.inflate(R.layout.item_run_record_center, parent, false);
                        break;
                    case 2:
                        convertView = layoutInflater.inflate(R.layout.item_run_record_center_date, parent, false);
                        break;
                    case 3:
                        convertView = layoutInflater.inflate(R.layout.item_run_record_date, parent, false);
                        break;
                }
                // The Holder constructor stores itself as the view's tag, which is read back below
                // for both new and recycled views.
                holder = new Holder(convertView);
            }
            RecordBean recordInfo = (RecordBean) getItem(position);
            holder = (Holder) convertView.getTag();
            holder.dist.setText(BaseUtils.getNewDouble(recordInfo.getDistance() / 1000));
            holder.speed.setText(String.format("%s公里/时", BaseUtils.getNewDouble(recordInfo.getAverSpeed())));
            holder.time.setText(BaseUtils.getRunTimeFormat(recordInfo.getDur()));
            if (recordInfo.isMonthTitle()) {
                holder.month.setText(recordInfo.getMonth());
                holder.odo.setText(recordInfo.getTotalDistane());
                holder.total_speed.setText(recordInfo.getTotalSpeed());
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            if (recordInfo.isDayTitle()) {
                // date is null when the inflated layout has no date view.
                if (holder.date != null) {
                    holder.date.setText(TextUtils.isEmpty(recordInfo.getDay()) ? "" : recordInfo.getDay());
                }
            }
            // Only rides not yet uploaded get an upload listener; it is set again on every bind,
            // so a recycled row always uploads the ride it now shows.
            if (!recordInfo.isLoad()) {
                holder.unLoad.setOnClickListener(new UploadClickListener(recordInfo));
            }
            return convertView;
        }
    }

    /**
     * Binds one ride to an upload button so the click uploads that ride.
     */
    public class UploadClickListener implements View.OnClickListener {
        private RecordBean recordInfo;

        public UploadClickListener(RecordBean recordInfo) {
            this.recordInfo = recordInfo;
        }

        @Override
        public void onClick(View view) {
            loadRunFile(recordInfo);
        }
    }

    /**
     * Caches a row's child views; any id missing from the inflated layout leaves its field null.
     */
    private class Holder {
        TextView date, dist, speed, time, month, odo, total_speed;
        View unLoad;
        View title;

        public Holder(View rootView) {
            title = rootView.findViewById(R.id.title);
            unLoad = rootView.findViewById(R.id.unLoad);
            month = rootView.findViewById(R.id.month);
            odo = rootView.findViewById(R.id.odo);
            total_speed = rootView.findViewById(R.id.total_speed);
            date = rootView.findViewById(R.id.date);
            dist = rootView.findViewById(R.id.dist);
            speed = rootView.findViewById(R.id.speed);
            time = rootView.findViewById(R.id.time);
            rootView.setTag(this);
        }
    }
}
