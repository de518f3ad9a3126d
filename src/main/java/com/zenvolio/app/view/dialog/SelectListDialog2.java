/*
 * A title-less dialog whose whole content is one ListView; callers supply its adapter and item
 * click listener. Two adapters are provided, one for ActivityAddress items and one for
 * ActivityGroupInfo items. Both render through checkedRow as single-choice rows whose check mark
 * mirrors each item's isSelect flag. The mark changes only when rows are rebound, so a click
 * handler that flips isSelect must get the list redrawn.
 */
package com.zenvolio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.core.adapter.SuperAdapter;

import java.util.List;

/**
 * A dialog holding one list to pick from; the chosen row is marked.
 */
public class SelectListDialog2 extends Dialog {

    private final ListView listView;

    public SelectListDialog2(Context context) {
        super(context);
        // Must come before setContentView, because the window refuses feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        setContentView(listView);
    }

    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private static View checkedRow(View convertView, ViewGroup parent, String text, boolean checked) {
        // Reuses convertView when the list offers one. The cast expects every recycled row to be a
        // CheckedTextView from this method.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(text);
        // Set straight from the item rather than through the ListView's choice mode, so the items,
        // not the list, hold the selection.
        view.setChecked(checked);
        return view;
    }

    public static class DefaultAdapter extends SuperAdapter<ActivityAddress> {

        public DefaultAdapter(Context context) {
            super(context);
        }

        public DefaultAdapter(Context context, List<ActivityAddress> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The address is the row text, and the item's isSelect drives the mark.
            return checkedRow(convertView, parent, getItem(position).getAddress(), getItem(position).isSelect());
        }
    }

    public static class ActivityGroupAdapter extends SuperAdapter<ActivityGroupInfo> {

        public ActivityGroupAdapter(Context context, List<ActivityGroupInfo> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The group name is the row text, and the item's isSelect drives the mark.
            return checkedRow(convertView, parent, getItem(position).getGroupName(), getItem(position).isSelect());
        }
    }
}
