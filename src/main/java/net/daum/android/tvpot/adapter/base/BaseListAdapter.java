/*
 * Keeps its items in its own list and announces each change with notifyDataSetChanged. Rows come
 * from the subclass's getItemView, and ids are positions.
 */
package net.daum.android.tvpot.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a typed list that it owns. Subclasses make the row views in getItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Starts empty, so getCount is 0 until items are added.
     */
    protected List<T> list = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    abstract protected View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void add(List<T> items) {
        // A null list adds nothing but still notifies.
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Replaces the items with the given ones. */
    public void bind(List<T> items) {
        // Clearing first means bind(null) leaves the adapter empty, and it notifies once, through
        // add.
        list.clear();
        add(items);
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
