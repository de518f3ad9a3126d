package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app3029.R;

/**
 * Row of one content of a trip site in the editor: its type, its size and the expand icon.
 */
public class TripTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView tvType;
    public ImageView ivShow;
    public TextView tvContentCount;
    public boolean isShowContent;

    public TripTypeHolder(View itemView) {
        super(itemView);
        tvType = (TextView) itemView.findViewById(R.id.tvType);
        ivShow = (ImageView) itemView.findViewById(R.id.ivShow);
        tvContentCount = (TextView) itemView.findViewById(R.id.tvContentCount);
        ivShow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
