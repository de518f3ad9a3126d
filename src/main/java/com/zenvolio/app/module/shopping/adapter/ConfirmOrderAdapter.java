/*
 * Shows the goods of an order being confirmed: name, a price whose prefix depends on the goods
 * type, quantity, a line of property values and a rounded thumbnail. getView inflates a row only
 * when no recycled one is supplied. getViewHolder creates and tags a ViewHolder the first time it
 * sees a row and reuses it afterwards. The property text is parsed from a JSON object string, and
 * its values are joined with two spaces. The list is stored as passed in, so getCount and getItem
 * reflect whatever it holds at call time.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderAdapter extends BaseAdapter {

    private SuperActivity superActivity;
    private List<OrderSettleResponse.GoodsDisplay> displayList;
    private LayoutInflater inflater;


    public ConfirmOrderAdapter(SuperActivity superActivity, List<OrderSettleResponse.GoodsDisplay> displayList) {
        this.superActivity = superActivity;
        this.displayList = displayList;
        inflater = LayoutInflater.from(superActivity);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public OrderSettleResponse.GoodsDisplay getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_confirm, null);
        }
        // Works for both new and recycled rows, because getViewHolder creates a holder only when
        // the row's tag is empty.
        ViewHolder viewHolder = getViewHolder(convertView);
        OrderSettleResponse.GoodsDisplay goodsDisplay = displayList.get(position);
        viewHolder.nameTv.setText(goodsDisplay.getName());
        // Types 2, 4 and 5 each get their own labelled prefix before the yen sign, and any other
        // type shows the plain price. Every branch formats sellPrice the same way.
        if (goodsDisplay.getType() == 2) {
            viewHolder.priceTv.setText("秒杀￥ " + FloatUtils.priceFormat(goodsDisplay.getSellPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        } else if (goodsDisplay.getType() == 4) {
            viewHolder.priceTv.setText("定金￥ " + FloatUtils.priceFormat(goodsDisplay.getSellPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        } else  if (goodsDisplay.getType() == 5) {
            viewHolder.priceTv.setText("尾款￥ " + FloatUtils.priceFormat(goodsDisplay.getSellPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }else{
            viewHolder.priceTv.setText("￥ " + FloatUtils.priceFormat(goodsDisplay.getSellPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }
        // The quantity follows a multiplication sign, so num 3 shows as ×3.
        viewHolder.countTv.setText("×" + goodsDisplay.getNum());

        // A null property string sets empty text, so a recycled row does not keep the previous
        // item's description.
        if (goodsDisplay.getProperty() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // Only values are shown and keys are dropped. For {"color":"red","size":"L"} the
                // text is red and L separated by two spaces, in the order keys() yields them.
                JSONObject properties = new JSONObject(goodsDisplay.getProperty());

                Iterator<String> iterator = properties.keys();
                while (iterator.hasNext()) {
                    stringBuilder.append(properties.opt(iterator.next()));
                    // The separator is added only when another key follows, so the text never ends
                    // in spaces.
                    if (iterator.hasNext()) {
                        stringBuilder.append("  ");
                    }
                }

            } catch (JSONException e) {
                // malformed property json keeps whatever was collected so far
            }
            viewHolder.descriptionTv.setText(stringBuilder.toString());
        } else {
            viewHolder.descriptionTv.setText("");
        }
        // A new RoundedCornersTransformation is built for every bind, with a radius of 5.33dp
        // converted to pixels by DeviceUtils.dip2px. The image is requested at 68 by 68.
        Glide.with(superActivity)
                .load(BaseUtils.transformImageUrl(goodsDisplay.getImage(), 68, 68))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(new RoundedCornersTransformation(superActivity, DeviceUtils.dip2px(5.33f)))
                .into(viewHolder.imageIv);
        return convertView;
    }


    /**
     * Returns the holder already attached to the row. A row just inflated by getView has no tag,
     * so its first bind creates and tags one, and later binds of that recycled row reuse it.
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
     * Keeps the five child views found in a row so that rebinding skips findViewById.
     */
    private class ViewHolder {

        ImageView imageIv;
        TextView nameTv;
        TextView descriptionTv;
        TextView priceTv;
        TextView countTv;

        public ViewHolder(View view) {
            imageIv = (ImageView) view.findViewById(R.id.imageView);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            descriptionTv = (TextView) view.findViewById(R.id.descriptionTv);
            priceTv = (TextView) view.findViewById(R.id.priceTv);
            countTv = (TextView) view.findViewById(R.id.countTv);
        }

    }


}
