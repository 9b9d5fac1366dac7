/*
 * Lists the available cloud storage services as single-choice rows. Each row shows a display name
 * from HandlerUtils, with a green mark on the selected row and an empty circle on the others. The
 * selection is only an index kept here; setSelectIndex changes it and redraws.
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
import com.velravik.video.sdk.cloud.storage.entity.DanaService;

import java.util.List;

/**
 * 云存储服务订购选择服务适配器
 */
public class OrderServiceTypeAdapter extends BaseAdapter {
    private List<DanaService> danaServiceList;
    /**
     * Defaults to 0, so the first service shows as selected until setSelectIndex is called; an
     * index outside the list marks no row.
     */
    private int mSelectIndex = 0;
    private Context ct;


    public OrderServiceTypeAdapter(Context ct, List<DanaService> danaServiceList) {
        this.danaServiceList = danaServiceList;
        this.ct = ct;

    }

    @Override
    public int getCount() {
        return danaServiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return danaServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DanaService recordTypeResult = danaServiceList.get(position);
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.velravik_cloud_order_service_type_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mTv = (TextView) convertView.findViewById(R.id.velravik_cloud_order_service_type_tv);
            holder.mIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_order_service_type_iv);
            convertView.setTag(holder);
        }
        // The holder is read from the tag for fresh and recycled views alike, since a fresh view
        // gets its tag just above.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        recordTypeResult.getServiceRecordType();
        // The shown name is worked out by HandlerUtils from the service's type and its own name.
        holder.mTv.setText(HandlerUtils.getServiceNameByTag(ct, recordTypeResult.getServiceType(), recordTypeResult.getServiceName()));

        if (mSelectIndex == position) {
            holder.mIv.setImageResource(R.drawable.velravik_cloud_pitch_on_green);
        } else {
            holder.mIv.setImageResource(R.drawable.velravik_cloud_circlepsb);
        }
        return convertView;
    }

    public void setSelectIndex(int mSelectIndex) {
        this.mSelectIndex = mSelectIndex;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView mTv;
        public ImageView mIv;
    }

}
