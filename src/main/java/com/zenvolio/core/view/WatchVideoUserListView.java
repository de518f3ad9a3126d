/*
 * Rebuilds a horizontal row of avatar images from a list of users on each setUser call, with each
 * image loaded asynchronously through Glide into a freshly added ImageView.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

/**
 * The avatars of the viewers of a video room, in a row.
 */
public class WatchVideoUserListView extends LinearLayout {

    public WatchVideoUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setUser(List<UserRole> users) {
        // Old avatars are removed first, so a call replaces the row instead of adding to it; a
        // null list leaves the row empty.
        removeAllViews();
        if (users == null) {
            return;
        }
        // The view is 32 dp square, the same 32 that is passed to transformImageUrl for both sides
        // of the requested image.
        int size = DeviceUtils.dip2px(32);
        for (UserRole user : users) {
            ImageView avatar = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = DeviceUtils.dip2px(4);
            addView(avatar, params);
            // The placeholder shows until the image arrives, and CircleCropTransformation is
            // applied to the loaded bitmap.
            Glide.with(getContext()).load(BaseUtils.transformImageUrl(user.getImgPath(), 32, 32))
                    .placeholder(R.drawable.placeholder_circle_head_image)
                    .bitmapTransform(new CircleCropTransformation(getContext())).into(avatar);
        }
    }
}
