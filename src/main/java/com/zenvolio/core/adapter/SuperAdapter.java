/*
 * Holds the entity list behind a list view and answers the count, item and id queries from it,
 * leaving view creation to subclasses. Every change made through setEntities or addEntity calls
 * notifyDataSetChanged so the list redraws.
 */
package com.zenvolio.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of entities; subclasses make the views.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    private List<T> entities;

    public SuperAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public SuperAdapter(Context context, List<T> entities) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // The list is held as given, not copied, so changes made through other references show
        // after the next refresh.
        this.entities = entities;
    }

    public List<T> getEntities() {
        return entities;
    }

    public void setEntities(List<T> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    public void addEntity(T entity) {
        entities.add(entity);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public T getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
}
