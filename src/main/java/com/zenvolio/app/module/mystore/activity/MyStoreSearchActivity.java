/*
 * In-shop search screen that lists matching goods or activities while the user types and hands the
 * chosen keyword back to the caller through setResult. The "id", "goods" and "type" extras pick
 * the shop, the list kind and whether typing triggers a search. Saved search history is read on a
 * background task and shown as tags. Pressing search or tapping a result saves the keyword to
 * history before finishing, while tapping a history tag returns its title without saving it again.
 * Each server response replaces the adapter's one list, and the history panel is hidden only when
 * that list is non-empty.
 */
package com.zenvolio.app.module.mystore.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.module.mystore.adapter.ShopActivityListResponse;
import com.zenvolio.app.module.mystore.adapter.ShopGoodsListResponse;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.core.view.tag.TagView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 店铺内的搜索
 */
public class MyStoreSearchActivity extends AppBarActivity implements TextWatcher, TagListView.OnTagClickListener {

    /**
     * Read from the "type" extra, with -1 as the default; only the value 1 stops typing from
     * sending requests, and every other value searches on each change.
     */
    private int type; //为1时输入不触发搜索
    private EditText searchEt;
    private ImageView cancelTv, delHistoryIv;
    private TextView searchTv;
    private ImageView searchClearImg;//清除文本
    private View searchHistoryLl;//搜索历史
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private TagListView tagListView;
    private final List<Tag> tags = new ArrayList<>();
    /**
     * Read from the "id" extra, with 0 as the default; a value of 0 or below makes both load
     * methods query by bindIid instead of by shop.
     */
    private long shopId;
    /**
     * Decides both which endpoint afterTextChanged calls and which adapter list onBindViewHolder
     * and getItemCount read, so the two always agree.
     */
    private boolean isGoodsList;
    /**
     * Holds the most recent history-loading task; each call to localHistory overwrites it.
     */
    private AsyncTask asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_mystore_search);
        shopId = getIntent().getLongExtra("id", 0);
        isGoodsList = getIntent().getBooleanExtra("goods", false);
        type = getIntent().getIntExtra("type", -1);
        initView();
    }

    private void initView() {
        Eyes.setStatusBarLightMode(this);
        setAppBarVisible(false);
        View statusBarView = findViewById(R.id.topLayout);
        // On API 19 and above, the top layout's existing top padding is increased by the status
        // bar height, so its content sits below the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            statusBarView.setPadding(statusBarView.getPaddingLeft(), statusBarView.getPaddingTop() + statusBarHeight,
                    statusBarView.getPaddingRight(), statusBarView.getPaddingBottom());
        }
        searchHistoryLl = findViewById(R.id.searchHistoryLl);
        searchEt = (EditText) findViewById(R.id.searchEt);
        cancelTv = (ImageView) findViewById(R.id.cancelTv);
        searchTv = (TextView) findViewById(R.id.searchTv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tagListView = (TagListView) findViewById(R.id.tagview);
        tagListView.setOnTagClickListener(this);
        delHistoryIv = (ImageView) findViewById(R.id.delHistoryIv);
        // The activity is the click listener for all four views; onClick dispatches on the view
        // id.
        delHistoryIv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        searchClearImg = (ImageView) findViewById(R.id.searchClearImg);
        searchClearImg.setOnClickListener(this);
        searchEt.addTextChangedListener(this);
        searchTv.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached; the tags fill in later, when the background query
        // finishes.
        localHistory();
        // The keyboard is shown 300 ms later on the main-thread Handler instead of immediately
        // during view setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.showKeyBoard(MyStoreSearchActivity.this);
            }
        }, 300);
    }

    public void localHistory() {
        // Queries stored history for the current user role and bindIid, with -1 as the last
        // argument, off the main thread. onPostExecute then passes the strings to setUpData on the
        // UI thread. A null query result becomes an empty list, so setUpData always receives a
        // list.
        BaseUtils.executeAsyncTask(asyncTask = new AsyncTask<Object, Object, List<String>>() {
            @Override
            protected List<String> doInBackground(Object... params) {
                List<HistoryHomePage> list = HistoryHomePageHandler.queryAllRecord(AppApplication.
                        getCurrentUserRole(getBindIid()).getId(), getBindIid(), -1);
                List<String> data = new ArrayList<String>();
                if (list != null) {
                    for (HistoryHomePage homePage : list) {
                        data.add(homePage.getHistoryContent());
                    }
                }
                return data;
            }

            @Override
            protected void onPostExecute(List<String> data) {
                super.onPostExecute(data);
                setUpData(data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTv:
                finish();
                break;
            case R.id.searchClearImg:
                searchEt.getText().clear();
                break;
            case R.id.searchTv:
                // Blank text does nothing; otherwise the text is saved to history and returned
                // with RESULT_OK under the same extra key that the tag and result taps use.
                if (!TextUtils.isEmpty(searchEt.getText())) {
                    HistoryHomePageHandler.saveHistoryRecord(searchEt.getText().toString(),
                            AppApplication.getCurrentUserRole(bindIid).getId(), bindIid, -1);
                    Intent intent = new Intent();
                    intent.putExtra("@#hl*uecp[-7dnv+", searchEt.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.delHistoryIv:
                delAllDialog();
                break;
        }
        // Runs after every case, including after finish() has been called.
        super.onClick(v);
    }

    /**
     * Clears the shared tags list first so repeated loads don't add duplicates, then gives each
     * string a tag whose id is its index. For example, ["a","b"] gives tags with ids 0 and 1. An
     * empty list empties the tag view.
     */
    private void setUpData(List<String> lists) {
        tags.clear();
        for (int i = 0; i < lists.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(lists.get(i));
            tag.setBackgroundResId(R.drawable.popup_item_bg);
            tag.setTextSize(10.3f);
            tags.add(tag);
        }
        tagListView.setTags(tags);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the text is cleared, the history panel is shown again, but the adapter keeps its
        // last results.
        if (TextUtils.isEmpty(s.toString())) {
            searchClearImg.setVisibility(View.GONE);
            searchHistoryLl.setVisibility(View.VISIBLE);
        } else {
            if (searchClearImg.getVisibility() == View.GONE) {
                searchClearImg.setVisibility(View.VISIBLE);
            }
            // With type 1, the clear button is still shown but no request is sent.
            if (type == 1) {
                return;
            }
            // Every non-empty change sends a page-1 request with the full current text.
            if (isGoodsList) {
                loadGoodsList(shopId, s.toString(), 1);
            } else {
                loadActList(shopId, s.toString(), 1);
            }
        }
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        // A null tag or a tag with an empty title is ignored.
        if (tag != null) {
            if (!TextUtils.isEmpty(tag.getTitle())) {
                Intent intent = new Intent();
                intent.putExtra("@#hl*uecp[-7dnv+", tag.getTitle());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Confirmation dialog: "cancel" only dismisses it, while "delete" empties the tag view first
     * and then removes the stored records for the current role and bindIid.
     */
    private void delAllDialog() {
        TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否清除所有历史记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setUpData(new ArrayList<String>());
                HistoryHomePageHandler.delAllRecord(AppApplication.getCurrentUserRole(bindIid).getId(),
                        bindIid, -1);
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * 活动列表
     *
     * @param shopId   店铺id，不大于0时按iid查询
     * @param queryKey
     * @param pageNo
     */
    public void loadActList(long shopId, String queryKey, int pageNo) {
        // shopId above 0 uses the shop endpoint with shopId; otherwise the distribution endpoint
        // is queried with bindIid. For example, the default shopId of 0 sends iid=bindIid.
        ApiParam apiParam = new ApiParam();
        if (shopId > 0) {
            apiParam.setUrl(Url.MY_STORE_ACT_LIST_URL);
            apiParam.putParam("shopId", shopId);
        } else {
            apiParam.setUrl(Url.DISTRIBUTION_ACT_LIST);
            apiParam.putParam("iid", bindIid);
        }
        apiParam.putParam("queryKey", queryKey);
        apiParam.putParam("pageNo", pageNo);
        apiParam.setResponseClazz(ShopActivityListResponse.class);
        ApiRequest<ShopActivityListResponse> apiRequest = new ApiRequest<ShopActivityListResponse>(
                apiParam, new MyResponseListener<ShopActivityListResponse>(this) {
            @Override
            public void onResponse(ShopActivityListResponse response) {
                super.onResponse(response);
                // Failed responses change nothing. A successful but empty list still replaces the
                // shown results, but it leaves the history panel as it was.
                if (response.isSuccess()) {
                    adapter.setDatas(response.getData());
                    if (response.getData() != null && response.getData().size() > 0) {
                        searchHistoryLl.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest, false);
    }

    /**
     * 商品列表
     *
     * @param shopId   店铺id，不大于0时按iid查询
     * @param queryKey
     * @param pageNo
     */
    public void loadGoodsList(long shopId, String queryKey, int pageNo) {
        ApiParam apiParam = new ApiParam();
        if (shopId > 0) {
            apiParam.setUrl(Url.MY_STORE_GOODS_LIST);
            apiParam.putParam("shopId", shopId);
        } else {
            apiParam.setUrl(Url.DISTRIBUTION_GOODS_LIST);
            apiParam.putParam("iid", bindIid);

        }
        // Goods requests always send sortBy 0; activity requests send no sort parameter.
        apiParam.putParam("sortBy", 0);
        apiParam.putParam("queryKey", queryKey);
        apiParam.putParam("pageNo", pageNo);
        apiParam.setResponseClazz(ShopGoodsListResponse.class);
        ApiRequest<ShopGoodsListResponse> apiRequest = new ApiRequest<ShopGoodsListResponse>(
                apiParam, new MyResponseListener<ShopGoodsListResponse>(this) {
            @Override
            public void onResponse(ShopGoodsListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    adapter.setGoodsDatas(response.getData());
                    if (response.getData() != null && response.getData().size() > 0) {
                        searchHistoryLl.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest, false);
    }

    /**
     * 搜索结果列表项
     **/
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Single text view that shows one highlighted goods name or activity title.
         */
        TextView choice_text;

        public MyViewHolder(View view) {
            super(view);
            choice_text = (TextView) view.findViewById(R.id.choice_text);
        }
    }

    private class SearchResultAdapter extends
            RecyclerView.Adapter<MyViewHolder> {
        private List<ActivityInfo> datas;
        private List<Goods> goodsDatas;

        /**
         * Setting goods clears the activity list, so the adapter holds only one kind of result at
         * a time.
         */
        public void setGoodsDatas(List<Goods> goodsDatas) {
            this.goodsDatas = goodsDatas;
            datas = null;
            notifyDataSetChanged();
        }

        /**
         * The mirror of setGoodsDatas: setting activities clears the goods list.
         */
        public void setDatas(List<ActivityInfo> datas) {
            this.datas = datas;
            goodsDatas = null;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyStoreSearchActivity.this).inflate(R.layout.my_store_search_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The shown text is also the keyword returned on click: the goods name or the activity
            // title, chosen by isGoodsList.
            String saveKey;
            if (isGoodsList) {
                saveKey = goodsDatas.get(position).getName();
            } else {
                saveKey = datas.get(position).getTitle();
            }
            SpannableString highlighted = new SpannableString(saveKey);
            // Pattern.quote makes the current search text match literally and case-sensitively, so
            // characters such as "." or "(" match only themselves. For example, the query "ab" in
            // "abcab" colours 0–2 and 3–5 blue. The pattern uses the text in the box at bind time,
            // not the query that produced the results.
            Pattern pattern = Pattern.compile(Pattern.quote(searchEt.getText().toString()));
            Matcher matcher = pattern.matcher(highlighted);
            while (matcher.find()) {
                int start = matcher.start(); //开始位置
                int end = matcher.end();  //结束位置
                highlighted.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.choice_text.setText(highlighted);
            // Tapping a result saves its text to history and returns it with RESULT_OK.
            holder.choice_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("@#hl*uecp[-7dnv+", saveKey);
                    HistoryHomePageHandler.saveHistoryRecord(saveKey,
                            AppApplication.getCurrentUserRole(bindIid).getId(), bindIid, -1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list that matches isGoodsList and returns 0 while that list is null, for
            // example before the first response.
            int num = 0;
            if (isGoodsList) {
                if (goodsDatas != null) {
                    num = goodsDatas.size();
                }
            } else {
                if (datas != null) {
                    num = datas.size();
                }
            }
            return num;
        }
    }
}
