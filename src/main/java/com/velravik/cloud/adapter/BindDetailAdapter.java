/*
 * Backs a list of UserCloudInfo rows, each labelled with a service name and an icon that marks
 * whether it is the selected row. The adapter holds the caller's list by reference and tracks one
 * selected position. That position starts at 0, so the first row is marked until setSelected moves
 * it.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.util.List;

/**
 * Lists the user's service packages that a device can be bound to; one row is marked selected.
 */
public class BindDetailAdapter extends BaseAdapter {

    private Context ct;
    private List<UserCloudInfo> userCloudInfos;
    private int mSelectIndex = 0;

    public BindDetailAdapter(Context ct, List<UserCloudInfo> userCloudInfos) {
        this.ct = ct;
        this.userCloudInfos = userCloudInfos;
    }

    @Override
    public int getCount() {
        return userCloudInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userCloudInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused, and the ViewHolder stored as the tag saves repeated
        // findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.velravik_cloud_order_service_type_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mTv = (TextView) convertView.findViewById(R.id.velravik_cloud_order_service_type_tv);
            holder.mIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_order_service_type_iv);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        UserCloudInfo info = userCloudInfos.get(position);
        holder.mTv.setText(HandlerUtils.getServiceNameByTag(ct, info.getServiceType(), info.getServiceName()));
        // Every bind sets the icon either way, so a reused row never keeps the mark of its earlier
        // position.
        holder.mIv.setImageResource(mSelectIndex == position ? R.drawable.velravik_cloud_pitch_on_green : R.drawable.velravik_cloud_circlepsb);
        return convertView;
    }

    /**
     * Moves the mark to the given row and redraws the list.
     */
    public void setSelected(int position) {
        // There is no range check, so an index outside the list leaves every row unmarked.
        mSelectIndex = position;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTv;
        ImageView mIv;
    }
}
