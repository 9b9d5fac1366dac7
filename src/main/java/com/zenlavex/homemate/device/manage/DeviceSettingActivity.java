/*
 * Shows the naming step after a device is added and saves the name to the server. onCreate reads
 * the intent extras and picks one of two setups: a camera path that can show one or several added
 * devices, or a single-device form. save, which onBackPressed also calls with null, checks the
 * network and the name first. It then sends alarm-host devices through renameModel and all other
 * devices through saveModel. Each model's callback closes the dialog that save opened and decides
 * where to go next.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.model.ModifyHomeNameModel;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.user.family.authority.device.AddAlarmHostFinishActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.util.List;

/**
 * 设置设备名称<br>
 */
public class DeviceSettingActivity extends BaseActivity {
	private static final String TAG = DeviceSettingActivity.class
			.getSimpleName();
	private EditTextWithCompound nameEditText;
	private Device device;
	private ModifyDeviceModel saveModel;
	private TextView addDeviceTipView;
	private String addDeviceScheme;
	private String deviceTypeName;
	/**
	 * Filled only on the camera path; it stays null on the single-device path, so the multi-device
	 * branch in save is skipped there.
	 */
	private List<Device> successDeviceList;
	private View deviceNameLayout;

	/**
	 * Reached only for alarm-host devices, since save routes no other type here. On result 0 it
	 * opens AddAlarmHostFinishActivity and finishes; on any non-zero result the user stays on this
	 * screen.
	 */
	private ModifyHomeNameModel renameModel = new ModifyHomeNameModel(this) {
		@Override
		public void onModifyHomeNameResult(String uid, long requestId,
										   int result) {
			dismissDialog();
			if (result == 0) {
				if (DeviceTypeChecker.getInstance().isAlarmHostDevice(device)) {
					Intent intent = new Intent(DeviceSettingActivity.this,
							AddAlarmHostFinishActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				// Result 277 gets the timeout message. Every other non-zero code is passed to
				// showErrorToast.
				if (result == 277) {
					ToastUtil2.showToast(getString(R.string.TIMEOUT));
				} else {
					ToastUtil2.showErrorToast(result);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_setting_activity);
		Intent intent = getIntent();
		// Missing string extras become empty strings, so the isCameraTypeSupported checks in
		// onCreate and save always receive a non-null scheme.
		addDeviceScheme = intent.getStringExtra("add_device_scheme");
		if (addDeviceScheme == null) {
			addDeviceScheme = "";
		}
		device = (Device) intent.getSerializableExtra("device");
		AppLogger.getCommDebugLogger().debug("device: " + device);
		deviceTypeName = getIntent().getStringExtra("deviceTypeName");
		if (deviceTypeName == null) {
			deviceTypeName = "";
		}

		// A supported camera scheme takes the success-list path, which may replace device with the
		// single added device. Any other scheme uses the device extra directly.
		if(VelravikCameraUtil.isCameraTypeSupported(addDeviceScheme)){
			initSuccessDeviceViews();
		}else {
			// finish() does not end this method. initViews runs next, repeats the null check and
			// returns before it reads device.
			if (device == null) { // 设备为空，没必要再往下走了
				finish();
			}
			initViews();
		}
		// initSaveModel runs on both paths, so saveModel exists before save can be called.
		initSaveModel();
	}

	/**
	 * The result is only logged. Every response, success or error, closes the dialog and opens
	 * MainActivity with tab 0 and isSwitchToDefalut set, then finishes this screen.
	 */
	private void initSaveModel() {
		saveModel = new ModifyDeviceModel(mAppContext) {

			@Override
			public void onModifyDeviceResult(String uid, long requestId,
                                             int result) {
				AppLogger.getCommDebugLogger().debug("result:" + result);
				dismissDialog();
				// A type-43 device also records a custom statistics event before navigating.
				if (DeviceTypeChecker.getInstance().isType43(device)) {//coco添加成功后保存时统计
					StatService.trackCustomKVEvent(mAppContext,getString(R.string.MTAClick_AddCoCo_AddSuccessfully_Save),null);
				}
				Intent intent = new Intent(DeviceSettingActivity.this,
						MainActivity.class);
				intent.putExtra("tab", 0);
				intent.putExtra("isSwitchToDefalut", true);
				startActivity(intent);
				finish();
			}

		};
	}

	/**
	 * Back goes through save instead of closing the screen. With no network or an empty name, a
	 * toast appears and the user stays here.
	 */
	@Override
	public void onBackPressed() {
		save(null);
	}

	private void initViews() {
		nameEditText = (EditTextWithCompound) findViewById(R.id.deviceNameEditText);
		nameEditText
				.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
		if (device == null) { // 设备为空，没有必要进行初始化了
			finish();
			return;
		}
		String deviceName = device.getDeviceName();

		// Devices whose model passes isWifiFlagOne have the field's count restriction turned off.
		// All names are still capped at 32 characters, with the cursor placed at the end.
		if (DeviceTypeChecker.getInstance().isWifiFlagOne(device.getModel())) {
			nameEditText.setNeedRestrict(false);//设备名称的弹窗提醒不限制数目
		}
		nameEditText.setText(deviceName + "");
		nameEditText.setMaxLength(32);
		nameEditText.setSelection(nameEditText.length());

		addDeviceTipView = (TextView) findViewById(R.id.addDeviceTip);
		// The themed confirm icon is used only when a topic color is set. Its bounds are set to
		// its minimum size because setCompoundDrawables draws nothing without bounds.
		if (!StringUtil2.isEmpty(AppSettingUtil.getTopicColor())) {//有主题色时使用主题图标
			Drawable drawable = ThemeDrawableFactory.getInstance()
					.createConfirmBigDrawable(mContext);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			addDeviceTipView.setCompoundDrawables(null, drawable, null, null);
		}
	}

	/**
	 * Checks run in this order: network first, then the multi-device shortcut, then a non-empty
	 * name. The request goes out only when device is non-null; otherwise nothing happens and no
	 * dialog opens.
	 */
	public void save(View v) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil2.showToast(getString(R.string.net_not_connect));
			return;
		}
		// When several devices were added, no name is saved; the screen opens MainActivity and
		// closes.
		if (VelravikCameraUtil.isCameraTypeSupported(addDeviceScheme) && (successDeviceList != null) && (successDeviceList.size() > 1)) { // 判断添加设备多选的情况，由于不是单选可以直接关闭界面
			startActivity(new Intent(DeviceSettingActivity.this,
					MainActivity.class));
			finish();
			return;
		}
		String deviceName = nameEditText.getText().toString();
		if (TextUtils.isEmpty(deviceName)) {
			ToastUtil2.showToast(getString(R.string.device_setting_name_empty));
			return;
		}
		if (device != null) {
			// The dialog opened here is closed in whichever model callback answers.
			showDialogNow();
			if (DeviceTypeChecker.getInstance().isAlarmHostDevice(device)) {
				// userName comes from BaseActivity. The saveModel request below uses the last
				// login user name from UserPrefs instead.
				renameModel.requestModifyHomeName(userName, device.getUid(),
						deviceName);
			} else {
				// A null IR device id is sent as "0"; the trailing argument is always null.
				saveModel.requestModifyDevice(device.getUid(), UserPrefs.getLastLoginUserName(this), deviceName,
						device.getDeviceType(), device.getRoomId(),
						device.getIrDeviceId() == null ? "0" : device
								.getIrDeviceId(), device.getDeviceId(), null);
			}
		}
	}

	/**
	 * Sets up the camera path. Exactly one added device fills device and shows the editable name
	 * with a Save button. More than one hides the name field, shows the count in the tip text and
	 * relabels the button Finish. A null or empty list matches neither branch, so device keeps the
	 * value from the intent extra.
	 */
	private void initSuccessDeviceViews() {
		addDeviceTipView = (TextView) findViewById(R.id.addDeviceTip);
		if (!StringUtil2.isEmpty(AppSettingUtil.getTopicColor())) {//有主题色时使用主题图标
			Drawable drawable = ThemeDrawableFactory.getInstance()
					.createConfirmBigDrawable(mContext);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			addDeviceTipView.setCompoundDrawables(null, drawable, null, null);
		}
		deviceNameLayout = findViewById(R.id.deviceNameLinearLayout);
		Button saveButton = (Button) findViewById(R.id.saveButton);
		nameEditText = (EditTextWithCompound) findViewById(R.id.deviceNameEditText);
		nameEditText
				.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
		successDeviceList = ((List<Device>) getIntent().getSerializableExtra("add_success_device_list"));
		if ((successDeviceList != null) && successDeviceList.size() == 1) {
			device = successDeviceList.get(0);
			saveButton.setText(R.string.save);

			String deviceName = device.getDeviceName();
			if (DeviceTypeChecker.getInstance().isWifiFlagOne(device.getModel())) {
				nameEditText.setNeedRestrict(false);//设备名称的弹窗提醒不限制数目
			}
			nameEditText.setText(deviceName + "");
			nameEditText.setMaxLength(32);
			nameEditText.setSelection(nameEditText.length());
		} else if ((successDeviceList != null) && (successDeviceList.size() > 1)) {
			addDeviceTipView.setText(getString(R.string.add_velravik_device_n, successDeviceList.size() + ""));
			deviceNameLayout.setVisibility(View.GONE);
			saveButton.setText(R.string.finish);
		}
	}


}
