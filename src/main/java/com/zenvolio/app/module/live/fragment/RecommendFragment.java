/*
 * Renders a live's recommended business items as rows in llRecommend and sends owner deletions
 * back to LiveContentListActivity. The list may arrive before or after the view exists.
 * setRecommendList stores the list and draws it if the view is there, and onCreateView draws
 * whatever was stored earlier. A tap on the cover view asks the activity to close the layout.
 */
package com.zenvolio.app.module.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.video.bean.BusinessItem;

import java.util.List;

/**
 * The recommendations of a live over a dimmed cover; the live's owner may remove them.
 */
public class RecommendFragment extends SuperFragment {

    private LiveInfo liveInfo;
    private LinearLayout llRecommend;
    private List<BusinessItem> recommendList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_recommend, container, false);
        llRecommend = (LinearLayout) view.findViewById(R.id.llRecommend);
        view.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveContentListActivity) activity).closeRecommendLayout();
            }
        });
        // Draws a list that was set before the view existed.
        showList();
        return view;
    }

    /**
     * Does not redraw: showList reads liveInfo for the owner check, so set the live before the
     * list to get delete buttons.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setRecommendList(List<BusinessItem> list) {
        recommendList = list;
        showList();
    }

    private void showList() {
        // No view yet; onCreateView draws the stored list later.
        if (llRecommend == null) {
            return;
        }
        // Removes old rows first, so each call redraws from scratch and a null list leaves the
        // section empty.
        llRecommend.removeAllViews();
        if (recommendList == null) {
            return;
        }
        // The viewer owns the live when its rid equals the role id of the activity's bound
        // interest id; without a LiveInfo, nobody does.
        boolean isOwner = liveInfo != null && liveInfo.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid());
        for (final BusinessItem item : recommendList) {
            View view = layoutInflater.inflate(R.layout.list_item_live_recommend, llRecommend, false);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tvDesc)).setText(item.getDesc());
            // The image is requested at 111.33 x 74.33 through transformImageUrl and
            // center-cropped, with default_img shown until it loads.
            Glide.with(activity).load(BaseUtils.transformImageUrl(item.getImage(), 111.33f, 74.33f))
                    .placeholder(R.color.default_img).centerCrop().into((ImageView) view.findViewById(R.id.ivImage));
            View ivDel = view.findViewById(R.id.ivDel);
            ivDel.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            // Delete hands the item to the activity with code 2; the row stays until a new list is
            // set.
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LiveContentListActivity) activity).updateRecommends(item, 2);
                }
            });
            llRecommend.addView(view);
        }
    }
}
