/*
 * Binds a row of up to four image slots from a HomeTypeContent, after setTitle from the base
 * holder. Each bind first clears all four slots. If the list is non-empty, it then sizes
 * layoutView from the screen width and binds slots in order until the list runs out. A tap on a
 * bound slot passes the matching item's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeRectRowViewHolder extends OutDoorBaseHolder {

    public ImageView imgView;
    public ImageView imgView1;
    public ImageView imgView2;
    public ImageView imgView3;
    public LinearLayout layoutView;

    public HomeRectRowViewHolder(View itemView) {
        super(itemView);
        imgView = (ImageView) itemView.findViewById(R.id.img_view);
        imgView1 = (ImageView) itemView.findViewById(R.id.img_view1);
        imgView2 = (ImageView) itemView.findViewById(R.id.img_view2);
        imgView3 = (ImageView) itemView.findViewById(R.id.img_view3);
        layoutView = (LinearLayout) itemView.findViewById(R.id.layout_view);
    }

    public void onBindViewHolder( final HomeTypeContent htc, final SuperActivity context) {
        setTitle(htc, context);
        // A recycled holder must not keep an earlier row's pictures or actions in the slots this
        // row leaves unbound.
        for (ImageView slot : new ImageView[]{imgView, imgView1, imgView2, imgView3}) {
            Glide.clear(slot);
            slot.setImageDrawable(null);
            slot.setOnClickListener(null);
        }
        // A null or empty list leaves all four slots cleared and leaves layoutView's height as it
        // was.
        if (htc.getContent() != null && htc.getContent().size() > 0) {

            int width = BaseUtils.getScreenInfo(context).widthPixels;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
            // The height is half the screen width minus dip2px(10). On a 1080-pixel screen where
            // dip2px(10) returns 30, that is 540 - 30 = 510. Integer division drops the odd pixel,
            // so a 1081-pixel width also gives 540 before the subtraction.
            params.height = width / 2 - DeviceUtils.dip2px(10);
            layoutView.setLayoutParams(params);

            Glide.with((Activity) context).load(htc.getContent().get(0).getImage())
                    .placeholder(R.color.default_img).centerCrop().into(imgView);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listeners read htc.getContent() at tap time instead of an item captured
                    // at bind. Each index is therefore looked up in whatever list htc returns when
                    // the tap happens.
                    ProtocolHandleManager.handleEvent(context, htc.getContent().get(0).getAction());
                }
            });

            // Each later slot is bound only if the list reaches its index. The first missing index
            // returns, and later slots stay cleared, so one item binds only imgView.
            if (htc.getContent().size() > 1) {
                Glide.with((Activity) context).load(htc.getContent().get(1).getImage())
                        .placeholder(R.color.default_img).centerCrop().into(imgView1);
                imgView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProtocolHandleManager.handleEvent(context, htc.getContent().get(1).getAction());
                    }
                });
            } else {
                return;
            }

            if (htc.getContent().size() > 2) {
                Glide.with((Activity) context).load(htc.getContent().get(2).getImage())
                        .placeholder(R.color.default_img).centerCrop().into(imgView2);
                imgView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProtocolHandleManager.handleEvent(context, htc.getContent().get(2).getAction());
                    }
                });
            } else {
                return;
            }

            // The fourth item is the last one bound, and items past index 3 are never shown.
            if (htc.getContent().size() > 3) {
                Glide.with((Activity) context).load(htc.getContent().get(3).getImage())
                        .placeholder(R.color.default_img).centerCrop().into(imgView3);
                imgView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProtocolHandleManager.handleEvent(context, htc.getContent().get(3).getAction());
                    }
                });
            } else {
                return;
            }
        }
    }
}
