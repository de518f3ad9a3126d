/*
 * Binds one expert row of the right-hand menu list: it shows a MapRecomd's name and a round
 * avatar, and handles two kinds of tap. A tap on the avatar reads a "rid" from the item's JSON
 * data and opens a personal page for it. A tap elsewhere on the row hands the item to
 * RightMenuFragment.selectSort. RightMenuAdapter creates this holder for view type 4 and calls
 * onBindViewHolder on every bind, so a reused row gets new listeners each time.
 */
package com.zenvolio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RMItemExpertHolder extends RecyclerView.ViewHolder {
    private View filterItem;
    protected TextView labelTv;
    protected CircleImageView avatar;
    protected TextView userNameTv;
    private View itemView;

    public RMItemExpertHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        avatar = (CircleImageView)itemView.findViewById(R.id.avatar);
        userNameTv = (TextView)itemView.findViewById(R.id.user_name_tv);
        labelTv = (TextView)itemView.findViewById(R.id.tv_user_label);
        filterItem = itemView.findViewById(R.id.filterItem);

    }


    public void onBindViewHolder(final Context context, final RightMenuFragment fragment, final MapRecomd recomd){
        userNameTv.setText(recomd.getName());
        // Glide.with(fragment) ties the request to the fragment's lifecycle. The URL first goes
        // through BaseUtils.transformImageUrl with 33f for both sizes, and the circle-crop
        // transformation keeps the image round.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(recomd.getImg(), 33f, 33f))
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recomd != null && !TextUtils.isEmpty(recomd.getData())){
                    try {
                        JSONObject object = new JSONObject(recomd.getData());
                        // optLong returns 0 when "rid" is missing or not numeric, so the rid > 0
                        // check skips such items instead of opening a page.
                        long  rid = object.optLong("rid");
                        if(rid > 0) {
                            // The third argument is whether the current user id is exactly 1000.
                            Intent intent = PersonalPageManager.newIntent(context,
                                    rid,
                                    BaseApplication.getUserId_2().longValue() == 1000L);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });



        // The avatar has its own click listener, which consumes its taps, so this row listener
        // fires only for taps outside the avatar.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });
    }
}
