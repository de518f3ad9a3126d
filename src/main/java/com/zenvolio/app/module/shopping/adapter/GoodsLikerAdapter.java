/*
 * Lists the users who liked a goods item, each with an avatar, a sex badge, a nickname, a
 * signature and a formatted like time. getView inflates a row only when the list offers no
 * recycled view. getViewHolder attaches a ViewHolder to the row's tag the first time it sees the
 * row. Items are read straight from the list given to the constructor on each getCount and getItem
 * call.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;

public class GoodsLikerAdapter extends BaseAdapter {

    private SuperActivity superActivity;
    private ArrayList<GoodsLikerResponse.PraiseInfos> praiseInfosArrayList;
    private LayoutInflater inflater;

    public GoodsLikerAdapter(SuperActivity superActivity, ArrayList<GoodsLikerResponse.PraiseInfos> praiseInfosArrayList) {
        this.superActivity = superActivity;
        this.praiseInfosArrayList = praiseInfosArrayList;
        inflater = LayoutInflater.from(superActivity);
    }

    @Override
    public int getCount() {
        return praiseInfosArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public GoodsLikerResponse.PraiseInfos getItem(int position) {
        return praiseInfosArrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_goods_liker, null);
        }
        ViewHolder viewHolder = getViewHolder(convertView);
        GoodsLikerResponse.PraiseInfos praiseInfos = praiseInfosArrayList.get(position);
        viewHolder.nicknameTv.setText(praiseInfos.getNickname());
        viewHolder.signatureTv.setText(praiseInfos.getSignature());
        // createTime goes through the conversation-style helper in CommonDateUtils, which turns
        // the stored time into the displayed text.
        viewHolder.timeTv.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(praiseInfos.getCreateTime()));
        // Sex 1 shows the male badge on the avatar; every other value shows the female badge.
        viewHolder.avatarIv.setDrawableRightBottomResource(praiseInfos.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        // The avatar is requested at 36.67 by 36.67 and cropped to a circle by a transformation
        // created for this bind, with a circular placeholder until it loads.
        Glide.with(superActivity)
                .load(BaseUtils.transformImageUrl(praiseInfos.getImg_path(), 36.67f, 36.67f))
                .placeholder(R.drawable.placeholder_circle)
                .bitmapTransform(new CircleCropTransformation(superActivity))
                .into(viewHolder.avatarIv);
        // The world tag is hidden on every bind and never given text here, so no row in this list
        // shows it.
        viewHolder.worldTagTv.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Creates the holder only for a row without a tag, so the five findViewById lookups run once
     * per inflated row.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Keeps the avatar and the four text views of a liker row; the CircleImageView type lets the
     * sex badge be set on the avatar itself.
     */
    private class ViewHolder {

        CircleImageView avatarIv;
        TextView nicknameTv;
        TextView signatureTv;
        TextView timeTv;
        TextView worldTagTv;

        public ViewHolder(View view) {
            avatarIv = (CircleImageView) view.findViewById(R.id.avatarIv);
            nicknameTv = (TextView) view.findViewById(R.id.nicknameTv);
            signatureTv = (TextView) view.findViewById(R.id.signatureTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            worldTagTv = (TextView) view.findViewById(R.id.tv_world_tag);
        }

    }
}
