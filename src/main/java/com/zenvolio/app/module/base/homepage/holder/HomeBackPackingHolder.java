/*
 * Binds a mate trip card from the first item of its section. The cover is requested at the full
 * screen width by 0.55 of it. The leader's avatar is circle-cropped and given a sex badge. The
 * like button shows its state and count. A tap on the avatar opens the leader's profile under a
 * condition on interest ids, and a tap on the card runs the item's action.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Intent;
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
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

/**
 * Card of a mate trip ("together", type 11): first item's cover, title, start time, address and
 * leader; likers, like, comment and share are wired by the adapter.
 */
public class HomeBackPackingHolder extends OutDoorBaseHolder {

    public LinearLayout llTag;
    public TagListView tagView;
    public LinearLayout llDiggList;
    public TextView tvRepost;
    public TextView tvComment;
    public TextView tvFavoriteSwitch;
    private ImageView packImg;
    private TextView name, startTime, address, userName, userLabel;
    private CircleImageView avatar;

    public HomeBackPackingHolder(View itemView) {
        super(itemView);
        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        name = (TextView) itemView.findViewById(R.id.note_name);
        startTime = (TextView) itemView.findViewById(R.id.event_starttime);
        address = (TextView) itemView.findViewById(R.id.event_address);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        userLabel = (TextView) itemView.findViewById(R.id.tv_user_label);
        llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tagView = (TagListView) itemView.findViewById(R.id.tagview);
        llDiggList = (LinearLayout) itemView.findViewById(R.id.llDiggList);
        tvFavoriteSwitch = (TextView) itemView.findViewById(R.id.tvDigg);
        tvRepost = (TextView) itemView.findViewById(R.id.tvRepost);
        tvComment = (TextView) itemView.findViewById(R.id.tvComment);
    }

    public void onBindViewHolder(HomeAdapter adapter, HomeTypeContent htc, final SuperActivity context, DisplayMetrics displayMetrics) {
        // Only the first item is used, so the section must hold at least one item for get(0) to
        // succeed.
        final HomeItemContent hic = htc.getContent().get(0);
        // On a 1080-pixel-wide screen the url asks for 1080 by 594 pixels (1080 × 0.55).
        Glide.with((Activity) context).load(BaseUtils.transformImageUrl(hic.getImage(), displayMetrics.widthPixels, (int) (displayMetrics.widthPixels * 0.55)))
                .placeholder(R.color.default_img).centerCrop().into(packImg);
        name.setText(hic.getTitle());
        // A start time of 0 shows the long-term label. Otherwise the preformatted time follows a
        // start-time prefix.
        startTime.setText(hic.getStartTime() == 0 ? "长期" : "开始时间: " + hic.getFormatStartTime());
        address.setText(hic.getAddress());
        Glide.with((Activity) context).load(BaseUtils.transformImageUrl(hic.getLeaderHead(), 33f, 33f))
                .placeholder(R.drawable.placeholder_avatar126).bitmapTransform(new CircleCropTransformation(context)).into(avatar);
        // Sex 1 gets the male badge; any other value gets the female one.
        avatar.setDrawableRightBottomResource(hic.getLeaderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        userName.setText(hic.getLeaderName());
        userLabel.setText(hic.getLeaderLabel());
        // The label is hidden when it is null or empty, so it takes up no space.
        userLabel.setVisibility(hic.getLeaderLabel() == null || hic.getLeaderLabel().isEmpty() ? View.GONE : View.VISIBLE);
        tvFavoriteSwitch.setSelected(hic.isPraise());
        // A count of 0 or less shows the like label instead of a number.
        tvFavoriteSwitch.setText(hic.getPraiseNum() > 0 ? String.valueOf(hic.getPraiseNum()) : "喜欢");
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the company interest id is not 1000L, the leader's profile always opens.
                // When it is 1000L, the profile opens only if the trip's iid matches the
                // activity's bound iid.
                if (context.getBindIid() == hic.getIid() || BaseUtils.getCompanyInterestId(context) != 1000L) {
                    Intent intent = PersonalPageManager.newIntent(context, hic.getLeaderRid());
                    context.startActivity(intent);
                }
            }
        });
        // Set again on each bind, so a recycled card opens its current trip.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });
    }
}
