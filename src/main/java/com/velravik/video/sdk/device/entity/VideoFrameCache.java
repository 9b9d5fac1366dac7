/*
 * Keeps a rolling buffer of recent live frames for one device so that a receiver joining late can
 * be replayed from a recent key frame. addFrame wraps each frame, tracks key-frame groups in
 * keyFrameSize and trims the oldest group once a second group is long enough or a third one
 * starts. Receivers queued with addWaitToSyncReceiver are each given the whole buffer by
 * syncDataToReceiver and then dropped from the queue. clear resets the buffer, the queue and the
 * counter together.
 */
package com.velravik.video.sdk.device.entity;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

/** 
 * @Description: 保存设备的直播帧数据，最多保存 2 个关键帧 和关键帧中间的其他帧数据
 */
public class VideoFrameCache {
	
	private LinkedList<VideoFrameEntity> caches = new LinkedList<VideoFrameEntity>();
	private LinkedList<Connection.RawLiveVideoReceiver> waitToSyncReceiver = new LinkedList<Connection.RawLiveVideoReceiver>();
	/**
	 * Counts key-frame groups in caches, not key frames: a run of back-to-back key frames counts
	 * once unless the earlier one is over 1000 bytes.
	 */
	private int keyFrameSize = 0;
	
	public void addFrame(String deviceId, int channel, int format,
			long timestamp, boolean isKeyFrame, byte[] data) {
		VideoFrameEntity videoFrame = wrapVideoInfo(deviceId, channel, format, timestamp, isKeyFrame, data);
		// A key frame opens a new group when the cache is empty, when it follows a non-key frame,
		// or when the frame before it is a key frame larger than 1000 bytes; non-key frames never
		// change the count.
		if(caches.size() == 0 && isKeyFrame) {
			keyFrameSize ++;
		} else if(caches.size() != 0 && isKeyFrame && !caches.getLast().isKeyFrame()) {
			keyFrameSize ++;
		}
		else if(caches.size() != 0 && isKeyFrame && caches.getLast().isKeyFrame() && caches.getLast().getData().length > 1000) {
			keyFrameSize ++;
		}
		caches.add(videoFrame);
		// With two groups, trimming waits until the newest group holds at least 10 frames,
		// counting its key frame; for example, a key frame followed by 9 other frames gives time
		// 10 and drops the first group.
		if (keyFrameSize == 2) {
			int index = caches.size() - 1;
			int time = 0;
			// Walks back from the newest frame to the nearest key frame, counting every frame
			// passed including that key frame.
			while(true) {
				if(index < 0) {
					break;
				} else {
					if(caches.get(index).isKeyFrame()) {
						time ++;
						break;
					} else {
						time ++;
						index --;
					}
				}
			}
			if(time >= 10) {
				int keyFrameSize = 0;
				// Drops frames from the front until the second key frame is met, so that key frame
				// becomes the head; the local counter shadows the field, which is lowered by
				// exactly one.
				for (Iterator<VideoFrameEntity> iterator = caches.iterator(); iterator.hasNext();) {
					VideoFrameEntity entity = iterator.next();
					if(entity.isKeyFrame()) {
						keyFrameSize++;
					}
					if(keyFrameSize >= 2) {
						this.keyFrameSize--;
						break;
					}
					iterator.remove();
				}
			}
		} else if (keyFrameSize >= 3) {
			int keyFrameSize = 0;
			for (Iterator<VideoFrameEntity> iterator = caches.iterator(); iterator.hasNext();) {
				VideoFrameEntity entity = iterator.next();
				if(entity.isKeyFrame()) {
					keyFrameSize++;
				}
				if(keyFrameSize >= 2) {
					this.keyFrameSize--;
					break;
				}
				iterator.remove();
			}
		}
	}

	public void addWaitToSyncReceiver(Connection.RawLiveVideoReceiver receiver) {
		this.waitToSyncReceiver.add(receiver);
	}
	
	public void removeWaitToSyncReceiver(Connection.RawLiveVideoReceiver receiver) {
		this.waitToSyncReceiver.remove(receiver);
	}
	
	public void  clearWaitToSyncReceiver() {
		this.waitToSyncReceiver.clear();
	}

	/**
	 * Each waiting receiver gets every cached frame, oldest first, and is then removed; if the
	 * cache is empty the loop stops and the receivers stay queued for a later call.
	 */
	public void syncDataToReceiver() {
		Iterator<Connection.RawLiveVideoReceiver> iterator = waitToSyncReceiver.iterator();
		Log.d("syncData", "syncDataToReceiver : receiver size = " + waitToSyncReceiver.size());
		while(iterator.hasNext()) {
			Connection.RawLiveVideoReceiver receiver = iterator.next();
			if (caches.size() == 0) {
				break;
			}
			for (int i=0;i<caches.size();i++) {
				// Only the last frame, and the one before it when more than two are cached, carry
				// their real channel; earlier frames are passed with channel -100. With 5 frames,
				// indices 3 and 4 keep their channel and 0 to 2 get -100.
				if ((i==caches.size()-2&&caches.size()>2)||i==caches.size()-1) {
					Log.d("syncData", "@@@sync data : isKeyframe = " +caches.get(i).isKeyFrame()+  "; timestamp = " + caches.get(i).getTimeStamp() + "; datasize = " + caches.get(i).getData().length);
					receiver.onReceive(caches.get(i).getChannel(), caches.get(i).getFormat(), caches.get(i).getTimeStamp(), caches.get(i).isKeyFrame(),
							caches.get(i).getData());
				} else {
					Log.d("syncData", "sync data : isKeyframe = " +caches.get(i).isKeyFrame()+  "; timestamp = " + caches.get(i).getTimeStamp() + "; datasize = " + caches.get(i).getData().length);
					receiver.onReceive(-100, caches.get(i).getFormat(), caches.get(i).getTimeStamp(), caches.get(i).isKeyFrame(),
							caches.get(i).getData());
				}
			}
			iterator.remove();
		}
		
	}
	
	private VideoFrameEntity wrapVideoInfo(String deviceId, int channel, int format,
			long timestamp, boolean isKeyFrame, byte[] data) {
		VideoFrameEntity videoInfo = new VideoFrameEntity();
		videoInfo.setDeviceId(deviceId);
		videoInfo.setChannel(channel);
		videoInfo.setTimeStamp(timestamp);
		videoInfo.setKeyFrame(isKeyFrame);
		videoInfo.setFormat(format);
		videoInfo.setData(data);
		return videoInfo;
	}

	public void clear() {
		this.caches.clear();
		this.clearWaitToSyncReceiver();
		this.keyFrameSize = 0;
	}

}
