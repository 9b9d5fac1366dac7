/*
 * Lists the devices of one cloud service type (doorbell or IP camera) with their bound cloud
 * services, and lets the user start binding or unbind one. onCreate reads the StatisticalCloudInfo
 * extra, shows the title and service counts, then takes the device list from VelravikCloud.
 * handlerDeviceList filters it by type and requests the user's cloud info, and the result
 * callbacks build the CloudBindInfo rows for the adapter. Unbinding goes adapter toggle, then
 * popup, then confirm dialog, then an UNBIND request. Binding opens BindDetialActivity and is
 * counted in onActivityResult. mTotalNum and mUsedNum are shared counts: bind and unbind adjust
 * them locally by one, and goToBindActivity checks them.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.BindServcieAdapter;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.dialog.VelravikAlertDialog;
import com.velravik.cloud.dialog.VelravikAlertPopupWindow;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * @category 智能管家界面
 */

public class SmartManageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		BindServcieAdapter.OnBindChangedListener, VelravikCloudTitleBar.OnTitleViewClickListener, PlatformResultHandler {

	private ListView mLvDevices;
	private TextView mTvDevices;
	private TextView mTvNum;
	private TextView mTvBind;

	private BindServcieAdapter mAdapter;

	private VelravikCloudTitleBar mTitleBar;

	/**
	 * Used and total service counts, set only through setServiceNumText; after a bind or unbind
	 * they change by one locally rather than being read again.
	 */
	private int mUsedNum;
	private int mTotalNum;

	private StatisticalCloudInfo mCloudInfo;
	private List<UserCloudInfo> mCloudInfos;

	/**
	 * Only the list matching mCloudInfo's service type is filled; the other stays null.
	 */
	private List<CloudDeviceInfo> mDoorBellDevices;
	private List<CloudDeviceInfo> mIpCamDevices;

	private VelravikAlertPopupWindow mPopupWindow;

	/**
	 * Rows backing the adapter; onItemClick indexes this list by the clicked position, so it must
	 * match what the adapter shows.
	 */
	private List<CloudBindInfo> mCloudBindInfoList;

	/**
	 * The row being unbound, set in onBindChanged and read both when the request is sent and when
	 * it succeeds.
	 */
	CloudBindInfo mSelectedInfo;

	private VelravikCloud mVelravikCloud;
	/**
	 * The full unfiltered device list, kept so onActivityResult can filter it and request again
	 * after a bind.
	 */
	private List<CloudDeviceInfo> mCloudDevInfo;

	/**
	 * The extra must be present because initData reads it back and dereferences it immediately.
	 */
	public static void startActivity(Activity activity,
			StatisticalCloudInfo cloudInfo) {
		Intent intent = new Intent(activity, SmartManageActivity.class);
		intent.putExtra(Constants.EXTRA_STATISTICAL_CLOUD_INFO, cloudInfo);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velravik_cloud_smart_manage_activity);
		// Views must be found before listeners are attached and before initData writes text into
		// them.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
		mTvDevices = (TextView) findViewById(R.id.velravik_cloud_devices_tv);
		mTvNum = (TextView) findViewById(R.id.velravik_cloud_service_num_tv);
		mTvBind = (TextView) findViewById(R.id.velravik_cloud_service_bind_tv);
		mLvDevices = (ListView) findViewById(R.id.velravik_cloud_devices_lv);
	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
		mLvDevices.setOnItemClickListener(this);
	}

	private void initData() {
		mCloudInfo = (StatisticalCloudInfo) this.getIntent()
				.getSerializableExtra(Constants.EXTRA_STATISTICAL_CLOUD_INFO);

		setTitleText(mCloudInfo);
		setServiceNumText(mCloudInfo.getNum(), mCloudInfo.getUsedNum());

		// Shows a zero count until handlerDeviceList replaces it with the filtered size.
		setDevcieNumText(0);

		// 获取及处理设备列表数据
		mVelravikCloud = VelravikCloud.getVelravikCloud();
		mCloudDevInfo = mVelravikCloud.getDataFromCloud();

		// Filters the devices and, when any match, starts the cloud info request whose callbacks
		// fill the list.
		handlerDeviceList(mCloudDevInfo);
	}

	private void setDevcieNumText(int num) {
		mTvDevices.setText(getString(R.string.velravik_cloud_devices) + "( "
				+ num + " )");
	}

	private void setServiceNumText(int totalNum, int usedNum) {
		this.mTotalNum = totalNum;
		this.mUsedNum = usedNum;
		// The count is turned into a string before formatting, so a total of 5 fills the
		// resource's placeholder with "5".
		mTvNum.setText(String.format(
				getString(R.string.velravik_cloud_service_num), "" + mTotalNum));
		mTvBind.setText(String.format(
				getString(R.string.velravik_cloud_service_bind), "" + mUsedNum));
	}

	private void setTitleText(StatisticalCloudInfo cloud) {
		// A service type that is neither IPCAM nor DOORBELL leaves the title bar text unchanged.
		if (cloud.getServiceType() == ServiceType.IPCAM) {
			mTitleBar.setTitle(R.string.velravik_cloud_ipcam_device);
		} else if (cloud.getServiceType() == ServiceType.DOORBELL) {
			mTitleBar.setTitle(R.string.velravik_cloud_doorbell_device);
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		ToastUtil
				.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(
						errorCode, "unknown error"));
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			this.dismissProgDialog();
			setCloudInfo2Lv(null);
		}

	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException hex) {
		// Transport failures show the message stored under key 404 in the error map, whatever the
		// HTTP error was.
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(404));
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			this.dismissProgDialog();
			setCloudInfo2Lv(null);
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		// The command check makes sure only the cloud info reply is cast to
		// GetUserCloudInfoResult.
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			this.dismissProgDialog();
			mCloudInfos = ((GetUserCloudInfoResult) result)
					.getUserCloudInfoList();
			setCloudInfo2Lv(mCloudInfos);
		}

	}

	/**
	 * 把云服务数据绑定到listview item 用户未开通的云服务为null
	 * 
	 * @param list
	 */
	private void setCloudInfo2Lv(List<UserCloudInfo> list) {
		// Pairs the filtered devices with the returned services; for any other service type
		// mCloudBindInfoList keeps its previous value.
		if (mCloudInfo.getServiceType() == ServiceType.DOORBELL) {
			mCloudBindInfoList = HandlerUtils.getCloudBindInfoList(
					mDoorBellDevices, list, ServiceType.DOORBELL);
		} else if (mCloudInfo.getServiceType() == ServiceType.IPCAM) {
			mCloudBindInfoList = HandlerUtils.getCloudBindInfoList(
					mIpCamDevices, list, ServiceType.IPCAM);
		}

		// The first call creates the adapter and registers this activity for bind toggles. Later
		// calls, such as the refetch after a bind, only swap the data and refresh.
		if (mAdapter == null) {
			mAdapter = new BindServcieAdapter(this, mCloudBindInfoList);
			mAdapter.setOnBindChangedListener(this);
			mLvDevices.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mCloudBindInfoList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据设备类型（门铃和智能摄像机），获取设备列表
	 * 
	 * @param cloudDevlist
	 */
	private void handlerDeviceList(List<CloudDeviceInfo> cloudDevlist) {
		// When no device matches the type, no request is sent and the progress dialog is
		// dismissed, so the list stays empty.
		if (mCloudInfo.getServiceType() == ServiceType.DOORBELL) {
			mDoorBellDevices = HandlerUtils.getDoorBellDevices(cloudDevlist);
			setDevcieNumText(mDoorBellDevices.size());
			if (mDoorBellDevices.size() == 0) {
				this.dismissProgDialog();
				ToastUtil.showToast(R.string.velravik_cloud_none_device);
			} else {
				List<String> idList = HandlerUtils
						.getDeviceIds(mDoorBellDevices);
				List<Integer> channelList = HandlerUtils
						.getDeviceChannels(mDoorBellDevices);
				requestGetUserCloudInfo(ServiceType.DOORBELL, idList,
						channelList);
			}
		} else if (mCloudInfo.getServiceType() == ServiceType.IPCAM) {
			mIpCamDevices = HandlerUtils.getIpCamDevices(cloudDevlist);
			setDevcieNumText(mIpCamDevices.size());
			if (mIpCamDevices.size() == 0) {
				this.dismissProgDialog();
				ToastUtil.showToast(R.string.velravik_cloud_none_device);
			} else {
				List<String> idList = HandlerUtils.getDeviceIds(mIpCamDevices);
				List<Integer> channelList = HandlerUtils
						.getDeviceChannels(mIpCamDevices);
				requestGetUserCloudInfo(ServiceType.IPCAM, idList, channelList);
			}
		}
	}

	/**
	 * 请求获取用户的云服务
	 */
	private void requestGetUserCloudInfo(ServiceType type, List<String> idList,
			List<Integer> channleList) {
		// If the network check fails, nothing is requested and no progress dialog appears.
		if (checkNetState()) {
			this.showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.getUserCloudInfo(1,
					type, idList, channleList, this);
		}
	}

	@Override
	public void onBindChanged(CloudBindInfo info, boolean isBind) {
		// Toggling a row on starts binding. Toggling it off records the row and asks for
		// confirmation before any request is sent.
		if (isBind) {
			goToBindActivity(info);
		} else {
			mSelectedInfo = info;
			doUnbindVelravikService();
		}
	}

	private void goToBindActivity(CloudBindInfo info) {
		// Free services are total minus used. For example, total 3 and used 3 gives 0, so a toast
		// is shown and the rows are redrawn from the unchanged bind data.
		if ((mTotalNum - mUsedNum) <= 0) {
			ToastUtil.showToast(R.string.velravik_cloud_none_service_bind);
			mAdapter.notifyDataSetChanged();
		} else {
			BindDetialActivity.startActivity(this, info);
		}
	}

	private void doUnbindVelravikService() {
		// The popup and its listeners are created once and reused for later unbind attempts.
		if (mPopupWindow == null) {
			mPopupWindow = new VelravikAlertPopupWindow(this);
			mPopupWindow.setAnimationStyle(R.style.velravik_cloud_popup_alert_anim);
			mPopupWindow
					.setOnHanderListener(new VelravikAlertPopupWindow.OnHanderListener() {

						@Override
						public void onUnBind(PopupWindow pop) {
							pop.dismiss();
							showConfrimDailog();
						}

						@Override
						public void onCancel(PopupWindow pop) {
							pop.dismiss();
							mAdapter.notifyDataSetChanged();
						}
					});
			// Runs on every dismissal, including the button paths above. It restores the window
			// brightness dimmed when the popup was shown.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					lightOnOrOff(true);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
		mPopupWindow.showAsDropDown(findViewById(R.id.velravik_cloud_bottom_anchor), 0, 0);
		// Dimming comes after showing the popup; the dismiss listener undoes it.
		lightOnOrOff(false);
	}

	/**
	 * 调暗或恢复窗口背景
	 * 
	 * @param isOn
	 */
	private void lightOnOrOff(boolean isOn) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// An alpha of 0.4 dims the whole activity window while a popup is open, and 1.0 restores
		// it.
		params.alpha = isOn ? 1.0f : 0.4f;
		this.getWindow().setAttributes(params);
	}

	protected void showConfrimDailog() {
		VelravikAlertDialog dialog = new VelravikAlertDialog(this, R.style.velravik_cloud_dialog);
		dialog.setMsg(getString(R.string.velravik_cloud_unbind_msg));
		dialog.setPositionMsg(getString(R.string.velravik_cloud_confirm_unbind));
		dialog.setCancelMsg(getString(R.string.velravik_cloud_cancel_unbind));
		dialog.setOnHandListener(new VelravikAlertDialog.OnHandListener() {

			@Override
			public void onConfirm(VelravikAlertDialog dialog) {
				dialog.dismiss();
				requestBindServiceToDevice();
			}

			@Override
			public void onCancel(VelravikAlertDialog dialog) {
				dialog.dismiss();
				mAdapter.notifyDataSetChanged();
			}

		});
		// Cancelling with back or an outside touch also redraws the rows, like the cancel button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				mAdapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	protected void requestBindServiceToDevice() {
		// With no network or no selected row, the rows are redrawn and no request is sent.
		if (!checkNetState() || mSelectedInfo == null) {
			mAdapter.notifyDataSetChanged();
			return;
		}

		this.showProgDialog(getString(R.string.velravik_cloud_waiting));
		// Sends an UNBIND for the selected row's device id, channel and service id; only success
		// changes the row and the counts.
		mVelravikCloud.bindServiceToDevice(2,
				mSelectedInfo.deviceId, ActionState.UNBIND,
				mSelectedInfo.channel, mSelectedInfo.id,
				new PlatformResultHandler() {

					@Override
					public void onSuccess(PlatformResult result) {
						SmartManageActivity.this.dismissProgDialog();
						handlerUnBindView(mSelectedInfo);
					}

					@Override
					public void onOtherFailure(PlatformResult result,
							HttpException hex) {
						SmartManageActivity.this.dismissProgDialog();
						ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(
								SmartManageActivity.this).get(404));
					}

					@Override
					public void onCommandExecFailure(PlatformResult result,
							int errorCode) {
						ToastUtil.showToast(ParseErrorCodeUtil
								.getErrorCodeMap(SmartManageActivity.this).get(
										errorCode, "unknown error"));
						SmartManageActivity.this.dismissProgDialog();
					}
				});
	}

	/**
	 * item 设置为解绑成功，数字减少
	 * 
	 * @param info
	 */
	private void handlerUnBindView(CloudBindInfo info) {
		// Clears the row's service and both flags, then lowers the used count by one, for example
		// from 2 of 5 to 1 of 5.
		info.removeCloudInfo();
		info.isCloudOpen = false;
		info.isHasService = false;
		mAdapter.notifyDataSetChanged();
		setServiceNumText(mTotalNum, mUsedNum - 1);
	}

	private void handlerBindView() {
		mAdapter.notifyDataSetChanged();
		// Raises the used count by one, for example from 1 of 5 to 2 of 5.
		setServiceNumText(mTotalNum, mUsedNum + 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful bind raises the count, then filters the saved device list and fetches cloud
		// info again so the rows show the new service. Any other result only redraws, and the
		// adapter is null-checked because no fetch may have built one.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constants.REQUEST_CODE_BIND) {
				/* 绑定成功 */
				handlerBindView();
				handlerDeviceList(mCloudDevInfo);
			}
		} else {
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
		// The left icon closes the screen. The right icon opens the page for adding a service of
		// this screen's type.
		if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
			this.finish();
		} else if (VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW.equals(view)) {
			OrderDetailWebViewActivity.startActivityForAddService(this, mCloudInfo.getServiceType(), null, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows that already have a service open the detail page; other clicks do nothing.
		CloudBindInfo info = mCloudBindInfoList.get(position);
		if (info.isHasService) {
			DevBindSerDetailActivity.startActivity(this, info);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees Glide's memory cache when this screen is destroyed.
		Glide.get(this).clearMemory();
	}
}
