/*
 * Renders each BusinessMessage as a list row with a title, a description, an optional detail id, a
 * relative time and a rounded product thumbnail, and greys out rows already read. getView reuses a
 * recycled row when the list supplies one. It builds a Holder only for a freshly inflated row,
 * stores it as the view tag, then passes it to onBindViewHolder, which reads the item at that
 * position and sets every view. The rounded-corner transformation is built once in the constructor
 * and shared by all rows.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app3029.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

public class BusinessMessageBaseAdapter extends SuperAdapter<BusinessMessage> {

    /**
     * Created once per adapter and shared by every Glide load, so the corner radius is read from
     * the dimension resources only at construction.
     */
    private final RoundedCornersTransformation transformation;

    public BusinessMessageBaseAdapter(Context context, List<BusinessMessage> businessMessageList) {
        super(context, businessMessageList);
        transformation = new RoundedCornersTransformation(context,
                (int) context.getResources().getDimension(R.dimen.good_ru_16px));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new Holder; a recycled convertView already carries
        // one in its tag from an earlier call, and the lookup below reads it back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_logistics_msg, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        onBindViewHolder(position, holder);
        return convertView;
    }

    /**
     * Each branch sets visibility, text colors and the image color filter explicitly, because the
     * Holder may belong to a recycled row that last showed a message in the other state.
     */
    public void onBindViewHolder(int position, Holder holder) {
        BusinessMessage message = getItem(position);
        holder.titleTv.setText(message.getTitle());
        holder.descTv.setText(message.getDesc());
        // An empty or null detail id hides the view with INVISIBLE rather than GONE, so it keeps
        // its space and the row layout does not shift.
        if(TextUtils.isEmpty(message.getBusinessDetailId())){
            holder.idTv.setVisibility(View.INVISIBLE);
        }else{
            holder.idTv.setVisibility(View.VISIBLE);
            holder.idTv.setText(message.getBusinessDetailId());
        }
        holder.timeTv.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(message.getTime()));

        // Read state 0 restores black text and clears any grey filter a recycled row may still
        // carry; every other value takes the read branch.
        if(message.getIsRead()==0){//未读
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.detailTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.goodsIv.clearColorFilter();
        }else{
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
            holder.detailTv.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
            //去色
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 maps every color to grey. The filter sits on the ImageView rather than
            // the bitmap, so later loads into the same view stay grey until an unread row clears
            // it.
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            holder.goodsIv.setColorFilter(colorMatrixColorFilter);
        }

        // The URL is requested at 68 by 68 through BaseUtils.transformImageUrl. The placeholder
        // shows until the load finishes, and the shared transformation rounds the result.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(message.getGoodImg(), 68, 68))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformation)
                .into(holder.goodsIv);
    }

    /**
     * Caches the six child views, looked up once per inflated row, so that binding does not search
     * the view tree again.
     */
    protected class Holder {

        TextView timeTv;
        TextView titleTv;
        TextView descTv;
        TextView idTv;
        ImageView goodsIv;
        TextView detailTv;

        Holder(View itemView) {
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            descTv = (TextView) itemView.findViewById(R.id.tv_desc);
            idTv = (TextView) itemView.findViewById(R.id.tv_logistics_id);
            goodsIv = (ImageView) itemView.findViewById(R.id.iv_good);
            detailTv = (TextView) itemView.findViewById(R.id.tv_detail);
        }
    }
}
