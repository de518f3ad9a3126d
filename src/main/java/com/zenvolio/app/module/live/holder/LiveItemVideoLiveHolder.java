/*
 * Binds a live-feed row for a live video room: a title, a cover sized to screen width at
 * two-thirds of that height, and a state icon. Handlers are set once in the constructor. A tap
 * reads the content from the latest show() and, when it carries a room number, starts
 * VideoPlayNewVersionActivity with it under the "room_number" extra. show() parses the item's
 * content JSON on each call, and a long press opens the inherited menu.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

public class LiveItemVideoLiveHolder extends LiveItemHeaderHolder {
    private LiveItem liveItem;

    public LiveItemVideoLiveHolder(final SuperActivity context, View itemView) {
        super(context,itemView);
        this.context = context;
        tvText = (TextView) itemView.findViewById(R.id.tvText);
        tvTitle= (TextView) itemView.findViewById(R.id.tvTitle);
        ivState = (ImageView) itemView.findViewById(R.id.ivState);
        ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(content.getRoomNo())) {
                    Intent intent = new Intent(context, VideoPlayNewVersionActivity.class);
                    intent.putExtra("room_number", content.getRoomNo());
                    context.startActivity(intent);
                }
            }
        });



        ivPicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMenu();
                return true;
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPicture.getLayoutParams();
        // Same height rule as the video row: 0.666 of screen width, rounded, so 720 px gives
        // 479.52 + 0.5, cast to 480.
        params.height = (int) (DeviceUtils.getScreenWidth() * 0.666 + 0.5);
    }

    private TextView tvText;
    private TextView tvTitle;
    private ImageView ivState;
    private ImageView ivPicture;
    private Context context;
    private LiveItemContent content;
    public void show(LiveItem liveItem) {
        if (liveItem != null) {
            this.liveItem = liveItem;
            showHeader(liveItem);
            content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            // The text view is always hidden here; the content's text goes to the title instead.
            tvText.setVisibility(View.GONE);
            tvTitle.setText(content.getText());




            // The cover comes from the content's cover field, requested at the view's size.
            Glide.with(context).load(BaseUtils.transformImageUrl(content.getCover(),DeviceUtils.getScreenWidth(),(int)(DeviceUtils.getScreenWidth()*0.666+0.5)))
                    .centerCrop().placeholder(R.color.default_img).into(ivPicture);

            // Status 1 selects the sportive live icon and any other value the static one. Both
            // load at the same 13.33 dp square, converted by DeviceUtils.dip2px.
            if (content.getStatus() == 1) {
                Glide.with(context).load(R.drawable.live_content_icon_live_sportive).override(DeviceUtils.dip2px(13.33f),DeviceUtils.dip2px(13.33f)).into(ivState);

            } else {
                Glide.with(context).load(R.drawable.live_content_icon_live_static).override(DeviceUtils.dip2px(13.33f),DeviceUtils.dip2px(13.33f)).into(ivState);

            }
        }
    }

}
