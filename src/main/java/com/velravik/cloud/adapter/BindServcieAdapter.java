/*
 * Backs a list of CloudBindInfo rows showing an alias, a device id and a check box set from
 * isHasService. A click on a box passes that row's info and the box's new state to the registered
 * listener. The adapter never changes isHasService itself, so the box returns to the stored state
 * on the next rebind unless the listener updates it.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.domain.CloudBindInfo;

import java.util.List;

/**
 * Lists the devices of one service type with a switch each; flipping it asks to bind or unbind.
 */
public class BindServcieAdapter extends BaseAdapter {

    public interface OnBindChangedListener {
        void onBindChanged(CloudBindInfo info, boolean isBind);
    }

    private Context ct;
    private List<CloudBindInfo> cloudBindInfos;
    private OnBindChangedListener mListener;

    public BindServcieAdapter(Context ct, List<CloudBindInfo> cloudBindInfos) {
        this.ct = ct;
        this.cloudBindInfos = cloudBindInfos;
    }

    public void setOnBindChangedListener(OnBindChangedListener listener) {
        mListener = listener;
    }

    /**
     * The list is swapped by reference; the caller must call notifyDataSetChanged for it to show.
     */
    public void setData(List<CloudBindInfo> cloudBindInfos) {
        this.cloudBindInfos = cloudBindInfos;
    }

    @Override
    public int getCount() {
        return cloudBindInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return cloudBindInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and reused through the ViewHolder stored as the tag.
            convertView = View.inflate(ct, R.layout.velravik_cloud_bind_service_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mTvDevAlias = (TextView) convertView.findViewById(R.id.velravik_cloud_item_device_alias_tv);
            holder.mTvDevId = (TextView) convertView.findViewById(R.id.velravik_cloud_item_device_id_tv);
            holder.mCbBind = (CheckBox) convertView.findViewById(R.id.velravik_cloud_item_bind_cb);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final CloudBindInfo info = cloudBindInfos.get(position);
        holder.mTvDevAlias.setText(info.alias);
        holder.mTvDevId.setText("ID: " + info.deviceId);
        // The box shows the stored state; only a click by the user reports a change.
        holder.mCbBind.setChecked(info.isHasService);
        // A new listener is set on every bind, so a reused row reports its current position's
        // info, not an earlier one's.
        holder.mCbBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a click only flips the box on screen.
                if (mListener != null) {
                    // By the time the OnClickListener runs, the box has already toggled, so
                    // isChecked is the state the user asked for.
                    mListener.onBindChanged(info, ((CheckBox) v).isChecked());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mTvDevAlias;
        TextView mTvDevId;
        CheckBox mCbBind;
    }
}
