/*
 * Binds a home-page section into a single-row grid that scrolls sideways, with an optional bottom
 * strip of up to two tail images. The constructor looks up the views once and hands both arrow
 * images to the scroll view. Each onBindViewHolder call sizes the grid from the screen width and
 * sets a new adapter. It then sets padding from the section's title and tail and fills the tail
 * images through setData, which also wires each image's click to the item's action.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.MyGridView;

public class HomeGridDiffHolder extends OutDoorBaseHolder{

    private final View layoutBottom;
    private final AnimationRatioImageView oneItem,twoItem;
    public final MyGridView gridView;
    public final ImageView leftIv, rightIv;
    public final ScrollListenerHorizontalScrollView scrollView;

    public HomeGridDiffHolder(View itemView) {
        super(itemView);
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        leftIv = (ImageView) itemView.findViewById(R.id.leftIv);
        rightIv = (ImageView) itemView.findViewById(R.id.rightIv);
        scrollView = (ScrollListenerHorizontalScrollView) itemView.findViewById(com.yalantis.ucrop.R.id.scrollView);
        layoutBottom = itemView.findViewById(R.id.layout_bottom);

        oneItem = (AnimationRatioImageView) itemView.findViewById(R.id.one_item);
        twoItem = (AnimationRatioImageView) itemView.findViewById(R.id.two_item);

        scrollView.setLeftArrow(leftIv);
        scrollView.setRightArrow(rightIv);

        rootView.setTag(this);
        // Eleven dp in pixels, used as the grid's top or bottom padding when the section has no
        // title or no tail text.
        this.spacing = DeviceUtils.dip2px(11);

    }

    private int spacing;

    public void onBindViewHolder(HomeTypeContent htc , final SuperActivity context, DisplayMetrics displayMetrics , RoundedCornersTransformation transformation){
        setTitle(htc,context);
        final HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
        gridView.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();

        if(htc.getContent() != null){
            int itemCount = htc.getContent().size();

            // Each column is a quarter of the screen width, and the grid is as wide as all its
            // columns, so the row scrolls once it has more than four items. For example, a 1080 px
            // screen with 6 items gives 270 px columns and a 1620 px grid with 6 columns. When
            // content is null, width and column count stay as they were.
            int w =  (displayMetrics.widthPixels)/4;
            layoutParams.width = w * itemCount;
            gridView.setLayoutParams(layoutParams);
            gridView.setNumColumns(itemCount);

        }

        //设置padding
        if(htc.getTitle() == null){
            //如果没有title的情况下，相框保留spacing高度
            gridView.setPadding(gridView.getPaddingLeft(),spacing,gridView.getPaddingRight(),gridView.getPaddingBottom());
        }else{
            // Each setPadding call keeps the other three sides, so the title check here and the
            // tail check below are independent.
            gridView.setPadding(gridView.getPaddingLeft(),0,gridView.getPaddingRight(),gridView.getPaddingBottom());
        }
        // A tail that is null or has an empty description counts as absent, which gives a bottom
        // padding of spacing; otherwise the bottom padding is zero.
        if(htc.getTail() == null
                || TextUtils.isEmpty(htc.getTail().getDesc())){
            //如果没有tail的情况下，相框保留spacing高度
            gridView.setPadding(gridView.getPaddingLeft(),gridView.getPaddingTop(),gridView.getPaddingRight(),spacing);
        }else{
            gridView.setPadding(gridView.getPaddingLeft(),gridView.getPaddingTop(),gridView.getPaddingRight(),0);
        }
        adapter.setTransformation(transformation);
        adapter.setHomeTypeContent(htc);

        // Both images are hidden first so a reused holder drops images from an earlier section;
        // setData shows only the ones it fills.
        oneItem.setVisibility(View.INVISIBLE);
        twoItem.setVisibility(View.INVISIBLE);

        // A null or empty tail list hides the whole strip. Otherwise item 0 fills oneItem, item 1
        // (if present) fills twoItem, and any later items are not shown.
        if(htc.getTailContent() == null || htc.getTailContent().size() <= 0){
            layoutBottom.setVisibility(View.GONE);
        }else{
            layoutBottom.setVisibility(View.VISIBLE);
            final HomeItemContent firstTail = htc.getTailContent().get(0);
            setData(firstTail,context,oneItem);


            if(htc.getTailContent().size() > 1){
                final HomeItemContent secondTail = htc.getTailContent().get(1);
                setData(secondTail,context,twoItem);
            }

        }

    }

    /**
     * The cast requires the context to be an Activity at runtime; the click listener captures hic,
     * so each image dispatches the action of the item it was last bound to.
     */
    private void setData(final HomeItemContent hic, final SuperActivity context, final AnimationRatioImageView img) {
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
}
