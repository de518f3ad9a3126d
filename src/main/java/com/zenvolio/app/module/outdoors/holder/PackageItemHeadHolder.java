/*
 * Binds the header row of a package page: a cover image sized to the screen width and half that
 * height, the package name, its sale count and its base price. onCreateViewHolder inflates the
 * layout, and the constructor looks up the four views once per holder.
 */
package com.zenvolio.app.module.outdoors.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app3029.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

public class PackageItemHeadHolder extends RecyclerView.ViewHolder {

    private ImageView bgLayout;
    private TextView packageTitle;
    private TextView salesTv;
    private TextView price;

    public PackageItemHeadHolder(View itemView) {
        super(itemView);
        bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
        packageTitle = (TextView) itemView.findViewById(R.id.packageTitle);
        salesTv = (TextView) itemView.findViewById(R.id.salesTv);
        price = (TextView) itemView.findViewById(R.id.price);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.view_head_package, parent, false);
        return new PackageItemHeadHolder(convertView);
    }

    /**
     * A null bean leaves all four views showing whatever they held before.
     */
    public void onBindViewHolder(BnbPackageDetailBean bean, SuperFragment fragment) {
        if (bean != null){
            // On a 1080 px wide screen the requested image is 1080 by 540.0, with the height
            // passed as a float.
            String transformUrl = BaseUtils.transformImageUrl(bean.getImage(),
                    DeviceUtils.getScreenWidth(),
                    (float) (DeviceUtils.getScreenWidth() * 0.5));
            Glide.with(fragment).load(transformUrl).placeholder(R.color.default_img).centerCrop().into(bgLayout);
            packageTitle.setText(bean.getName());
            // The sale count is inserted through %d, so it must be an integer type.
            salesTv.setText(String.format("销量：%d", bean.getSaleCount()));
            // The base price is shown as its plain string form, with no currency formatting.
            price.setText(String.valueOf(bean.getBasePrice()));
        }
    }
}
