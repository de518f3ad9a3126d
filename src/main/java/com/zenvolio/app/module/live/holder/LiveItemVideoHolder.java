/*
 * Binds a live-feed row showing text and a video cover sized to screen width at two-thirds of that
 * height. The constructor sets the tap and long-press handlers once. The tap reads the content
 * stored by the latest show(), so show() must run before the picture is tapped. It starts playback
 * through BaseUtils.toPlayVideo only when the content has a video.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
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
import com.zenvolio.core.util.LinkMovementListener;

public class LiveItemVideoHolder extends LiveItemHeaderHolder {
    private LiveItem liveItem;

    public LiveItemVideoHolder(final SuperActivity context, View itemView) {
        super(context,itemView);
        this.context = context;
        tvText = (TextView) itemView.findViewById(R.id.tvText);
        ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(content.getVideo())) {
                    BaseUtils.toPlayVideo(context,content.getVideo(),content.getImage(),content.getDuration(),false);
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
        // Height is screen width times 0.666, rounded to nearest: 1080 px gives 719.28 + 0.5 =
        // 719.78, cast to 719. The value is written into the view's existing RelativeLayout
        // params.
        params.height = (int) (DeviceUtils.getScreenWidth() * 0.666 + 0.5);
    }



    private TextView tvText;
    private ImageView ivPicture;
    private Context context;
    /**
     * Content of the latest show(), read by the tap handler.
     */
    private LiveItemContent content;
    public void show(LiveItem liveItem) {
        if (liveItem != null) {
            this.liveItem = liveItem;
            showHeader(liveItem);
            content = MyGsonUtils.fromJson(liveItem.getContent(),LiveItemContent.class);
            if (!TextUtils.isEmpty(content.getText())) {
                tvText.setText(content.getText());
                tvText.setOnTouchListener(new LinkMovementListener());
                tvText.setVisibility(View.VISIBLE);
            } else {
                tvText.setVisibility(View.GONE);
                tvText.setText("");
            }

            // The cover is requested at screen width by the same height as the view, so the
            // fetched image fits the box before the centre crop.
            Glide.with(context).load(BaseUtils.transformImageUrl(content.getImage(),DeviceUtils.getScreenWidth(),(int)(DeviceUtils.getScreenWidth()*0.666+0.5)))
                    .centerCrop().placeholder(R.color.default_img).into(ivPicture);
        }
    }

}
