/*
 * Fills a header row with the host's avatar, name and signature, plus the place's title and
 * address, from a BnbDetailBean, and wires two taps. The avatar opens the host's personal page
 * through PersonalPageManager. The location icon opens MapShowActivity with the coordinates and
 * address. Both start activities from the passed SuperFragment, which also owns the Glide request.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

public class BnbItemUserInfoHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatar;
    private TextView userNameTv, userSignature;
    private ImageView locationIv;
    private TextView bnbTitle, bnbAddress;

    public BnbItemUserInfoHolder(View itemView) {
        super(itemView);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        bnbTitle = (TextView) itemView.findViewById(R.id.bnb_title);
        userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        userSignature = (TextView) itemView.findViewById(R.id.user_signature);
        locationIv = (ImageView) itemView.findViewById(R.id.locationIv);
        bnbAddress = (TextView) itemView.findViewById(R.id.bnb_address);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_userinfo, parent, false);
        return new BnbItemUserInfoHolder(convertView);
    }

    public void onBindViewHolder(final BnbDetailBean bean, final SuperFragment fragment) {
        // The avatar URL is built by BaseUtils.transformImageUrl with its size arguments passed as
        // they stand, then cropped to a circle. The placeholder shows until the load finishes.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(bean.getHostImg(), 33, 33))
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(fragment.getActivity()))
                .into(avatar);
        bnbTitle.setText(bean.getName());
        userNameTv.setText(bean.getHostName());
        userSignature.setText("掌柜签名：" + bean.getSlogan());
        // Every "|" is removed for display only, so "A|B" shows as "AB". The map intent later gets
        // the unmodified address.
        bnbAddress.setText(bean.getAddress().replace("|", ""));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host id of zero or less makes the tap do nothing.
                if (bean.getHostRid() > 0) {
                    Intent intent = PersonalPageManager.newIntent(fragment.getActivity(), bean.getHostRid());
                    fragment.startActivity(intent);
                }
            }
        });

        locationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be nonzero, so a point with either value exactly 0 does
                // not open the map.
                if (bean.getLat() != 0 && bean.getLng() != 0) {
                    Intent intent = new Intent(fragment.getActivity(), MapShowActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("lat", bean.getLat());
                    intent.putExtra("lng", bean.getLng());
                    intent.putExtra("address", bean.getAddress());
                    fragment.startActivity(intent);
                }
            }
        });
    }

}
