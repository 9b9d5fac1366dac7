/*
 * Lists fingerprint or password slots in a RecyclerView from a list of labels, with the mode fixed
 * at construction. The last position is always treated as the emergency slot. A non-empty label is
 * shown with a plain or alarm icon. An empty label marks a free slot and shows a default title
 * with an "add" icon.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class FingerPasswordAdapter extends RecyclerView.Adapter<FingerPasswordAdapter.FingerViewHolder> {

    private List<String> labels;
    private Context context;
    /**
     * true lists fingerprints, false lists passwords.
     */
    private boolean isFingerMode;//管理指纹还是密码

    public FingerPasswordAdapter(Context context, boolean isFingerMode, List<String> labels) {
        this.labels = labels;
        this.context = context;
        this.isFingerMode = isFingerMode;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setLabels(List<String> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public FingerPasswordAdapter.FingerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FingerViewHolder viewHolder = createHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FingerViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return labels == null ? 0 : labels.size();
    }

    public FingerViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_finger, parent, false);
        return new FingerViewHolder(itemView);
    }

    /**
     * For example, in finger mode with labels ["A","","",""], position 0 shows "A" with the plain
     * icon. Positions 1 and 2 show the common-finger title plus "2" and "3" with add icons.
     * Position 3 shows the emergency title with the alarm add icon.
     */
    public void bindHolder(FingerViewHolder holder, int position) {
        final String label = labels.get(position);
        if (!StringUtil2.isEmpty(label)) {
            holder.nameView.setText(label);
            if (isFingerMode) {

                // The last position uses the alarm icon, marking the emergency slot.
                if (position == getItemCount() - 1) {
                    holder.iconView.setImageResource(R.drawable.t1_fingerprint_alarm);
                } else {
                    holder.iconView.setImageResource(R.drawable.t1_fingerprint);
                }
            } else {
                if (position == getItemCount() - 1) {
                    holder.iconView.setImageResource(R.drawable.t1_password_alarm);
                } else {
                    holder.iconView.setImageResource(R.drawable.t1_password);
                }
            }
        } else {
            if (isFingerMode) {
                if (StringUtil2.isEmpty(label)) {
                    if (position == getItemCount() - 1) {
                        holder.nameView.setText(context.getString(R.string.title_emergency_finger));
                        holder.iconView.setImageResource(R.drawable.t1_fingerprint_alarm_add);
                    } else {
                        holder.nameView.setText(context.getString(R.string.title_common_finger) + (position + 1));
                        holder.iconView.setImageResource(R.drawable.t1_fingerprint_add);
                    }
                }
            } else {
                if (position == getItemCount() - 1) {
                    holder.nameView.setText(context.getString(R.string.title_emergency_password));
                    holder.iconView.setImageResource(R.drawable.t1_password_alarm_add);
                } else {
                    // Free password slots all share one common title with no number, unlike free
                    // finger slots.
                    holder.nameView.setText(context.getString(R.string.title_common_password));
                    holder.iconView.setImageResource(R.drawable.t1_password_add);
                }
            }
        }

    }

    public class FingerViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public FingerViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_finger);
            nameView = (TextView) itemView.findViewById(R.id.tv_finger_name);
        }
    }
}
