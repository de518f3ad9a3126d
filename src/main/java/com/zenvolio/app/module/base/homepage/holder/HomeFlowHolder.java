/*
 * Rebuilds the flow list on every bind, using the same child layout as the event list. The old
 * rows are removed. Each item then adds a row with its picture, title and description filled in,
 * and a tap that runs the item's action.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * Flow section (type 16): one row per item with thumbnail, title and description.
 */
public class HomeFlowHolder extends OutDoorBaseHolder {

    private final LinearLayout flowList;

    public HomeFlowHolder(View itemView) {
        super(itemView);
        flowList = (LinearLayout) itemView.findViewById(R.id.flow_list);
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context, DisplayMetrics displayMetrics) {
        // Clearing first stops a recycled holder from keeping the rows of its last section. A null
        // list leaves the section empty.
        flowList.removeAllViews();
        if (htc.getContent() == null) {
            return;
        }
        for (final HomeItemContent hic : htc.getContent()) {
            View row = context.getLayoutInflater().inflate(R.layout.list_item_home_event_child, flowList, false);
            // The description goes into the view that the shared event layout names for time,
            // since both sections use one row layout.
            Glide.with((Activity) context).load(hic.getImage()).placeholder(R.color.default_img).centerCrop()
                    .into((ImageView) row.findViewById(R.id.event_img));
            ((TextView) row.findViewById(R.id.event_title)).setText(hic.getTitle());
            ((TextView) row.findViewById(R.id.event_time)).setText(hic.getDesc());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            });
            flowList.addView(row);
        }
    }
}
