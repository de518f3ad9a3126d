/*
 * Lists hall-of-fame categories fetched from the server and opens RankingActivity for the one
 * tapped. initView attaches HofAdapter and then sends an HOFParam request with the access token,
 * bindIid, the current role id and type 1. A successful response replaces hofTypes and notifies
 * the adapter, which reads that field directly. Until then the list is empty.
 */
package com.zenvolio.app.module.runing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.runing.bean.HofBean;
import com.zenvolio.app.network.restful.api.request.runing.HOFParam;
import com.zenvolio.app.network.restful.api.request.runing.HOFResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.List;

/**
 * 名人堂选择界面
 */
public class HOFActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private ListView hofList;
    private HofAdapter adapter;
    private List<HofBean> hofTypes;
    /**
     * Never changed, so every request sends "1" as the type.
     */
    private int type = 1;

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hof);
        initView();
    }


    private void initView() {
        setAppBarTitle("名人堂");
        hofList = (ListView) findViewById(R.id.hof_list);
        adapter = new HofAdapter();
        hofList.setAdapter(adapter);
        hofList.setOnItemClickListener(this);
        // Sent after the adapter is attached, so the success callback always has an adapter to
        // notify.
        getHOFList();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItemAtPosition goes through HofAdapter.getItem, so this is the element of hofTypes at
        // that row; RankingActivity reads it back with getSerializableExtra("bean").
        HofBean bean = (HofBean) adapterView.getItemAtPosition(i);
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        intent.setClass(this, RankingActivity.class);
        startActivity(intent);
    }

    private void getHOFList() {
        HOFParam param = new HOFParam(BaseApplication.getAccessToken());
        param.setIid(String.valueOf(bindIid));
        param.setRid(String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getId()));
        param.setType(String.valueOf(type));
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<HOFResponse>(this) {
            @Override
            public void onResponse(HOFResponse response) {
                super.onResponse(response);
                // On failure, or an unsuccessful response, hofTypes is left as it was and the list
                // does not change.
                if (response.isSuccess()) {
                    hofTypes = response.getData();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    private class HofAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, before any successful response, counts as zero rows, so getView is
            // never asked for an item that does not exist.
            return hofTypes != null ? hofTypes.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return hofTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row has id 0; onItemClick ignores the id and works by position.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled row when one is given and inflates a new one only otherwise; the
            // text is reset every time, so reused rows show the right category.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_hof_type, viewGroup, false);
            }

            TextView hofText = (TextView) convertView.findViewById(R.id.hof_type);
            hofText.setText(hofTypes.get(i).getDesc());

            return convertView;
        }
    }

}
