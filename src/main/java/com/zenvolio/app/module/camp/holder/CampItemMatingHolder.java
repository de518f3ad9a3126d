/*
 * Shows one camp package row. onBindViewHolder loads a resized image through Glide, fills in the
 * name, sales count and base price, and wires two click handlers that read the bound bean and the
 * hosting CampInfoFragment. Tapping the row opens MatingDetailActivity with the package id and the
 * fragment's start time. Tapping the booking view goes to order confirmation only when
 * GuestUtils.checkLogin returns false. Nothing is bound for a null bean, so a recycled holder then
 * keeps the previous package's texts and listeners.
 */
package com.zenvolio.app.module.camp.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.activity.MatingDetailActivity;
import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;

public class CampItemMatingHolder extends RecyclerView.ViewHolder {

    private ImageView packImg;
    private TextView packName;
    private TextView salesTv;
    private TextView price;
    private View rootView;
    private View bookHouse;


    public CampItemMatingHolder(View itemView) {
        super(itemView);
        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        packName = (TextView) itemView.findViewById(R.id.pack_name);
        salesTv = (TextView) itemView.findViewById(R.id.salesTv);
        price = (TextView) itemView.findViewById(R.id.price);
        rootView = itemView.findViewById(R.id.rootView);
        bookHouse = itemView.findViewById(R.id.bookHouse);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_mating, parent, false);
        return new CampItemMatingHolder(convertView);
    }

    /**
     * Bean and fragment are final because the anonymous listeners capture them. Each bind replaces
     * both listeners, so clicks act on the most recently bound package.
     */
    public void onBindViewHolder(final CampPackBean bean, final CampInfoFragment fragment) {
        if (bean != null) {
            // Passes 133.4 and 100 as size arguments to BaseUtils.transformImageUrl.
            // Glide.with(fragment) ties the load to the fragment's lifecycle, center-crops the
            // image and shows a colour placeholder until it arrives.
            String transformUrl = BaseUtils.transformImageUrl(bean.getImage(), 133.4f, 100.0f);
            Glide.with(fragment).load(transformUrl).
                    placeholder(R.color.default_img).centerCrop().into(packImg);
            packName.setText(bean.getName());
            // The label before the sale count reads "Sales:".
            salesTv.setText("销量：" + bean.getSaleCount());
            price.setText(String.valueOf(bean.getBasePrice()));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), MatingDetailActivity.class);
                    intent.putExtra("packageId", bean.getId());
                    intent.putExtra("startTime", fragment.getStartTime());
                    fragment.startActivity(intent);
                }
            });
            bookHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order screen opens only when checkLogin returns false. The call passes
                    // the package id, the fragment's start time, 1, the bean's num and null, in
                    // that order.
                    if (!GuestUtils.checkLogin(fragment.getContext())) {
                        CampOrderConfirmActivity.startActivityForMating(fragment.getActivity(),
                                bean.getId(),
                                fragment.getStartTime(),1,bean.getNum(),null);
                    }
                }
            });
        }

    }

}
