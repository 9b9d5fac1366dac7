/*
 * Wraps a caller's reply handler with its registration time so the dispatcher can expire it,
 * forwarding each callback only when a wrapped handler exists.
 */
package com.velravik.video.sdk.device.extend;

public class TimeoutDeviceExtendJsonResultHandler implements DeviceExtendJsonResultHandler {

	  private long mCreateTime;
	  private DeviceExtendJsonResultHandler mHandler;
	  
	  public TimeoutDeviceExtendJsonResultHandler(long createTime, DeviceExtendJsonResultHandler handler) {
		  mCreateTime = createTime;
		  mHandler = handler;
	  }

	  @Override
	  public void onSuccess(DeviceExtendJsonResult result) {
			if (mHandler != null) {
				mHandler.onSuccess(result);
			}
	  }

	  @Override
	  public void onFailure(DeviceExtendJsonResult result, int code) {
			if (mHandler != null) {
				mHandler.onFailure(result, code);
			}
	  }

	  /**
	   * Inclusive: created at 1000 and checked at 9000 with duration 8000 gives 8000 >= 8000, so
	   * it counts as timed out.
	   */
	  public boolean isTimeout(int duration, long currentTimeMillis) {
	    return currentTimeMillis - mCreateTime >= duration;
	  }

	  public long getCreateTime() {
	    return mCreateTime;
	  }
}
