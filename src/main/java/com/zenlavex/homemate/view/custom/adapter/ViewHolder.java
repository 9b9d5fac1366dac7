/*
 * Row holder for CommonAdapter. On first use it inflates the row layout and stores itself as the
 * row view's tag, so later calls with a recycled view just read the tag back. getView looks up a
 * child by id once and caches it in a SparseArray, and the setters build on that lookup.
 */
package com.zenlavex.homemate.view.custom.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter的条目：缓存按id找到的控件
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false, the parent's layout params are applied, but the adapter view
        // adds the row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() reads this tag back, so recycled views passed to it must carry this holder.
        convertView.setTag(this);
    }

    /**
     * 复用convertView中的ViewHolder，没有时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // layoutId is not checked here; a recycled row keeps the layout it was first inflated
        // with.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The lookup runs only on the first request for an id; later calls read the
            // SparseArray.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller picks T, so asking for the wrong type throws
        // ClassCastException at the call site.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        // The view with this id must be a TextView.
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }
}
