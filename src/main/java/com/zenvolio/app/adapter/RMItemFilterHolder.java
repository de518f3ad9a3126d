/*
 * Binds a filter row of the right-hand menu, which RightMenuAdapter uses for items of type 1. It
 * shows the item's name, and a tap passes that same MapRecomd to RightMenuFragment.selectSort.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app3029.R;

public class RMItemFilterHolder extends RecyclerView.ViewHolder {
    protected TextView filterContent;
    protected View itemView;
    public RMItemFilterHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        filterContent = (TextView)itemView.findViewById(R.id.filterContent);
    }


    public void onBindViewHolder(final RightMenuFragment fragment, final MapRecomd recomd){
        filterContent.setText(recomd.getName());
        // The listener is set on every bind so that a recycled row reports the item it shows now,
        // not the one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });

    }
}
