/*
 * Shows a fixed list of seven scene types for picking one and marks the selected type with a check
 * icon. Each row position is shifted by 3 to get a scene type code, and SceneConverter supplies
 * that type's name and icon. The selection is held as a type code, not a row position, and
 * setSelectedIndex changes it and redraws the list.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.util.SceneConverter;
import com.zenlavex.yidongtwo.R;

public class ScenePickAdapter extends BaseAdapter {

    /**
     * Holds a scene type code, not a row position: a value of 5 marks row 2, because getView
     * compares it with position + 3.
     */
    private int selectedIndex;

    private Resources resources;

    public ScenePickAdapter(Context context, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        resources = context.getResources();
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so the check mark moves at
     * once.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is fixed, so rows 0 to 6 cover type codes 3 to 9.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed row position, not the scene type; callers add 3 themselves to get the
        // type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        // A new row is inflated and its child views cached in the tag only once; recycled rows
        // reuse the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.scene_pick_item, null);
            viewHolder.typeIconIv = (ImageView) convertView.findViewById(R.id.typeIcon_iv);
            viewHolder.typeNameTv = (TextView) convertView.findViewById(R.id.typeName_tv);
            viewHolder.selectMarkIv = (ImageView) convertView.findViewById(R.id.scene_icon_select_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Row 0 maps to type 3, so row 4 shows type 7.
        int type = position + 3;
        // Both branches set visibility, so a recycled row never keeps a stale check mark.
        if ( type == selectedIndex ) {
            viewHolder.selectMarkIv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.selectMarkIv.setVisibility(View.INVISIBLE);
        }
        viewHolder.typeNameTv.setText(SceneConverter.getSceneName(type));
        int iconId = SceneConverter.getSceneIcon(type);
        viewHolder.typeIconIv.setImageResource(iconId);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Observable.unregisterObserver throws IllegalArgumentException for null, so a null
        // observer is ignored instead.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder2 {
        private TextView typeNameTv;
        private ImageView typeIconIv;
        private ImageView selectMarkIv;
    }


}
