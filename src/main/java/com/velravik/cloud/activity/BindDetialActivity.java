/*
 * Screen where the user picks one of their cloud service packages and binds it to the device
 * described by the CloudBindInfo extra. onCreate finds the views, attaches listeners, then reads
 * the extra and requests the user's packages for its serviceType. The success callback fills the
 * list and preselects the first package, and the bind button sends bindServiceToDevice with the
 * selected package id. Both requests report back to this activity as PlatformResultHandler, and
 * the callbacks tell them apart by getRequestCommand. A successful bind closes the screen with
 * RESULT_OK.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.BindDetailAdapter;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * 绑定对应的服务页面
 */
public class BindDetialActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, VelravikCloudTitleBar.OnTitleViewClickListener, PlatformResultHandler {
    private VelravikCloudTitleBar mTitleBar;
    private TextView mTvDes;
    private ListView mServicesLv;
    private Button mBtnBind;
    private CloudBindInfo mCloudBindInfo;
    private BindDetailAdapter mAdapter;
    private List<UserCloudInfo> mUserCloudInfos;
    /**
     * Null until a non-empty package list arrives; after that it always points at the highlighted
     * row.
     */
    private UserCloudInfo mCloudInfo;   // 选择的对应service
    private VelravikCloud mVelravikCloud;
    /**
     * Set to true only when the bind request succeeds; the title-bar back button reads it to pick
     * the result code.
     */
    private boolean isBindSuccess = false;

    /**
     * Started for result with REQUEST_CODE_BIND, so the caller learns through RESULT_OK whether a
     * package was bound.
     */
    public static void startActivity(Activity activity, CloudBindInfo cloudBindInfo) {
        Intent intent = new Intent(activity, BindDetialActivity.class);
        intent.putExtra(Constants.EXTRA_CLOUD_BIND_INFO, cloudBindInfo);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_BIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_bind_detail_activity);
        // Order matters: listeners attach to the views found here, and initData writes the title
        // and description into those views before starting the request.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        // The extra must be present; a null value throws on the alias access in the next line.
        mCloudBindInfo = (CloudBindInfo) getIntent().getSerializableExtra(Constants.EXTRA_CLOUD_BIND_INFO);
        mTitleBar.setTitle(mCloudBindInfo.alias);
        // The alias is inserted as the argument of the description format string.
        mTvDes.setText(String.format(getString(R.string.velravik_cloud_bind_service_des), mCloudBindInfo.alias));
        requesetGetUserCloudInfo();
    }

    /**
     * 获取对应服务套餐包的情况
     */
    private void requesetGetUserCloudInfo() {
        // Without a network the method returns before the dialog, so the list stays empty and the
        // bind button only shows the unselected toast.
        if (!checkNetState()) return;
        showProgDialog(getString(R.string.velravik_cloud_waiting));
        // The result arrives in onSuccess or a failure callback tagged with the getUserCloudInfo
        // command, and each path dismisses the dialog shown above.
        mVelravikCloud.getUserCloudInfo(1, mCloudBindInfo.serviceType, null, null, this);
    }

    /**
     * 添加数据到服务列表中
     */
    private void setUserCloudInfo2Lv(List<UserCloudInfo> userCloudInfos) {
        mUserCloudInfos = userCloudInfos;
        // A null or empty result leaves the adapter unset and mCloudInfo null, so there are no
        // rows to click.
        if (mUserCloudInfos != null && mUserCloudInfos.size() > 0) {
            // The first package is preselected, so the user can bind without tapping a row.
            mCloudInfo = mUserCloudInfos.get(0);
            mAdapter = new BindDetailAdapter(this, mUserCloudInfos);
            mServicesLv.setAdapter(mAdapter);
        }
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mServicesLv.setOnItemClickListener(this);
        mBtnBind.setOnClickListener(this);
    }

    private void initView() {
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        mTvDes = (TextView) findViewById(R.id.velravik_cloud_bind_detail_des);
        mServicesLv = (ListView) findViewById(R.id.velravik_cloud_service_info_lv);
        mBtnBind = (Button) findViewById(R.id.velravik_cloud_bind_detail_bind);
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            if (isBindSuccess) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes mUserCloudInfos, the same list given to the adapter, so row
        // and package stay aligned.
        mCloudInfo = mUserCloudInfos.get(position);
        mAdapter.setSelected(position);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnBind) {
            requestBindServiceToDevice();
        }
    }

    private void requestBindServiceToDevice() {
        if (!checkNetState()) return;
        // mCloudInfo is null only when the package list never loaded or came back empty.
        if (mCloudInfo != null) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            // The channels come from the bind info through HandlerUtils, and the package id comes
            // from the currently selected entry.
            mVelravikCloud.bindServiceToDevice(0, mCloudBindInfo.deviceId, ActionState.BIND,
                    HandlerUtils.getDeviceChannels(mCloudBindInfo), mCloudInfo.getId(), this);
        } else {
            ToastUtil.showToast(R.string.velravik_cloud_un_select_bind_service);
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult platformResult, int i) {
        // The dialog is dismissed only for the two commands this screen sends; the toast below is
        // shown for any command.
        if (PlatformCmd.bindServiceToDevice == platformResult.getRequestCommand()) {
            isBindSuccess = false;
            dismissProgDialog();
        } else if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {
            dismissProgDialog();
        }
        // The failure code i is looked up in the error map, and "unknown error" is shown for codes
        // that are not in it.
        ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(i, "unknown error"));
    }

    @Override
    public void onOtherFailure(PlatformResult platformResult, HttpException e) {
        if (PlatformCmd.bindServiceToDevice == platformResult.getRequestCommand()) {
            isBindSuccess = false;
            dismissProgDialog();
        } else if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {
            dismissProgDialog();
        }
        // Transport failures carry no platform code, so the message stored under 404 is shown for
        // all of them.
        ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(404));
    }

    @Override
    public void onSuccess(PlatformResult platformResult) {
        if (PlatformCmd.bindServiceToDevice == platformResult.getRequestCommand()) {
            // The flag is set before finish, although the screen closes here with RESULT_OK
            // directly.
            isBindSuccess = true;
            dismissProgDialog();
            setResult(RESULT_OK);
            finish();
        } else if (PlatformCmd.getUserCloudInfo == platformResult.getRequestCommand()) {
            dismissProgDialog();
            // The cast applies only in the getUserCloudInfo branch, where the result carries the
            // package list.
            GetUserCloudInfoResult data = (GetUserCloudInfoResult) platformResult;
            setUserCloudInfo2Lv(data.getUserCloudInfoList());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }
}
