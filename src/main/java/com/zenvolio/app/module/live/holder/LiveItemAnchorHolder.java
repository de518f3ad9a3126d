/*
 * Builds a row of anchor avatars for a live session and keeps one of them, or a leading "all"
 * icon, selected. show parses the session's anchors JSON once, adds a grey circular avatar per
 * entry, and puts the "all" icon first as the starting selection. A click greys the previous
 * choice and colours the new one. It then asks LiveContentListActivity to reload items for that
 * anchor's rid, or for 0 from the "all" icon. currentIv is the selection state the click handlers
 * read and replace, and convertToBlackWhite supplies the grey avatars.
 */
package com.zenvolio.app.module.live.holder;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveItemAnchorHolder extends RecyclerView.ViewHolder{
    private SuperActivity context;
    private LinearLayout llManager;
    private LiveInfo liveInfo;
    private View scrollView;
    /**
     * Set to the "all" icon once show has built the row. Avatars carry their image path as a tag
     * and the "all" icon has none, which is how the handlers tell them apart.
     */
    private ImageView currentIv;
    public LiveItemAnchorHolder(SuperActivity context, View itemView) {
        super(itemView);
        this.context = context;
        llManager = (LinearLayout) itemView.findViewById(R.id.llManager);
        scrollView = itemView.findViewById(com.yalantis.ucrop.R.id.scrollView);
    }

    /**
     * Loads the avatar at 41 by 41 through BaseUtils.transformImageUrl and crops it to a circle.
     * convertToBlackWhite then greys it in the ready callback before it is set, marking an avatar
     * that is not selected.
     */
    private void showBlackWhiteImg(ImageView imageView, String path){
        Glide.with(context).load(BaseUtils.transformImageUrl(path, 41, 41)).asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(convertToBlackWhite(resource));
                    }
                });
    }

    /**
     * Same load as showBlackWhiteImg but keeps the colour bitmap, used for the selected avatar.
     */
    private void showNormalImg(ImageView imageView, String path){
        Glide.with(context).load(BaseUtils.transformImageUrl(path, 41, 41)).asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    public void show(LiveInfo liveInfo){
        this.liveInfo = liveInfo;
        //只加载一次
        if (llManager.getChildCount() <= 0){
            llManager.removeAllViews();
            // Only sessions of type 2 with a non-empty anchors string get avatars. Otherwise the
            // row stays empty and the next show tries again.
            if (liveInfo != null && liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())){
                try {
                    JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                    for (int i = 0; i < jsonArray.length(); i++){
                        // Each entry gives rid, the id passed to the activity on click, and img,
                        // the avatar path that also becomes the view's tag. A missing key yields 0
                        // or an empty string.
                        final long rid = jsonArray.getJSONObject(i).optLong("rid");
                        final String img = jsonArray.getJSONObject(i).optString("img");
                        final String name = jsonArray.getJSONObject(i).optString("name");
                        final CircleImageView circleImageView = new CircleImageView(context);
                        circleImageView.setTag(img);
                        showBlackWhiteImg(circleImageView, img);
                        llManager.addView(circleImageView);
                        // The params are read only after addView, because LinearLayout supplies
                        // LinearLayout.LayoutParams at that point. The avatar is then sized to
                        // DeviceUtils.dip2px(41f) with a right margin of DeviceUtils.dip2px(12f).
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) circleImageView.getLayoutParams();
                        lp.rightMargin = DeviceUtils.dip2px(12f);
                        lp.width = DeviceUtils.dip2px(41f);
                        lp.height = DeviceUtils.dip2px(41f);
                        circleImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //显示黑白图
                                if (currentIv.getTag() != null){
                                    showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                                }else {
                                    currentIv.setImageResource(R.drawable.live_content_img_all_pressed);
                                }
                                currentIv = circleImageView;
                                //显示彩色图
                                showNormalImg(currentIv, img);
                                if (context instanceof LiveContentListActivity){
                                    ((LiveContentListActivity) context).getLiveItemListByAnchor(rid);
                                }
                            }
                        });
                    }
                    //显示全部
                    final ImageView iv = new ImageView(context);
                    iv.setImageResource(R.drawable.live_content_img_all_normal);
                    // Index 0 places the icon before the avatars that were already added.
                    llManager.addView(iv, 0);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    lp.rightMargin = DeviceUtils.dip2px(12f);
                    lp.width = DeviceUtils.dip2px(41f);
                    lp.height = DeviceUtils.dip2px(41f);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentIv.getTag() != null){
                                showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                            }
                            currentIv = iv;
                            currentIv.setImageResource(R.drawable.live_content_img_all_normal);
                            if (context instanceof LiveContentListActivity){
                                ((LiveContentListActivity) context).getLiveItemListByAnchor(0);
                            }
                        }
                    });
                    currentIv = iv;
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将彩色图转换为黑白图
     * @param bmp 位图
     * @return 返回转换好的位图
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高

        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        // The source alpha is dropped and every pixel made opaque, so a fully transparent pixel
        // with zero colour bits comes out opaque black.
        int alpha = 0xFF << 24; // 不透明
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // The weights are 0.3 red, 0.59 green and 0.11 blue. For red 200, green 100, blue
                // 50 that is 60 + 59 + 5.5 = 124.5, cut to 124, so the pixel becomes 0xFF7C7C7C.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 has no alpha channel and fewer bits per colour, so the grey levels are rounded
        // again when the pixels are copied in.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        // Keeps the input size, so a deselected avatar matches its colour version.
        return ThumbnailUtils.extractThumbnail(newBmp, width, height);
    }
}
