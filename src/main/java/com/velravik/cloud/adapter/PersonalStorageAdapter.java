/*
 * Shows a list of storage sizes, one recycled row per Integer, with the number followed by "G" (5
 * shows as "5G"). The row whose position equals the stored index is marked selected so its
 * drawable state can change. setSelectedIndex stores a new position and rebinds the rows.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.cloud.R;

import java.util.List;

public class PersonalStorageAdapter extends BaseAdapter{

	private Context ct;
	private List<Integer> danaServiceTypeList;

	/**
	 * Starts at 0, so the first row shows as selected until setSelectedIndex is called.
	 */
	private int index = 0;
	
	public PersonalStorageAdapter(Context ct , List<Integer> danaServiceTypeList) {
		super();
		this.ct = ct ;
		this.danaServiceTypeList = danaServiceTypeList;
	}
	
	@Override
	public int getCount() {
		return danaServiceTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return danaServiceTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if( convertView == null ){
			convertView =  View.inflate(ct,R.layout.velravik_cloud_personal_storage_item,null);
			holder = new ViewHolder(); 
			holder.mTv = (TextView)convertView.findViewById(R.id.velravik_cloud_tv_personal_storage);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Integer danaServiceType = danaServiceTypeList.get(position);
		holder.mTv.setText(danaServiceType+"G");
		
		 // Both branches are needed because a recycled view may still carry the selected state of
		 // another position.
		 if(index == position ){
			 holder.mTv.setSelected(true);
		 }else{
			 holder.mTv.setSelected(false);
		 }
		return convertView;
	}

	public void setSelectedIndex(int index){
		this.index = index ;
		notifyDataSetChanged();
	}
	class ViewHolder{
		public TextView mTv;
	}
}
