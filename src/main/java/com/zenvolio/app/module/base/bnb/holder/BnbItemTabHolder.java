/*
 * Renders a three-option tab strip in which one option at a time is marked selected, and reports
 * taps to a callback. Codes 1, 2 and 3 map to infoLl, houseTypeLl and matingLl in both
 * onBindViewHolder and onClick. This lets the adapter restore a selection on bind, and lets the
 * holder update itself on a tap before notifying UIBackCall.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app3029.R;

public class BnbItemTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View infoLl, houseTypeLl, matingLl;

    private UIBackCall listener;

    public BnbItemTabHolder(View itemView, UIBackCall listener) {
        super(itemView);
        this.listener = listener;
        infoLl = itemView.findViewById(R.id.infoLl);
        infoLl.setOnClickListener(this);
        houseTypeLl = itemView.findViewById(R.id.houseTypeLl);
        houseTypeLl.setOnClickListener(this);
        matingLl = itemView.findViewById(R.id.matingLl);
        matingLl.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, UIBackCall listener) {
        View convertView = layoutInflater.inflate(R.layout.bnb_pop_type, parent, false);
        return new BnbItemTabHolder(convertView, listener);
    }

    /**
     * Any type other than 1, 2 or 3 leaves the current selection states unchanged; for example, 0
     * changes nothing.
     */
    public void onBindViewHolder(int type) {
        switch (type) {
            case 1:
                infoLl.setSelected(true);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(false);
                break;
            case 2:
                infoLl.setSelected(false);
                houseTypeLl.setSelected(true);
                matingLl.setSelected(false);
                break;
            case 3:
                infoLl.setSelected(false);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The selection is redrawn locally before the listener hears the code, so the strip
        // updates even when listener is null. For example, tapping matingLl selects only that view
        // and sends 3.
        switch (v.getId()) {
            case R.id.infoLl:
                onBindViewHolder(1);
                if (listener != null)
                    listener.backCallListener(1);
                break;
            case R.id.houseTypeLl:
                onBindViewHolder(2);
                if (listener != null)
                    listener.backCallListener(2);
                break;
            case R.id.matingLl:
                onBindViewHolder(3);
                if (listener != null)
                    listener.backCallListener(3);
                break;
        }
    }

    /**
     * The int passed is the option code 1, 2 or 3 taken from onClick.
     */
    public interface UIBackCall {
        void backCallListener(int position);
    }
}
