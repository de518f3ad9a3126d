/*
 * Binds one outdoor row directly from a HomeItemContent, with a title, description, optional cost
 * and thumbnail. Taps on the row go to ProtocolHandleManager with the item's action. Content types
 * 2 and 9 may show a start time instead of the description and may show the cost. Every other type
 * shows the plain description and no cost.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeOutDoorOnlyFlowHolder extends OutDoorBaseHolder {

    public ImageView thumbIv;
    public  TextView descTv;
    public TextView titleTv;
    public TextView costTv;

    public HomeOutDoorOnlyFlowHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) itemView.findViewById(R.id.thumbIv);
        descTv = (TextView) itemView.findViewById(R.id.descTv);
        titleTv = (TextView) itemView.findViewById(R.id.titleTv);
        costTv = (TextView) itemView.findViewById(R.id.costTv);
    }

    public void  onBindViewHolder(final HomeItemContent hic, final SuperActivity context){
        titleTv.setText(hic.getTitle());
        // Cost is hidden first, so only a type 2 or 9 item with a non-empty costv2 shows it, and a
        // recycled row cannot keep an earlier cost.
        costTv.setVisibility(View.GONE);
        if ((hic.getContentType() == 2 ||
                hic.getContentType() == 9)){
            // A non-empty formatted start time replaces the description and gets a fixed prefix
            // label. An empty or null start time falls back to getDesc.
            if(!TextUtils.isEmpty(hic.getFormatStartTime())){
                descTv.setText("活动时间："+hic.getFormatStartTime());
            }else{
                descTv.setText(hic.getDesc());
            }

            if(!TextUtils.isEmpty(hic.getCostv2())) {
                costTv.setVisibility(View.VISIBLE);
                costTv.setText(hic.getCostv2());
            }
        }else{
            descTv.setText(hic.getDesc());
        }

        Glide.with((Activity) context).load(hic.getImage()).placeholder(R.color.default_img).override(DeviceUtils.dip2px(127), DeviceUtils
                .dip2px(85)).centerCrop().into(thumbIv);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });
    }
}
