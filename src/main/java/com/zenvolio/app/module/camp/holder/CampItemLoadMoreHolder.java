/*
 * Holds a row inflated from the progress layout and has nothing to bind. The holder keeps no
 * references to child views, so the static factory's inflation is its whole setup.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app3029.R;

public class CampItemLoadMoreHolder extends RecyclerView.ViewHolder {

    public CampItemLoadMoreHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_progress, parent, false);
        return new CampItemLoadMoreHolder(convertView);
    }

}
