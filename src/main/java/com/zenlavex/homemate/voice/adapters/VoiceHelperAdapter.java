/*
 * Shows a list of text tips in a RecyclerView, one row per string, each row inflated from
 * voice_tips_item. The list is either the one passed to the constructor or a new empty one.
 * addItem and removeItem change one row at a time and send per-row insert and remove
 * notifications. refresh and refreshDatas swap in a whole new list. LAST_POSITION (-1) stands for
 * the end of the list in both addItem and removeItem.
 */
package com.zenlavex.homemate.voice.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 声音帮助视图的适配器
 *
 */
public class VoiceHelperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 最后元素位置
     */
    public static final int LAST_POSITION = -1;

    private Context mContext;

    /**
     * 帮助的数据
     */
    private List<String> voiceTips;

    /**
     * @param context   上下文
     * @param voiceTips 帮助的数据
     */
    public VoiceHelperAdapter(Context context, List<String> voiceTips) {
        // The caller's list object itself is stored, and addItem and removeItem edit that same
        // list, so it must support add and remove.
        this.mContext = context;
        this.voiceTips = voiceTips;
    }

    public VoiceHelperAdapter(Context context) {
        this.mContext = context;
        this.voiceTips = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.voice_tips_item, parent, false);
        return new VoiceTipsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoiceTipsViewHolder) {

            ((VoiceTipsViewHolder) holder).textView.setText(voiceTips.get(position));
        }
    }

    /**
     * 添加数据
     */
    public void addItem(int position, String voiceTip) {
        // LAST_POSITION means append: with three items the position becomes 3, after the last row.
        // Any other position below 0 or above the size makes List.add throw.
        if (position == LAST_POSITION) {
            position = getItemCount();
        }

        voiceTips.add(position, voiceTip);
        notifyItemInserted(position);
    }

    /**
     * 移除数据
     */
    public void removeItem(int position) {
        // With three items, -1 becomes 2, the last row. On an empty list it stays -1, and the
        // range check below then skips the removal.
        if (position == LAST_POSITION && getItemCount() > 0) {
            position = getItemCount() - 1;
        }

        // Positions outside 0 to size-1 are ignored instead of throwing.
        if (position > LAST_POSITION && position < getItemCount()) {
            voiceTips.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The count is read before the loop because each removal shrinks the list. Removing index 0
     * each time gives every row its own removal notification.
     */
    public void clearItems() {
        int count = voiceTips.size();
        for (int i = 0; i < count; i++) {
            removeItem(0);
        }
    }

    /**
     * Replaces the backing list and rebinds every row without per-item animations. Later addItem
     * and removeItem calls edit this new list.
     */
    public void refreshDatas(List<String> messageLists) {
        voiceTips = messageLists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return voiceTips.size();
    }

    public void refresh(List<String> voiceTips) {
        this.voiceTips = voiceTips;
        notifyDataSetChanged();
    }

    class VoiceTipsViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public VoiceTipsViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain a TextView with the id textView.
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
