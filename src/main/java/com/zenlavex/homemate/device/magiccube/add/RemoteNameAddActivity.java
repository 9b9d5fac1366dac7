/*
 * Asks for a remote's name and adds it through HomeApi as a new device under the current one. It
 * then opens RemoteLearnActivity with learning already started. The is_add_custom_remote_control
 * extra only chooses the title, and the intent's deviceType is sent as the new device's type. On
 * success an ActivityFinishEvent is posted on EventBus and this screen finishes.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * @Description:自定义遥控器名字后添加设备
 */
public class RemoteNameAddActivity extends BaseControlActivity{

    private NavigationBar navigationBar;

    private EditTextWithCompound nameEditText;

    private Button saveButton;

    /**
     * Defaults to true, the custom-remote title, when the extra is missing.
     */
    private boolean isCustomRemote = true;

    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nickname);
        isShouldFinish=true;
        initViews();
        initListeners();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setNeedRestrict(false);
        isCustomRemote = getIntent().getBooleanExtra("is_add_custom_remote_control", true);
        // Names are capped at 32 characters.
        nameEditText.setMaxLength(32);
        saveButton = (Button) findViewById(R.id.saveButton);
        if (isCustomRemote){
            navigationBar.setCenterTitleText(getString(R.string.magiccube_custom_remote));
        }else {
            navigationBar.setCenterTitleText(getString(R.string.device_set_add_remote));
        }
        nameEditText.setHint(R.string.DEVICE_NAME_IR_NULL);
        saveButton.setText(R.string.next);
        deviceType = getIntent().getIntExtra("deviceType", -1);

        // Input filtering on the name field is switched off when DeviceTypeChecker marks this uid
        // as checked.
        if(DeviceTypeChecker.getInstance().isUidTypeChecked(uid)){
            nameEditText.isNeedFilter(false);
        }
    }

    private void initListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs first, so an empty name offline gets the network toast,
                // not the name prompt.
                if (!NetworkUtils.isNetworkAvailable(RemoteNameAddActivity.this)) {
                    ToastUtil2.showToast(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                }
                String nickName = nameEditText.getText().toString();
                if (StringUtil2.isEmpty(nickName)) {
                    ToastUtil2.showToast(R.string.device_set_input_devicename_hint);
                    return;
                }
                // Room id is empty when device is null. The order is the current Unix time in
                // seconds, e.g. 1700000123456 ms becomes "1700000123". The parent uid is deviceId
                // and the icon is "-1".
                addRemote(uid, userName, nickName, deviceType, device != null ? device.getRoomId() : "", String.valueOf(System.currentTimeMillis()/1000), deviceId, "-1");
            }
        });
    }

    /**
     * 添加遥控器
     *
     */
    private void addRemote(String uid, String userName, String deviceName, int deviceType, String roomId, String order, String parentUid, String icon) {
        // Shows the progress dialog, which the callback closes before acting on the result. A
        // result of 0 opens learning for the returned Device; any other result shows the result
        // toast.
        showDialog();
        HomeApi.startAddDevice(userName, uid, deviceType, deviceName, roomId, order, parentUid, icon, false, new EventCallback.ObjectEventCallback() {

            @Override
            public void onObjectEvent(BaseEvent event, Object o) {
                dismissDialog();
                if (event.getResult() == 0) {
                    int result = event.getResult();
                    if (result == 0) {
                        ToastUtil2.showToast(getString(R.string.allone_device_add) + getString(R.string.SUCCESS));
                        Intent intent = new Intent(RemoteNameAddActivity.this, RemoteLearnActivity.class);
                        // The callback's object is cast to Device on success and handed to the
                        // learning screen.
                        intent.putExtra("device", (Device) o);
                        intent.putExtra("is_start_learn", true);
                        startActivity(intent);
                        //关闭上级界面
                        EventBus.getDefault().post(new ActivityFinishEvent());
                        finish();
                    } else {
                        ToastUtil2.showResultToast(event.getResult());
                    }
                } else {
                    ToastUtil2.showResultToast(event.getResult());
                }
            }
        });
    }
}
