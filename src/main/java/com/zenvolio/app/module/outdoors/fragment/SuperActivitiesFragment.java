/*
 * Base for lists with one title per row: onCreateView builds a ListView backed by an ArrayAdapter
 * of strings, subclasses fill it through showTitles, and taps reach openItem with the row
 * position. Each subclass keeps its own data in the same order as the titles it passes.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.fragment.SuperFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of activities (or orders) of one role, one title a row; a tap opens the row.
 */
public abstract class SuperActivitiesFragment extends SuperFragment {

    protected ListView listView;
    /**
     * Null until onCreateView runs.
     */
    protected ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });
        return listView;
    }

    protected void showTitles(List<String> titles) {
        // Titles that arrive before the view exists are dropped, not queued.
        if (adapter != null) {
            // Clearing first replaces the rows instead of adding to them: 3 old rows and 2 new
            // titles leave 2 rows.
            adapter.clear();
            adapter.addAll(titles);
        }
    }

    /**
     * Gets the zero-based row position, which subclasses use as an index into their data list.
     */
    protected abstract void openItem(int position);
}
