/*
 * Binds a sort row of the right-hand menu, which RightMenuAdapter uses for items of type 2. The
 * name goes into sortContent, Glide loads the item's image URL into img, and a tap sends the item
 * to RightMenuFragment.selectSort.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app3029.R;

public class RMItemSortHolder extends RecyclerView.ViewHolder {
    protected View itemView;
    protected TextView sortContent;
    private ImageView img;
    public RMItemSortHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        sortContent = (TextView)itemView.findViewById(R.id.sortContent);
        img = (ImageView)itemView.findViewById(R.id.img);

    }


    public void onBindViewHolder(final RightMenuFragment fragment, final MapRecomd recomd){
        sortContent.setText(recomd.getName());
        // centerCrop fills the view, and the colour placeholder shows until the load finishes;
        // Glide.with(fragment) ends the request along with the fragment.
        Glide.with(fragment)
                .load(recomd.getImg())
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(img);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });
    }
}
