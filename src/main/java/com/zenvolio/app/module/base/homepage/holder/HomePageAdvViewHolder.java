/*
 * Wraps a HomeAdvPager as a RecyclerView row and passes it the item's content list and percent on
 * each bind.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;

public class HomePageAdvViewHolder extends RecyclerView.ViewHolder {

    public HomeAdvPager rootView;

    public HomePageAdvViewHolder(HomeAdvPager itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void onBindViewHolder(final HomeTypeContent htc, int position) {
        rootView.setAdvs(htc.getContent(), htc.getPercent());
        // Rolling starts only when the row is at position 0. Other positions only set the ads.
        if(position == 0){
            rootView.startRoll();
        }
    }
}
