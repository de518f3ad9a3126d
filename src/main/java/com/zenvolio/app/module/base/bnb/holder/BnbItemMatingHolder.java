/*
 * Shows one package entry in a list, with its image, name, sales count and base price from a
 * BnbPackBean, plus two click targets. onBindViewHolder takes the hosting BnbInfoFragment, which
 * supplies the Glide lifecycle, the activity that starts new screens and the current start time.
 * Tapping the row opens the package detail screen. Tapping the book button opens the order
 * confirmation screen once the login check allows it.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.activity.CampPackageDetailActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;

public class BnbItemMatingHolder extends RecyclerView.ViewHolder {

    private ImageView packImg;
    private TextView packName, salesTv, price;
    private View rootView, bookHouse;

    public BnbItemMatingHolder(View itemView) {
        super(itemView);
        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        packName = (TextView) itemView.findViewById(R.id.pack_name);
        salesTv = (TextView) itemView.findViewById(R.id.salesTv);
        price = (TextView) itemView.findViewById(R.id.price);
        rootView = itemView.findViewById(R.id.rootView);

        bookHouse = itemView.findViewById(R.id.bookHouse);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_mating, parent, false);
        return new BnbItemMatingHolder(convertView);
    }

    /**
     * Listeners are set anew on each bind because a recycled holder may show another bean, and the
     * anonymous classes capture this call's bean and fragment. A null bean returns without
     * touching the views.
     */
    public void onBindViewHolder(final BnbPackBean bean, final BnbInfoFragment fragment) {
        if (bean != null) {
            // The size arguments go unchanged to BaseUtils.transformImageUrl, which builds the URL
            // actually loaded. Glide.with(fragment) ties the request to the fragment's lifecycle.
            String transformUrl = BaseUtils.transformImageUrl(bean.getImage(), 133.4f, 100);
            Glide.with(fragment)
                    .load(transformUrl)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(packImg);

            packName.setText(bean.getName());

            salesTv.setText("销量：" + bean.getSaleCount());
            price.setText(String.valueOf(bean.getBasePrice()));

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CampPackageDetailActivity.startActivity(fragment.getActivity(), bean.getId(), fragment.getStartTime());
                }
            });

            bookHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order screen starts only when checkLogin returns false. The fixed 1, the
                    // bean's getNum() and null are passed as they stand.
                    if (!GuestUtils.checkLogin(fragment.getContext()))
                        CampOrderConfirmActivity.startActivityForMating(fragment.getActivity(), bean.getId(), fragment.getStartTime(), 1, bean.getNum(), null);
                }
            });
        }
    }
}
