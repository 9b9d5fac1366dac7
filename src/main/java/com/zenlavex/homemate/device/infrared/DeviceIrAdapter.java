/*
 * Adapts a list of DeviceIr records to a RecyclerView. Each record is bound to an IrCustomButton
 * that shows its key name and reports taps, with the row position, to an ItemClickListener.
 * Alongside the list the adapter keeps three records of each item's sequence: originalSequences
 * and currentSequences keyed by deviceIrId, and savedSequences in list order. refreshSequenceMaps
 * rebuilds all three whenever a list arrives, through the constructor or updateData.
 * getChangedSequences then reports ids whose current value differs from the original, and
 * resetSequences restores current values from the saved list.
 */
package com.zenlavex.homemate.device.infrared;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.IrCustomButton;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceIrAdapter extends RecyclerView.Adapter {

    private static final String TAG = DeviceIrAdapter.class.getSimpleName();
    private List<DeviceIr> deviceIrs;
    /**
     * 键(deviceIrId)/值(sequence)
     * 初始的数据
     */
    private HashMap<String, Integer> originalSequences;
    /**
     * 实时数据
     */
    private HashMap<String, Integer> currentSequences;
    /**
     * One entry per item in list order, even when ids repeat; resetSequences pairs entry i with
     * the item at position i.
     */
    private List<Integer> savedSequences;
    private Activity activity;
    private ItemClickListener itemClickListener;

    public DeviceIrAdapter(Activity activity, List<DeviceIr> deviceIrs, ItemClickListener clickListener) {
        this.savedSequences = new ArrayList<>();
        this.originalSequences = new HashMap<>();
        this.currentSequences = new HashMap<>();
        this.deviceIrs = deviceIrs;
        this.activity = activity;
        this.itemClickListener = clickListener;
        refreshSequenceMaps();
    }

    /**
     * Replaces the list and rebuilds the sequence records from it, so later comparisons start from
     * the new values, then redraws every row.
     */
    public void updateData(List<DeviceIr> irs) {
        this.deviceIrs = irs;
        refreshSequenceMaps();
        notifyDataSetChanged();
    }

    /**
     * 更新序号原始数据
     */
    private void refreshSequenceMaps() {
        // A null list leaves all three records as they were; otherwise each is cleared first so no
        // stale id survives. A repeated id keeps the sequence of its last occurrence in both maps.
        if (null != deviceIrs) {
            savedSequences.clear();
            originalSequences.clear();
            currentSequences.clear();
            for (DeviceIr ir : deviceIrs) {
                originalSequences.put(ir.getDeviceIrId(), ir.getSequence());
                currentSequences.put(ir.getDeviceIrId(), ir.getSequence());
                savedSequences.add(ir.getSequence());
            }
        }
    }

    /**
     * 获取修改等待保存的排序
     */
    public ArrayList<HashMap<String, String>> getChangedSequences() {
        // Stays null when there is no list, so callers get null rather than an empty list in that
        // case.
        ArrayList<HashMap<String, String>> changedSequences = null;
        if (null != deviceIrs) {
            changedSequences = new ArrayList<>();
            for (DeviceIr ir : deviceIrs) {
                String id = ir.getDeviceIrId();
                // Only ids present in both maps are compared; for example, original 3 and current
                // 5 for id "a" gives the entry {deviceIrId=a, sequence=5}, with the number turned
                // into a string.
                if (currentSequences.containsKey(id) && originalSequences.containsKey(id)) {
                    if (!currentSequences.get(id).equals(originalSequences.get(id))) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("deviceIrId", ir.getDeviceIrId());
                        map.put("sequence", currentSequences.get(ir.getDeviceIrId()) + "");
                        changedSequences.add(map);
                    }
                }
            }
        }
        return changedSequences;
    }

    public void resetSequences() {
        // Runs only when the list and the saved sequences are both non-empty and the same length,
        // since it matches them by index; otherwise current values are left untouched.
        if (!CollectionUtil.isEmpty(deviceIrs) && !CollectionUtil.isEmpty(savedSequences) && deviceIrs.size() == savedSequences.size()) {
            currentSequences.clear();
            int size = deviceIrs.size();
            for (int i = 0; i < size; i++) {
                currentSequences.put(deviceIrs.get(i).getDeviceIrId(), savedSequences.get(i));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DeviceIrViewHolder createHolder(ViewGroup parent, int viewType) {
        DeviceIrViewHolder holder = new DeviceIrViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.self_remote_button_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DeviceIrViewHolder) holder, position);
    }

    /**
     * Logs every bind, then fills the button with the item's key name, command and identity, and
     * wires its click.
     */
    public void bindHolder(final DeviceIrViewHolder holder, final int position) {
        AppLogger.getDevLoggerL().e("刷新了");
        final DeviceIr ir = deviceIrs.get(position);
        holder.button.setTextPadding();
        holder.button.setText(ir.getKeyName());
        holder.button.setKeyName(ir.getKeyName());
        holder.button.setOrder(ir.getCommand());
        holder.button.initStatus(activity, ir.getUid(), UserPrefs.getLastLoginUserName(activity), ir.getDeviceId());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    // position is the value captured when this row was bound, not looked up again
                    // at click time.
                    itemClickListener.onClick(position, holder.button);
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == deviceIrs ? 0 : deviceIrs.size();
    }

    class DeviceIrViewHolder extends RecyclerView.ViewHolder {
        IrCustomButton button;

        public DeviceIrViewHolder(View itemView) {
            super(itemView);
            button = (IrCustomButton) itemView.findViewById(R.id.irButton);
        }
    }

    public interface ItemClickListener {
        void onClick(int position, View view);
    }
}
