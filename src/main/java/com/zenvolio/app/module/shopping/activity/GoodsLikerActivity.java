/*
 * Opens on a goods id, builds a list of likers bound to an adapter, and asks the praise list for
 * that id. On success the likers are added to the list the adapter shares, and the adapter is told
 * to redraw. Tapping a row opens that liker's personal page by role id.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.shopping.adapter.GoodsLikerAdapter;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.profile.PersonalPageManager;

import java.util.ArrayList;

/**
 * The users who liked a goods item; a tap opens the user's personal page.
 */
public class GoodsLikerActivity extends AppBarActivity {

    /**
     * The adapter holds this same list instance; it is filled in place and never reassigned, so
     * the adapter sees each addition.
     */
    private final ArrayList<GoodsLikerResponse.PraiseInfos> likers = new ArrayList<>();
    private GoodsLikerAdapter adapter;

    /**
     * Starts the screen at once from the given activity, with the goods id under "goods_id".
     */
    public static void newInstance(SuperActivity activity, String goodsId) {
        Intent intent = new Intent(activity, GoodsLikerActivity.class);
        intent.putExtra("goods_id", goodsId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("喜欢的人");
        ListView listView = new ListView(this);
        adapter = new GoodsLikerAdapter(this, likers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes likers, which is the list the adapter draws its rows from.
                startActivity(PersonalPageManager.newIntent(GoodsLikerActivity.this, likers.get(position).getRid()));
            }
        });
        setContentView(listView);
        ApiParam param = new ApiParam();
        param.setUrl(Url.GOODS_PRAISE_LIST_URL);
        // The id read from "goods_id" is sent under the parameter name goodsId.
        param.putParam("goodsId", getIntent().getStringExtra("goods_id"));
        param.setResponseClazz(GoodsLikerResponse.class);
        executeRequest(new ApiRequest<GoodsLikerResponse>(param, new MyResponseListener<GoodsLikerResponse>(this) {
            @Override
            public void onResponse(GoodsLikerResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getLikers() != null) {
                    // Adds rather than replaces; the request runs once per onCreate, on a list
                    // that starts empty.
                    likers.addAll(response.getLikers());
                    // The list changed behind the adapter, so it has to be told to redraw.
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
