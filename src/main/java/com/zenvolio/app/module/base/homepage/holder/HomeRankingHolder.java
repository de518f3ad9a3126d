/*
 * Fills up to three ranking slots from the first three content items. Each slot gets an avatar
 * with a gender badge, a name, a fan count, an optional label and an optional level icon, and a
 * tap passes that item's action to ProtocolHandleManager. onBindViewHolder hides all slots through
 * hideSlots, then setData makes each filled slot visible again. As a result, the number of visible
 * slots matches the smaller of the list size and three.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;

public class HomeRankingHolder extends OutDoorBaseHolder {
    private View itemOne;
    private View itemTwo;
    private View itemThree;

    public HomeRankingHolder(View itemView) {
        super(itemView);
        itemOne = itemView.findViewById(R.id.item_one);
        itemTwo = itemView.findViewById(R.id.item_two);
        itemThree = itemView.findViewById(R.id.item_three);
    }

    /**
     * All three slots use the same child ids, so each lookup runs inside the given slot view. Each
     * call makes that slot visible before filling it.
     */
    private void setData(final SuperActivity context, final HomeItemContent hic, View view) {
        view.setVisibility(View.VISIBLE);
        CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
        // Sex 1 gets the user_man badge. Any other value, including 0, gets user_woman.
        avatar.setDrawableRightBottomResource(hic.getLeaderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        ImageView levelImg = (ImageView) view.findViewById(R.id.level_img);
        TextView userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
        TextView fansTv = (TextView) view.findViewById(R.id.fans_tv);
        TextView labelTv = (TextView) view.findViewById(R.id.tv_user_label);
        if(!TextUtils.isEmpty(hic.getLeaderLabel())){
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(hic.getLeaderLabel());
        }else{
            labelTv.setVisibility(View.GONE);
        }

        userNameTv.setText(hic.getLeaderName());
        // The count is written before a fixed suffix, so 120 shows "120" followed by that suffix.
        fansTv.setText(hic.getFansNum() + "粉丝");

        String transformUrl = BaseUtils.transformImageUrl(hic.getLeaderHead(), 33f, 33f);
        Glide.with((Activity) context)
                .load(transformUrl)
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(avatar);
        // A null or empty level icon hides levelImg. Otherwise the icon is loaded and levelImg is
        // shown, so a recycled slot cannot keep a hidden or stale state.
        if(TextUtils.isEmpty(hic.getLevelIcon())){
            levelImg.setVisibility(View.GONE);
        }else {
            levelImg.setVisibility(View.VISIBLE);
            Glide.with((Activity) context).load(hic.getLevelIcon()).placeholder(R.color.default_img).centerCrop().into(levelImg);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context,hic.getAction());
            }
        });
    }

    private void hideSlots() {
        itemOne.setVisibility(View.GONE);
        itemTwo.setVisibility(View.GONE);
        itemThree.setVisibility(View.GONE);
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context, DisplayMetrics displayMetrics) {

        // Hiding first is needed for recycled holders. With two items, itemThree stays hidden
        // instead of showing a previous row's third entry.
        hideSlots();

        if (htc.getContent() != null && htc.getContent().size() > 0) {
            final HomeItemContent hic = htc.getContent().get(0);
            setData(context, hic, itemOne);
            // The size checks are nested. Size 1 fills only itemOne, size 2 adds itemTwo, and size
            // 3 or more fills all three and ignores items past index 2.
            if (htc.getContent().size() > 1) {
                final HomeItemContent hic1 = htc.getContent().get(1);
                setData(context, hic1, itemTwo);
                if (htc.getContent().size() > 2) {
                    final HomeItemContent hic2 = htc.getContent().get(2);
                    setData(context, hic2, itemThree);
                }
            }
        }

    }
}
