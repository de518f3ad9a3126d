/*
 * Binds a banner row. setTitle from the base holder runs first, then the first content item's
 * image fills bannerImg, and a tap on the banner passes that item's action to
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

public class HomeProfilePageViewHolder extends OutDoorBaseHolder {
    public final ImageView bannerImg;

    public HomeProfilePageViewHolder(View itemView) {
        super(itemView);
        bannerImg = (ImageView) itemView.findViewById(R.id.bannar_img);
    }

    public void  onBindViewHolder(final HomeTypeContent htc, final SuperActivity context){
        setTitle(htc, context);
        // The list is captured at bind time, so the click listener checks and reads this same list
        // when tapped. A null or empty list makes the tap do nothing, and items after index 0 are
        // never used.
        final List<HomeItemContent> contents = htc.getContent();
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contents!= null && contents.size()> 0){
                    ProtocolHandleManager.handleEvent(context, contents.get(0).getAction());
                }
            }
        });
        // An empty or null list makes no image request and clears the banner.
        if(contents!= null && contents.size()> 0){
            Glide.with((Activity) context).load(contents.get(0).getImage()).placeholder(R.color.default_img).centerCrop().into(bannerImg);
        }else{
            Glide.clear(bannerImg);
            bannerImg.setImageDrawable(null);
        }
    }
}
