/*
 * Binds family members to grid cells. Each cell shows a display name and, in choice mode, a tinted
 * check mark on the selected user. The name is picked by priority: in choice mode the current user
 * reads as the "me" label; otherwise the first non-empty of in-family nickname, phone, email and
 * user name is used. Cells are reused through a holder stored in the view tag, and setUsers swaps
 * the list and redraws.
 */
package com.zenlavex.homemate.user.family.member;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * @Description : 显示家庭成员数据
 */
public class FamilyMemberAdapter extends BaseAdapter {
    private List<FamilyUsers> users = null;
    /**
     * True for the lock-binding picker; enables both the check mark and the "me" label.
     */
    private boolean showChoice;
    private String selectedUserId;

    public FamilyMemberAdapter(List<FamilyUsers> users, boolean showChoice) {
        this.showChoice = showChoice;
        this.users = users;
    }

    /**
     * Does not notify the list, so the new selection shows only on the next redraw or if set
     * before the adapter is attached.
     */
    public void setSelectedUserId(String selectUserId) {
        this.selectedUserId = selectUserId;
    }

    public void setUsers(List<FamilyUsers> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null while the adapter is attached; the constructor and setUsers
        // supply it.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyMemberViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_member, null);
            holder = new FamilyMemberViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.choiceView = (ImageView) convertView.findViewById(R.id.iv_choice);
            convertView.setTag(holder);
        } else {
            holder = (FamilyMemberViewHolder) convertView.getTag();
        }

        FamilyUsers familyUsers = users.get(position);
        AppLogger.getCommLogger().debug(familyUsers);
        String userId = familyUsers.getUserId();
        if (showChoice) {
            // Only the user whose id equals selectedUserId gets the mark; the drawable is tinted
            // with the theme color on every bind.
            if (!TextUtils.isEmpty(selectedUserId) && selectedUserId.equals(userId)) {
                holder.choiceView.setVisibility(View.VISIBLE);
                Drawable choiceDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(ContextCompat.getDrawable(ViHomeProApp.getAppCtx(), R.drawable.checkitemcheck));
                holder.choiceView.setImageDrawable(choiceDrawable);
            } else {
                holder.choiceView.setVisibility(View.GONE);
            }
        } else {
            holder.choiceView.setVisibility(View.GONE);
        }
        // Example: in choice mode, when the user id matches the current user, the cell reads the
        // "me" string even if a nickname exists. If every field is empty, the text is left
        // unchanged, so a recycled cell keeps its previous name.
        if(showChoice && !StringUtil2.isEmpty(userId) && userId.equals(UserPrefs.getCurrentUserId(ViHomeApplication.getContext()))){
            holder.nameView.setText(R.string.join_family_admin_me);
        } else if (!StringUtil2.isEmpty(familyUsers.getNicknameInFamily())) {
            holder.nameView.setText(familyUsers.getNicknameInFamily());
        } else if (!StringUtil2.isEmpty(familyUsers.getPhone())) {
            holder.nameView.setText(familyUsers.getPhone());
        } else if (!StringUtil2.isEmpty(familyUsers.getEmail())) {
            holder.nameView.setText(familyUsers.getEmail());
        } else if (!StringUtil2.isEmpty(familyUsers.getUserName())) {
            holder.nameView.setText(familyUsers.getUserName());
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Skips a null observer rather than passing it to BaseAdapter, whose observable rejects
        // null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public FamilyUsers getUserAt(int position) {
        // Returns null for a null list or a position past the end, so the activity's tap handler
        // can check for null.
        return users != null && users.size() > position ? users.get(position) : null;
    }

    private class FamilyMemberViewHolder {
        TextView nameView;
        ImageView choiceView;
    }
}
