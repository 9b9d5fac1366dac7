/*
 * Backs a list of families the user can join. Each row shows the family's picture, its name, and
 * an admin label followed by the family's phone or email, chosen by the display type given at
 * construction. Rows are inflated once and then reused through a view holder kept in the row's
 * tag. Every bound join button shares one click listener supplied by the caller and carries its
 * FamilySearchItem under the tag key R.id.tag_family, so the listener can tell which family was
 * tapped.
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
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * @Description : 可加入的家庭列表
 */
public class FamilyJoinAdapter extends BaseAdapter {
    private Context context;
    private List<FamilySearchItem> familys = null;
    private View.OnClickListener joinClickListener;
    /**
     * Chooses the contact shown after the admin label: 1 shows the family phone, 2 shows the
     * email, and any other value leaves it blank so only the label shows.
     */
    private int displayType = 0; //1表示手机 2,表示邮箱

    public FamilyJoinAdapter(Context context, List<FamilySearchItem> familys, int displayType, View.OnClickListener joinClickListener) {
        this.familys = familys;
        this.joinClickListener = joinClickListener;
        this.displayType = displayType;
        this.context = context;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the attached list re-queries its
     * count and rows; passing null empties the list.
     */
    public void setFamilys(List<FamilySearchItem> familys) {
        this.familys = familys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return familys != null ? familys.size() : 0;
    }

    public List<FamilySearchItem> getFamilys() {
        return familys;
    }

    public FamilySearchItem getFamilyAt(int index) {
        // Returns null only when the list itself is null; an index past the end of a non-null list
        // still goes to List.get.
        return familys != null ? familys.get(index) : null;
    }

    @Override
    public Object getItem(int position) {
        return getFamilyAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyJoinViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_joinlist_item, null);
            holder = new FamilyJoinViewHolder();
            holder.splitLine = convertView.findViewById(R.id.splint_line);
            holder.familyIcon = (ImageView) convertView.findViewById(R.id.familyIcon);
            holder.joinButton = (Button) convertView.findViewById(R.id.join_family_btn);
            holder.familyNameView = (TextView) convertView.findViewById(R.id.familyName);
            holder.memberNameView = (TextView) convertView.findViewById(R.id.memberName);
            convertView.setTag(holder);
        } else {
            holder = (FamilyJoinViewHolder) convertView.getTag();
        }

        // For a null list or a null entry nothing is bound, so a recycled row keeps its previous
        // contents.
        if (familys == null || familys.get(position) == null) {
            AppLogger.getDevLoggerM().info("data is null!");
        } else {
            FamilySearchItem familySearchItem = familys.get(position);
            Family family = familySearchItem.getFamily();
            boolean hasJoin = familySearchItem.isJoined();//判断是否已经加入
            String familyPic = family.getPic();//家庭PIC
            ImageLoader.getInstance().displayImage(familyPic, holder.familyIcon, R.drawable.icon_house_big);
            String familyName = family.getFamilyName();//家庭名字
            holder.familyNameView.setText(familyName);
            String adminName = context.getString(R.string.family_type_admin);
            String userName = "";

            if (displayType == 1) {
                userName = family.getPhone();
            } else if (displayType == 2) {
                userName = family.getEmail();
            }

            // Example: with displayType 2 the label text is followed directly by the family email,
            // with no separator added here.
            holder.memberNameView.setText(adminName + userName);

            // Hides the divider on the first row only, so dividers appear between rows and not
            // above the list.
            if (position == 0) {
                holder.splitLine.setVisibility(View.GONE);
            } else {
                holder.splitLine.setVisibility(View.VISIBLE);
            }

            // The same button reads as a join action for families not yet joined and as an enter
            // action for joined ones; the shared listener must inspect the tagged item to tell the
            // cases apart.
            if (!hasJoin) {
                holder.joinButton.setText(context.getString(R.string.join_member));
            } else {
                holder.joinButton.setText(context.getString(R.string.join_enter_family));
            }
            // The listener and tag are set on every bind so that a recycled row points at its
            // current family.
            holder.joinButton.setOnClickListener(this.joinClickListener);
            holder.joinButton.setTag(R.id.tag_family, familySearchItem);
        }
        return convertView;
    }

    private class FamilyJoinViewHolder {
        View splitLine;
        ImageView familyIcon;
        Button joinButton;
        TextView familyNameView;
        TextView memberNameView;
    }
}
