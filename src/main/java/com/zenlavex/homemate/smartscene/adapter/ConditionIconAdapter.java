/*
 * Shows one cell per condition type, with an icon and name whose resources come from LinkageUtils.
 * Whether a cell gets a lock badge depends on the connector. With "or", only type 35 is badged,
 * and only after setLockTypeEnabled(true). With any other connector, including null, a type is
 * badged when setLockEnabled(true) was called and the type is among the device condition types.
 * The setters do not notify observers, so a change shows only after the list is redrawn.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.model.bind.scene.LinkageConditionUtil;
import com.zenlavex.homemate.util.LinkageUtils;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class ConditionIconAdapter extends BaseAdapter {
    /*bind 设置使用条件id*/
    private List<Integer> conditionTypes;
    private Context context;
    private boolean lockEnabled;
    /**
     * Filled from LinkageConditionUtil on first use and kept for the adapter's lifetime.
     */
    private List<Integer> lockedTypes;
    /**
     * Compared with "or" in getView; any other value, null included, takes the lockEnabled path.
     */
    private String connector;
    private boolean lockTypeEnabled;

    /**
     * Called only on the non-"or" path, and short-circuit evaluation means it runs only once
     * lockEnabled is true, so the lookup may never happen.
     */
    private List<Integer> getLockedTypes() {
        if (lockedTypes == null) {
            lockedTypes = LinkageConditionUtil.getDeviceConditionTypes();
        }
        return lockedTypes;
    }

    public ConditionIconAdapter(Context _context, List<Integer> conditionTypes) {
        this.conditionTypes = conditionTypes;
        this.context = _context;
    }

    public void setLockEnabled(boolean lockEnabled) {
        //是否显示锁的标志
        this.lockEnabled = lockEnabled;
    }

    public void setLockTypeEnabled(boolean enabled) {
        //是否显示锁的标志
        this.lockTypeEnabled = enabled;
    }

    public void setConnector(String connector) {
        this.connector = connector;
    }

    @Override
    public int getCount() {
        return conditionTypes == null ? 0 : conditionTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from List.get, while a null list gives null.
        return conditionTypes == null ? null : conditionTypes.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // View.inflate with a null root does not apply the item root's layout params.
            view = View.inflate(viewGroup.getContext(), R.layout.intelligent_scene_condition_item, null);
            holder.iconView = (ImageView) view.findViewById(R.id.typeIcon_iv);
            holder.nameText = (TextView) view.findViewById(R.id.typeName_tv);
            holder.lockIcon = (ImageView) view.findViewById(R.id.img_condition_locked);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        int conditionType = conditionTypes.get(i);
        //会锁住
        if ("or".equals(connector)) {
            if (lockTypeEnabled && conditionType == 35) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
        } else {
            if (lockEnabled && getLockedTypes().contains(conditionType)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
        }
        int conditionTextRes = LinkageUtils.getConditionTextRes(conditionType);
        holder.nameText.setText(conditionTextRes);
        int conditionIconRes = LinkageUtils.getConditionIconRes(conditionType, true);
        holder.iconView.setImageResource(conditionIconRes);
        // The type is also stored under its own tag key, so it can be read from the view while the
        // holder keeps the plain tag.
        view.setTag(R.id.tag_conditionType, Integer.valueOf(conditionType));
        // The text color is reset on every bind, so recycled cells all get the same color.
        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.font_black));
        return view;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        //加锁图标显示
        private ImageView lockIcon;
    }
}
