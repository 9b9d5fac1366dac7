/*
 * Shows progress while a BLE lock records a fingerprint for one door user, then saves that finger
 * as a user attribute. The screen registers for add-finger reports when it is created. Progress
 * reports redraw a five-frame fingerprint picture, and a final success report starts the attribute
 * save. A failure report or a failed save deletes the finger on the lock and shows a dialog that
 * closes the screen. Until the save succeeds, back cancels the enrollment; after it, only the
 * finish button leaves.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.BleCancelRequest;
import com.zenlavex.homemate.ble.BleIdentifyRequest;
import com.zenlavex.homemate.ble.ReportListenerRegistry;
import com.zenlavex.homemate.ble.callback.AddFingerListener;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.door.DoorUserAttrModel;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

/**
 * Description: 添加指纹
 */
public class AddFingerActivity extends BaseBleConnectActivity implements View.OnClickListener, AddFingerListener {
    private NavigationBar navigationBar;
    private Button finishButton;
    private TextView tipsTextView;
    /**
     * The lock user id from the intent, 0 when absent. It keys the user lookup and the cancel and
     * delete requests.
     */
    private int authorizedId;
    private int fingerPos;//当前录入的指纹属于哪个类型,胁迫指纹是3
    private int validFingerNbr;//当前已经录入指纹个数
    private DoorUserAttrModel fingerAdder;//添加指纹相关的逻辑处理
    private boolean fingerAdded;//当前指纹是否有没有添加完成
    private ImageView fingerImageView;
    private BleIdentifyRequest fingerDeleter;//删除指纹的逻辑处理
    /**
     * Five frames at indices 0 to 4. The last one is the completed picture.
     */
    private int[] fingerImageIds = new int[]{R.drawable.pic_t1_fingerprint_0, R.drawable.pic_t1_fingerprint_1, R.drawable.pic_t1_fingerprint_2, R.drawable.pic_t1_fingerprint_3,
            R.drawable.pic_t1_fingerprint_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_finger);
        authorizedId = getIntent().getIntExtra("authorizedId", 0);
        fingerPos = getIntent().getIntExtra("ble_finger_pos", 0);
        validFingerNbr = getIntent().getIntExtra("ble_finger_valid_nbr", 0);
        // Registered here and unregistered in onDestroy, or earlier when a failure report arrives.
        ReportListenerRegistry.getInstance().registerListener(this);
        initView();
    }


    @Override
    public void onReport(AddFingerReport report) {
        // Null reports are ignored. Statuses not listed below change nothing.
        if (report != null) {
            int status = report.getStatus();
            switch (status) {
                case 0://录入指纹成功
                    addFinger(report);
                    break;
                case 1://录入指纹失败
                    AppLogger.getDevLoggerK().info("指纹录入失败");
                    ReportListenerRegistry.getInstance().unregisterListener(this);//移除指纹的监听事件的监听
                    deleteFinger();//指纹录入失败之后删除该指纹
                    showFailDialog(getString(R.string.dialog_content_ble_lock_finger_fail));
                    break;
                // Statuses 48 and 49 are per-press results. Both redraw the picture from
                // cur_valid_nbr and leave enrollment running.
                case 48:
                    AppLogger.getDevLoggerK().info("当前指纹录入成功" + report.getCur_valid_nbr());
                    updateFingerImage(report.getCur_valid_nbr(), status);
                    break;
                case 49:
                    AppLogger.getDevLoggerK().info("当前指纹录入失败" + report.getCur_valid_nbr());
                    updateFingerImage(report.getCur_valid_nbr(), status);
                    break;
                case 37:
                    // Only shows a toast. The enrollment stays open so another finger can be
                    // tried.
                    ToastUtil2.showTextToast(getString(R.string.dialog_content_ble_lock_finger_exist));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Looks up the user for this lock and id, opens member settings through
        // startActivityFromSource, and closes this screen. The button becomes visible only after
        // the save succeeds.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btnFinish:
                Intent intent = new Intent();
                intent.putExtra("device", device);
                DoorUserBind user = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId);
                intent.putExtra("ble_door_user", user);
                ActivityNavigator.startActivityFromSource(this, BleLockMemberSetActivity.class);
                finish();
                break;
        }
    }

    private void initView() {
        fingerImageView = (ImageView) findViewById(R.id.iv_add_finger);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // fontColor comes from the base class. When it is empty, the bar keeps its default color.
        if (!StringUtil2.isEmpty(fontColor)) {
            navigationBar.setLeftTextColor(Color.parseColor(fontColor));
        }
        finishButton = (Button) findViewById(R.id.btnFinish);
        tipsTextView = (TextView) findViewById(R.id.tv_add_finger_tips);
        finishButton.setOnClickListener(this);
        //胁迫指纹
        if (3 == fingerPos) {
            // Both branches set the same tip text. Only the title tells slot 3 apart from a common
            // finger.
            tipsTextView.setText(getString(R.string.ble_lock_add_common_finger_tips));
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_finger));
        } else {//公共指纹
            tipsTextView.setText(getString(R.string.ble_lock_add_common_finger_tips));
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_finger));
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Once the save has succeeded, back is ignored. Before that, it closes the tips screen,
        // cancels enrollment on the lock for this user, and finishes. The super call is skipped in
        // both cases.
        if (!fingerAdded) {
            AppManager.getInstance().finishByClassName(AddFingerTipsActivity.class.getName());
            BleCancelRequest.cancel(authorizedId);
            finish();
        }
    }

    private void deleteFinger() {
        // Each call replaces fingerDeleter. The request names this user and the fingerprint key
        // for fingerPos. On a plain result, the user's update time is synced with the lock's
        // timestamp.
        fingerDeleter = new BleIdentifyRequest();
        fingerDeleter.setIdentifyCallback(new BleIdentifyRequest.IdentifyCallback() {
            @Override
            public void onIdentifyResult(int code, long timestamp) {
                DeviceSettingRequest.syncUserUpdateTime(device.getExtAddr(), timestamp);
                AppLogger.getDevLoggerK().info("the delete result is:" + code);

            }

            @Override
            public void onIdentifyResultWithData(int code, String result, long timestamp) {
                AppLogger.getDevLoggerK().info("the delete property result is:" + code);

            }
        });
        String fingInfo = BleDoorUserSetter.fingerprintKey(fingerPos);
        fingerDeleter.sendIdentify(authorizedId, fingInfo);
    }

    /**
     * 添加指纹成功之后，修改号码和指纹的名称，,首先根据当前的fingerPos获取当前的指纹属性名称，再判断之后设置当前的指纹
     * 属性的名字
     */
    private void addFinger(AddFingerReport report) {
        // The timestamp stays 0 when the report is null.
        long timestamp = 0;
        if (report != null) {
            timestamp = report.getTimestamp();
        }
        // Fetched once and used both for the request and for the update-time sync in the callback.
        final DoorUserBind userBind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId);
        String fingerP = BleDoorUserSetter.fingerprintKey(fingerPos);//当前指纹在调用接口属性传值的名称
        String fingerName = BleLockNames.getFingerName(fingerPos);//当前属性在属性集中的真正名称
        fingerAdder = new DoorUserAttrModel();
        final long finalTimestamp = timestamp;
        fingerAdder.setListener(new DoorUserAttrModel.ResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    if (3 == fingerPos) {//胁迫指纹添加成功
                        tipsTextView.setText(getString(R.string.ble_lock_add_emergency_finger_success));
                    } else {
                        tipsTextView.setText(getString(R.string.ble_lock_add_common_finger_success));
                    }
                    DeviceSettingRequest.syncUserUpdateTime(userBind.getExtAddr(), finalTimestamp);
                    // Passing status 0 selects the final frame whatever the count is.
                    updateFingerImage(0, 0);
                    // Hides and disables the cancel text once the finger is saved. Setting
                    // fingerAdded also makes onBackPressed ignore back.
                    navigationBar.getLeftTextView().setVisibility(View.GONE);
                    navigationBar.getLeftTextView().setClickable(false);
                    fingerAdded = true;
                    finishButton.setVisibility(View.VISIBLE);
                } else {
                    // A failed save removes the finger from the lock again and shows the failure
                    // dialog.
                    deleteFinger();
                    showFailDialog(getString(R.string.dialog_content_ble_lock_finger_fail));
                }
            }
        });
        fingerAdder.sendAttribute(userBind, fingerP, fingerName, timestamp);
    }

    /**
     * Status 0 always shows the last frame. Otherwise validNbr is capped at 4, so a count of 2
     * shows frame 2 and a count of 7 shows frame 4.
     */
    private void updateFingerImage(int validNbr, int status) {
        if (status == 0) {//指纹录入完成
            fingerImageView.setImageResource(fingerImageIds[fingerImageIds.length - 1]);
        } else {
            int maxIndex = Math.min(validNbr, fingerImageIds.length - 1);
            fingerImageView.setImageResource(fingerImageIds[maxIndex]);
        }
    }

    @Override
    protected void onDestroy() {
        ReportListenerRegistry.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    private void showFailDialog(String message) {
        // Reuses the dialog from the base class and dismisses it before showing. It cannot be
        // cancelled, so confirming is the only way out, and that finishes the screen.
        if (dialog == null) {
            dialog = new CustomizeDialog(this);
        }
        dialog.dismiss();
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(message, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        }});
    }

    @Override
    protected void onBleConnectStarted() {
        // Shows the base class dialog when a connect attempt starts.
        super.onBleConnectStarted();
        showDialog();
    }
}
