/*
 * Backs a list of universal-remote IR keys and turns each KKIr into an IrKeyButton. setData stores
 * the list, records whether it already holds the 30-key maximum, and in learning mode appends one
 * blank KKIr as a trailing add slot. getView draws that slot as an add button that opens
 * EditIrButtonActivity, and draws every other entry as a key whose click and long-click go to the
 * two listeners. Selection highlighting compares the selected Action's value2 with each key's fid.
 * updateData reruns setData and then notifies observers so the list redraws.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.device.magiccube.listener.DeviceKeyListener;
import com.zenlavex.homemate.device.magiccube.listener.IrKeyClickListener;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:IrButtonListAdapter
 * @Description: 通用遥控器按键列表适配器
 */
public class IrButtonListAdapter extends BaseAdapter {

    private final String tag = IrButtonListAdapter.class
            .getSimpleName();
    private Context context;
    /**
     * 通用遥控器按键集合
     */
    private List<KKIr> irList;
    /**
     * 是否已经全部学习
     */
    private boolean full = false;
    /**
     * Device whose object and IR device id are passed to the editor that the add slot opens.
     */
    private Device device;
    // ----------------------Action associated fields---------
    protected boolean selectionEnabled = false;
    /**
     * The currently selected action. Only used when selectionEnabled = true
     */
    protected Action selectedAction;
    private IrKeyClickListener keyLongClickListener;
    private DeviceKeyListener keyClickListener;
    /**
     * Learning mode: decides whether a trailing add slot exists, and is passed to every key
     * button.
     */
    private boolean startLearn;

    public IrButtonListAdapter(Context context, List<KKIr> mmIrList,
                               boolean startLearn, DeviceKeyListener keyClickListener, IrKeyClickListener longClickListener, Device device) {
        this.context = context;

        setData(mmIrList, startLearn);

        this.startLearn = startLearn;
        this.keyClickListener = keyClickListener;
        this.keyLongClickListener = longClickListener;
        this.device = device;
    }

    /**
     * A null list becomes an empty one. A non-null list is kept by reference, so the placeholder
     * is appended to the caller's own list object.
     */
    public void setData(List<KKIr> mmIrList, boolean startLearn) {
        if (mmIrList == null) {
            this.irList = new ArrayList<>();
        } else {
            this.irList = mmIrList;
        }
        // This is measured before the placeholder is added, so it counts real keys only. With 29
        // keys in learn mode, full is false and a placeholder goes to index 29, giving size 30.
        // With 30 keys, full is true and no placeholder is added.
        full = this.irList.size() == 30;
        if (startLearn) {
            if (this.irList.size() < 30) {
                KKIr ir = new KKIr();
                this.irList.add(ir);
            }
        }
    }

    /**
     * 更新学习好的遥控器按键列表数据源
     *
     * @param mmIrList 通用遥控器按键列表数据源
     */
    public void updateData(List<KKIr> mmIrList, boolean startLearn) {
        setData(mmIrList, startLearn);
        // This must be set before notifyDataSetChanged, because getView reads it to decide whether
        // the last row is the add slot.
        this.startLearn = startLearn;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (irList == null) {
            return 0;
        }
        return irList.size();
    }

    @Override
    public Object getItem(int position) {
        return getIr(position);
    }

    public KKIr getIr(int position) {
        return irList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KKIr ir = getIr(position);
        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_adapter, null);
            holder.keyButton = (IrKeyButton) convertView.findViewById(R.id.irKeyButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // Views are recycled, so the text colour, selection, text and listeners are set on every
        // bind, not only when a view is first inflated.
        holder.keyButton.setTextColor(Color.parseColor("#4a4a4a"));

        // Update the UI based on selectionEnabled
        if (selectionEnabled && selectedAction != null && selectedAction.getValue2() == ir.getFid()) {
            holder.keyButton.setSelected(true);
        } else {
            holder.keyButton.setSelected(false);
        }
        // The add slot is only the last row, only in learn mode while not full, and never beyond
        // index 29. For example, 5 keys in learn mode give 6 rows, and row 5 matches.
        if (position == irList.size() - 1 && startLearn && position <= 29
                && !full) {
            holder.keyButton
                    .setBackgroundResource(R.drawable.btn_custom_remote_control_add_selector);
            // Clears any key name left over from a recycled view.
            holder.keyButton.setText("");
            holder.keyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EditIrButtonActivity.class);
                    intent.putExtra("device", device);
                    // The IR device id string is parsed to an int and sent under the
                    // "is_start_learn" extra; a non-numeric id throws NumberFormatException here.
                    int ctlIrDevId = Integer.parseInt(device.getIrDeviceId());
                    intent.putExtra("is_start_learn", ctlIrDevId);
                    intent.putExtra("operation_type", 0);
                    context.startActivity(intent);
                }
            });
        } else {
            // A key counts as learned when its pulse string is non-empty.
            holder.keyButton.setLearned(!TextUtils.isEmpty(ir.getPluse()));
            holder.keyButton.setStartLearn(startLearn);
            holder.keyButton.setKkIr(ir);
            holder.keyButton.setText(ir.getfName());
            final IrKeyButton keyButton = holder.keyButton;
            holder.keyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyClickListener.onKeySelected(keyButton);
                }
            });
            holder.keyButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    keyLongClickListener.onKeyClicked(keyButton);
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * viewHolder
     */
    private static class ViewHolder2 {
        IrKeyButton keyButton;
    }

    // ----------------action associated fields ---------------------
    public void setSelectedAction(Action selectedAction) {
        this.selectedAction = selectedAction;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    /**
     * Null observers are ignored, because the base observable rejects null with
     * IllegalArgumentException.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
