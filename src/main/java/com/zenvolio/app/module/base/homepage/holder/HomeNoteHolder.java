/*
 * Binds one home-feed note row from the first item of a HomeTypeContent, filling the cover image,
 * title, leader avatar and name, like count, an optional cross-interest tag and an optional leader
 * label. The constructor looks up the views once, and onBindViewHolder fills them on every bind.
 * Most branches set both the shown and the hidden state, because holders are recycled. Taps go to
 * ProtocolHandleManager for the row, PersonalPageManager for the avatar and JoinInInterestUtil for
 * the tag. A successful join asks the adapter to rebind this position and plays a parabola
 * animation that starts at the tag.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

public class HomeNoteHolder extends OutDoorBaseHolder {

    public ImageView packImg;
    public TextView noteName;
    public TextView noteInfo;
    public CircleImageView avatar;
    public TextView userName;

    public TagListView tagview;
    public LinearLayout llDiggList;
    public TextView tvFavoriteSwitch;
    public TextView tvRepost;
    public TextView tvComment;

    public TextView tvWorldTag;
    public LinearLayout llTag;
    private TextView tvUserLabel;

    public HomeNoteHolder(View itemView) {
        super(itemView);
        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        noteName = (TextView) itemView.findViewById(R.id.note_name);
        noteInfo = (TextView) itemView.findViewById(R.id.note_info);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        tagview = (TagListView) itemView.findViewById(R.id.tagview);
        // The divider is hidden once here, and this holder never shows it again.
        itemView.findViewById(R.id.itemDivider).setVisibility(View.GONE);

        llDiggList = (LinearLayout) itemView.findViewById(R.id.llDiggList);

        // Delete mode is turned on once for the tag list, and the bind never touches tagview
        // afterwards.
        tagview.setDeleteMode(true);

        tvFavoriteSwitch = (TextView) itemView.findViewById(R.id.tvDigg);
        tvRepost = (TextView) itemView.findViewById(R.id.tvRepost);
        tvComment = (TextView) itemView.findViewById(R.id.tvComment);
        tvWorldTag = (TextView) itemView.findViewById(R.id.tv_world_tag);
        llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tvUserLabel = (TextView) itemView.findViewById(R.id.tv_user_label);
    }

    /**
     * Created on the first successful join and kept for later joins on this holder. Creating it
     * casts the context to AppBarActivity, so that callback needs an AppBarActivity context.
     */
    private ParabolaAnimationUtils animationUtils;

    public void onBindViewHolder(HomeAdapter adapter,final HomeTypeContent htc,
                                 final SuperActivity context, DisplayMetrics displayMetrics) {
        // Nothing is bound when the content list is null or empty. Only item 0 is read, and any
        // later items are ignored.
        if (htc.getContent() != null && htc.getContent().size() > 0) {
            final HomeItemContent hic = htc.getContent().get(0);
            // The cover is requested at the full screen width and 55 percent of it in height. A
            // 1080-pixel-wide screen asks for 1080 by 594 (1080 * 0.55 = 594.0, cast to int), and
            // Glide then center-crops it into packImg.
            String transformUrl = BaseUtils.transformImageUrl(hic.getImage(), displayMetrics.widthPixels, (int) (displayMetrics.widthPixels * 0.55));
            // Glide.with receives the context cast to Activity, so the bind needs an Activity
            // instance.
            Glide.with((Activity) context).load(transformUrl).placeholder(R.color.default_img).centerCrop().into(packImg);
            noteName.setText(hic.getTitle());

            String avatarUrl = BaseUtils.transformImageUrl(hic.getLeaderHead(), 33f, 33f);
            Glide.with((Activity) context)
                    .load(avatarUrl)
                    .placeholder(R.drawable.placeholder_avatar126)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(avatar);
            userName.setText(hic.getLeaderName());
            // noteInfo is always hidden for this row type.
            noteInfo.setVisibility(View.GONE);

            // The selected state follows isPraise in both branches, so a recycled row does not
            // keep the previous item's state.
            if (hic.isPraise()) {
                tvFavoriteSwitch.setSelected(true);
            } else {
                tvFavoriteSwitch.setSelected(false);
            }
            // A positive count shows the number, so 12 shows "12". Zero or a negative count shows
            // a fixed label instead.
            if (hic.getPraiseNum() > 0) {
                tvFavoriteSwitch.setText(String.valueOf(hic.getPraiseNum()));
            } else {
                tvFavoriteSwitch.setText("喜欢");
            }
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The personal page opens only in two cases: the activity's bound interest id
                    // equals the item's interest id, or the company interest id is anything other
                    // than 1000L. In every other case the tap does nothing.
                    if (context.getBindIid() == hic.getIid() ||
                            BaseUtils.getCompanyInterestId(context) != 1000L) {
                        Intent intent = PersonalPageManager.newIntent(context, hic.getLeaderRid());
                        context.startActivity(intent);
                    }
                }
            });

            // rootView comes from OutDoorBaseHolder. A tap anywhere on the row passes the item's
            // action to ProtocolHandleManager.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            });

            // The tag is shown only when the bound interest id is 1000L and
            // BaseApplication.CROSS_WORLD is set. Even then it appears only for items whose own
            // interest id is non-negative and differs from the bound one. Every other case hides
            // it.
            if (context.getBindIid() == 1000L && BaseApplication.CROSS_WORLD) {
                tvWorldTag.setVisibility(View.VISIBLE);
                if (hic.getIid() != context.getBindIid() && hic.getIid() >= 0) {
                    Drawable drawable;
                    // A null role for the item's interest picks the join style and attaches a
                    // click listener. A non-null role picks the source style and clears the
                    // listener, so a recycled tag does not keep a join action.
                    if (AppApplication.getRoleByInterestId(hic.getIid()) == null) {
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                        tvWorldTag.setText("关注‘" + hic.getIname() + "’");

                        drawable = context.getResources().getDrawable(R.drawable.btn_add);
                        // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                        // are set to its intrinsic size first. Without this the icon would not
                        // appear.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvWorldTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(), new JoinInInterestUtil.JoinInListener() {
                                    @Override
                                    public void back(int result, List<UserRole> roles) {
                                        // Only result 0 refreshes the side menu and rebinds this row,
                                        // which makes the tag switch to the joined style. It also
                                        // plays the animation from the tag's window position.
                                        if (result == 0) {
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                            adapter.notifyItemChanged(getAdapterPosition());
                                            // startLocation receives the tapped tag's x and y in
                                            // window coordinates and is the animation's start
                                            // point.
                                            int[] startLocation = new int[2];
                                            v.getLocationInWindow(startLocation);
                                            if (animationUtils == null) {
                                                animationUtils = new ParabolaAnimationUtils((AppBarActivity) context);
                                            }
                                            animationUtils.doAnimation(context.getResources().getDrawable(R.drawable.ic_video_record_time),
                                                    startLocation, null, DeviceUtils.dip2px(20));
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                        tvWorldTag.setText("来自‘" + hic.getIname() + "’");
                        tvWorldTag.setOnClickListener(null);
                        drawable = context.getResources().getDrawable(R.drawable.btn_source);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    tvWorldTag.setCompoundDrawables(drawable, null, null, null);
                } else {
                    tvWorldTag.setVisibility(View.GONE);
                }
            } else {
                tvWorldTag.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats null and "" alike, so either one hides the label. Any other
            // text is shown.
            if(TextUtils.isEmpty(hic.getLeaderLabel())){
                tvUserLabel.setVisibility(View.GONE);
            }else{
                tvUserLabel.setVisibility(View.VISIBLE);
                tvUserLabel.setText(hic.getLeaderLabel());
            }
        }
    }
}
