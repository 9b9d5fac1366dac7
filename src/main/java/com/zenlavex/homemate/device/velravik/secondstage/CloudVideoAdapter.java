/*
 * Backs the list of one day's alarm messages, one row per message in list order. Each row shows a
 * thumbnail from a local file, or queues a download task when none exists. It also shows a motion
 * or other-alarm icon and the creation time as HH:mm:ss. In simple mode those views are left
 * unset, but the tags on them are still written. Tapping a row passes its message to the click
 * listener, and setMsgs and refresh keep the list from being null.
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

import com.velravik.video.comm.constant.PushMsgType;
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
import com.zenlavex.yidongtwo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * [一天的云录像的适配器]
 * 
 */
public class CloudVideoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<FormatPushMsg> msgs;
	private SimpleDateFormat timeFormat;
	private OnPushMsgClickListener itemClickListener;
	private String deviceId;
	private String accessToken;
	/**
	 * Off by default. When on, getView still queues missing thumbnail downloads and writes view
	 * tags, but skips images, icons and time text.
	 */
	private boolean simpleMode = false;

	public CloudVideoAdapter(Context context, List<FormatPushMsg> msgs,OnPushMsgClickListener itemClickListener,String deviceId) {
		this.context = context;
		// Uses a 24-hour clock, so 2:05:09 pm formats as "14:05:09". One instance serves every
		// row.
		this.timeFormat = new SimpleDateFormat("HH:mm:ss");
		this.inflater = LayoutInflater.from(context);
		this.itemClickListener = itemClickListener;
		this.accessToken = VelravikSharePreference.getVelravikAccessTokenByFamilyId(this.context, FamilyManager.getCurrentFamilyId());
		this.deviceId = deviceId;
		setMsgs(msgs);
	}
	
	/**
	 * [设置简单模式，只需要时间线，不需要加载图片等]
	 * @param simpleMode
	 */
	public void setSimpleMode(boolean simpleMode){
		this.simpleMode = simpleMode;
	}

	/**
	 * [设置数据源]
	 * 
	 * @param msgs
	 */
	public void setMsgs(List<FormatPushMsg> msgs) {
		// A null list becomes an empty one, so getCount returns 0.
		if (msgs == null) {
			this.msgs = new ArrayList<FormatPushMsg>();
		} else {
			this.msgs = msgs;
		}
	}

	/**
	 * [刷新adapter]
	 */
	public void refresh(List<FormatPushMsg> msgs) {
		setMsgs(msgs);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudVideoViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.velravik_security_video_one_date_item, null);
			viewHolder = new CloudVideoViewHolder();
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_pushmsg_item);
			viewHolder.thumbImage = (ImageView) convertView
					.findViewById(R.id.iv_cloud_video_pic);
			viewHolder.alarmTypeImage = (ImageView) convertView
					.findViewById(R.id.iv_cloud_video_alarmtype);
			viewHolder.createTimeText = (TextView) convertView
					.findViewById(R.id.tv_cloud_video_createtime);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CloudVideoViewHolder) convertView.getTag();
		}
		final FormatPushMsg msg = msgs.get(position);
		PushMsg pushMsg = msg.getPushMsg();
		// Stores the message id on the thumbnail view, so code holding the view can tell which
		// message it shows.
		viewHolder.thumbImage.setTag(pushMsg.getMsgId());
		String filePath = FileUtils.getRecordThumbPath(context, accessToken,pushMsg.getMsgId());
		// The download is queued whenever no local file exists, even in simple mode. Only the
		// display step depends on the mode.
		if (TextUtils.isEmpty(filePath)) {
			ObtainCloudRecordPictureTask task = new ObtainCloudRecordPictureTask(context,CloudRecordStorageType.FILE_STORAGE,accessToken,deviceId,1,pushMsg);
			ObtainCloudRecordPictureTaskManager.getInstance().executorTask(task);
			
		}else{
			if (!simpleMode) {
				ImageLoader.getInstance().displayImage("file://" + filePath,viewHolder.thumbImage);	
			}
		}
		if (!simpleMode) {
			// MOTION gets the move icon; every other message type gets the voice icon.
			if (pushMsg.getMsgType() == PushMsgType.MOTION) {
				viewHolder.alarmTypeImage.setImageResource(R.drawable.icon_move);
			}else {
				viewHolder.alarmTypeImage.setImageResource(R.drawable.icon_voice_dana);
			}
			viewHolder.createTimeText.setText(timeFormat.format(pushMsg.getCreateTime()));
		}
		// Tags are set in both modes, so the type and formatted time can be read from the views
		// even when nothing is displayed.
		viewHolder.alarmTypeImage.setTag(pushMsg.getMsgType());
		viewHolder.createTimeText.setTag(timeFormat.format(pushMsg.getCreateTime()));
		
		// Rebound on every bind, so a recycled row reports its current message.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(msg);
			}
		});

		return convertView;
	}

	class CloudVideoViewHolder {
		RelativeLayout itemLayout;
		ImageView thumbImage;
		ImageView alarmTypeImage;
		TextView createTimeText;
	}

}
