/*
 * Binds a surroundings section by giving its grid a new HomeChildTypeAdapter and then handing that
 * adapter the section, whose items become the grid cells.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;

import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.view.MyGridView;

/**
 * Surroundings section (type 13): a four-column grid of the items.
 */
public class HomeCircumHolder extends OutDoorBaseHolder {

    private final MyGridView gridView;

    public HomeCircumHolder(View itemView) {
        super(itemView);
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
    }

    public void onBindViewHolder(HomeTypeContent htc, SuperActivity context) {
        // A new adapter for each bind, so a recycled holder never keeps cells from its previous
        // section.
        HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
        gridView.setAdapter(adapter);
        adapter.setHomeTypeContent(htc);
    }
}
