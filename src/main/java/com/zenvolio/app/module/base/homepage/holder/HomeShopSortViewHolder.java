/*
 * Binds a single-image row. setTitle from the base holder runs first, then the first content
 * item's image fills imageView, and a tap anywhere on rootView passes that item's action to
 * ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.List;

public class HomeShopSortViewHolder extends OutDoorBaseHolder {
    public final ImageView imageView;

    public HomeShopSortViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
    }

    public void  onBindViewHolder(final HomeTypeContent htc, final SuperActivity context){
        setTitle(htc, context);
        final List<HomeItemContent> contents = htc.getContent();
        // The listener keeps the list captured at bind and checks it again on each tap, so a null
        // or empty list makes the tap do nothing. Items after index 0 are never used.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contents!= null && contents.size()> 0){
                    ProtocolHandleManager.handleEvent(context, contents.get(0).getAction());
                }
            }
        });
        if(contents!= null && contents.size()> 0){
            Glide.with((Activity) context).load(contents.get(0).getImage()).placeholder(R.color.default_img).centerCrop().into(imageView);
        }
    }
}
