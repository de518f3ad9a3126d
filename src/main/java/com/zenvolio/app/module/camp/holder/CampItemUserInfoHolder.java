/*
 * Fills the host and location header for a camp: a circular host avatar loaded through Glide, the
 * camp name, host name, signature and address, plus two click handlers. Tapping the avatar opens
 * the host's personal page through PersonalPageManager only when the host rid is positive. Tapping
 * the location icon opens MapShowActivity only when both latitude and longitude are non-zero. Both
 * handlers capture the bean and fragment from the latest bind.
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
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

public class CampItemUserInfoHolder extends RecyclerView.ViewHolder {

    private ImageView locationIv;
    private TextView bnbAddress;
    private CircleImageView avatar;
    private TextView bnbTitle;
    private TextView userNameTv;
    private TextView userSignature;

    public CampItemUserInfoHolder(View itemView) {
        super(itemView);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        bnbTitle = (TextView) itemView.findViewById(R.id.bnb_title);
        userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        userSignature = (TextView) itemView.findViewById(R.id.user_signature);
        locationIv = (ImageView) itemView.findViewById(R.id.locationIv);
        bnbAddress = (TextView) itemView.findViewById(R.id.bnb_address);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_userinfo, parent, false);
        return new CampItemUserInfoHolder(convertView);
    }

    public void onBindViewHolder(final CampDetailBean bean, final SuperFragment fragment) {
        // The avatar is requested at 33 by 33 through transformImageUrl and cropped to a circle by
        // a CircleCropTransformation built on the fragment's activity. A placeholder shows until
        // the image loads.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(bean.getHostImg(), 33, 33)).
                placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(fragment
                        .getActivity())).into(avatar);
        bnbTitle.setText(bean.getName());
        userNameTv.setText(bean.getHostName());
        // The prefix labels the text as the host's signature.
        userSignature.setText("掌柜签名：" + bean.getSlogan());
        // Every "|" in the address is removed for display, so "A|B" shows as "AB". The map intent
        // below still sends the unmodified address.
        bnbAddress.setText(bean.getAddress().replace("|", ""));

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getHostRid() > 0) {
                    Intent intent = PersonalPageManager.newIntent(fragment.getActivity(), bean.getHostRid());
                    fragment.startActivity(intent);
                }
            }
        });

        locationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A coordinate of exactly 0 on either axis counts as missing, so a location with
                // zero latitude or zero longitude never opens the map.
                if (bean.getLat() != 0 && bean.getLng() != 0) {
                    Intent intent = new Intent(fragment.getActivity(), MapShowActivity
                            .class);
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
