/*
 * Shows a single feed that was passed in as JSON, with an app-bar action that opens the share
 * dialog for it. It can also delete a feed on the server, closing the screen when that succeeds.
 */
package com.zenvolio.core.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.feed.view.FeedShareDialog;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedDelParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * One feed of "feed_string"; the app bar opens its share dialog.
 */
public class NewFeedDetailActivity extends AppBarActivity {

    private Feed feed;

    /**
     * The feed travels as a Gson JSON string, and onCreate parses it back with the same Gson, so
     * any Feed field that Gson can map survives the trip.
     */
    public static Intent newIntent(Context context, Feed feed) {
        Intent intent = new Intent(context, NewFeedDetailActivity.class);
        intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feed_detail);
        setAppBarTitle("动态详情");
        setAppBarRightText("分享");
        // This parse must come before the two setText calls and before any share tap, since both
        // read the feed field.
        feed = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("feed_string"), Feed.class);
        ((TextView) findViewById(R.id.tvFeedName)).setText(feed.getSenderName());
        ((TextView) findViewById(R.id.tvFeedContent)).setText(feed.getContent());
    }

    @Override
    public void onAppBarRightClick() {
        // No fragment is passed here, and the source type is 0; FeedListFragment passes itself and
        // its own sourceType instead.
        new FeedShareDialog().show(null, this, feed, 0, false);
    }

    public void deleteCircleDynamic(Feed feed) {
        // The feed to delete is the argument, not the displayed field. On a successful response
        // the screen shows a toast and finishes; a failed response is left to the shared listener
        // and error listener.
        executeRequest(new ApiRequest<ApiResponse>(
                new FeedDelParam(feed.getFeedId()),
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(NewFeedDetailActivity.this, "删除成功");
                            finish();
                        }
                    }
                },
                new MyResponseErrorListener(this)));
    }
}
