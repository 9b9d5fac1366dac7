/*
 * List adapter that shows one row per device add result: the device id, a status line and, for
 * devices nobody has added yet, an add button. Rows are inflated once and reuse a view holder kept
 * in the view tag. updateAddStates replaces the list and redraws it. Tapping an add button hands
 * that row's device id to the listener given at construction.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加失败设备列表适配器
 */
public class AddFailDeviceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private OnDeviceIdClickListener deviceClickListener;
    private List<DeviceAddState> addStates;

    /**
     * The listener is called without a null check whenever an add button is tapped.
     */
    public AddFailDeviceAdapter(Context context, List<DeviceAddState> addStates,
                                OnDeviceIdClickListener clickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setAddStates(addStates);
        deviceClickListener = clickListener;
    }

    /**
     * A null list becomes an empty one, so getCount and getView never see null. A non-null list is
     * kept by reference, so the caller's later changes appear on the next refresh.
     */
    public void setAddStates(List<DeviceAddState> addStates) {
        if (addStates == null) {
            this.addStates = new ArrayList<DeviceAddState>();
        } else {
            this.addStates = addStates;
        }
    }

    /**
     * Swaps the list, then calls notifyDataSetChanged so the attached list view redraws.
     */
    public void updateAddStates(List<DeviceAddState> addStates) {
        setAddStates(addStates);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addStates.size();
    }

    @Override
    public Object getItem(int position) {
        return addStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddFailViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. A recycled row reuses the
        // holder in its tag, so every field below must be set again for each position.
        if (convertView == null) {
            holder = new AddFailViewHolder();
            convertView = inflater.inflate(R.layout.add_fail_device_list_item, null);
            holder.addButton = (TextView) convertView.findViewById(R.id.tv_add);
            holder.deviceIdText = (TextView) convertView.findViewById(R.id.tv_deviceid);
            holder.addStateText = (TextView) convertView.findViewById(R.id.tv_add_state);
            holder.divider = (LineView) convertView.findViewById(R.id.divideLine);
            convertView.setTag(holder);
        } else {
            holder = (AddFailViewHolder) convertView.getTag();
        }

        final DeviceAddState state = addStates.get(position);
        holder.deviceIdText.setText(state.getDeviceId());
        // Each of the three add types sets both the button visibility and the status text. Any
        // other type leaves the recycled row's previous values in place.
        if (state.getAddType() == AddType.ADDED_BY_ME) {
            holder.addButton.setVisibility(View.GONE);
            holder.addStateText.setText(R.string.device_add_by_yourself);
        } else if (state.getAddType() == AddType.ADDED_BY_OTHER) {
            holder.addButton.setVisibility(View.GONE);
            String ownerName = state.getOwnerName();
            // The owner name passes through StringUtil2.formatName before it is inserted into the
            // format string.
            holder.addStateText.setText(
                    context.getString(R.string.device_had_add_by_other, StringUtil2.formatName(ownerName)));
        } else if (state.getAddType() == AddType.NO_ADDED) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addStateText.setText(R.string.had_not_add);
        }
        // Only the final row hides its divider. With 3 states, positions 0 and 1 show it and
        // position 2 does not.
        if (position == addStates.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, so a recycled button reports the device id of the
        // row it now shows.
        holder.addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceClickListener.onAddClick(state.getDeviceId());
            }
        });
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Views looked up once per inflated row and stored in its tag.
     */
    class AddFailViewHolder {
        TextView addButton;
        TextView deviceIdText;
        TextView addStateText;
        LineView divider;
    }

    public interface OnDeviceIdClickListener {
        void onAddClick(String deviceId);
    }
}
