/*
 * Base for list adapters that hold an in-memory item list. setItems replaces the contents,
 * addItems appends and addItemsToFront prepends, and each one notifies the list to redraw.
 * Positions double as item ids.
 */
package com.dradenix.mjweather.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        // Clearing and then adding copies the given items into the adapter's own list, so later
        // changes to the caller's list are not seen here.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItemsToFront(List<T> newItems){
        items.addAll(0, newItems);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        // Returns the live backing list, so changes made through it only appear after
        // notifyDataSetChanged.
        return this.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
