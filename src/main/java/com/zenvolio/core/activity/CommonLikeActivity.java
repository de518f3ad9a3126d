/*
 * Shows who liked one piece of content and opens a liker's personal page on tap. newIntent packs
 * the point key, and onCreate sends it in one praise-list request. The answer fills two lists in
 * the same order: likers keeps the entries and the adapter keeps their nicknames. Because each row
 * position equals an index in likers, the click handler can find the rid by position alone.
 */
package com.zenvolio.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.profile.PersonalPageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who liked a piece of content named by its point key (e.g. "note_42"); a tap opens
 * the user's personal page.
 */
public class CommonLikeActivity extends AppBarActivity {

    /**
     * Extra key shared by newIntent and onCreate.
     */
    private static final String EXTRA_POINT_KEY = "point_key";
    /**
     * Kept parallel to the adapter rows, so index i here backs row i.
     */
    private final List<Liker> likers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static Intent newIntent(Context context, String pointKey) {
        Intent intent = new Intent(context, CommonLikeActivity.class);
        intent.putExtra(EXTRA_POINT_KEY, pointKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("喜欢的人");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes likers directly; this relies on both lists being filled in one
                // pass below.
                startActivity(PersonalPageManager.newIntent(CommonLikeActivity.this, likers.get(position).getRid()));
            }
        });
        setContentView(listView);
        ApiParam param = new ApiParam();
        param.setUrl(Url.COMN_PRAISE_LIST_URL);
        param.putParam("keyPoint", getIntent().getStringExtra(EXTRA_POINT_KEY));
        param.setResponseClazz(LikerResponse.class);
        executeRequest(new ApiRequest<LikerResponse>(param, new MyResponseListener<LikerResponse>(this) {
            @Override
            public void onResponse(LikerResponse response) {
                super.onResponse(response);
                // On failure or a null list nothing is added, and the screen stays empty.
                if (response.isSuccess() && response.getLikers() != null) {
                    // likers and the adapter grow from the same list in the same order, which
                    // keeps positions aligned.
                    likers.addAll(response.getLikers());
                    for (Liker liker : response.getLikers()) {
                        adapter.add(liker.getNickname());
                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Target type of the praise-list answer; likers may be null.
     */
    public static class LikerResponse extends AbstractResponse {
        private List<Liker> likers;

        public List<Liker> getLikers() {
            return likers;
        }
    }

    public static class Liker {
        private long rid;
        private String nickname;

        public long getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
