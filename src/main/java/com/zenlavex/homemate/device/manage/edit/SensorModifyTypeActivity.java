/*
 * Shows a grid of sensor uses for the current device and changes its sub-device type when the user
 * taps one. Three index-aligned arrays give each cell its label, type value and icon. The adapter
 * draws a check mark on the cell whose value equals selectedType. A tap updates selectedType and
 * the inherited device, then sends a request through SubDeviceTypeRequest. onResultReturn closes
 * the screen on success, or restores the saved values and redraws the grid on failure.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SubDeviceTypeRequest;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 修改传感器子设备类型
 */
public class SensorModifyTypeActivity extends BaseControlActivity  implements AdapterView.OnItemClickListener, ResultCallback {

    private SubDeviceTypeRequest controller;
    private NavigationBar navigationBar;
    private GridView gridView;
    private SensorTypeAdapter adapter;
    /**
     * Starts at -1, which is also the value of the "other use" cell, so that cell shows as checked
     * when there is no device or its sub-device type is 0.
     */
    private int selectedType = -1;
    /**
     * Both saved values are taken just before a request so that a failed result can undo the
     * change.
     */
    private int previousType = -1;
    private int previousDeviceType;

    /**
     * nameIds, typeValues and iconIds are read by the same index, and getCount uses the length of
     * iconIds, so all three must keep the same length and order.
     */
    private int[] nameIds = {

            R.string.device_add_human_body_sensor,
            R.string.infrared_fence,
            R.string.device_add_magnetometer,
            R.string.device_add_smoke_sensor,
            R.string.device_add_flammable_gas_sensor,
            R.string.device_add_flooding_detector,
            R.string.device_add_emergency_button,
            R.string.electric_use,
            R.string.other_use,
            R.string.no_use,

    };
    private int[] typeValues = {

            26,
            95,
            46,
            27,
            25,
            54,
            56,
            96,
            -1,
            -2,
    };

    private Integer[] iconIds = {
            R.drawable.security_facility_icon_motion_sensor,
            R.drawable.security_facility_icon_active_infrared_intrusion_detectors,
            R.drawable.security_facility_icon_door_sensor,
            R.drawable.security_facility_icon_smoke_alarm_sensor,
            R.drawable.security_facility_icon_combustible_gas_sensor,
            R.drawable.security_facility_icon_flooding_detect_sensor,
            R.drawable.security_facility_icon_danger_button,

            R.drawable.security_facility_icon_plug_in_card_fetch,
            R.drawable.security_facility_icon_else,
            R.drawable.security_facility_icon_temporary_use,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_type);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        gridView = (GridView) findViewById(R.id.gview);
        adapter = new SensorTypeAdapter();
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        // A sub-device type of 0 is treated as unset and keeps the initial -1.
        if (device != null) {
            selectedType = device.getSubDeviceType() == 0 ? selectedType : device.getSubDeviceType();
        }
        initController();
    }


    private void initController() {
        controller = new SubDeviceTypeRequest(this);
        // Registers this activity so that request results reach onResultReturn.
        controller.setEventDataListener(this);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Guards against a refresh that arrives before onCreate has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class SensorTypeAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns no item and id 0; onItemClick takes the chosen type from the icon's tag
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder2 holder;
            if (view == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(SensorModifyTypeActivity.this).inflate(R.layout.item_sensor_type, null);
                holder.typeText = (TextView) view.findViewById(R.id.typeTV);
                holder.checkImage = (ImageView) view.findViewById(R.id.checkIv);
                holder.iconImage = (ImageView) view.findViewById(R.id.iconIv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }

            // The tag carries the type value of this cell, and onItemClick reads it back.
            holder.iconImage.setTag(typeValues[i]);
            holder.iconImage.setImageResource(iconIds[i]);
            holder.typeText.setText(nameIds[i]);
            // 此类类型按门磁选中显示
            if (DeviceTypeChecker.isTypeGroupA(selectedType)) {
                // This assignment changes selectedType itself, not just how it is shown: a group A
                // type becomes 46, the third cell's value, and later clicks and previousType
                // compare against 46.
                selectedType = typeValues[2];
            }
            holder.checkImage.setImageDrawable(ThemeDrawableFactory.getInstance().createDeviceChoicedDrawable(SensorModifyTypeActivity.this));
            // At most one cell is checked, and none is checked if selectedType matches no entry in
            // typeValues.
            holder.checkImage.setVisibility(selectedType == typeValues[i] ? View.VISIBLE : View.GONE);
            return view;
        }


        class ViewHolder2 {
            TextView typeText;
            ImageView checkImage;
            ImageView iconImage;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int type = (Integer) view.findViewById(R.id.iconIv).getTag();

        // Tapping the cell that is already selected sends no request.
        if (type != selectedType) {
            adapter.notifyDataSetChanged();
            previousType = selectedType;
            // The raw sub-device type is saved here as well, because previousType may hold the
            // remapped value 46 and not the device's real type.
            previousDeviceType = device.getSubDeviceType();
            selectedType = type;
            // The device is changed locally before the server answers. A failed request restores
            // the previous type and shows a toast.
            device.setSubDeviceType(selectedType);
            // The request sends the device object, which already carries the new type.
            controller.setSubDeviceType(userName, device);
            navigationBar.showLoadProgressBar();
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        navigationBar.cancelLoadProgressBar();
        // A result of 0 counts as success, and the screen closes.
        if (event.getResult() == 0) {
            finish();
        } else {
            navigationBar.cancelLoadProgressBar();
            selectedType = previousType;
            // Restores the device from previousDeviceType and not from previousType, so a group A
            // type is not replaced by 46.
            device.setSubDeviceType(previousDeviceType);
            adapter.notifyDataSetChanged();
            ToastUtil2.showEventError(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops result handling once the screen is destroyed, so a late result does not touch the
        // finished screen.
        controller.stopProcessResult();
    }
}
