/*
 * Supplies a grid of infrared key buttons, one per IrKey in keys. Each bind pairs the key's pulse
 * with the shared controlId into a SplitCodeData for the button, labels it with fname and fid, and
 * routes its clicks to the DeviceKeyListener given at construction. updateKeys swaps keys and
 * controlId together and refreshes the grid, while setSelectedAction and setSelectionEnabled
 * decide which button is drawn selected.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.data.SplitCodeData;
import com.zenlavex.homemate.device.magiccube.listener.DeviceKeyListener;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * Description : 红外按键界面GridView Adapter
 */

public class IrKeyAdapter extends BaseAdapter {

    private Context context;

    private List<IrData.IrKey> keys;
    /**
     * Shared by every key in keys; updateKeys replaces it together with the list.
     */
    private int controlId;

    private DeviceKeyListener keyClickListener;

    /**
     * Both fields are read in getView, and their setters do not call notifyDataSetChanged, so a
     * change only shows once the grid is next refreshed or rebound.
     */
    protected Action selectedAction;
    protected boolean selectionEnabled = false;

    /**
     * 是否用 key_gv_item 布局
     */
    private boolean useCustomLayout;

    public IrKeyAdapter(Context context, List<IrData.IrKey> keys, int controlId, DeviceKeyListener listener, boolean useCustomLayout) {
        this.context = context;
        this.keys = keys;
        this.controlId = controlId;
        this.keyClickListener = listener;
        this.useCustomLayout = useCustomLayout;
    }

    public void updateKeys(List<IrData.IrKey> keys, int controlId) {
        this.keys = keys;
        this.controlId = controlId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		/*
         * 初始化视图，保存到holder中
		 */
        final IrData.IrKey key = keys.get(position);

        ViewHolder2 holder = null;
        SplitCodeData code = new SplitCodeData(controlId, key.pulse);
        View view;
        if (convertView == null) {
            holder = new ViewHolder2();
            // The layout is chosen only when inflating; a recycled view keeps the layout it was
            // built with, so both layouts must provide an irKeyButton.
            if (!useCustomLayout) {
                view = LayoutInflater.from(context).inflate(R.layout.item_custom_adapter, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.key_gv_item, null);
            }
            holder.button = (IrKeyButton) view.findViewById(R.id.irKeyButton);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) convertView.getTag();
        }

        holder.button.setControlData(code);
        holder.button.setText(key.fname);

        final ViewHolder2 finalHolder = holder;

        holder.button.setFid(key.fid);
        if (!TextUtils.isEmpty("#4a4a4a")) {
            holder.button.setTextColor(Color.parseColor("#4a4a4a"));
        } else {
            holder.button.setTextColor(context.getResources().getColor(R.color.green));
        }
        holder.button.setMatched(true);

        // A key is highlighted when selection is on and the action's value2 equals the key's fid,
        // e.g. fid 7 with value2 7 selects that button. The else branch clears a selected state a
        // recycled button may still carry.
        if (selectionEnabled && selectedAction != null && selectedAction.getValue2() == key.fid) {
            holder.button.setSelected(true);
        } else {
            holder.button.setSelected(false);
        }

        // A new listener replaces the previous one on each bind and hands the button itself,
        // carrying its SplitCodeData and fid, to keyClickListener, which must be non-null by the
        // time a key is tapped.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyClickListener.onKeySelected(finalHolder.button);
            }
        });
        return view;
    }


    public void setSelectedAction(Action action) {
        this.selectedAction = action;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Same null guard as DeviceSelectAdapter: a null observer never reaches BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private static class ViewHolder2 {

        private IrKeyButton button;
    }

}
