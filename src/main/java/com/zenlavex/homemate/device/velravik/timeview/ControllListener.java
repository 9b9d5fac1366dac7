/*
 * Callback for seek-to-time and scroll-reset requests, handed to the timeline's scroll view.
 */
package com.zenlavex.homemate.device.velravik.timeview;

public interface ControllListener {
	void seekToTime(long time);
	void resetScroll();
}
