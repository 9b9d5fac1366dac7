/*
 * Grid adapter for learned infrared keys whose behaviour depends on mode. Modes 1 and 2 append a
 * trailing add cell that calls OnIrKeyAddListener. Mode 2 sends a key's command through a lazily
 * made DeviceController. Mode 4 keeps one selected command and reports each toggle to
 * OnCheckedResultListener. Selection lives only in selectedCommand, so every key whose command
 * matches is highlighted, and setSelectedName lets the caller restore it. Any other mode shows the
 * keys with no add cell and no click action.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义红外遥控器的按键表格。模式1（学习）、模式2（遥控）：最后一格是添加按键，模式2点按键发送红外；
 * 模式4（选择动作）：单选一个按键
 */
public class IrKeyAdapter extends BaseAdapter {

    public interface OnIrKeyAddListener {
        void onAddKeyClick();
    }

    public interface OnCheckedResultListener {
        void onCheckedResult(String name, String key, boolean checked);
    }

    private LayoutInflater inflater;
    private List<DeviceIr> deviceIrs;
    /**
     * Fixed at construction; hasAddItem, the highlight rule and the click branch all read it.
     */
    private int mode;
    private OnIrKeyAddListener listener;
    private OnCheckedResultListener onCheckedResultListener;
    private String selectedCommand;
    private NavigationBar titleBar;
    /**
     * Created on the first send and reused after that.
     */
    private DeviceController controller;

    public IrKeyAdapter(Context context, List<DeviceIr> deviceIrs, int mode) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes empty, so getCount and getView need no null checks.
        this.deviceIrs = deviceIrs == null ? new ArrayList<DeviceIr>() : deviceIrs;
        this.mode = mode;
    }

    public void setData(List<DeviceIr> deviceIrs) {
        this.deviceIrs = deviceIrs == null ? new ArrayList<DeviceIr>() : deviceIrs;
        notifyDataSetChanged();
    }

    public void setListener(OnIrKeyAddListener listener) {
        this.listener = listener;
    }

    public void setOnCheckedResultListener(OnCheckedResultListener onCheckedResultListener) {
        this.onCheckedResultListener = onCheckedResultListener;
    }

    /**
     * 模式2发送按键时在标题栏显示进度
     */
    public void setTitleBar(NavigationBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * 选中命令与之相同的按键
     */
    public void setSelectedName(String command) {
        selectedCommand = command;
        notifyDataSetChanged();
    }

    private boolean hasAddItem() {
        // Mode 2 has an add cell as well as sending keys.
        return mode == 1 || mode == 2;
    }

    private void sendKey(DeviceIr deviceIr, Context context) {
        if (controller == null) {
            // Built with the application context. titleBar is read when the result arrives, so a
            // bar set after the first send is still used.
            controller = new DeviceController(context.getApplicationContext()) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int result) {
                    if (titleBar != null) {
                        titleBar.cancelLoadProgressBar();
                    }
                    if (result != 0) {
                        ToastUtil2.showErrorToast(result);
                    }
                }
            };
        }
        // The spinner shown here is cancelled in the result callback whatever the result code.
        if (titleBar != null) {
            titleBar.showLoadProgressBar();
        }
        controller.irControl(deviceIr.getUid(), deviceIr.getDeviceId(), deviceIr.getCommand());
    }

    @Override
    public int getCount() {
        // With 5 keys, modes 1 and 2 give 6 cells, and position 5 is the add cell; mode 4 gives 5
        // cells.
        return deviceIrs.size() + (hasAddItem() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it yields null.
        return position < deviceIrs.size() ? deviceIrs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ir_key_item, parent, false);
        }
        TextView keyTextView = (TextView) convertView.findViewById(R.id.keyNameTextView);
        // A position past the key list can only be the add cell, because getCount adds one only
        // when hasAddItem is true.
        if (position >= deviceIrs.size()) {
            keyTextView.setText("+");
            // A recycled view may have shown a selected key, so the add cell clears that state.
            keyTextView.setSelected(false);
            keyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddKeyClick();
                    }
                }
            });
        } else {
            final DeviceIr deviceIr = deviceIrs.get(position);
            keyTextView.setText(deviceIr.getKeyName());
            // Computed at bind time, and the click handler uses this captured value to pick the
            // toggle direction. This works because every toggle calls notifyDataSetChanged and
            // rebinds.
            final boolean selected = mode == 4 && deviceIr.getCommand() != null && deviceIr.getCommand().equals(selectedCommand);
            keyTextView.setSelected(selected);
            keyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 1, tapping an existing key does nothing here.
                    if (mode == 2) {
                        sendKey(deviceIr, v.getContext());
                    } else if (mode == 4) {
                        // Tapping the highlighted key clears the selection and reports checked
                        // false. Tapping another key moves the selection to it and reports true.
                        selectedCommand = selected ? null : deviceIr.getCommand();
                        notifyDataSetChanged();
                        if (onCheckedResultListener != null) {
                            onCheckedResultListener.onCheckedResult(deviceIr.getKeyName(), deviceIr.getCommand(), !selected);
                        }
                    }
                }
            });
        }
        return convertView;
    }
}
