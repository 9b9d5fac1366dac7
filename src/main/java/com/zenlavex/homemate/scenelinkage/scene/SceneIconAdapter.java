/*
 * Shows a grid of scene choices where each entry is an integer scene index, not a resource ID.
 * getView turns each index into a picture and a style label through SceneIconMapper and marks the
 * one index equal to selectedIcon with a tinted check and the selected state. Each cell's outer
 * layout carries its scene index as a tag and forwards clicks to the listener given to the
 * constructor. That listener is expected to read the tag and call setSelectedIcon, which redraws
 * the grid.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.roomfloor.widget.RoundRectImageView;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SceneIconAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Integer> icons;
    /**
     * Holds a scene index value compared against list entries, not a list position, so it may
     * match no entry and then nothing is marked.
     */
    private int selectedIcon;
    private Context context;
    private View.OnClickListener l;

    /**
     * 构造函数
     *
     * @param context
     * @param listener 用于传递GridView中ItemView中点击事件
     */
    public SceneIconAdapter(Context context, List<Integer> icons, int selectedIcon, View.OnClickListener listener) {
        this.context = context;
        this.l = listener;
        inflater = LayoutInflater.from(context);
        setIcons(icons);
        this.selectedIcon = selectedIcon;
    }

    /**
     * Redraws all cells, so the check moves from the old index to the new one in a single call.
     */
    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference as given and does not notify the view. A null list becomes
     * an empty list, so getCount returns 0 instead of failing.
     */
    public void setIcons(List<Integer> icons) {
        if (icons == null) {
            this.icons = new ArrayList<>();
        } else {
            this.icons = icons;
        }
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The scene index itself serves as the item id, so duplicate indices in the list would
        // share an id.
        return icons.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 取得布局文件
            convertView = inflater.inflate(R.layout.scene_list_item, null);
            // 实例化对象
            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_scene_icon_layout);
            holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rlCheck);
            holder.iconView = (RoundRectImageView) convertView
                    .findViewById(R.id.iv_scene_icon);
            holder.choiceView = (ImageView) convertView.findViewById(R.id.ivChoice);
            holder.styleText = (TextView) convertView.findViewById(R.id.tvPicStyle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int sceneIndex = icons.get(position);
        holder.iconView.setImageDrawable(context.getResources()
                .getDrawable(SceneIconMapper.getScenePicRes(sceneIndex)));
        holder.styleText.setText(SceneIconMapper.getSceneStyleRes(sceneIndex));
        // Both branches set visibility and selected state because recycled views keep whatever the
        // previous position left. Without the else branch, a reused cell could still show an old
        // check.
        if (sceneIndex == selectedIcon) {
            holder.choiceView.setImageDrawable(ThemeDrawableFactory.getInstance()
                    .tintWithTopicColor(ContextCompat.getDrawable(context, R.drawable.checkitemcheck)));
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.layout.setSelected(true);
        } else {
            holder.checkLayout.setVisibility(View.GONE);
            holder.layout.setSelected(false);
        }
        // The tag is how the click listener learns which scene index was tapped, since only the
        // layout view is passed to it.
        holder.layout.setTag(sceneIndex);
        holder.layout.setOnClickListener(l);
        return convertView;

    }

    class ViewHolder {
        RelativeLayout layout;
        RelativeLayout checkLayout;
        RoundRectImageView iconView;
        ImageView choiceView;
        TextView styleText;
    }
}
