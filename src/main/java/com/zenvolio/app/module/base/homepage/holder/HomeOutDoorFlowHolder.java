/*
 * Binds one outdoor-flow row from an OutDoorFlowDetails, showing its title, description and
 * thumbnail. A tap anywhere on the row passes the item's action to ProtocolHandleManager. The
 * views are looked up once in the constructor, and every bind overwrites all of them.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeOutDoorFlowHolder extends OutDoorBaseHolder {

    public ImageView thumbIv;
    public  TextView descTv;
    public TextView titleTv;

    public HomeOutDoorFlowHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) itemView.findViewById(R.id.thumbIv);
        descTv = (TextView) itemView.findViewById(R.id.descTv);
        titleTv = (TextView) itemView.findViewById(R.id.titleTv);
    }

    public void  onBindViewHolder(HomeAdapter adapter, final OutDoorFlowDetails ofd, final SuperActivity context, DisplayMetrics displayMetrics){
        titleTv.setText(ofd.getTitle());
        descTv.setText(ofd.getDesc());

        // The thumbnail is requested at the pixel sizes DeviceUtils.dip2px gives for 127 and 85
        // and then center-cropped, so the request does not wait on the view's measured size.
        Glide.with((Activity) context).load(ofd.getImage()).placeholder(R.color.default_img).override(DeviceUtils.dip2px(127), DeviceUtils
                .dip2px(85)).centerCrop().into(thumbIv);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, ofd.getAction());
            }
        });
    }
}
