package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 绑定失败的adapter
 */

public class BindFailAdapter extends BaseAdapter {


    private List<CharSequence> items;

    private Context context = ViHomeProApp.getAppCtx();


    /**
     * The list is kept by reference, not copied; a null list makes getCount throw.
     */
    public BindFailAdapter(List<CharSequence> items) {
        super();
        this.items = items;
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
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            // Inflates with the application context taken at field init, so the row views are not
            // themed by the hosting activity.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bind_fail, parent, false);
            viewHolder.roomNameTv = (TextView) convertView.findViewById(R.id.roomName_tv);
            viewHolder.deviceNameTv = (TextView) convertView.findViewById(R.id.deviceName_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        CharSequence item = items.get(position);
        viewHolder.roomNameTv.setText(item);
        // Every row hides the device-name view, so only the item text is ever visible.
        viewHolder.deviceNameTv.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class ViewHolder2 {
        private TextView roomNameTv;
        private TextView deviceNameTv;
    }
}
