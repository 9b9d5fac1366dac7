/*
 * Base adapter for list widgets in which every row uses one layout. getView reuses or inflates a
 * row through ViewHolder.get, then hands the holder and that row's item to the subclass's convert.
 * The list may be null, and it is read live on each call.
 */
package com.zenlavex.homemate.view.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 每个条目用同一个布局的列表适配器，子类在convert中填充条目
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Not final, so subclasses can replace the list; the adapter reads whatever list is current.
     */
    protected List<T> list;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is not
        // reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder viewHolder, T item);
}
