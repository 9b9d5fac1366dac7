/*
 * Loads the user's personal cloud storage info when the screen opens and keeps the first record,
 * so that tapping the title bar's right text can open the update-service page for it. initData
 * gets the VelravikCloud instance before requesting, because the request uses it. Each callback
 * acts only for the getUserCloudInfo command and dismisses the progress dialog; failures also show
 * a toast whose message comes from the error-code map.
 */
package com.velravik.cloud.activity;

import android.os.Bundle;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * 打开空间服务管理
 */
public class SpaceManageActivity extends BaseActivity implements VelravikCloudTitleBar.OnTitleViewClickListener,
		PlatformResultHandler {

	private VelravikCloud mVelravikCloud;
	private VelravikCloudTitleBar mTitleBar;

	/**
	 * Null until a successful non-empty response; until then the right-title tap does nothing.
	 */
	private UserCloudInfo mUserCloudInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velravik_cloud_space_service_manage_activity);
		initView();
		initListener();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		mVelravikCloud = VelravikCloud.getVelravikCloud();
		requestGetUserCloudInfo();
	}

	/**
	 * 请求获取用户的云信息
	 */
	private void requestGetUserCloudInfo() {
		// When the network check fails, no dialog is shown and no request is sent, so
		// mUserCloudInfo stays null.
		if (checkNetState()) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.getUserCloudInfo(0, ServiceType.PERSONAL_CLOUD_STORAGE, null, null, this);
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
		// Codes missing from the map are shown as "unknown error".
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(errorCode,
				"unknown error"));

		if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {
			dismissProgDialog();
		}
	}

	@Override
	public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
		// Every transport failure shows the message mapped to code 404, whatever the exception
		// was.
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(404));

		if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {
			dismissProgDialog();
		}
	}

	@Override
	public void onSuccess(PlatformResult platformResult) {
		if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {
			dismissProgDialog();
			List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) platformResult).getUserCloudInfoList();
			// Only the first entry is kept; an empty list leaves the field unchanged.
			if (userCloudInfoList.size() > 0) {
				mUserCloudInfo = userCloudInfoList.get(0);
			}
		}
	}

	@Override
	public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView which) {
		// The left icon closes the screen; the right text opens the update page with a
		// CloudBindInfo wrapping the stored record.
		if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(which)) {
			finish();
		} else if (VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(which) && (mUserCloudInfo != null)) {
			// 更新服务
			OrderDetailWebViewActivity.startActivityForUpdateService(this, new CloudBindInfo(null, mUserCloudInfo), null, null);
		}
	}
}
