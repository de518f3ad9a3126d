/*
 * Lists live sessions in a RecyclerView with one row layout: each row inflates live_list_item into
 * a LiveListHolder and is bound with the LiveInfo at its position. The list is held by reference,
 * and a null list shows no rows.
 */
package com.zenvolio.app.module.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.holder.LiveListHolder;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;

import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter{
    private SuperActivity activity;
    private List<LiveInfo> liveList;
    private LayoutInflater layoutInflater;

    public LiveListAdapter(SuperActivity activity, List<LiveInfo> liveList) {
        this.activity = activity;
        this.liveList = liveList;
        layoutInflater = LayoutInflater.from(activity);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored and any recycled holder can take any
        // position.
        View view = layoutInflater.inflate(R.layout.live_list_item, parent, false);
        return new LiveListHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LiveListHolder){
            ((LiveListHolder) holder).showView(liveList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return liveList == null ? 0 : liveList.size();
    }
}
