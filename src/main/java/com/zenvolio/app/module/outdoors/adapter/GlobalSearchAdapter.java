/*
 * A list adapter that shows search results in the platform's two-line row: the title on top and
 * the description below. setObjs replaces the whole list and refreshes the list view.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search: title and description of each.
 */
public class GlobalSearchAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    /**
     * Never null: it starts empty, and setObjs replaces a null argument with an empty list, so
     * getCount always works.
     */
    private List<SearchObj> objs = new ArrayList<>();

    public GlobalSearchAdapter(LayoutInflater layoutInflater, GlobalSearchActivity activity) {
        this.layoutInflater = layoutInflater;
    }

    public void setObjs(List<SearchObj> objs, String key) {
        // Keeps the caller's list itself, so later changes to it show up on the next refresh.
        this.objs = objs == null ? new ArrayList<SearchObj>() : objs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public SearchObj getItem(int position) {
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only hold until the next setObjs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates a new one only otherwise.
        if (convertView == null) {
            // In simple_list_item_2, text1 takes the title and text2 the description.
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SearchObj obj = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(obj.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(obj.getDesc());
        return convertView;
    }
}
