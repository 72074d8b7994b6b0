/*
 * Generic list adapter that keeps a mutable item list, notifies observers after each change, and
 * leaves binding of each row to the subclass through convertItem. getView obtains a holder for the
 * row layout, passes the holder, item and position to convertItem, and returns the holder's root
 * view.
 */
package com.eltator.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GridAdapter<T> extends BaseAdapter {

    private static final String TAG = "adapter";
    public Context context;
    public LayoutInflater inflater;
    public List<T> datas;
    private final int layoutId;

    public GridAdapter(Context context, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public GridAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.layoutId = layoutId;
    }

    /**
     * Stores the given list itself, so later addItems, removeItem and clearItems also change the
     * caller's list; passing null gives a count of zero.
     */
    public void setItems(List<T> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public void addItems(List<T> datas) {
        if (datas != null) {
            // The incoming items are copied first, so when the current list is null the adapter
            // adopts a new list rather than the caller's.
            List<T> d = new ArrayList<>();
            d.addAll(datas);
            if (this.datas != null) {
                this.datas.addAll(d);
            } else {
                this.datas = d;
            }
            notifyDataSetChanged();
        }

    }

    public void removeItem(int position) {
        if (datas != null) {
            // Out-of-range positions, such as -1 or a value equal to size, are ignored without
            // notifying.
            if (datas.size() > position && position > -1) {
                datas.remove(position);
                notifyDataSetChanged();
            }
        }
    }


    public void clearItems() {
        if (datas != null && datas.size() > 0) {
            datas.clear();
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return datas;

    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the view requests no rows.
        return datas != null ? datas.size() : 0;

    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        Log.d(TAG, "getView() called with: position = [" + position + "], convertView = [" + convertView + "], parent = [" + parent + "]");
        convertItem(viewHolder, getItem(position), position, convertView);
        return viewHolder.getConvertView();
    }

    public abstract void convertItem(ViewHolder viewHolder, T item, int position, View view);
}
