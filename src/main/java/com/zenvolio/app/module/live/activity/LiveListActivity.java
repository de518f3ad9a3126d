/*
 * Shows a paged list of lives for bindIid, optionally narrowed to one rid. When a downward scroll
 * reaches the last row, it loads the next page of PAGE_SIZE items. loadData sends one request at a
 * time, guarded by isLoading. The response replaces the list on page 1 or appends to it, then
 * moves pageNo forward and sets hasNextPage. The create button opens LiveCreateActivity, and its
 * result, like request 101, reloads from page 1.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.adapter.LiveListAdapter;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveListResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveListActivity extends AppBarActivity {

    private RecyclerView recyclerView;
    /**
     * The next page to request. It starts at 1 and rises only after a full page arrives.
     */
    private int pageNo = 1;
    private final int PAGE_SIZE = 10;
    /**
     * 0 means no rid filter is sent; the one-argument newIntent leaves it at 0.
     */
    private long rid;
    private List<LiveInfo> list = new ArrayList<>();
    private ImageView ivCreateLive;
    private LiveListAdapter adapter;
    private LinearLayoutManager layoutManager;

    public static Intent newIntent(Context context) {
        return new Intent(context, LiveListActivity.class);
    }

    public static Intent newIntent(Context context,long rid) {
        Intent it = new Intent(context, LiveListActivity.class);
        it.putExtra("rid", rid);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_live_list);
        setAppBarCenterImageView(R.drawable.live_img_icon);
        rid = getIntent().getLongExtra("rid", 0);
        ivCreateLive = (ImageView) findViewById(R.id.ivCreateLive);
        ivCreateLive.setOnClickListener(this);

        // The create button stays visible only when bindIid is 1000 or flag digit 12 of the
        // current role is set.
        if (bindIid != 1000
                && !BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(bindIid).getFlag(), 12)) {
            ivCreateLive.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager =
                new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        SpacesItemDecoration decoration=new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_14));
        recyclerView.addItemDecoration(decoration);
        adapter = new LiveListAdapter(this, list);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的位置
                int lastItem = layoutManager.findLastVisibleItemPosition();
                //dy>0 说明是向上滑动
                if (dy > 0) {
                    // For example, with 10 items loaded, last visible position 9 equals the count
                    // minus 1, so page 2 is requested.
                    if(lastItem == adapter.getItemCount() - 1){
                        //达到页面看不到新的item就加载更多
                        if (hasNextPage) {
                            // Cleared before calling loadData so that further scroll events during
                            // the request don't ask again; the response sets it anew.
                            hasNextPage = false;
                            loadData();
                        }

                    }
                }
            }
        });

        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivCreateLive) {
            startActivityForResult(LiveCreateActivity.newIntent(this,0),100);
        }else {
            super.onClick(v);
        }
    }

    /**
     * Reloads from page 1. The current rows stay until the response clears them.
     */
    public void refreshList(){
        pageNo=1;
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 100:
                    case 101:
                        // Both results reload from the first page so new or changed lives show up.
                        pageNo = 1;
                        loadData();
                        break;
                }
                break;
        }
    }

    private boolean isLoading;
    private boolean hasNextPage;

    private void loadData() {
        // A call made while a request is running is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            ApiParam param = new ApiParam();
            param.setUrl(Url.LIVE_LIST);
            param.setResponseClazz(LiveListResponse.class);
            param.putParam("iid", bindIid);
            if (rid != 0) {
                param.putParam("rid", rid);
            }
            param.putParam("pageSize", PAGE_SIZE);
            param.putParam("pageNo", pageNo);
            ApiRequest request = new ApiRequest<LiveListResponse>(param,
                    new MyResponseListener<LiveListResponse>(this) {
                        @Override
                        public void onResponse(LiveListResponse liveListResponse) {
                            super.onResponse(liveListResponse);
                            isLoading = false;
                            if (liveListResponse.isSuccess()) {
                                // Page 1 replaces the list, so a refresh keeps the old rows on
                                // screen until new data arrives.
                                if (pageNo == 1) {
                                    list.clear();
                                }
                                if (liveListResponse.getT() != null) {
                                    list.addAll(liveListResponse.getT());
                                    // A full page means more may follow. 10 items move pageNo on
                                    // to the next page, while 7 items, or none, end paging.
                                    if (liveListResponse.getT().size() >= PAGE_SIZE) {
                                        pageNo++;
                                        hasNextPage = true;
                                    } else {
                                        hasNextPage = false;
                                    }
                                }else {
                                    hasNextPage = false;
                                }
                                adapter.notifyDataSetChanged();

                            } else if (pageNo > 1) {
                                // A refused next page may be asked for again by the next scroll.
                                hasNextPage = true;
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    // Clearing the flag here lets a later scroll or refresh send the request
                    // again; a failed next page (pageNo above 1) is asked for by the next scroll.
                    isLoading = false;
                    if (pageNo > 1) {
                        hasNextPage = true;
                    }
                }
            });
            executeRequest(request, pageNo == 1);
        }
    }


    /**
     * Row spacing; space is margin_14 converted to pixels in onCreate.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //除第一个外都设顶部间距，最后一个另设底部间距
            int index = parent.getChildPosition(view);
            if (index != 0) {
                if (adapter.getItemCount() - 1 == index) {
                    // Reads the adapter count on each layout, so the bottom gap follows the list
                    // after notifyDataSetChanged.
                    outRect.bottom = DeviceUtils.dip2px(5);
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = space;
            }
        }

    }

}
