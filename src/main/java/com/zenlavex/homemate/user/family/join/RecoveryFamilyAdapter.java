/*
 * Builds the rows of a list of families the user can restore, each with a picture, a name, an
 * administrator label and a button. getView reuses recycled rows through a holder in the row tag
 * and refills the widgets for the family at that position. updateFamilies swaps in a new list and
 * notifies the list view; the owning screen uses it to refresh after reloading. The shared click
 * listener is set on each button, and the button carries its Family under R.id.tag_family for that
 * listener to read.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class RecoveryFamilyAdapter extends BaseAdapter {
    private List<Family> families;                  // 家庭信息
    private View.OnClickListener listener;          // 点击监听
    private Context context;

    public RecoveryFamilyAdapter(Context mContext, List<Family> families, View.OnClickListener listener) {
        this.families = families;
        this.listener = listener;
        context = mContext;
    }

    public void updateFamilies(List<Family> data) {
        families = data;
        // Without this notification the list view would keep showing the old rows and row count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return families != null ? families.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return families != null ? families.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Only a fresh row is inflated and has its widgets looked up; a recycled row gets them
        // back from the holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_joinlist_item, null);
            holder = new ViewHolder2();
            holder.splitLine = convertView.findViewById(R.id.splint_line);
            holder.familyIcon = (ImageView) convertView.findViewById(R.id.familyIcon);
            holder.joinButton = (Button) convertView.findViewById(R.id.join_family_btn);
            holder.familyName = (TextView) convertView.findViewById(R.id.familyName);
            holder.memberName = (TextView) convertView.findViewById(R.id.memberName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        if (families != null && families.get(position) != null) {
            Family family = families.get(position);
            ImageLoader.getInstance().displayImage(family.getPic(), holder.familyIcon, R.drawable.icon_house_big);
            holder.familyName.setText(family.getFamilyName());
            // 成员名称
            String userId = UserPrefs.getCurrentUserId(context);
            String creater = family.getCreator();
            String adminStr = context.getString(R.string.join_family_admin);
            String memeberAndEmail = "";
            // The label is chosen in this order: no creator gives the no-admin text, and the
            // signed-in user as creator gives the "me" text. Otherwise it tries the formatted
            // phone, then the formatted email, then the user name, then an empty string, each only
            // when the one before is empty.
            if (StringUtil2.isEmpty(creater)) {
                memeberAndEmail = context.getString(R.string.no_admin);
            } else if (creater != null && creater.equals(userId)) {
                memeberAndEmail = context.getString(R.string.join_family_admin_me);
            } else {
                memeberAndEmail = StringUtil2.formatPhone(family.getPhone());
                if (StringUtil2.isEmpty(memeberAndEmail))
                    memeberAndEmail = StringUtil2.formatEmail(family.getEmail());
                if (StringUtil2.isEmpty(memeberAndEmail))
                    memeberAndEmail = family.getUserName();
                if (StringUtil2.isEmpty(memeberAndEmail))
                    memeberAndEmail = "";
            }
            holder.memberName.setText(adminStr + memeberAndEmail);
            // The top row hides its separator, so lines appear only between rows.
            if (position == 0) {
                holder.splitLine.setVisibility(View.GONE);
            } else {
                holder.splitLine.setVisibility(View.VISIBLE);
            }
            // 按钮统一显示为恢复
            holder.joinButton.setText(context.getString(R.string.recovery));
            // The same listener serves every row; the Family tag set next is what tells it which
            // row was tapped.
            holder.joinButton.setOnClickListener(listener);
            holder.joinButton.setTag(R.id.tag_family, family);
        } else {
            AppLogger.getDevLoggerM().log("families is null!");
        }
        return convertView;
    }


    private class ViewHolder2 {
        View splitLine;
        ImageView familyIcon;
        Button joinButton;
        TextView familyName, memberName;
    }

}
