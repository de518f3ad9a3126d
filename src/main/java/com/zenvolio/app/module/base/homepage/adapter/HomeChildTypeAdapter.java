/*
 * Feeds a grid with the items of one section. setHomeTypeContent swaps in the item list and
 * refreshes, and getCount and getItem read that list. getView builds or reuses a cell, loads its
 * picture through Glide and binds a tap to the item's action. The optional rounded-corner
 * transformation is read on each getView call, so it affects only cells drawn after it is set.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a grid section: picture and title of each item; a tap opens the item's action.
 */
public class HomeChildTypeAdapter extends BaseAdapter {

    private final SuperActivity context;
    private RoundedCornersTransformation transformation;
    /**
     * Starts empty, so a grid drawn before setHomeTypeContent shows no cells.
     */
    private List<HomeItemContent> contents = new ArrayList<>();

    public HomeChildTypeAdapter(SuperActivity context) {
        this.context = context;
    }

    public void setTransformation(RoundedCornersTransformation transformation) {
        this.transformation = transformation;
    }

    public void setHomeTypeContent(HomeTypeContent htc) {
        // A null item list becomes an empty one, so getCount returns 0. Otherwise the section's
        // own list object is held, so changes made to it later show on the next refresh.
        contents = htc.getContent() == null ? new ArrayList<HomeItemContent>() : htc.getContent();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public HomeItemContent getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and not the items that
        // setHomeTypeContent puts there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is given; only otherwise is a new one inflated.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.list_item_home_child_type, parent, false);
        }
        final HomeItemContent hic = contents.get(position);
        ImageView img = (ImageView) convertView.findViewById(R.id.child_img);
        ((TextView) convertView.findViewById(R.id.child_title)).setText(hic.getTitle());
        if (transformation != null) {
            Glide.with(context).load(hic.getImage()).placeholder(R.color.default_img).bitmapTransform(transformation).into(img);
        } else {
            Glide.with(context).load(hic.getImage()).placeholder(R.color.default_img).centerCrop().into(img);
        }
        // The listener is replaced on every bind, so a recycled cell opens its current item and
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });
        return convertView;
    }
}
