/*
 * Binds one LiveInfo to a list row: the title, the anchor name followed by two spaces and the
 * YMD_FORMAT2 date, and a poster sized to the screen width by 180. A tap opens LiveDetailActivity
 * for a result through the activity the holder was built with, not through the row's own context.
 */
package com.zenvolio.app.module.live.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;

/**
 * One live of the list: poster, title, anchor and date. A tap opens its detail, which answers
 * RESULT_OK (request 101) when the live was deleted there.
 */
public class LiveListHolder extends RecyclerView.ViewHolder {
    private SuperActivity activity;
    private ImageView ivPoster;
    private TextView tvTitle;
    private TextView tvName;

    public LiveListHolder(SuperActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        ivPoster = (ImageView) itemView.findViewById(R.id.ivPoster);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
    }

    /**
     * Replaces the click listener on every bind, so a recycled row opens the live it now shows
     * rather than an earlier one.
     */
    public void showView(final LiveInfo liveInfo) {
        tvTitle.setText(liveInfo.getTitle());
        tvName.setText(liveInfo.getName() + "  " + CommonDateUtils.YMD_FORMAT2.format(liveInfo.getCreateTime()));
        // The poster URL asks for the screen width by 180 and is center-cropped; default_img shows
        // until it loads.
        Glide.with(activity).load(BaseUtils.transformImageUrl(liveInfo.getPoster(), DeviceUtils.getScreenWidth(), 180))
                .placeholder(R.color.default_img).centerCrop().into(ivPoster);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(LiveDetailActivity.newIntent(activity, liveInfo.getId()), 101);
            }
        });
    }
}
