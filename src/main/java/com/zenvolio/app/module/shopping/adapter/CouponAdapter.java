/*
 * Renders each coupon as a row with its name, a code line, the discount amount, an end date, a
 * round image and a colored top band. getView inflates rows only when none is recycled, and
 * getViewHolder builds and tags a ViewHolder on first use. Coupons with status 2 get one fixed
 * band. All others pick one of seven bands from the coupon id, so a given coupon keeps the same
 * color across binds and rows.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.Date;
import java.util.List;

public class CouponAdapter extends SuperAdapter<OrderSettleResponse.Coupons> {

    public CouponAdapter(Context context, List<OrderSettleResponse.Coupons> entities) {
        super(context, entities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_coupon, null);
        }
        ViewHolder viewHolder = getViewHolder(convertView);
        OrderSettleResponse.Coupons coupon = getItem(position);
        viewHolder.titleTv.setText(coupon.getName());

        // Type 1 coupons append a fixed parenthesised note and the description to the code; other
        // types show the code alone.
        String codeStr = "优惠编号：" + coupon.getCode();
        if (coupon.getType() == 1) {
            codeStr += "（全场可用）" + coupon.getDesc();
        }
        viewHolder.codeTv.setText(codeStr);

        // Only an exact .00 suffix is removed. A formatted 20.00 shows as ¥20, while 19.50 stays
        // ¥19.50.
        String priceStr = FloatUtils.priceFormat(coupon.getMinusPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO);
        if(priceStr.endsWith(".00")){
            priceStr = priceStr.substring(0, priceStr.length() - 3);
        }
        viewHolder.priceTv.setText("¥" + priceStr);

        // getEndTime is passed to Date, which reads it as milliseconds since the epoch; YMD_FORMAT
        // then turns it into the date text.
        String validDate = CommonDateUtils.YMD_FORMAT.format(new Date(coupon.getEndTime()));
        viewHolder.validDateTv.setText("使用时间：截止至" + validDate);

        // Fractional sizes 46.67 and 46.47 are passed to transformImageUrl, and a new
        // CircleCropTransformation is created on each bind.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(coupon.getImage(), 46.67f, 46.47f))
                .placeholder(R.drawable.placeholder_circle)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(viewHolder.imageView);

        // A background is set in both branches, so a recycled row never keeps the previous
        // coupon's band. Status 2 takes precedence over the id-based color.
        if (coupon.getStatus() == 2) {
            viewHolder.topView.setBackgroundResource(R.drawable.shopping_shape_coupon_top_corners_16px_overdue);

        } else {
            // The remainder is taken before the int cast. For a non-negative id it lies between 0
            // and 6, which the cases below cover one by one; id 23 gives 2 and selects the third
            // shape.
            int index = (int) (coupon.getId() % 7);
            switch (index) {
                case 0:
                    viewHolder.topView.setBackgroundResource(R.drawable.shopping_shape_coupon_top_corners_16px_1);
                    break;
                case 1:
                    viewHolder.topView.setBackgroundResource(R.drawable.shopping_shape_coupon_top_corners_16px_2);
                    break;
                case 2:
                    viewHolder.topView.setBackgroundResource(R.drawable.shopping_shape_coupon_top_corners_16px_3);
                    break;
                case 3:
                    viewHolder.topView.setBackgroundResource(R.drawable.shopping_shape_coupon_top_corners_16px_4);
                    break;
                case 4:
                    viewHolder.topView.setBackgroundResource(R.drawable.shopping_shape_coupon_top_corners_16px_5);
                    break;
                case 5:
                    viewHolder.topView.setBackgroundResource(R.drawable.shopping_shape_coupon_top_corners_16px_6);
                    break;
                case 6:
                    viewHolder.topView.setBackgroundResource(R.drawable.shopping_shape_coupon_top_corners_16px_7);
                    break;
            }
        }

        return convertView;
    }


    /**
     * Returns the row's tagged holder, creating and tagging one when a newly inflated row has none
     * yet.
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
     * Keeps the top band and the five content views of a coupon row so rebinding skips
     * findViewById.
     */
    private class ViewHolder {

        View topView;
        ImageView imageView;
        TextView titleTv;
        TextView priceTv;
        TextView codeTv;
        TextView validDateTv;

        public ViewHolder(View view) {
            topView = view.findViewById(R.id.topPanel);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            priceTv = (TextView) view.findViewById(R.id.priceTv);
            codeTv = (TextView) view.findViewById(R.id.codeTv);
            validDateTv = (TextView) view.findViewById(R.id.validDateTv);
        }

    }


}
