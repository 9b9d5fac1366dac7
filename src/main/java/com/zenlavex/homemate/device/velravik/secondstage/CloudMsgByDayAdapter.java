/*
 * Backs a list with one row per day: each key of the insertion-ordered map is a date, and its
 * value holds that day's alarm messages. A row shows a label (today, yesterday, or the key after
 * its first hyphen), the message count, the time of the first message and that message's
 * thumbnail. The thumbnail is read from a local file, or a download task is queued when no file
 * exists yet. Tapping a row hands the date key to the click listener. refresh swaps in a new map
 * and redraws, and setGroupedMsgs keeps the field from ever being null.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.sybenix.video.device.engine.task.obtainCloudRecordPicture.ObtainCloudRecordPictureTask;
import com.sybenix.video.device.engine.task.obtainCloudRecordPicture.ObtainCloudRecordPictureTaskManager;
import com.sybenix.video.util.FileUtils;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.velravik.OnPushMsgClickListener;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.yidongtwo.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * [云消息按日期分组]数据适配器
 * 
 */
public class CloudMsgByDayAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Key insertion order is row order. Positions are resolved through keySet order, so the map
	 * should only be replaced through refresh.
	 */
	private LinkedHashMap<String,List<FormatPushMsg>> groupedMsgs;
	private OnPushMsgClickListener itemClickListener;
	private String deviceId;
	/**
	 * Read once in the constructor for the current family. It is used both to locate thumbnail
	 * files and to build download tasks.
	 */
	private String accessToken;
	
	
	/**
	 * [设置数据源，为空时给空集合，防止NPE]
	 * 
	 * @param groupedMsgs
	 */
	public void setGroupedMsgs(LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs) {
		// A null map becomes an empty one, so getCount returns 0 instead of throwing.
		if (groupedMsgs == null) {
			// 这里初始化一下，刷新的时候好赋值
			this.groupedMsgs = new LinkedHashMap<String, List<FormatPushMsg>>();
		} else {
			this.groupedMsgs = groupedMsgs;
		}
	}

	public CloudMsgByDayAdapter(Context context, LinkedHashMap<String,List<FormatPushMsg>> groupedMsgs,OnPushMsgClickListener itemClickListener,String deviceId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.accessToken = VelravikSharePreference.getVelravikAccessTokenByFamilyId(this.context, FamilyManager.getCurrentFamilyId());
		this.deviceId = deviceId;
		this.itemClickListener = itemClickListener;
		setGroupedMsgs(groupedMsgs);
	}
	
	
	/**
	 * [刷新adapter]
	 * @param groupedMsgs
	 */
	public void refresh(LinkedHashMap<String,List<FormatPushMsg>> groupedMsgs){
		setGroupedMsgs(groupedMsgs);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return groupedMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		// Copies the key set into an array on every call, which costs time linear in the number of
		// days. The position must be below getCount.
		return groupedMsgs.get(groupedMsgs.keySet().toArray()[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudMsgByDayViewHolder viewHolder = null;
		// Inflates and caches the holder only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new CloudMsgByDayViewHolder();
			convertView = inflater.inflate(R.layout.velravik_security_cloud_video_item_, null);
			viewHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.ll_cloud_video_item);
			viewHolder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_date_cloud_video_pic);
			viewHolder.dateText = (TextView)convertView.findViewById(R.id.tv_msg_date);
			viewHolder.countText = (TextView)convertView.findViewById(R.id.tv_date_msg_count);
			viewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_last_msg_time);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (CloudMsgByDayViewHolder)convertView.getTag();
		}
		// 按某一天分组的数据
		final String dateKey = (String)groupedMsgs.keySet().toArray()[position];
		if (DateLabelHelper.isToday(dateKey)) {
			viewHolder.dateText.setText(context.getString(R.string.velravik_today));
		}else if(DateLabelHelper.isYesterday(dateKey)){
			viewHolder.dateText.setText(context.getString(R.string.velravik_yesterday));
		}else{
			// Drops everything up to and including the first hyphen, so a "yyyy-MM-dd" key shows
			// as "MM-dd". A key with no hyphen gives indexOf -1, and the whole key is shown.
			String showDateKey = dateKey.substring(dateKey.indexOf("-")+1);
			viewHolder.dateText.setText(showDateKey);
		}
		List<FormatPushMsg> list = groupedMsgs.get(dateKey);
		// Each group needs at least one message, because entry 0 supplies the time and the
		// thumbnail.
		viewHolder.countText.setText(list.size()+context.getString(R.string.velravik_day_cloud_video_count));
		viewHolder.timeText.setText(TimeUtil.formatSmartTime(list.get(0).getPushMsg().getCreateTime()));
		
		// 先从本地文件读取预览图片显示
		PushMsg pushMsg = list.get(0).getPushMsg();
		String filePath = FileUtils.getRecordThumbPath(context, accessToken, pushMsg.getMsgId());
		// An empty path means no local thumbnail yet. The download is queued and no image is set
		// on this pass.
		if (TextUtils.isEmpty(filePath)) {
			ObtainCloudRecordPictureTask task = new ObtainCloudRecordPictureTask(context,CloudRecordStorageType.FILE_STORAGE,accessToken,deviceId,1,pushMsg);
			ObtainCloudRecordPictureTaskManager.getInstance().executorTask(task);
			AppLogger.getCommLogger().info("VelravikCloudMsgByDayAdapter 下载大拿告警视频预览图片 PushMsg id="+pushMsg.getMsgId());
		}else{
			ImageLoader.getInstance().displayImage("file://"+filePath, viewHolder.thumbImage);
		}
		
		// Rebound on every bind, so a recycled row reports the key it currently shows.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(dateKey);
			}
		});
		
		return convertView;
	}

	
	
	
	class CloudMsgByDayViewHolder{
		ImageView thumbImage;
		TextView dateText;
		TextView timeText;
		TextView countText;
		RelativeLayout itemLayout;
	}

}
