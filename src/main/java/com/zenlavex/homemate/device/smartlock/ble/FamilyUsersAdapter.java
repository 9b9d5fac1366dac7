/*
 * Adapts a list of family users for a ListView, one row per user with a name and an add icon. Each
 * add icon carries its user as a tag under ble_add_exist_user, so one shared click listener can
 * tell which user was tapped. The list is held by reference, and setUsers swaps it and refreshes
 * the rows.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class FamilyUsersAdapter extends BaseAdapter {
    private List<FamilyUsers> families;
    private View.OnClickListener addClickListener;

    public FamilyUsersAdapter(List<FamilyUsers> users) {
        this.families =users ;
    }

    public void setUsers(List<FamilyUsers> families) {
        this.families = families;
        notifyDataSetChanged();
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        int count = 0;
        if (families != null) count = families.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    /**
     * Returns null when there is no list. Otherwise List.get throws for a position out of range.
     */
    public FamilyUsers getUser(int position) {
        FamilyUsers user = null;
        if (families != null) user = families.get(position);
        return user;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyUserViewHolder holder = null;
        // Inflates the row and caches its views in a holder the first time. A recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new FamilyUserViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_ble_add_user, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_family_username);
            holder.addImage = (ImageView) convertView.findViewById(R.id.img_add_family_user);
            holder.divider = convertView.findViewById(R.id.vw_line);
            convertView.setTag(holder);
        } else holder = (FamilyUserViewHolder) convertView.getTag();
        FamilyUsers familyUsers = getUser(position);
        String userId = familyUsers.getUserId();
        // The signed-in user is shown with the "me" string. Other users get the display-name
        // fallback from BleLockNames.
        if (!TextUtils.isEmpty(userId) && userId.equals(UserPrefs.getCurrentUserId(ViHomeApplication.getContext()))) {
            holder.nameText.setText(R.string.join_family_admin_me);
        } else {
            holder.nameText.setText(BleLockNames.getUserDisplayName(familyUsers));
        }
        holder.addImage.setTag(R.id.ble_add_exist_user, familyUsers);
        // The listener is only set when one exists, so a recycled row keeps whatever listener it
        // had before.
        if (addClickListener != null)
            holder.addImage.setOnClickListener(addClickListener);
        // Visibility is set in both branches because rows are recycled. A row that was last before
        // could otherwise keep a hidden divider.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);//最后一项不显示分割线
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class FamilyUserViewHolder {
        public TextView nameText;
        public ImageView addImage;
        public View divider;
    }
}
