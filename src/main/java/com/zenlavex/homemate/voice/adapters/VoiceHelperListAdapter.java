/*
 * Shows text tips as clickable rows inflated from voice_help_list_item and passes each row click
 * to a listener set by the caller. The adapter is the click listener of every row view and
 * forwards only the clicked view, not its position. A listener therefore has to read what it needs
 * from the view. The whole list is replaced through refresh.
 */
package com.zenlavex.homemate.voice.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

import java.util.List;

public class VoiceHelperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;

    private List<String> voiceTips;

    public VoiceHelperListAdapter(Context mContext, List<String> voiceTips) {
        this.mContext = mContext;
        this.voiceTips = voiceTips;
    }

    // 列表项点击监听器
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    // 定义接口
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the root view of the clicked row; no position or tip text is passed.
         */
        void onItemClick(View view);
    }

    // 设置自定义的监听器
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.voice_help_list_item, parent, false);
        VoiceTipsViewHolder viewHolder = new VoiceTipsViewHolder(view);
        // 点击事件交给适配器处理
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoiceTipsViewHolder) {
            ((VoiceTipsViewHolder) holder).textView.setText(voiceTips.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return voiceTips.size();
    }

    /**
     * Swaps the backing list and rebinds all rows without per-item animations.
     */
    public void refresh(List<String> voiceTips) {
        this.voiceTips = voiceTips;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Clicks that happen before setOnItemClickListener, or after it was given null, are
        // dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view);
        }
    }

    class VoiceTipsViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public VoiceTipsViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
