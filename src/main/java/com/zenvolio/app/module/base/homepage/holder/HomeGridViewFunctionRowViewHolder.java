/*
 * Binds a home-page section into a grid whose column count, spacing and padding depend on the
 * section type. Each bind sets a new adapter and applies the type's layout. It then adds spacing
 * at the top or bottom when there is no title or no tail text, and only after that hands the
 * section content to the adapter.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.text.TextUtils;
import android.view.View;

import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.MyGridView;

public class HomeGridViewFunctionRowViewHolder extends OutDoorBaseHolder{

    public MyGridView gridView;

    public HomeGridViewFunctionRowViewHolder(View itemView) {
        super(itemView);
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        this.spacing = DeviceUtils.dip2px(11);
        rootView.setTag(this);
    }

    private int spacing;

    public void onBindViewHolder(HomeTypeContent htc , final SuperActivity context, RoundedCornersTransformation transformation){
        setTitle(htc,context);
        final HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
        adapter.setTransformation(transformation);
        gridView.setAdapter(adapter);

        // Types 3, 6 and 14 get three columns, types 4, 5, 8, 28 and 32 get four, and type 17 gets
        // two; any other type keeps the column count the grid already has.
        if(htc.getType() == 3 ||
                htc.getType() == 6 ||
                htc.getType() == 14){
            gridView.setNumColumns(3);
        }else if(htc.getType() == 4 ||
                htc.getType() == 5 ||
                htc.getType() == 8 ||
                htc.getType() == 28 ||
                htc.getType() == 32){
            gridView.setNumColumns(4);
        }else if(htc.getType() == 17){
            //显示横向2个
            gridView.setNumColumns(2);
        }

        // The spacing values are raw pixels, while the side padding is 11 dp; every branch sets
        // top and bottom padding to zero, and the checks below may then raise them to spacing.
        if(htc.getType() == 14){
            gridView.setHorizontalSpacing(18);
            gridView.setVerticalSpacing(0);
            gridView.setPadding(spacing,0,spacing,0);
        }else if(htc.getType() == 17){
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setPadding(0,0,0,0);
        }else{
            gridView.setHorizontalSpacing(4);
            gridView.setVerticalSpacing(0);
            gridView.setPadding(spacing,0,spacing,0);
        }


        //设置padding
        if(htc.getTitle() == null){
            //如果没有title的情况下，相框保留spacing高度
            gridView.setPadding(gridView.getPaddingLeft(),spacing,gridView.getPaddingRight(),gridView.getPaddingBottom());
        }
        // A tail that is null or has an empty description counts as absent and sets the bottom
        // padding to spacing; otherwise the zero from the type branch stays.
        if(htc.getTail() == null
                || TextUtils.isEmpty(htc.getTail().getDesc())){
            //如果没有tail的情况下，相框保留spacing高度
            gridView.setPadding(gridView.getPaddingLeft(),gridView.getPaddingTop(),gridView.getPaddingRight(),spacing);
        }
        // Content is set last, after columns, spacing and padding are in place.
        adapter.setHomeTypeContent(htc);

    }


}
