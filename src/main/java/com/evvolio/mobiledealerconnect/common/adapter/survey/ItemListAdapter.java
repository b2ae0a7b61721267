/*
 * Backs a list view with a List<T>. Each change method edits that list and then calls
 * notifyDataSetChanged so that the views rebind. The one-argument constructor starts from an empty
 * list of its own, while the two-argument constructor keeps the caller's list, so a subclass such
 * as FileAdapter can hold the same reference. Positions serve as item ids.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses only bind the rows in getView. Changes made
 * through this adapter go to the given list and refresh the views.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    /**
     * Built from the constructor's context; subclasses use it to inflate their rows.
     */
    protected LayoutInflater inflater;
    private List<T> items = new ArrayList<>();

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public ItemListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public ItemListAdapter(Context context, List<T> items) {
        this(context);
        // The list is kept, not copied, and a null passed here is not replaced by an empty list
        // the way setItems replaces it.
        this.items = items;
    }

    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------
    public void setItems(List<T> items) {
        // Null becomes an empty list, so getCount returns 0 rather than failing.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setItem(int position, T item) {
        // A position out of range throws before notifyDataSetChanged runs, so the views are left
        // as they were.
        items.set(position, item);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    // ----------------------------------------------------------------------
    // Overridden methods
    // ----------------------------------------------------------------------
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
