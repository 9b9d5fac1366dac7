/*
 * Keeps a repeating discovery loop that finds devices on the local network and then enriches them
 * with data from the platform. Each round searches the LAN, turns the hits into SearchedDevice
 * entries, and reports them. It then fetches remote info and then online state for the same device
 * ids, merges both into those entries, and reports again. After that it waits 2000 ms and starts
 * the next round. Callback results are stored in fields and processed through the handler, one
 * stage at a time. A single five-minute timer ends the whole session.
 */
package com.velravik.video.sdk.device.add;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.velravik.video.sdk.device.add.callback.SearchDeviceResultListener;
import com.velravik.video.sdk.device.add.constant.DeviceConnState;
import com.velravik.video.sdk.device.add.entity.SearchedDevice;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.v4.OnlineType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.v4.DeviceCheckInfo;
import com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.v4.DeviceCheckIsAddedResult;
import com.velravik.video.sdk.platform.result.v4.DeviceInfoResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceHelp implements DeviceResultHandler, PlatformResultHandler {
	/**
	 * Message codes that tell the handler which stage's stored result to merge next; they only
	 * need to differ from each other.
	 */
	private final int DEVICE_SEARCH = 0;
	private final int DEVICE_STATE_CHECK = 1;
	private final int DEVICE_OTHERINFO_GET = 2;

	/**
	 * Latest response of each stage, written by a callback just before its message is sent and
	 * read by the handler; each is replaced, not merged, every round.
	 */
	private List<LanDevice> lanDeviceList;
	private List<DeviceOtherInfo> deviceOtherInfoList;
	private List<DeviceCheckInfo> deviceCheckInfoList;
	private List<SearchedDevice> searchedDeviceList;
	/**
	 * Rebuilt each LAN round in the same order as searchedDeviceList and sent as the id list to
	 * both platform queries.
	 */
	private List<String> device_ids;

	private SearchDeviceResultListener listener;

	/**
	 * Checked by the handler after each merge, so a result that arrives after stopSearch is merged
	 * but starts no further stage.
	 */
	private boolean is_to_stop;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The listener hears twice per round: here with every device at CONNECTED_ROUTER, then
			// again after the state check.
			case DEVICE_SEARCH:
				handleLanDevices();
				if (!is_to_stop) {
					notifySuccessResult();
					getDeviceOtherInfo();
				}
				break;
			case DEVICE_STATE_CHECK:
				handleDeviceState();
				if (!is_to_stop) {
					notifySuccessResult();
					// After a full round, waits 2000 ms before searching again. stopSearch
					// removes this delayed search if it has not run yet.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startSearch();
						}
					}, 2000);
				}
				break;
			case DEVICE_OTHERINFO_GET:
				handleDeviceOtherInfo();
				if (!is_to_stop) {
					checkDeviceState();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The timer is created only when none exists, so every later round shares the 300000 ms limit
	 * set by the first call.
	 */
	private void startSearch() {
		startTime();
		Connection.searchLanDevice(0, DeviceType.ALL, this);
	}

	public void startSearch(SearchDeviceResultListener listener) {
		this.listener = listener;
		is_to_stop = false;
		startSearch();
	}

	public void stopSearch() {
		is_to_stop = true;
		// Drops queued stage messages and the pending 2000 ms restart; clearTimer lets a later
		// start get a fresh limit.
		handler.removeCallbacksAndMessages(null);
		if (listener != null) {
			listener.notifySearchEnd();
		}
		clearTimer();
	}

	@Override
	public void onSuccess(DeviceResult result) {
		DeviceCmd cmd = result.getRequestCommand();
		// Only LAN search results are handled here; other device commands are ignored.
		if (cmd == DeviceCmd.searchLanDevice) {
			lanDeviceList = ((SearchLanDeviceResult) result).getLanDeviceList();
			handler.sendEmptyMessage(DEVICE_SEARCH);
		}
	}

	@Override
	public void onFailure(DeviceResult result, int errorcode) {
		// A failed LAN search is retried at once, without the 2000 ms pause used after a full
		// round.
		startSearch();
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		switch (cmd) {
		case deviceInfo:
			deviceOtherInfoList = ((DeviceInfoResult) result)
					.getDeviceOtherInfoList();
			handler.sendEmptyMessage(DEVICE_OTHERINFO_GET);
			break;
		case deviceCheckIsAdded:
			deviceCheckInfoList = ((DeviceCheckIsAddedResult) result)
					.getDeviceCheckInfoList();
			handler.sendEmptyMessage(DEVICE_STATE_CHECK);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorcode) {
		// Any platform failure abandons the rest of the round and restarts from the LAN search.
		startSearch();
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException e) {
		startSearch();
	}

	// 获得远端设备信息
	private void getDeviceOtherInfo() {
		Session.getSession().deviceInfoV4(2, device_ids, 1, 1, this);
	}


	// 远端检测设备状态
	private void checkDeviceState() {
		Session.getSession().deviceCheckIsAddedV4(1, device_ids, 1, 1, this);
	}

	// 处理局域网搜到的设备信息
	private void handleLanDevices() {
		// A null search result leaves the previous round's lists untouched.
		if (lanDeviceList != null) {
			if (device_ids == null) {
				device_ids = new ArrayList<String>();
			}
			if (searchedDeviceList == null) {
				searchedDeviceList = new ArrayList<SearchedDevice>();
			}
			searchedDeviceList.clear();
			device_ids.clear();
			for (LanDevice lanDevice : lanDeviceList) {
				SearchedDevice searchedDevice = new SearchedDevice();
				searchedDevice.setLanDevice(lanDevice);
				// Every LAN hit starts at CONNECTED_ROUTER; handleDeviceState may raise it later.
				searchedDevice.setDeviceConnState(DeviceConnState.CONNECTED_ROUTER);
				searchedDeviceList.add(searchedDevice);
				device_ids.add(lanDevice.getDeviceId());
			}
		}
	}

	// 将远程设备信息合入到已搜索到的设备信息列表中
	private void handleDeviceOtherInfo() {
		if (deviceOtherInfoList != null) {
			for (DeviceOtherInfo deviceOtherInfo : deviceOtherInfoList) {
				if (searchedDeviceList == null) {
					searchedDeviceList = new ArrayList<SearchedDevice>();
				}
				for (SearchedDevice searchedDevice : searchedDeviceList) {
					// Matching is by device id, and the break means only the first entry with that
					// id receives the info.
					if (searchedDevice.getLanDevice().getDeviceId()
							.equals(deviceOtherInfo.getDeviceId())) {
						searchedDevice.setDeviceOtherInfo(deviceOtherInfo);
						break;
					}
				}
			}
		}
	}

	// 将远程设备信息合入到已搜索到的设备信息列表中
	private void handleDeviceState() {
		if (deviceCheckInfoList != null) {
			for (DeviceCheckInfo deviceCheckInfo : deviceCheckInfoList) {
				for (SearchedDevice searchedDevice : searchedDeviceList) {
					if (searchedDevice.getLanDevice().getDeviceId()
							.equals(deviceCheckInfo.getDeviceId())) {
						searchedDevice.setDeviceCheckInfo(deviceCheckInfo);
						// Example: if the LAN finds A and B and only A is reported ONLINE, A
						// becomes CONNECTED_SERVICE while B stays CONNECTED_ROUTER.
						if (OnlineType.ONLINE == deviceCheckInfo.getOnlineType()) {
							searchedDevice
									.setDeviceConnState(DeviceConnState.CONNECTED_SERVICE);
						}
						break;
					}
				}
			}
		}
	}
	private Timer timer;
	private TimerTask timerTask;

	private void notifySuccessResult() {
		if (listener != null) {
			listener.notifySuccessResult(searchedDeviceList);
		}
	}

	private void startTime() {
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread after 300000 ms and calls stopSearch
					// from there.
					if (listener != null && !is_to_stop) {
						listener.notifySearchEnd();
					}
					stopSearch();
				}
			};
			timer = new Timer();
			timer.schedule(timerTask, 300000);
		}
	}

	private void clearTimer() {
		// Both are cancelled and set to null so the next startTime builds a new pair.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
