/*
 * Places one recording on a 24-hour timeline. The constructor reads the start time from a
 * RecordInfo2 and gets its offset from local midnight, using the default time zone through
 * Calendar. It then divides the start and end offsets by the milliseconds in a day to give
 * fractions of the day. Index and scale are plain values that callers set and read back.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import java.util.Calendar;

/**
 * time segment bean
 * 
 */
public class TimeSegment {
	private float startRatio;
	private float endRatio;
	private long startTime;
	/**
	 * Filled from the record's end-time value and added to startOffset to give the end position.
	 */
	private long duration;
	private long startOffset;
	
	private RecordInfo2 recordInfo;
	private int index;
	private long scale;
	
	public TimeSegment(RecordInfo2 recordInfo){
		this.startTime = recordInfo.getStartTime();
		this.duration = recordInfo.getEndTime();
		this.recordInfo = recordInfo;
		
		// Must run before the ratio calculations, because both of them read startOffset.
		this.startOffset = calcDayMillis();
		this.startRatio = calcStartRatio();
		this.endRatio = calcEndRatio();
	}
	
	/**
	 * 获取开始时间在当天内的毫秒数
	 * @return long
	 */
	private long calcDayMillis(){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		long millis = cal.get(Calendar.MILLISECOND);
		// For example, 01:30:15.250 gives 3,600,000 + 1,800,000 + 15,000 + 250 = 5,415,250 ms. The
		// largest value fits in an int.
		millis = hour*3600*1000 + min*60*1000 + sec*1000 + millis;
		return millis;
	}
	

	private float calcStartRatio() {
		// For example, 5,415,250 / 86,400,000 ≈ 0.0627, and noon gives 0.5.
		return (float) startOffset / (float) (24*3600*1000);
	}
	

	private float calcEndRatio() {
		// Not clamped, so it goes above 1.0 when the offset plus duration runs past midnight.
		return (float) (startOffset+duration) / (float) (24*3600*1000);
	}

	public float getStartRatio() {
		return startRatio;
	}

	public float getEndRatio() {
		return endRatio;
	}

	public long getStartOffset() {
		return startOffset;
	}
	
	public long getEndOffset(){
		return startOffset+duration;
	}

	public RecordInfo2 getRecordInfo() {
		return recordInfo;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setScale(long scale) {
		this.scale = scale;
	}
	
	public long getScale() {
		return scale;
	}
}
