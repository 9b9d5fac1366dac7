/*
 * Adapts a list of KKIr keys to a RecyclerView, with one IrKeyButton per row built from
 * item_sort_sequence. Each button is marked learned when its key has a non-empty pulse. The
 * adapter keeps the same three sequence records as DeviceIrAdapter: original and current maps
 * keyed by kkIrId, and a saved list in list order. refreshSequenceMaps rebuilds them from the
 * constructor and from updateData. getChangedSequences reports ids whose current sequence differs
 * from the original, and resetSequences copies the saved values back by position; rows carry no
 * click handling of their own.
 */
package com.zenlavex.homemate.device.infrared;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KKIrAdapter extends RecyclerView.Adapter {

    private static final String TAG = KKIrAdapter.class.getSimpleName();
    /**
     * One entry per key in list order, kept aligned with kkIrs by index for resetSequences.
     */
    private List<Integer> savedSequences;
    private List<KKIr> kkIrs;
    /**
     * 键(kkIrId)/值(sequence)
     * 初始的数据
     */
    private HashMap<String, Integer> originalSequences;
    /**
     * 实时数据
     */
    private HashMap<String, Integer> currentSequences;

    public KKIrAdapter(Activity activity, List<KKIr> KKIrs) {
        this.savedSequences = new ArrayList<>();
        this.originalSequences = new HashMap<>();
        this.currentSequences = new HashMap<>();
        this.kkIrs = KKIrs;
        refreshSequenceMaps();
    }

    /**
     * 更新序号原始数据
     */
    private void refreshSequenceMaps() {
        // With a null list nothing is cleared; otherwise all three records are rebuilt, and a
        // repeated kkIrId keeps its last sequence in the maps.
        if (null != kkIrs) {
            savedSequences.clear();
            originalSequences.clear();
            currentSequences.clear();
            for (KKIr ir : kkIrs) {
                originalSequences.put(ir.getKkIrId(), ir.getSequence());
                currentSequences.put(ir.getKkIrId(), ir.getSequence());
                savedSequences.add(ir.getSequence());
            }
        }
    }

    public void updateData(List<KKIr> irs) {
        this.kkIrs = irs;
        refreshSequenceMaps();
        notifyDataSetChanged();
    }

    /**
     * 获取修改等待保存的排序
     */
    public ArrayList<HashMap<String, String>> getChangedSequences() {
        // Null when there is no list; otherwise a possibly empty list of {kkIrId, sequence} maps,
        // where, for example, original 1 and current 4 yields sequence "4".
        ArrayList<HashMap<String, String>> changedSequences = null;
        if (null != kkIrs) {
            changedSequences = new ArrayList<>();
            for (KKIr ir : kkIrs) {
                String id = ir.getKkIrId();
                if (currentSequences.containsKey(id) && originalSequences.containsKey(id)) {
                    if (!currentSequences.get(id).equals(originalSequences.get(id))) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("kkIrId", id);
                        map.put("sequence", currentSequences.get(ir.getKkIrId()) + "");
                        changedSequences.add(map);
                    }
                }
            }
        }
        return changedSequences;
    }

    public void resetSequences() {
        // Needs equal, non-zero sizes because entry i of the saved list is given to the key at
        // position i.
        if (!CollectionUtil.isEmpty(kkIrs) && !CollectionUtil.isEmpty(savedSequences) && kkIrs.size() == savedSequences.size()) {
            currentSequences.clear();
            int size = kkIrs.size();
            for (int i = 0; i < size; i++) {
                currentSequences.put(kkIrs.get(i).getKkIrId(), savedSequences.get(i));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public KKIrViewHolder createHolder(ViewGroup parent, int viewType) {
        KKIrViewHolder holder = new KKIrViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort_sequence, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((KKIrViewHolder) holder, position);
    }

    public void bindHolder(KKIrViewHolder holder, int position) {
        KKIr ir = kkIrs.get(position);
        // A key counts as learned when its pulse string is non-empty; the learning flag is reset
        // to false on every bind, so a recycled button does not keep another row's state.
        holder.keyButton.setLearned(!TextUtils.isEmpty(ir.getPluse()));
        holder.keyButton.setStartLearn(false);
        holder.keyButton.setKkIr(ir);
        holder.keyButton.setText(ir.getfName());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return null == kkIrs ? 0 : kkIrs.size();
    }

    class KKIrViewHolder extends RecyclerView.ViewHolder {
        IrKeyButton keyButton;

        public KKIrViewHolder(View itemView) {
            super(itemView);
            keyButton = (IrKeyButton) itemView.findViewById(R.id.irKeyButton);
        }
    }

}
