/*
 * Holds the views of one goods card and fills them from a GoodsDetails. The picture is requested
 * as a square sized from the screen width and drawn with the caller's rounded-corner
 * transformation. The name, both prices, the like state and the like count follow.
 * onBindViewHolder sets no click listeners on any view.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;

/**
 * A goods card in the two-column goods list: picture, name, prices, likers, like and share.
 */
public class HomeGoodDetailsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Root of the card, found by id inside the item view rather than being the item view itself.
     */
    public View rootView;
    public FrameLayout llDiggList;
    public TextView tvFavoriteSwitch;
    public View shareGoods;
    private ImageView goodsImg;
    private TextView goodsName, goodsRealPrice, goodsPrice;

    public HomeGoodDetailsViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.item_rootView);
        llDiggList = (FrameLayout) itemView.findViewById(R.id.llDiggList);
        tvFavoriteSwitch = (TextView) itemView.findViewById(R.id.tvDigg);
        shareGoods = itemView.findViewById(R.id.goods_share);
        goodsImg = (ImageView) itemView.findViewById(R.id.goods_img);
        goodsName = (TextView) itemView.findViewById(R.id.goods_name);
        goodsRealPrice = (TextView) itemView.findViewById(R.id.goods_real_price);
        goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
    }

    public void onBindViewHolder(GoodsDetails good, SuperActivity context, DisplayMetrics metrics, RoundedCornersTransformation transformation) {
        // Each card takes half the screen width, as a square picture.
        int size = metrics.widthPixels / 2;
        // On a 1080-pixel-wide screen the url asks for 540 by 540 pixels.
        Glide.with((Activity) context).load(BaseUtils.transformImageUrl(good.getImage(), size, size))
                .placeholder(R.color.default_img).bitmapTransform(transformation).into(goodsImg);
        goodsName.setText(good.getName());
        // Both prices get a yen sign and a space before the value.
        goodsRealPrice.setText("¥ " + good.getRealPrice());
        goodsPrice.setText("¥ " + good.getPrice());
        // The selected state mirrors the like flag. On the next line, a cheer count of 0 or less
        // shows the like label instead of a number.
        tvFavoriteSwitch.setSelected(good.isPraise());
        tvFavoriteSwitch.setText(good.getCheer_count() > 0 ? String.valueOf(good.getCheer_count()) : "喜欢");
    }
}
