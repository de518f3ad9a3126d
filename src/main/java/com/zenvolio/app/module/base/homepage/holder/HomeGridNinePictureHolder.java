/*
 * Shows up to eight content images of a home-page section in fixed slots. Each bind first hides
 * every slot. It then walks the content list and hands item i to slot i through setData, which
 * makes the slot visible, loads the picture and routes a click to the item's action. Slots without
 * an item stay invisible.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 *  9宫格
 */
public class HomeGridNinePictureHolder extends OutDoorBaseHolder{

    /**
     * Slots in display order: item 0 goes to iv, item 1 to iv2, and so on up to item 7 in iv8.
     */
    public final ImageView iv,iv2,iv3,iv4,iv5,iv6,iv7,iv8;

    public HomeGridNinePictureHolder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.ivPicture);
        iv2 = (ImageView) itemView.findViewById(R.id.ivPicture2);
        iv3 = (ImageView) itemView.findViewById(R.id.ivPicture3);
        iv4 = (ImageView) itemView.findViewById(R.id.ivPicture4);
        iv5 = (ImageView) itemView.findViewById(R.id.ivPicture5);
        iv6 = (ImageView) itemView.findViewById(R.id.ivPicture6);
        iv7 = (ImageView) itemView.findViewById(R.id.ivPicture7);
        iv8 = (ImageView) itemView.findViewById(R.id.ivPicture8);
    }

    /**
     * INVISIBLE rather than GONE, so empty slots still take up their space in the layout.
     */
    private void noDisplayImg(){
        iv.setVisibility(View.INVISIBLE);
        iv2.setVisibility(View.INVISIBLE);
        iv3.setVisibility(View.INVISIBLE);
        iv4.setVisibility(View.INVISIBLE);
        iv5.setVisibility(View.INVISIBLE);
        iv6.setVisibility(View.INVISIBLE);
        iv7.setVisibility(View.INVISIBLE);
        iv8.setVisibility(View.INVISIBLE);
    }


    /**
     * Loads the picture centre-cropped over a placeholder colour. The cast requires the context to
     * be an Activity at runtime, and the listener captures hic, so a click dispatches the action
     * of the item last bound to this slot.
     */
    private void setData(final HomeItemContent hic, final SuperActivity context, final ImageView img) {
        img.setVisibility(View.VISIBLE);
        Glide.with((Activity) context).load(hic.getImage()).placeholder(R.color.default_img)
                .centerCrop().into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });
    }

    public void onBindViewHolder(HomeTypeContent htc , final SuperActivity context){
        // Hiding every slot first clears a reused holder: with 5 items, slots iv to iv5 are shown
        // and iv6 to iv8 stay hidden even if an earlier bind used them.
        noDisplayImg();
        if(htc.getContent() != null && htc.getContent().size() > 0){
            for(int i = 0;i<htc.getContent().size();i++){
                HomeItemContent hic = htc.getContent().get(i);
                // Indexes from 8 on match no case, so a list of 10 items shows only the first
                // eight.
                switch (i){
                    case 0:setData(hic,context,iv);
                        break;
                    case 1:setData(hic,context,iv2);
                        break;
                    case 2:setData(hic,context,iv3);
                        break;
                    case 3:setData(hic,context,iv4);
                        break;
                    case 4:setData(hic,context,iv5);
                        break;
                    case 5:setData(hic,context,iv6);
                        break;
                    case 6:setData(hic,context,iv7);
                        break;
                    case 7:setData(hic,context,iv8);
                        break;
                }
            }
        }

    }
}
