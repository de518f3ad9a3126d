/*
 * Holds the title text and refresh icon of a section header row. It has no bind method, so
 * RightMenuAdapter sets the text and the icon's click listener directly.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app3029.R;

public class RMItemTitleHolder extends RecyclerView.ViewHolder {
    protected TextView titleTv;
    protected ImageView changeData;
    public RMItemTitleHolder(View itemView) {
        super(itemView);
        titleTv = (TextView)itemView.findViewById(R.id.titleTv);
        changeData = (ImageView)itemView.findViewById(R.id.changeData);
    }


}
