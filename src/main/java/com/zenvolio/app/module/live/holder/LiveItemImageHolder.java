/*
 * Binds a live-feed row that shows one to nine pictures and their text, from an item whose content
 * is JSON. show() parses the content, asks LiveItemListAdapter for the view type of its image
 * array and looks up only the views that type uses. setPictureData() then fills those views for
 * the same type. Both switches fall through in step, so a type that loads picture n also binds
 * every view up to index n. Each picture gets a tap that opens the multi-image viewer at it and a
 * long press that opens the inherited menu.
 */
package com.zenvolio.app.module.live.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LinkMovementListener;
import com.zenvolio.core.view.TextViewFixTouchConsume;

public class LiveItemImageHolder extends LiveItemHeaderHolder {

    private LiveItem liveItem;
    public LiveItemImageHolder(SuperActivity context, View itemView) {
        super(context,itemView);
        this.context = context;
        view = itemView;
    }

    private TextView tvText;
    private ImageView ivPicture;
    private ImageView ivPicture2;
    private ImageView ivPicture3;
    private ImageView ivPicture4;
    private ImageView ivPicture5;
    private ImageView ivPicture6;
    private ImageView ivPicture7;
    private ImageView ivPicture8;
    private ImageView ivPicture9;
    private Activity context;
    /**
     * Row root view. show() looks the picture and text views up in it on each call, since which
     * ones are used depends on the item's images.
     */
    private View view;


    public void show(LiveItem liveItem) {
        super.showHeader(liveItem);
        this.liveItem = liveItem;
        LiveItemContent liveItemContent = MyGsonUtils.gson.fromJson(liveItem.getContent(),LiveItemContent.class);

        // Each case falls through to the ones below, so a type binds its own picture and every
        // lower one; type 9 binds ivPicture3, ivPicture2, ivPicture and tvText.
        switch (LiveItemListAdapter.getImageViewType(liveItemContent.getImages())) {
            case 21:
                ivPicture9 = (ImageView) view.findViewById(R.id.ivPicture9);
            case 19:
            case 20:
                ivPicture8 = (ImageView) view.findViewById(R.id.ivPicture8);
            case 17:
            case 18:
                ivPicture7 = (ImageView) view.findViewById(R.id.ivPicture7);
            case 16:
                ivPicture6 = (ImageView) view.findViewById(R.id.ivPicture6);
            case 14:
            case 15:
                ivPicture5 = (ImageView) view.findViewById(R.id.ivPicture5);
            case 11:
            case 12:
            case 13:
                ivPicture4 = (ImageView) view.findViewById(R.id.ivPicture4);
            case 9:
            case 10:
                ivPicture3 = (ImageView) view.findViewById(R.id.ivPicture3);
            case 7:
            case 8:
                ivPicture2 = (ImageView) view.findViewById(R.id.ivPicture2);
            case 3:
                ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
                tvText = (TextView) view.findViewById(R.id.tvText);
                tvText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                break;
            // These types bind nothing here, and setPictureData loads nothing for them.
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                break;
        }

        setPictureData(LiveItemListAdapter.getImageViewType(liveItemContent.getImages()),liveItemContent);
    }

    /**
     * Loads from the highest index the type allows down to 0: type 21 loads indices 8 to 0, 19 or
     * 20 loads 7 to 0, type 3 only 0 after the text. The images array needs at least that highest
     * index plus one entries.
     */
    private void setPictureData(int viewType,LiveItemContent item) {
        switch (viewType) {
            case 21:
                showImage(item.getImages(),8,true);
            case 19:
            case 20:
                showImage(item.getImages(),7,true);
            case 17:
            case 18:
                showImage(item.getImages(),6,true);
            case 16:
                showImage(item.getImages(),5,true);
            case 14:
            case 15:
                showImage(item.getImages(),4,true);
            case 11:
            case 12:
            case 13:
                showImage(item.getImages(),3,true);
            case 9:
            case 10:
                showImage(item.getImages(),2,true);
            case 7:
            case 8:
                showImage(item.getImages(),1,true);
            case 3:
                // Empty or null text hides and clears the view, so a recycled row keeps no earlier
                // text.
                if (!TextUtils.isEmpty(item.getText())) {
                    tvText.setText(item.getText());
                    tvText.setOnTouchListener(new LinkMovementListener());
                    tvText.setVisibility(View.VISIBLE);
                } else {
                    tvText.setVisibility(View.GONE);
                    tvText.setText("");
                }
                showImage(item.getImages(),0,true);
            case 2:
            case 4:
            case 5:
            case 6:
                break;
        }
    }


    /**
     * The nine-slot array mirrors the fields, so index n of the URL list always goes to the nth
     * picture view.
     */
    private void showImage(String[] imageUrlList,int index,boolean setOnClickListener){
        ImageView[] imageViewArray = {ivPicture,ivPicture2,ivPicture3,ivPicture4,ivPicture5,ivPicture6,ivPicture7,ivPicture8,ivPicture9};
        if (imageUrlList[index].startsWith("http")) {
            String imgUrl = getTransUrl(imageViewArray[index],imageUrlList[index]);
            Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.default_img).centerCrop().into(imageViewArray[index]);
        } else {
            Glide.with(context).load("file://" + imageUrlList[index]).placeholder(R.color.default_img).centerCrop().into(imageViewArray[index]);
        }

        if (setOnClickListener){
            setIvOnClickListener(imageViewArray,index,imageUrlList);
        }
    }
    /**
     * The tag must be a String "width,height"; "300,200" gives 300.0 by 200.0. A null tag, a
     * non-String tag or one without a comma throws.
     */
    private static String getTransUrl(ImageView iv, String url) {
        String[] wh = ((String) iv.getTag()).split(",");
        float width = Float.parseFloat(wh[0]);
        float height = Float.parseFloat(wh[1]);
        return BaseUtils.transformImageUrl(url, width, height);
    }
    private void setIvOnClickListener(final ImageView[] imageViews,final int index,final String[] imgUrlList) {
        final String[] smallPictures = new String[imgUrlList.length];
        final String[] largePictures = imgUrlList.clone();
        for (int i = 0; i < imgUrlList.length; i++) {
            if (imgUrlList[i].startsWith("http")) {
                // Reads the size tag of imageViews[i] for every remote entry, so each such entry
                // needs a bound view.
                smallPictures[i] = getTransUrl(imageViews[i], imgUrlList[i]);
            } else {
                largePictures[i] = "file://" + imgUrlList[i];
            }
        }

        imageViews[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.viewMultiImage(context, smallPictures, largePictures, index, true);
            }
        });


        // Returning true consumes the long press, so no click follows it.
        imageViews[index].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMenu();
                return true;
            }
        });


    }



}
