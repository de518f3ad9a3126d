/*
 * Shows a right-side slide menu of map recommendation entries in a list and fills it either from a
 * per-role cache or from the server. After the view is built, loadData picks the source: a cached
 * list for the current role, or a request whose successful result goes through parseServerData.
 * parseServerData stores the result in the role's cache and then shows the cached list back, so
 * the cache and the adapter hold the same data. The type string decides which list is used: "3"
 * selects the expert list and any other value selects the filtered full list. Tapping an entry
 * reaches selectSort, which forwards it to the host activity.
 */
package com.zenvolio.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.adapter.RightMenuAdapter;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.utils.CacheMapFilterUtils;
import com.zenvolio.app.network.restful.api.request.map.MapRecomdResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class RightMenuFragment extends SuperFragment {

    private View rightView;
    private RecyclerView recyclerView;
    private RightMenuAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the inherited rootView, which onViewCreated reads to find
        // the child views.
        rootView= layoutInflater.inflate(R.layout.fragment_right_menu,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rightView must be looked up before adjustSlideMenuStatusBar runs, because that method
        // pads it.
        rightView = rootView.findViewById(R.id.rightView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.filterView);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // The adapter receives this fragment as well as the activity, so it can call back into it,
        // for example through selectSort.
        menuAdapter = new RightMenuAdapter(activity, this);
        recyclerView.setAdapter(menuAdapter);
        adjustSlideMenuStatusBar();
    }

    //API 19 及以上给右侧布局顶部留出状态栏高度
    protected void adjustSlideMenuStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            // Only the top padding is set; left, right and bottom are set to zero.
            rightView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public void loadData(final String type, boolean isLocal,int weight) {
        UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        // The cache is read only when isLocal is true and a role exists. Otherwise, or when the
        // cached list for the type is null, a server request is made, unless no role exists.
        if (userRole != null && isLocal) {
            //更具类型进行数据筛选
            if (!type.equals("3")) {
                //如果获取到的数据不空就使用筛选后的数据，如果为空就要向服务器端获取数据
                if (CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData() != null) {
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData());
                    return;
                }
            } else if (CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData() != null) {
                menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData());
                return;
            }
        }
        // With no role there is no cache key and no rid, so nothing happens and the adapter keeps
        // whatever list it already shows.
        if (userRole == null) {
            return;
        }
        ApiParam param = new ApiParam();
        param.putParam("iid",activity.getBindIid());
        // The role id is read again through AppApplication rather than from the userRole local;
        // both calls take the same bound iid.
        param.putParam("rid",AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("weight",weight);
        param.putParam("type",type);
        param.setUrl(Url.MAP_RECOMEND);
        param.setResponseClazz(MapRecomdResponse.class);

        executeRequest(new ApiRequest(param,
                new MyResponseListener<MapRecomdResponse>(activity) {
                    @Override
                    public void onResponse(MapRecomdResponse apiResponse) {
                        super.onResponse(apiResponse);
                        // Only a successful response changes anything; on failure, or through the
                        // error listener, the adapter and cache stay as they were.
                        if (apiResponse.isSuccess()) {
                            parseServerData(apiResponse.getData(), type);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Runs when the request completes, so the role is looked up again here rather than taken from
     * loadData. A null or empty list leaves the cache and the adapter unchanged.
     */
    private void parseServerData(List<MapRecomd> recomds, String type) {
        if (recomds != null && recomds.size() > 0) {
            UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
            if (userRole != null) {
                CacheMapFilterUtils.getInstance(userRole.getId()).parseServerData(recomds, type);
                // The same type that went into the request picks the list shown, so the request
                // and the display agree: type "3" fills and shows the expert list.
                if (!type.equals("3")) {
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData());
                } else {
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData());
                }
            }
        }
    }

    /**
     * In any host other than IndexActivity the selection is ignored.
     */
    public void selectSort(MapRecomd recomd) {
        if(activity instanceof IndexActivity){
            ((IndexActivity)activity).sortMapTags(recomd);
        }
    }
}
