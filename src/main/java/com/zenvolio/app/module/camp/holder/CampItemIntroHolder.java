/*
 * Binds a camp detail's description into an intro row for a RecyclerView. The static factory
 * inflates the row layout, wraps it in a holder, and the constructor looks up the child views
 * once. onBindViewHolder then copies the bean's description into the intro text view.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.core.R;

public class CampItemIntroHolder extends RecyclerView.ViewHolder {

    private View titleLayout;
    private TextView title;
    private TextView introTv;

    public CampItemIntroHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(com.yalantis.ucrop.R.id.title);
        introTv = (TextView) itemView.findViewById(com.zenvolio.app3029.R.id.introTv);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView itself.
        View convertView = layoutInflater.inflate(com.zenvolio.app3029.R.layout.holder_bnb_intro, parent, false);
        return new CampItemIntroHolder(convertView);
    }

    public void onBindViewHolder(CampDetailBean bean) {
        introTv.setText(bean.getDesc());
    }

}
