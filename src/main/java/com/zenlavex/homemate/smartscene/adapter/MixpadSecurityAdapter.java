/*
 * Shows security modes as rows with an icon, a name and an optional tip, and marks the row whose
 * security order equals the selected item's. The selection is set at construction and can be
 * replaced through setSelectedItem. That setter does not notify observers, so a change shows only
 * after the list is redrawn. Matching compares order values, not object identity, so a selected
 * item taken from another list still matches.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class MixpadSecurityAdapter extends BaseAdapter {

    /**
     * The empty default is always replaced by the constructor's argument.
     */
    private List<SecurityModelItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * 选中的安防，有值则进行选中状态
     */
    private SecurityModelItem selectedItem;

    public MixpadSecurityAdapter(Context context, List<SecurityModelItem> items, SecurityModelItem selectedItem) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedItem = selectedItem;
    }

    public void setSelectedItem(SecurityModelItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with no parent means the item root's layout params from XML are not
            // applied.
            convertView = inflater.inflate(R.layout.mixpad_security_action_list_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_security_icon);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_security_type);
            holder.tipsText = (TextView) convertView.findViewById(R.id.tv_security_type_tips);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.img_select_scene);
            holder.lineView = (LineView) convertView.findViewById(R.id.lineview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecurityModelItem item = items.get(position);
        holder.iconView.setImageResource(item.getSecurityModelIconRes());
        holder.typeText.setText(item.getSecurityName());
        // The tip view is hidden for a null or empty tip and shown otherwise, so a recycled row
        // never keeps an old tip.
        if (TextUtils.isEmpty(item.getSecurityTips())) {
            holder.tipsText.setVisibility(View.GONE);
        } else {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(item.getSecurityTips());
        }
        // Unselected rows use INVISIBLE rather than GONE, so the check icon still takes its space
        // and the rows stay aligned.
        if (selectedItem != null && selectedItem.getSecurityOrder().equals(item.getSecurityOrder())) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iconView;
        TextView typeText, tipsText;
        ImageView selectedIcon;
        LineView lineView;
    }
}
