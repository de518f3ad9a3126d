/*
 * Shows recommended business items as ViewPager pages inside either a video player host or a live
 * recorder host. With a recorder host, tapping a page opens its item and pages can be deleted, and
 * new items come from RecommendListActivity through onActivityResult. Every add or delete builds a
 * new list and posts it as JSON with roomNo to the create-recommend URL. Only on a successful
 * reply does that list replace recommendList, after which setRecommendList rebuilds the pages.
 */
package com.zenvolio.core.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.live.request.VideoStoreRecommendResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “推荐”fragment
 */

public class VideoRecommendFragment extends SuperFragment {

    private ViewPager viewPager;

    /**
     * Shared by reference with ViewPagerAdapter, holding one inflated view per recommended item.
     */
    private List<View> pageViews = new ArrayList<>();

    private ViewPagerAdapter adapter;
    private String roomNo;

    /**
     * roomNo is sent with every add or delete request, so it has to be set before any edit.
     */
    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    /**
     * Replaced as a whole by the new list after a successful server update.
     */
    public List<VideoBusinessItem> recommendList = new ArrayList<>();

    /**
     * Replaces the data and builds one page view per item into pageViews, which the adapter holds
     * by reference. adapter must already exist, so call this only after onCreateView.
     */
    public void setRecommendList(List<VideoBusinessItem> data) {
        this.recommendList = data;

        pageViews.clear();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                final VideoBusinessItem businessItem = data.get(i);
                // Inflated without a parent, because instantiateItem adds it to the pager later.
                View  view = LayoutInflater.from(getActivity()).inflate(R.layout.video_recommend_item, null);
                // Only a recorder host gets a page click. Type 1 opens action 20 with the title
                // and the key parsed as a long actId, type 4 opens action 26 with the key as
                // goodsId, and any other type does nothing.
                if (activity instanceof AliLiveRecorderActivity) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (businessItem.getType() == 1) {
                                OperateAction operateAction = new OperateAction();
                                operateAction.setAid(20);
                                operateAction.setCon(businessItem.getTitle());
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("actId", Long.parseLong(businessItem.getKey()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                operateAction.setP(jsonObject.toString());
                                ProtocolHandleManager.handleEvent(activity, operateAction);
                            }else if (businessItem.getType() == 4) { //商品电商
                                OperateAction operateAction = new OperateAction();
                                operateAction.setAid(26);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("goodsId", businessItem.getKey());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                operateAction.setP(jsonObject.toString());
                                ProtocolHandleManager.handleEvent(activity, operateAction);
                            }

                        }
                    });
                }
                pageViews.add(view);

                ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
                final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                ImageView ivDel = (ImageView) view.findViewById(R.id.ivDel);
                // The delete icon is shown only for a recorder host, and its click checks the host
                // again before removing the item.
                if (activity instanceof AliLiveRecorderActivity) {
                    ivDel.setVisibility(View.VISIBLE);
                }
                ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof AliLiveRecorderActivity) {
                            // Type 2 is a delete: the item is removed from the new list and never
                            // appended, since only type 1 appends.
                            updateListData(businessItem, 2);
                        }
                    }
                });
                tvTitle.setText(businessItem.getTitle());
                tvDesc.setText(businessItem.getDesc());
                Glide.with(activity).load(BaseUtils.transformImageUrl(businessItem.getImage(), 111.33f, 74.33f)).placeholder(R.color.default_img).centerCrop()
                        .into(ivImage);

            }
        }

        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the new
        // pageViews.
        adapter.notifyDataSetChanged();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_recommend, container, false);

        // Tapping the cover closes the recommend layout on either host type.
        rootView.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof VideoPlayNewVersionActivity) {
                    ((VideoPlayNewVersionActivity)activity).closeRecommendLayout();
                }else if (activity instanceof AliLiveRecorderActivity){
                    ((AliLiveRecorderActivity)activity).closeRecommendLayout();
                }
            }
        });
        // The add-store toolbar is shown only to the recorder host.
        if (activity instanceof AliLiveRecorderActivity) {
            rootView.findViewById(R.id.storeToolLl).setVisibility(View.VISIBLE);
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // The adapter gets pageViews itself, so setRecommendList can refill that list in place.
        adapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new PageChangeListener());
        rootView.findViewById(R.id.addStoreTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RecommendListActivity.class);
                // 103 is the request code that onActivityResult matches.
                startActivityForResult(intent, 103);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked item arrives as JSON in the "data" extra.
        if (Activity.RESULT_OK == resultCode && requestCode == 103) {
            VideoBusinessItem businessItem = MyGsonUtils.gson.fromJson(data.getStringExtra("data"), VideoBusinessItem.class);
            // With an empty list, the item is added here first. updateListData then copies [item],
            // removes it by key and appends it again, so the request carries just that one item.
            if (recommendList != null && recommendList.size() == 0) {
                recommendList.add(businessItem);
            }
            updateListData(businessItem, 1);
        }
    }

    private void updateListData(VideoBusinessItem businessItem, int type) {
        // Works on a copy, so the removal and append below leave recommendList unchanged.
        List<VideoBusinessItem> newList = new ArrayList<>(recommendList);
        // The label lets break leave the if after the first key match. At most one item with that
        // key is removed, and iteration stops right after that removal.
        loop:
        if (newList != null && newList.size() > 0) {
            for (VideoBusinessItem item : newList) {
                if (businessItem.getKey().equals(item.getKey())) {
                    newList.remove(item);
                    break loop;
                }
            }
        }
        // For an add, an item with the same key is dropped and the new one is appended, so adding
        // B to [A, B, C] sends [A, C, B].
        if (type ==1) {
            newList.add(businessItem);
        }
        // The full list is sent as JSON, so each request carries the complete recommend set for
        // roomNo rather than a single change.
        String recommendsStr = MyGsonUtils.toJson(newList);
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.VIDEO_CREATE_RECOMMEND);
        apiParam.setResponseClazz(VideoStoreRecommendResponse.class);
        apiParam.putParam("roomNo",roomNo);
        apiParam.putParam("recommends",recommendsStr);
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<VideoStoreRecommendResponse>(activity){
            @Override
            public void onResponse(VideoStoreRecommendResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // newList becomes the live list, and then the pages are rebuilt from it.
                    recommendList = newList;
                    setRecommendList(recommendList);
                    // Type 1 shows the add-success toast, and any other type shows the
                    // delete-success toast.
                    if (type ==1){
                        BaseUtils.showToast(activity, "推荐添加成功");
                    } else {
                        BaseUtils.showToast(activity,  "推荐删除成功");
                    }

                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        });

        executeRequest(request);

    }

    /**
     * Shares the pageViews instance, so changes made there show after notifyDataSetChanged.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<View> list;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return list == null ? 0 : list.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so the object returned by instantiateItem is
            // compared by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops it, and instantiateItem adds it back from
            // pageViews when needed.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }


        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Every callback is empty, so the listener is attached but reacts to no page change.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
}
