/*
 * Adapts DoorUserData entries to item_lock_member rows showing each name. The list given at
 * construction is kept for good; there is no setter, so new data means editing that list and
 * calling notifyDataSetChanged, or building a new adapter.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 门锁成员列表，每行显示成员名称
 */
public class DoorUserDataAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<DoorUserData> doorUsers;

    public DoorUserDataAdapter(List<DoorUserData> doorUsers) {
        this.doorUsers = doorUsers;
    }

    @Override
    public int getCount() {
        return doorUsers == null ? 0 : doorUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return getDoorUserData(position);
    }

    public DoorUserData getDoorUserData(int position) {
        return doorUsers == null ? null : doorUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id; ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no row is recycled; the name is set on every call.
            convertView = View.inflate(parent.getContext(), R.layout.item_lock_member, null);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_lock_member_name);
        nameText.setText(getDoorUserData(position).getName());
        return convertView;
    }
}
