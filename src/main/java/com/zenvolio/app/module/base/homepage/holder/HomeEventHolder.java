/*
 * Rebuilds the event list on every bind. The old rows are removed, and then for each item a row is
 * inflated, filled in, given a tap to the item's action and added in item order.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * Event section (types 10 and 26): one row per event with picture, title, start time and cost.
 */
public class HomeEventHolder extends OutDoorBaseHolder {

    private final LinearLayout eventList;

    public HomeEventHolder(View itemView) {
        super(itemView);
        eventList = (LinearLayout) itemView.findViewById(R.id.event_list);
    }

    public void onBindViewHolder(HomeAdapter adapter, HomeTypeContent htc, final SuperActivity context, DisplayMetrics displayMetrics) {
        // Clearing first keeps a recycled holder from stacking its old rows under the new ones. A
        // null list then leaves the section empty.
        eventList.removeAllViews();
        if (htc.getContent() == null) {
            return;
        }
        for (final HomeItemContent hic : htc.getContent()) {
            // Inflated against the list to get its layout params but not attached, since addView
            // below attaches it.
            View row = context.getLayoutInflater().inflate(R.layout.list_item_home_event_child, eventList, false);
            // The picture and texts are set per row. A start time of 0 shows the long-term label
            // instead of the formatted time.
            Glide.with((Activity) context).load(hic.getImage()).placeholder(R.color.default_img).centerCrop()
                    .into((ImageView) row.findViewById(R.id.event_img));
            ((TextView) row.findViewById(R.id.event_title)).setText(hic.getTitle());
            ((TextView) row.findViewById(R.id.event_time)).setText(hic.getStartTime() == 0 ? "长期" : hic.getFormatStartTime());
            ((TextView) row.findViewById(R.id.event_cost)).setText(hic.getCostv2());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            });
            eventList.addView(row);
        }
    }
}
