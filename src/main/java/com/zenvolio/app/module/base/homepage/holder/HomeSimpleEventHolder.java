/*
 * Binds a home-feed card for one event to its views, using only the first item of the row's
 * content. The bind loads a cropped background image, fills in the title, the start time, the
 * address and the labels, and routes taps on the card to the item's action through
 * ProtocolHandleManager. The world tag is handled only when the bound space id is 1000 and
 * CROSS_WORLD is on. In that mode, an item from another interest shows either a follow prompt or a
 * source label. When a follow from the prompt succeeds, it broadcasts the join, rebinds this row
 * and plays a parabola animation that starts at the tapped tag.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

/**
 * 类说明：    单个活动 画平样式holder
 */
public class HomeSimpleEventHolder extends OutDoorBaseHolder {

    public ImageView bgLayout;
    public TextView eventTheme;
    public TextView eventStartTime;
    public TextView eventContent;
    public TextView tvWatchNum;
    public TextView eventNumber;
    public TextView eventLikeNum;
    public TextView tvWorldTag;
    public TagListView tagListView;//标签
    public LinearLayout llTag;
    /**
     * Shows only the first label, apart from the tag list.
     */
    private final TextView firstTagTv;
    /**
     * Created lazily on the first successful follow, then kept for the life of this holder.
     */
    private ParabolaAnimationUtils animationUtils;


    public HomeSimpleEventHolder(View itemView) {
        super(itemView);

        bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
        eventTheme = (TextView) itemView.findViewById(R.id.event_theme);
        eventStartTime = (TextView) itemView.findViewById(R.id.event_starttime);
        eventContent = (TextView) itemView.findViewById(R.id.event_content);
        tvWatchNum = (TextView) itemView.findViewById(R.id.tv_watch_num);
        eventNumber = (TextView) itemView.findViewById(R.id.event_number);
        eventLikeNum = (TextView) itemView.findViewById(R.id.event_like_num);
        tvWorldTag = (TextView) itemView.findViewById(R.id.tv_world_tag);
        firstTagTv =  (TextView) itemView.findViewById(R.id.tv_activity_first_tag);
        llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tagListView = (TagListView) itemView.findViewById(R.id.tagview);
        // The divider is hidden once here, so no bind has to touch it.
        itemView.findViewById(R.id.dividerInterval).setVisibility(View.GONE);

    }

    public void onBindViewHolder(final HomeAdapter adapter, HomeTypeContent htc, final SuperActivity context,
                                 DisplayMetrics displayMetrics) {
        // Null or empty content returns at once, so a recycled holder keeps whatever a previous
        // bind put in its views.
        if (htc.getContent() == null || htc.getContent().size() <= 0) {
            return;
        }

        // Only the first item is shown; any further items in the list are ignored.
        final HomeItemContent hic = htc.getContent().get(0);

        // Requests the image at screen width by 60% of that width, truncated. For example, 1080 px
        // gives 1080 by 648.
        String transformUrl = BaseUtils.transformImageUrl(hic.getImage(), displayMetrics.widthPixels,(int)(displayMetrics.widthPixels*0.6));
        Glide
                .with((Activity) context)
                .load(transformUrl)
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(bgLayout);
        eventTheme.setText(hic.getTitle());
        setEventTime(hic);
        eventContent.setText(hic.getAddress());
        tvWatchNum.setVisibility(View.GONE);
        // Runs before the first-label check; setLabels clears old tags itself, so a recycled
        // holder does not pile them up.
        setLabels(tagListView,hic.getLabels(),context);
        if(hic.getLabels()!=null && hic.getLabels().size() > 0) {
            firstTagTv.setVisibility(View.VISIBLE);
            // Shows the label unsplit, while the tag list keeps only the part before the first
            // '#'.
            firstTagTv.setText(hic.getLabels().get(0));
        } else {
            firstTagTv.setVisibility(View.GONE);
        }
        // Reset on every bind, so the click uses this bind's item and not one captured by an
        // earlier bind.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context,hic.getAction());
            }
        });

        // 世界版
        if(context.getBindIid() == 1000 && BaseApplication.CROSS_WORLD) {
            // Made visible for every item in world mode; the branches below hide it again for
            // items from the bound interest or with a negative iid.
            tvWorldTag.setVisibility(View.VISIBLE);
            if(hic.getIid() != context.getBindIid() && hic.getIid() >= 0) {
                Drawable drawable = null;
                // A null role for the item's interest selects the follow prompt; any role selects
                // the "from" label.
                if(AppApplication.getRoleByInterestId(hic.getIid()) == null){
                    tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                    tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                    tvWorldTag.setText("关注‘" + hic.getIname() + "’");
                    drawable= context.getResources().getDrawable(R.drawable.btn_add);
                    // Bounds are set by hand because setCompoundDrawables draws the drawable with
                    // its own bounds and does not size it.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    tvWorldTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The join request passes the item's interest id, and the result
                            // arrives through the listener below.
                            JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(),
                                    new JoinInInterestUtil.JoinInListener() {
                                        @Override
                                        public void back(int result, List<UserRole> roles) {
                                            // Only a result of 0 triggers the refresh and the
                                            // animation.
                                            if (result == 0) {
                                                LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                                // Rebinding this row runs the role lookup again,
                                                // which is how the prompt is meant to be replaced.
                                                adapter.notifyItemChanged(getAdapterPosition());  // 刷新去除关注标志
                                                int[] startLocation = new int[2];
                                                // The tapped tag's position in the window is the
                                                // starting point of the animation.
                                                v.getLocationInWindow(startLocation);//获取点击View 的坐标
                                                if (animationUtils == null)
                                                    animationUtils = new ParabolaAnimationUtils((AppBarActivity)context);
                                                animationUtils.doAnimation(context.getResources().getDrawable(R.drawable.ic_video_record_time), startLocation, null, DeviceUtils.dip2px(20));//开始执行动画
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                    tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                    tvWorldTag.setText("来自‘" + hic.getIname() + "’");
                    // Clearing the listener stops a recycled view from keeping the join action of
                    // a follow prompt it showed before.
                    tvWorldTag.setOnClickListener(null);
                    drawable= context.getResources().getDrawable(R.drawable.btn_source);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvWorldTag.setOnClickListener(null);
                }
                // In the follow branch this is the add icon, and in the other branch the source
                // icon.
                tvWorldTag.setCompoundDrawables(drawable,null,null,null);
            } else {
                tvWorldTag.setVisibility(View.GONE);
            }
        } else {
            tvWorldTag.setVisibility(View.GONE);
        }
    }

    /**
     * 根据传递参数 设置活动时间
     *
     * @param hic
     */
    private void setEventTime(HomeItemContent hic) {
        // A start time of 0 shows the fixed text 长期 instead of a formatted date.
        if(hic.getStartTime() == 0) {
            eventStartTime.setText("长期");
        }else {
            eventStartTime.setText(CommonTimeUtils.formatTime3(hic.getStartTime()));
        }
    }
    /**
     * 为UI设置标签数据
     *
     * @param titles
     */
    private void setLabels(TagListView mTagListView, List<String> titles, Context context) {

        //标签返回
        mTagListView.clearTag();
        mTagListView.setDeleteMode(true);

        // A null list leaves the tag list empty after the clear above.
        if (titles != null) {

            // There is one color per label up to seven, and colors[i] pairs with titles.get(i);
            // more labels keep the default color.
            int[] colors = TagsUtils.getRandomColor(titles.size());
            for (int i = 0; i < titles.size(); i++) {
                // Each label is cut at its first '#', so "run#12" becomes "run" and a label with
                // no '#' stays whole.
                mTagListView.addTag(TagsUtils.createTag(titles.get(i).split("#")[0], colors == null ? 0 : colors[i], context));
            }

        }
    }
}
