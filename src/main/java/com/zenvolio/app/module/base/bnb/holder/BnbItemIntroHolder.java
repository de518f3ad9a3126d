/*
 * Builds and fills a list row that shows a BnbDetailBean's description text. The static
 * onCreateViewHolder inflates the row layout and wraps it in a holder that looks its views up
 * once. The adapter then calls onBindViewHolder with the bean on each bind.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.core.R;

public class BnbItemIntroHolder extends RecyclerView.ViewHolder {

    private View titleLayout;
    private TextView title, introTv;

    public BnbItemIntroHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(com.yalantis.ucrop.R.id.title);
        introTv = (TextView) itemView.findViewById(com.zenvolio.app3029.R.id.introTv);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds item views itself; parent is still
        // passed so the root's layout params resolve.
        View convertView = layoutInflater.inflate(com.zenvolio.app3029.R.layout.holder_bnb_intro, parent, false);
        return new BnbItemIntroHolder(convertView);
    }

    public void onBindViewHolder(BnbDetailBean bean) {
        introTv.setText(bean.getDesc());
    }

}
