/*
 * Screen listing the hubs found while adding a hub, acting as the AddHubContract view. onCreate
 * builds an AddHubPresenter that reads the launching Intent and drives the list, dialogs, banners
 * and errors back through the AddHubView methods. The presenter also receives row actions, because
 * it is handed to the adapter as its listener. The bottom bar either returns to MainActivity or
 * starts ZigBee pairing through an AddZigBeeController, whose result with request code 1 renames
 * the matching row. onDestroy releases the presenter and stops ZigBee result delivery.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.hub.AddZigBeeController;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class AddHubsActivity extends BaseActivity implements AddHubContract.AddHubView, ProgressDialogFragment.OnCancelClickListener {
    //Views
    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private LinearLayout topLayout;
    private LinearLayout notFoundLayout;
    private TextView gobackHomeView;
    private TextView addDeviceView;
    private View bottomLine;
    private View footerView;
    private View headerView;
    private ListView hubListView;
    //data
    private AddHubAdapter hubAdapter;
    private AddHubPresenter hubPresenter;
    private AddZigBeeController zigBeeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hub);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        notFoundLayout = (LinearLayout) findViewById(R.id.ll_hub_not_found);
        gobackHomeView = (TextView) findViewById(R.id.tv_goback_home);
        addDeviceView = (TextView) findViewById(R.id.tv_add_device);
        bottomLine = findViewById(R.id.view_bottom_line);

        gobackHomeView.setOnClickListener(this);
        addDeviceView.setOnClickListener(this);
        //按钮提示：继续添加Zigbee设备
        String case2Path = getIntent().getStringExtra("add_device_scheme");
        String deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        // The add-device label names the device type only when both extras are present and the
        // scheme is not host/hostDefault; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(case2Path) && !TextUtils.isEmpty(deviceTypeName)) {
            // String.format throws if the resource's placeholders do not fit one string argument.
            // Any exception is logged and the default label is kept.
            try {
                if (!case2Path.equals("host/hostDefault")) {
                    String tip = String.format(getString(R.string.add_hub_contine_add_zigbee_device), deviceTypeName);
                    addDeviceView.setText(tip);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        // showHubs passes hubPresenter to the adapter as its row listener, so it is created before
        // handleIntent may trigger view callbacks.
        hubPresenter = new AddHubPresenter(this, this);
        hubPresenter.handleIntent(getIntent());
        initZigBeeController();
    }

    @Override
    public void showHubs(List<AddHubBean> addHubBeens) {
        AppLogger.getCommLogger().info("addHubBeens:" + addHubBeens);
        // The first call sets up the ListView once: header and footer divider lines are added only
        // if that first list is non-empty. Later calls just swap the adapter's data.
        if (hubAdapter == null) {
            hubListView = (ListView) findViewById(R.id.lv_hub_list);
            if (CollectionUtil.isNotEmpty(addHubBeens)) {
                headerView = View.inflate(this, R.layout.layout_all_line_normal, null);
                footerView = View.inflate(this, R.layout.layout_all_line_normal, null);
                // Both dividers are added as non-selectable views with no data, so taps on them do
                // nothing.
                hubListView.addHeaderView(headerView, null, false);
                hubListView.addFooterView(footerView, null, false);

            }
            hubAdapter = new AddHubAdapter(hubPresenter, addHubBeens);
            hubListView.setAdapter(hubAdapter);
        } else {
            hubAdapter.setHubs(addHubBeens);
        }
        // An empty list removes the header and footer, and any exception from the removal is only
        // logged. Dividers are added only on the first call, so after this removal later non-empty
        // lists show none.
        if (CollectionUtil.isEmpty(addHubBeens)) {
            try {
                hubListView.removeHeaderView(headerView);
                hubListView.removeFooterView(footerView);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    @Override
    public void showHubDialog(int dialogType) {
        // Only dialog type 0 shows the progress dialog; every other type dismisses it. Cancelling
        // that dialog calls hubPresenter.cancelAll.
        boolean show = dialogType == 0;
        AppLogger.getCommLogger().debug("showDialog:" + show);
        if (show) {
            showDialogNow();
            showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                @Override
                public void onCancelClick(View v) {
                    hubPresenter.cancelAll();
                }
            });
        } else {
            dismissDialog();
        }
    }

    @Override
    public void setTopVisible(boolean show) {
        AppLogger.getCommLogger().debug("show:" + show);
        topLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // Hiding the top bar switches the root to a white background; showing it again leaves that
        // background in place.
        if (!show) {
            rootLayout.setBackgroundResource(R.drawable.common_view_bg_white_ffffff);
        }
    }

    @Override
    public void setNotFoundVisible(boolean show) {
        AppLogger.getCommLogger().debug("show:" + show);
        notFoundLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideBottomView() {
        AppLogger.getCommLogger().debug("Hide bottom view");
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void setBottomVisible(boolean isShowGotoMainView) {
        AppLogger.getCommLogger().debug("Show bottom view.isShowGotoMainView:" + isShowGotoMainView);
        bottomLayout.setVisibility(View.VISIBLE);
        // The divider line follows the go-home button, so when that button is hidden the
        // add-device button stands alone.
        gobackHomeView.setVisibility(isShowGotoMainView ? View.VISIBLE : View.GONE);
        addDeviceView.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(isShowGotoMainView ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showErrorTip(String content, int errorCode) {
        // Skipped once the activity is finishing or destroyed, so errors arriving late open no
        // dialog or toast.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Codes 68, 112 and 113 each map to their own string resource and are shown in a modal
        // dialog. Any other code becomes a toast through ToastUtil2.
        switch (errorCode) {
            //需要提示弹框的errorCode
            case 68:
            case 112:
            case 113:
                String showDialog = null;
                switch (errorCode) {
                    case 68:
                        showDialog = getString(R.string.add_hub_upgrade_tip);
                        break;
                    case 112:
                        showDialog = getString(R.string.BIND_HUB_REJECTED_EXIST_MINIHUB);
                        break;
                    case 113:
                        showDialog = getString(R.string.BIND_HUB_NOT_SUPPORT_MINIHUB);
                        break;
                }
                showMessageDialog(showDialog);
                break;
            default:
                ToastUtil2.toastError(errorCode);
                break;
        }
    }

    private void initZigBeeController() {
        // The controller gets the familyId field, which it passes on as the uid for the device
        // search.
        zigBeeController = new AddZigBeeController(this, familyId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_device:
                AppLogger.getCommLogger().debug("zigbee 设备组网");
                // The progress dialog is shown before startAdd so the controller's onSearchStarted
                // or onSearchFailed can dismiss it. Its cancel button calls cancelAdd, which stops
                // the request and its results.
                showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(View v) {
                        zigBeeController.cancelAdd();
                    }
                });
                zigBeeController.startAdd();
                break;
            case R.id.tv_goback_home:
                AppLogger.getCommLogger().debug("回首页");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Satisfies ProgressDialogFragment.OnCancelClickListener; the dialogs shown here pass their
     * own anonymous cancel listeners instead.
     */
    @Override
    public void onCancelClick(View v) {
        //do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one AddZigBeeController uses to open AddZigBeeActivity. A returned
        // Device whose uid matches a listed hub renames that row.
        if (requestCode == 1) {
            if (data != null && data.hasExtra("device")) {
                Device device1 = (Device) data.getSerializableExtra("device");
                AppLogger.getCommLogger().debug("device:" + device1);
                if (device1 != null && hubAdapter != null) {
                    // hubAdapter is still null if showHubs has not yet run, so a result coming
                    // back before then is skipped here.
                    hubAdapter.updateHubName(device1.getUid(), device1.getDeviceName());
                }
            }
        }
    }

    private void showMessageDialog(String infoPushMessage) {
        AppLogger.getCommLogger().debug("content:" + infoPushMessage);
        // An empty message finishes the activity instead of showing a dialog.
        if (TextUtils.isEmpty(infoPushMessage)) {
            AppLogger.getCommLogger().error("InnfoPushMsg is null");
            finish();
            return;
        }
        //Show tip dialog
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showSingleKnowBtnDialog(infoPushMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs only if onCreate got as far as building the presenter. stopAdd calls
        // stopProcessResult without stop, unlike cancelAdd, so the request object is kept.
        if (hubPresenter != null) {
            hubPresenter.release();
        }
        if (zigBeeController != null) {
            zigBeeController.stopAdd();
        }
    }
}
