/*
 * Shows the chosen package date and opens a calendar dialog when the date area is tapped. The date
 * comes from the fragment's getOnlyClickTime, and the fragment kept at bind time is the one passed
 * to the dialog launcher.
 */
package com.zenvolio.app.module.outdoors.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.CommonTimeUtils;

public class PackageItemTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View selectDate;
    private TextView dateTv;
    /**
     * Set only in onBindViewHolder and read in onClick, so a bind must come before any tap.
     */
    private PackageH5Fragment fragment;

    public PackageItemTimeHolder(View itemView) {
        super(itemView);
        selectDate = itemView.findViewById(R.id.selectDate);
        // The holder itself is the click listener, registered once in the constructor rather than
        // on every bind.
        selectDate.setOnClickListener(this);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_package_time, parent, false);
        return new PackageItemTimeHolder(convertView);
    }

    public void onBindViewHolder(PackageH5Fragment fragment) {
        // The date shown is read at bind time; it changes only when the row is bound again.
        dateTv.setText(CommonTimeUtils.formatTime4(fragment.getOnlyClickTime()));
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the currently chosen time and the fragment to the dialog launcher; the other
        // arguments pass through as given.
        BnbCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(), 0L, fragment, 3, 103);
    }
}
