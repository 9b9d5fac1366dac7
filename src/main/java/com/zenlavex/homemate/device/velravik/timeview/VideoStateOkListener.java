/*
 * Play start and stop signals, which TimeLineView forwards to its scroll view.
 */
package com.zenlavex.homemate.device.velravik.timeview;

public interface VideoStateOkListener {
	void onVideoPlayStart();
	void onVideoPlayStop();

}
