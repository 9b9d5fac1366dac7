/*
 * Builds the list of the user's cloud-capable devices and lets the user bind a free service to a
 * device by tapping its row. initData takes the devices from VelravikCloud, asks for all doorbell
 * and ipcam services (ALL_* ids), splits the devices by type, and asks for each type's
 * device-specific services (MATCH_* ids). Replies come back through this fragment's
 * PlatformResultHandler callbacks and are routed by request id. MATCH replies build per-type row
 * lists, which mergeData joins for the ListView. ALL replies fill the queues of free services that
 * getFreeService hands out, and showTextDes counts what is left in those queues.
 */
package com.velravik.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.FreeServiceActivity;
import com.velravik.cloud.adapter.FastBindAdapter;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FastBindFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PlatformResultHandler {
	private ListView mLvDevices;
	private Button mBtnBind;
	private TextView mTvSerCount;
	private TextView mTvSerDes;

	/**
	 * Set once the doorbell part of the matching step is finished, by a reply of either outcome or
	 * because there were no doorbell devices; mergeData includes doorbell rows only when this is
	 * true.
	 */
	private boolean isIpcamGetSuccess = false;
	private boolean isDoorBellGetSuccess = false;

	private FastBindAdapter mAdapter;
	private VelravikCloud mVelravikCloud;
	private List<CloudDeviceInfo> mCloudDevInfos;

	private List<CloudBindInfo> mCloudBindInfo;
	private List<CloudBindInfo> mBellCloudBindInfoList;
	private List<CloudBindInfo> mIpcamCloudBindInfoList;

	private List<CloudDeviceInfo> mDoorBellDevices;
	private List<CloudDeviceInfo> mIpCamDevices;

	// 保存用户的门铃服务信息
	private LinkedList<UserCloudInfo> mBellCloudInfo;
	// 保存用户的ipcam服务信息
	private LinkedList<UserCloudInfo> mIpcamCloudInfo;

	/**
	 * Request ids sent with each getUserCloudInfo call and read back from the result to route it:
	 * ALL_* ids ask for every service of a type with no device filter, and MATCH_* ids ask for the
	 * services of the listed devices and channels.
	 */
	private final int ALL_DOORBELL_INFO = 10;
	private final int ALL_IPCAM_INFO = 20;
	private final int MATCH_DOORBELL_INFO = 30;
	private final int MATCH_IPCAM_INFO = 40;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.velravik_cloud_fast_bind_fragment, null);
		initView(view);
		initListener();
		return view;
	}

	private void initView(View view) {
		mTvSerDes = (TextView) view.findViewById(R.id.velravik_cloud_bind_detail_des);
		mTvSerCount = (TextView) view.findViewById(R.id.velravik_cloud_bind_service_count_tv);
		mLvDevices = (ListView) view.findViewById(R.id.velravik_cloud_device_info_lv);
		mBtnBind = (Button) view.findViewById(R.id.velravik_cloud_bind_detail_bind);
	}

	private void initListener() {
		mBtnBind.setOnClickListener(this);
		mLvDevices.setOnItemClickListener(this);
	}

	private void initData() {
		mVelravikCloud = VelravikCloud.getVelravikCloud();
		mCloudDevInfos = mVelravikCloud.getDataFromCloud();

		// mVelravikCloud must be assigned above before these calls. Replies are matched by request
		// id, so the handlers do not depend on the order in which the four replies return.
		requestGetUserCloudInfo(ALL_DOORBELL_INFO, ServiceType.DOORBELL, null, null);
		requestGetUserCloudInfo(ALL_IPCAM_INFO, ServiceType.IPCAM, null, null);
		doGetUserCloudInfo(mCloudDevInfos);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.velravik_cloud_bind_detail_bind) {
			((FreeServiceActivity) ct).goToMainActivity();
		}
	}

	/**
	 * The split lists are kept in fields because each MATCH reply is paired with the same device
	 * list of its type to build rows.
	 */
	private void doGetUserCloudInfo(List<CloudDeviceInfo> devInfos) {
		mDoorBellDevices = HandlerUtils.getSuportCloudDoorBellDevices(devInfos);
		mIpCamDevices = HandlerUtils.getSuportCloudIpCamDevices(devInfos);
		doDoorBellGetUserCloudInfo(mDoorBellDevices);
		doIpCamGetUserCloudInfo(mIpCamDevices);
	}

	private void doIpCamGetUserCloudInfo(List<CloudDeviceInfo> ipcamDevices) {
		List<String> deviceIds;
		List<Integer> channels;
		// With no devices of this type there is nothing to match, so the step is marked finished
		// at once and the list is refreshed with whatever the other type already has.
		if (ipcamDevices != null && ipcamDevices.size() > 0) {
			deviceIds = HandlerUtils.getDeviceIds(ipcamDevices);
			channels = HandlerUtils.getDeviceChannels(ipcamDevices);
			requestGetUserCloudInfo(MATCH_IPCAM_INFO, ServiceType.IPCAM, deviceIds, channels);
		} else {
			isIpcamGetSuccess = true;
			mergeData();
		}
	}

	private void doDoorBellGetUserCloudInfo(List<CloudDeviceInfo> deviceInfos) {
		List<String> deviceIds;
		List<Integer> channels;
		if (deviceInfos != null && deviceInfos.size() > 0) {
			deviceIds = HandlerUtils.getDeviceIds(deviceInfos);
			channels = HandlerUtils.getDeviceChannels(deviceInfos);
			requestGetUserCloudInfo(MATCH_DOORBELL_INFO, ServiceType.DOORBELL, deviceIds, channels);
		} else {
			isDoorBellGetSuccess = true;
			mergeData();
		}
	}

	/**
	 * Rebuilds the row list from scratch on each call, so it can run after every reply. For
	 * example, if doorbell rows arrive first the list shows only those, and after the ipcam reply
	 * it shows both, doorbells first.
	 */
	private void mergeData() {
		mCloudBindInfo = new ArrayList<>();
		if (this.isDoorBellGetSuccess && mBellCloudBindInfoList != null) {
			mCloudBindInfo.addAll(mBellCloudBindInfoList);
		}
		if (this.isIpcamGetSuccess && mIpcamCloudBindInfoList != null) {
			mCloudBindInfo.addAll(mIpcamCloudBindInfoList);
		}
		setData2Lv(mCloudBindInfo);
	}

	/**
	 * The first call creates the adapter with the list, and later calls hand it the new list and
	 * redraw.
	 */
	private void setData2Lv(List<CloudBindInfo> datas) {
		if (mAdapter == null) {
			mAdapter = new FastBindAdapter(ct, datas);
			mLvDevices.setAdapter(mAdapter);
		} else {
			mAdapter.setData(datas);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends nothing when checkNetState reports no network, and then no reply handler runs for this
	 * request id.
	 */
	private void requestGetUserCloudInfo(int requestId, ServiceType serviceType, List<String> deviceId, List<Integer> channels) {
		if (checkNetState()) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.getUserCloudInfo(requestId, serviceType, deviceId, channels, this);
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult platformResult, int retCode) {
		// A failed MATCH reply is handled like a success: the type is marked finished and rows are
		// still built from the result's list. An ALL_* failure only shows the toast.
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(retCode, "unknown error"));
		if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {
			dismissProgDialog();
			int requestId = platformResult.getRequestId();
			// These branches compare the request id with the MATCH_* ids used to send requests.
			if (MATCH_DOORBELL_INFO == requestId) {
				isDoorBellGetSuccess = true;
				List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
				mBellCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mDoorBellDevices, userCloudInfoList, ServiceType.DOORBELL);
				mergeData();
			} else if (MATCH_IPCAM_INFO == requestId) {
				isIpcamGetSuccess = true;
				List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
				mIpcamCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mIpCamDevices, userCloudInfoList, ServiceType.IPCAM);
				mergeData();
			}
		}
	}

	@Override
	public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
		// Routes replies the same way as onCommandExecFailure, but the toast text is looked up
		// under the fixed key 404.
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
		if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {
			int requestId = platformResult.getRequestId();
			dismissProgDialog();

			if (MATCH_DOORBELL_INFO == requestId) {
				isDoorBellGetSuccess = true;
				List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
				mBellCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mDoorBellDevices, userCloudInfoList, ServiceType.DOORBELL);
				mergeData();
			} else if (MATCH_IPCAM_INFO == requestId) {
				isIpcamGetSuccess = true;
				List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
				mIpcamCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mIpCamDevices, userCloudInfoList, ServiceType.IPCAM);
				mergeData();
			}
		}
	}

	/**
	 * The number shown is the sum of services still left in both queues, so it drops as
	 * getFreeService takes one out. For example, 2 doorbell and 3 ipcam services give 5.
	 */
	private void showTextDes() {
		int ipcamCount = 0;
		int bellCount = 0;
		if (mIpcamCloudInfo != null) {
			ipcamCount = mIpcamCloudInfo.size();
		}
		if (mBellCloudInfo != null) {
			bellCount = mBellCloudInfo.size();
		}

		mTvSerCount.setText(String.format(getString(R.string.velravik_cloud_free_bind_des), String.valueOf((bellCount + ipcamCount))));
		mTvSerDes.setText(String.format(getString(R.string.velravik_cloud_free_bind_big_des), String.valueOf((bellCount + ipcamCount))));
	}

	@Override
	public void onSuccess(PlatformResult platformResult) {
		if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {

			dismissProgDialog();
			int requestId = platformResult.getRequestId();

			if (MATCH_DOORBELL_INFO == requestId) {
				isDoorBellGetSuccess = true;
				List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
				mBellCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mDoorBellDevices, userCloudInfoList, ServiceType.DOORBELL);
				mergeData();
			} else if (MATCH_IPCAM_INFO == requestId) {
				isIpcamGetSuccess = true;
				List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
				mIpcamCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mIpCamDevices, userCloudInfoList, ServiceType.IPCAM);
				mergeData();
			} else if (ALL_DOORBELL_INFO == requestId) {
				List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
				mBellCloudInfo = HandlerUtils.getUserCloudInfo(ServiceType.DOORBELL, userCloudInfoList);
				showTextDes();
			} else if (ALL_IPCAM_INFO == requestId) {
				List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
				mIpcamCloudInfo = HandlerUtils.getUserCloudInfo(ServiceType.IPCAM, userCloudInfoList);
				showTextDes();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions line up with mCloudBindInfo because setData2Lv gives that same list to the
		// adapter.
		CloudBindInfo info = mCloudBindInfo.get(position);
		if (!info.isHasService) {
			requestBindServiceToDevice(info);
		}
	}

	/**
	 * getFreeService has already taken the service out of its queue before the network check, so
	 * the offline branch appends it back at the end of the queue and the count is restored.
	 */
	private void requestBindServiceToDevice(CloudBindInfo info) {
		UserCloudInfo userCloudInfo = getFreeService(info);
		if (userCloudInfo == null) {
			ToastUtil.showToast(R.string.velravik_cloud_no_service_to_divice);
		} else {
			if (checkNetState()) {
				// The row is marked bound and redrawn before the bind request is sent, so the
				// screen shows it at once.
				info.isHasService = true;
				mAdapter.notifyDataSetChanged();// 界面上立即显示效果

				mVelravikCloud.bindServiceToDevice(0, info.deviceId, ActionState.BIND, info.channel, userCloudInfo.getId(), null);
				showTextDes();
			} else {// 没有网络
				if (info.cloudProductType == CloudProductType.CAMERA) {
					mIpcamCloudInfo.add(userCloudInfo);
				} else if (info.cloudProductType == CloudProductType.DOORBELL) {
					mBellCloudInfo.add(userCloudInfo);
				}
				showTextDes();
			}
		}
	}

	/**
	 * Removes and returns the head of the queue for the row's product type, so each service goes
	 * to at most one device. Returns null when that queue is null or empty, or when the type is
	 * neither camera nor doorbell.
	 */
	private UserCloudInfo getFreeService(CloudBindInfo info) {
		if (info.cloudProductType == CloudProductType.CAMERA) {
			if (mIpcamCloudInfo != null && mIpcamCloudInfo.size() > 0) {
				return mIpcamCloudInfo.removeFirst();
			}
		} else if (info.cloudProductType == CloudProductType.DOORBELL) {
			if (mBellCloudInfo != null && mBellCloudInfo.size() > 0) {
				return mBellCloudInfo.removeFirst();
			}
		}
		return null;
	}
}
