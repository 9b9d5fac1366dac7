/*
 * Receives a time string from the scroll view; TimeLineView implements it to refresh its label.
 */
package com.zenlavex.homemate.device.velravik.timeview;

public interface ScrollToTimeListener {
	void onScrollToTime(String time);
}
