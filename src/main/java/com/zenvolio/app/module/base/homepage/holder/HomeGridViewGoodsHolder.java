/*
 * Holds the views of one goods item for a RecyclerView: a root view plus four views and their four
 * matching text views for online time, browse, sale and other counts. It only looks the views up
 * once; the caller fills and shows them.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.R;

public class HomeGridViewGoodsHolder extends RecyclerView.ViewHolder{

    public final View onlineTime,browseCount,saleCount,otherCount;
    public final TextView onlineTimeTxt,browseCountTxt,saleCountTxt,otherCountTxt;
    public View rootView;

    public HomeGridViewGoodsHolder(View itemView) {
        super(itemView);
        // The root id comes from the core module's R and the other ids from the app's R;
        // findViewById returns null for any id the inflated layout lacks.
        rootView = itemView.findViewById(R.id.item_rootView);
        onlineTime = itemView.findViewById(com.zenvolio.app3029.R.id.onlineTime);
        browseCount = itemView.findViewById(com.zenvolio.app3029.R.id.browseCount);
        saleCount = itemView.findViewById(com.zenvolio.app3029.R.id.saleCount);
        otherCount = itemView.findViewById(com.zenvolio.app3029.R.id.otherCount);

        onlineTimeTxt = (TextView) itemView.findViewById(com.zenvolio.app3029.R.id.onlineTimeTxt);
        browseCountTxt = (TextView) itemView.findViewById(com.zenvolio.app3029.R.id.browseCountTxt);
        saleCountTxt = (TextView) itemView.findViewById(com.zenvolio.app3029.R.id.saleCountTxt);
        otherCountTxt = (TextView) itemView.findViewById(com.zenvolio.app3029.R.id.otherCountTxt);
    }
}
