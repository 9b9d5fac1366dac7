/*
 * Base for action-row adapters. It owns the item list, inflates the shared row layout, caps the
 * action view's width to fit the screen, and passes each row to the subclass's bindView. Every
 * list given to the constructor or to setItems first goes through the subclass's filterItems, so
 * only filtered items are shown. filterItems runs inside this constructor, before the subclass's
 * constructor body. Context, family id, DeviceDao and the name cache are set before that call, so
 * subclasses can use them while filtering.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.yidongtwo.R;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SceneBaseAdapter<T> extends BaseAdapter {
    private static final String TAG = SceneBaseAdapter.class.getSimpleName();
    protected final LayoutInflater inflater;
    protected final Resources resources;
    protected final DeviceDao deviceDao;
    protected Context context;
    protected View.OnClickListener listener;
    protected List<T> items;
    /**
     * Starts empty; the subclasses choose its keys and read it when building display names.
     */
    protected ConcurrentHashMap<String, String> nameCache;
    protected String familyId;

    public SceneBaseAdapter(Context context, List<T> items, View.OnClickListener listener) {
        this.context = context;
        // Read once, so rows keep this family id even if the current family changes later.
        this.familyId = FamilyManager.getCurrentFamilyId();
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        deviceDao = DeviceDao.getInstance();
        nameCache = new ConcurrentHashMap<>();
        // Must come after the fields above, because the subclass filter may use deviceDao,
        // familyId or nameCache.
        this.items = filterItems(items);
    }

    public void setItems(List<T> items) {
        this.items = filterItems(items);
        // Filtering comes before the notify, so observers only ever see the filtered list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null; negative positions are not checked.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract List<T> filterItems(List<T> items);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.security_action_item, parent, false);
            holder.locationText = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.actionView = (ActionView) convertView.findViewById(R.id.av_bindaction);
            // 输出设备的linearAction
            holder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.linearAction);
            //箭头
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow_right);
            //scene icon
            holder.sceneBindIcon = (ImageView) convertView.findViewById(R.id.img_scene_bind);
            //描述
            holder.descText = (TextView) convertView.findViewById(R.id.tv_action_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The action view's width cap is the screen width minus the measured arrow width,
        // description width and margin. For example, a 1080 px screen with arrow 48, description
        // 200 and margin 60 gives 772. It is recomputed on every bind, including for recycled
        // rows.
        int[] size = DisplayUtil.measureView(holder.arrowIcon);
        int[] size1 = DisplayUtil.measureView(holder.descText);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_x20);
        int left = DisplayUtil.getScreenWidth(context) - size[0] - size1[0] - margin;
        holder.actionView.setMaxWidth(left);
        // Runs after the width cap, so the subclass binds into a view whose width is already
        // limited.
        bindView(holder, items.get(position));
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Called for every shown row with a holder whose views are already found; holders are reused,
     * so the subclass must reset everything it changes.
     */
    protected abstract void bindView(ViewHolder holder, T t);

    /**
     * Shared row views that subclasses read and set directly from bindView.
     */
    protected class ViewHolder {
        protected TextView locationText;
        protected ImageView deleteIcon;
        protected TextView timeText;
        protected RelativeLayout actionLayout;
        protected ActionView actionView;
        protected ImageView arrowIcon;
        protected ImageView sceneBindIcon;
        protected TextView descText;
    }
}
