/*
 * Renders a selector of three views (info, house type, mating). The tapped view becomes the only
 * selected one, and its code, 1, 2 or 3, is reported to a UIBackCall. The same codes drive
 * onBindViewHolder, so the adapter can restore the highlight by binding a stored type. A click
 * updates the highlight locally before the callback runs. Types other than 1 to 3 leave the
 * selection states as they were.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app3029.R;

public class CampItemTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * May be null, and every callback call checks it first.
     */
    private UIBackCall listener;
    private View infoLl;
    private View houseTypeLl;
    private View matingLl;
    public CampItemTabHolder(View itemView, UIBackCall listener) {
        super(itemView);
        this.listener = listener;
        infoLl = itemView.findViewById(R.id.infoLl);
        infoLl.setOnClickListener(this);
        houseTypeLl = itemView.findViewById(R.id.houseTypeLl);
        houseTypeLl.setOnClickListener(this);
        matingLl = itemView.findViewById(R.id.matingLl);
        matingLl.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                ViewGroup parent,UIBackCall listener) {
        View convertView = layoutInflater.inflate(R.layout.bnb_pop_type, parent, false);
        return new CampItemTabHolder(convertView,listener);
    }

    /**
     * Each case selects exactly one of the three views and clears the other two, so only one view
     * is ever selected.
     */
    public void onBindViewHolder(int type) {
        switch (type){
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
        // Dispatches on view id. Any id other than the three selector views falls through with no
        // action.
        switch (v.getId()){
            case R.id.infoLl:
                onBindViewHolder(1);
                if (listener!=null)
                    listener.backCallListener(1);
                break;
            case R.id.houseTypeLl:
                onBindViewHolder(2);
                if (listener!=null)
                    listener.backCallListener(2);
                break;
            case R.id.matingLl:
                onBindViewHolder(3);
                if (listener!=null)
                    listener.backCallListener(3);
                break;
        }
    }

    /**
     * Implemented by the owner to react to a selection change. It receives the same 1 to 3 code
     * that onBindViewHolder accepts.
     */
    public interface UIBackCall{
        void backCallListener(int type);
    }
}
