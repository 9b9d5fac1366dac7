/*
 * Screen for adding, changing or deleting a timed device or scene action, or for picking a time
 * that serves as a linkage condition. Intent extras read in initData configure a TimingController,
 * which lays out the action views and reports chosen actions back through onActionChanged. The
 * time picker and week view write hour, minute and week straight into the shared timing object,
 * and the bar buttons read it. Saving sends an add or modify request through a callback object
 * whose result handler clears isSubmit, closes the progress dialog, and then either finishes the
 * screen or shows a toast.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.timing.listener.ActionChangeListener;
import com.zenlavex.homemate.model.AddTimerBase;
import com.zenlavex.homemate.model.DeleteTimerRequest;
import com.zenlavex.homemate.model.TimingModel;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.Calendar;
import java.util.Locale;

public class BaseTimingCreateActivity extends BaseActivity implements ActionChangeListener, MyTimePicker.OnTimeChangedListener, WeekRepeatView.OnSelectWeekListener{
	/**
	 * Each callback object sends one kind of request and handles its reply; all three are built at
	 * the end of initData and reused for every submit.
	 */
	private AddTimingCallback addCallback;
	private ModifyTimingCallback modifyCallback;
	private DeleteTimingCallback deleteCallback;
	/***编辑类型**/
	private int editType = -1;
	/***编辑的定时***/
	private Timing timing;

	private LinearLayout rlActionSwitch;
	private LinearLayout rlActionViewGroup;
	private LinearLayout llCustomGroup;
	/**
	 * Set only when an existing linkage condition is being edited; it decides whether the delete
	 * view is shown in mode 5 and is handed back unchanged on save.
	 */
	private LinkageCondition linkageCondition;

	private MyTimePicker timePicker;
	private WeekRepeatView repeatView;
	/*** 是否提交 ***/
	private boolean isSubmit;
	private Scene scene;
	private Device device;
	private TextView deleteView;
	private TextView alloneTipsView;

	/**
	 * @see Timing#getTimingType()
	 */
	private int timingType;

	/**
	 * Owns the action layouts and calls back into this activity through ActionChangeListener.
	 */
	private TimingController timingController;

	private NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_create);
		// Order matters: findViews creates the controller and the views that initData configures,
		// and initViews then attaches listeners to those views.
		findViews();
		initData();
		initViews();
	}

	private void findViews() {
		timingController = new TimingController(this);
		llCustomGroup = (LinearLayout) findViewById(R.id.llCustomGroup);
		rlActionSwitch = (LinearLayout) findViewById(R.id.llActionSwitch);
		rlActionViewGroup = (LinearLayout) findViewById(R.id.rlActionViewGroup);
		timePicker = (MyTimePicker) findViewById(R.id.timePicker);
		timePicker.setOnTimeChangedListener(this);
		// Makes the JVM default locale match the resources' locale, so later default-locale
		// formatting follows the app configuration.
		Locale.setDefault( getResources().getConfiguration().locale);
		alloneTipsView = (TextView) findViewById(R.id.alloneTimingTips);
		deleteView = (TextView) findViewById(R.id.tvDelete);
		navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
		navigationBar.setRightTextVisibility(View.VISIBLE);
		repeatView = (WeekRepeatView) findViewById(R.id.selectRepeatView);
	}

	private void initViews() {
		repeatView.setOnSelectWeekListener(this);
		deleteView.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		Action action = (Action) intent.getSerializableExtra("action");
		Timing timing = (Timing) intent.getSerializableExtra("timing");
		// A timing_type of 5 switches the screen to linkage-condition mode; a missing extra gives
		// 0.
		timingType = intent.getIntExtra("timing_type", 0);
		// 1 = add, 0 = modify
		editType = intent.getIntExtra("edit_type", 1);
		device = (Device) intent.getSerializableExtra("device");
		scene = (Scene) intent.getSerializableExtra("scene");
		// A blank Timing stands in when none was passed, so the setters used later have an object
		// to write to; the controller below still receives the intent's value as given, which may
		// be null.
		this.timing = timing == null ? new Timing() : timing;
		linkageCondition = (LinkageCondition) intent.getSerializableExtra("linkage_condition");
		timingController.setCallback(this);
		timingController.setScene(scene);
		timingController.setDevice(device);
		timingController.setTiming(timing);
		timingController.setMode(timingType);
		timingController.setLayouts(llCustomGroup, rlActionSwitch, rlActionViewGroup);
		timingController.submitAction(action);
		// Stores the mode in the timing so the object that is saved or returned carries it.
		this.timing.setTimingType(timingType);
		// timing type 5: timing used as a linkage condition
		if(timingType==5&&timing != null){
			timePicker.setCurretHourAndMinute(this.timing.getHour(), this.timing.getMinute());
		}else {
			timePicker.setCurretHourAndMinute(editType == 1 ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : this.timing.getHour(), editType == 1 ? Calendar.getInstance().get(Calendar.MINUTE) : this.timing.getMinute());
		}
		if(timingType==5){
			// In mode 5, delete is offered only when an existing condition was passed in; in other
			// modes only when modifying.
			deleteView.setVisibility(linkageCondition==null?View.GONE:View.VISIBLE);
			navigationBar.setLeftImage(R.drawable.nav_back_black_n);
			navigationBar.setCenterTitleText(getResources().getString(R.string.title_linkage_timing_create));
			deleteView.setText(R.string.linkage_condition_delete);
		}else {
			deleteView.setVisibility(editType == 1 ? View.GONE : View.VISIBLE);
			navigationBar.setCenterTitleText(editType == 1 ? getResources().getString(R.string.device_timing_add) : getResources().getString(R.string.device_timing_modify));
		}
		// Preselects the stored repeat days in the week view.
		repeatView.refresh(this.timing.getWeek(),true);//刷新

		// 回调对象
		addCallback = new AddTimingCallback(mAppContext);
		modifyCallback = new ModifyTimingCallback(mAppContext);
		deleteCallback = new DeleteTimingCallback(mAppContext);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvDelete:
				deleteTiming();
				break;
		}
	}

	@Override
	public void onActionChanged(Action action) {
		// The timing field is never null after initData; the check only guards earlier calls.
		if (timing != null) {
			timing.setAction(action);
		}
		updateAllOneTipVisibility(action);
	}


	private void updateAllOneTipVisibility(Action action) {
		if (action != null) {
			// The tip appears only for a device of type 58 whose action name equals the
			// electric-source string. A null action leaves the tip's visibility unchanged.
			if (device != null && device.getDeviceType() == 58 && action.getActionName().equals(getString(R.string.allone_electric_source))) {
				alloneTipsView.setVisibility(View.VISIBLE);
			} else {
				alloneTipsView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 1 carries an action picked on another screen; the controller then takes
			// it as the current action.
			case 1:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Action action = (Action) data.getSerializableExtra("action");
					timingController.submitAction(action);
				}
				break;
			default:
				break;
		}
	}




	@Override
	public void onSelectWeek(int week) {

		if (timing != null) {
			timing.setWeek(week);
		}
	}



	@Override
	public void onBarRightClick(View v) {
		// Fast repeated taps are ignored.
		if (!DebounceUtil.isFastClick()) {
			// Mode 5 sends nothing to the server; it returns the edited timing, plus the original
			// condition if any, to the caller and closes.
			if(timingType==5){
				Intent intent = new Intent();
				intent.putExtra("timing", timing);
				if(linkageCondition!=null){
					intent.putExtra("linkage_condition",linkageCondition);
				}
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				// Saving is refused until an action with a non-empty command has been set.
				if (!isActionSet()) {
					ToastUtil2.showToast(R.string.device_timing_action_not_set_error,3,0);
				} else {
					// For device type 104 the user must confirm first: cancel closes the whole
					// screen without saving, continue saves.
					if (device != null && device.getDeviceType() == 104) {
                        final CustomizeDialog dialog = new CustomizeDialog(this);
                        dialog.btnText(getString(R.string.cancel), getString(R.string.continueDo));
                        dialog.showTwoBtnDialogNoBtnText(getString(R.string.distribox_timer_tip), true, new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								dialog.dismiss();
								cancel();
							}
						}, new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								dialog.dismiss();
								saveTiming();
							}
						});
					}else {
						saveTiming();
					}
				}
			}
		}
	}

	private void saveTiming() {
		// An edit type other than 0 or 1 makes the save do nothing.
		if (editType == 0) {
			modifyTiming();
		} else if (editType == 1) {
			addTiming();
		}
	}

	@Override
	public void onBarLeftClick(View v) {
		cancel();

	}

	private void cancel() {
		finish();
	}

	/**
	 * 添加定时
	 */
	private void addTiming() {
		// isSubmit blocks duplicate requests while one is pending; the result callback clears it.
		if (!isSubmit) {
			isSubmit = true;
			showDialog();
			// Add requests are keyed by familyId, while modify and delete use userName.
			addCallback.addTimer(timing.getUid(), familyId, timing);
		}
	}

	/**
	 * 修改定时
	 */
	private void modifyTiming() {
		if (!isSubmit) {
			isSubmit = true;
			showDialog();
			modifyCallback.sendTiming(timing.getUid(), userName, timing);
		}
	}

	/**
	 * 删除定时
	 */
	private void deleteTiming() {
		// In mode 5 deletion is only reported to the caller through a flag in the result intent.
		if(timingType==5){
			Intent intent = new Intent();
			intent.putExtra("linkage_condition_del_flag",true);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}else {
			if (!isSubmit) {
				isSubmit = true;
				showDialog();
				deleteCallback.deleteTiming(timing.getUid(), userName, timing);
			}
		}
	}

	private boolean isActionSet() {
		// A null or empty command counts as no action set.
		return timing != null && timing.getCommand() != null && !"".equals(timing.getCommand());
	}

	private class AddTimingCallback extends AddTimerBase {

		private AddTimingCallback(Context context) {
			super(context);
		}

		@Override
		public void onTimerResult(String uid, long serial, int result, String timerId) {
			// The flag is cleared before the result is checked, so the user can submit again after
			// a failure.
			isSubmit = false;
			dismissDialog();
			if (result == 0) {
				finish();
			} else if (result == 38) {
				AppLogger.getCommLogger().debug(" has exist same time timing,load device last data.");
				showExistError(true);
			} else if (result == 66) {
				showExistError(false);
			} else {
				ToastUtil2.showToast(ErrorMessages.getServerErrorMessage(BaseTimingCreateActivity.this.mAppContext, result),1,0);
			}
		}

	}

	private class ModifyTimingCallback extends TimingModel {

		private ModifyTimingCallback(Context context) {
			super(context);
		}

		@Override
		public void onTimingResult(String uid, long serial, int result) {
			isSubmit = false;
			dismissDialog();
			// On success the screen closes with a confirmation toast; other codes keep it open for
			// a retry.
			if (result == 0) {
				ToastUtil2.showToast(getResources().getString(R.string.device_timing_modify_success),3,0);
				finish();
			} else if (result == 38) {
				AppLogger.getCommLogger().debug(" has exist same time timing,load device last data.");
				showExistError(true);
			} else if (result == 66) {
				showExistError(false);
			} else {
				ToastUtil2.showToast(ErrorMessages.getServerErrorMessage(BaseTimingCreateActivity.this.mAppContext, result),1,0);
			}

		}
	}

	private class DeleteTimingCallback extends DeleteTimerRequest {

		private DeleteTimingCallback(Context context) {
			super(context);
		}

		@Override
		public void onTimingDeleted(String uid, long serial, int result) {
			isSubmit = false;
			dismissDialog();
			// Results 0 and 26 both close the screen; only 26 shows the delete-success toast.
			if (result == 0) {
				finish();// 关闭到前一界面
			} else if (result == 26) {
				ToastUtil2.showToast(R.string.device_timing_delete_success);
				finish();// 关闭到前一界面
			} else {
				ToastUtil2.showToast(ErrorMessages.getServerErrorMessage(BaseTimingCreateActivity.this.mAppContext, result),1,0);
			}

		}

	}

	/**
	 * 显示已存在的错误
	 *
	 * @param isTime <ul>
	 *               <li>true 表示已存在相同时间的定时</li>
	 *               <li>false 表示已存在和定时相同的定时</li>
	 *               </ul>
	 */
	private void showExistError(boolean isTime) {
		if (isTime) {
			ToastUtil2.showToast(R.string.TIMING_EXIST);
		} else {
			ToastUtil2.showToast(R.string.MODE_EXIST);
		}
	}

	@Override
	public void onTimeChanged(MyTimePicker view, int hourOfDay, int minute) {
			// Only the in-memory timing changes; nothing is sent until the user saves.
			timing.setHour(hourOfDay);
			timing.setMinute(minute);
	}

}
