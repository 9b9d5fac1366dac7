/*
 * Shows one row for each bind info with its alias, "ID: " plus the device id, and a state icon
 * that differs when the device already has a service. Rows reuse recycled views through a
 * ViewHolder kept as the view tag.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.domain.CloudBindInfo;

import java.util.List;

public class FastBindAdapter extends BaseAdapter {

    private List<CloudBindInfo> cloudBindInfos;
    private Context ct;

    public FastBindAdapter(Context ct, List<CloudBindInfo> cloudBindInfos) {
        this.ct = ct;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.velravik_cloud_fast_bind_service_item, null);
            holder = new ViewHolder();
            holder.mTvDevAlias = (TextView) convertView.findViewById(R.id.velravik_cloud_item_device_alias_tv);
            holder.mTvDevId = (TextView) convertView.findViewById(R.id.velravik_cloud_item_device_id_tv);
            holder.mIVBindState = (ImageView) convertView.findViewById(R.id.velravik_cloud_service_select_iv);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CloudBindInfo cloudBindInfo = cloudBindInfos.get(position);
        holder.mTvDevAlias.setText(cloudBindInfo.alias);
        holder.mTvDevId.setText("ID: " + cloudBindInfo.deviceId);

        // Devices with isHasService get the grey checked drawable, and the others get the empty
        // circle.
        if (cloudBindInfo.isHasService) {
            holder.mIVBindState.setImageResource(R.drawable.velravik_cloud_pitch_on_grey);
        } else {
            holder.mIVBindState.setImageResource(R.drawable.velravik_cloud_circlepsb);
        }

        // The tag is set after binding on every call, which also gives freshly inflated views
        // their holder.
        convertView.setTag(holder);
        return convertView;
    }
	
	/**
	 * Swaps in the new list without calling notifyDataSetChanged, so the caller must request the
	 * redraw.
	 */
	public void setData(List<CloudBindInfo> cloudBindInfos) {
		this.cloudBindInfos = cloudBindInfos;
	}

    class ViewHolder {

        public TextView mTvDevAlias;
        public TextView mTvDevId;
        public ImageView mIVBindState;
    }
}
