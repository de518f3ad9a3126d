/*
 * Lists the feeds of the host screen's bound interest, asks the server for them when the host
 * activity is created, and can delete one. Each row opens the feed's detail screen when tapped and
 * its share dialog from the share button. The feeds list is the single store behind the adapter:
 * loads replace its contents, deletes remove from it, and each change is followed by
 * notifyDataSetChanged.
 */
package com.zenvolio.core.feed.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.feed.view.FeedShareDialog;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedDelParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedListResponse;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed of the bound interest; sourceType tells the server which feed the host shows.
 */
public class FeedListFragment extends SuperFragment {

    /**
     * sourceType is sent with the list request and passed to the share dialog. setSourceType has
     * to be called before onActivityCreated, or the first load goes out with the default 0.
     */
    private int sourceType;
    private ListView listView;
    private TextView tvEmpty;
    /**
     * The adapter reads this list directly, so it must only be changed on the main thread, and
     * each change must be followed by notifyDataSetChanged.
     */
    private List<Feed> feeds = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return feeds.size();
        }

        @Override
        public Feed getItem(int position) {
            return feeds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, because the feeds have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only rebound. layoutInflater comes from
            // SuperFragment.onAttach, so rows can only be built after attach.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_feed, parent, false);
            }
            final Feed feed = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvFeedName)).setText(feed.getSenderName());
            ((TextView) convertView.findViewById(R.id.tvFeedContent)).setText(feed.getContent());
            convertView.findViewById(R.id.tvFeedShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind, so a recycled row shares the feed
                    // it currently shows, not the one it was first built for.
                    new FeedShareDialog().show(FeedListFragment.this, activity, feed, sourceType, false);
                }
            });
            return convertView;
        }
    };

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_list, container, false);
        listView = (ListView) view.findViewById(R.id.lvFeed);
        tvEmpty = (TextView) view.findViewById(R.id.tvFeedEmpty);
        // tvEmpty is shown whenever the adapter reports zero feeds, including before the first
        // response arrives.
        listView.setEmptyView(tvEmpty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped feed is serialized into the intent, so the detail screen works on a
                // copy.
                startActivity(NewFeedDetailActivity.newIntent(activity, feeds.get(position)));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onAttach, so activity is set by the time updateData reads
        // getBindIid.
        updateData(null);
    }

    @Override
    public void updateData(Bundle bundle) {
        // false is passed as isShowProgress, so this load is made with that flag off.
        executeRequest(new ApiRequest<FeedListResponse>(
                new FeedListParam(activity.getBindIid(), sourceType, 1),
                new MyResponseListener<FeedListResponse>(activity) {
                    @Override
                    public void onResponse(FeedListResponse response) {
                        super.onResponse(response);
                        // A failed or empty-bodied response leaves the current list untouched; a
                        // success replaces it completely rather than appending.
                        if (response.isSuccess() && response.getT() != null) {
                            feeds.clear();
                            feeds.addAll(response.getT());
                            adapter.notifyDataSetChanged();
                        }
                    }
                },
                new MyResponseErrorListener(activity)), false);
    }

    public void delCircleDynamic(final Feed feed) {
        executeRequest(new ApiRequest<ApiResponse>(
                new FeedDelParam(feed.getFeedId()),
                new MyResponseListener<ApiResponse>(activity) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // remove matches by equals, and a success removes the very object that
                            // was passed in. If that object is no longer in the list, nothing
                            // changes but the toast still shows.
                            feeds.remove(feed);
                            adapter.notifyDataSetChanged();
                            BaseUtils.showToast(activity, "删除成功");
                        }
                    }
                },
                new MyResponseErrorListener(activity)));
    }
}
