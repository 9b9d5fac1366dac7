/*
 * Shows and drives the control screen for one curtain, blind or window-type device, in either
 * normal mode or limit-point setup mode, chosen by the "limit_set" intent extra. On each resume it
 * sets up the title bar, picks the curtain drawing, icons and three button actions for the device
 * type, loads stored frequently used modes and asks LoadTableManager for a fresh copy, then draws
 * the cached status. Button presses and slider releases become controller or ControlApi commands,
 * and updateTargetProgress records the position the curtain should reach. Property reports and
 * control results meet in refreshHandler, which re-reads DeviceStatus and calls updateProgress to
 * set button states and the drawn position. The device, deviceType, deviceId, uid, controller,
 * title and familyId it uses are inherited from BaseControlActivity.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.CurtainAction;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WhiteListUtils;
import com.zenlavex.homemate.view.custom.CustomCurtainView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个窗帘控制界面
 */
public class CurtainCommonActivity extends BaseControlActivity implements View.OnClickListener, LoadTableManager.DataListener, CustomCurtainView.OnBtnActionClickListener, CustomCurtainView.OnProgressChangedListener {
    /**
     * Holds the title, the right-hand image and the load progress bar; updateTargetProgress shows
     * the bar and every result path cancels it.
     */
    private NavigationBar navigationBar;
    private CustomCurtainView curtainView;
    /**
     * Built on the first startPercentTurn call and reused after that, so its result callback is
     * the only place the turn button is enabled again.
     */
    private DeviceController curtainControl;
    /**
     * Read once in onCreate from the "limit_set" extra, default false; when true the buttons send
     * limit calibration commands and the modes layout is hidden.
     */
    private boolean limitSet = false;
    /**
     * This flag and curtainReverse are set only by updateNavigationBar from the model whitelists;
     * a model in neither list leaves both at their previous values.
     */
    private boolean limitSetReverse = false;
    private boolean curtainReverse = false;
    private DeviceStatus deviceStatus;
    /**
     * Last value1 read from DeviceStatus; onProgressFinish and the type 35 buttons compare a
     * target with it to choose between a percent-close and a percent-open command.
     */
    private int currentValue;
    private DeviceStatusDao deviceStatusManager;
    /**
     * 刷新消息Id
     */
    private final int refreshMessageId = 1;
    /**
     * 刷新消息延迟时间
     */
    private final int refreshDelay = 15;

    /**
     * Runs before onResume, so the layout, views, listeners and both DAOs exist by the time
     * onResume uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_common);
        limitSet = getIntent().getBooleanExtra("limit_set", false);
        // initViews has to run before setListeners, because setListeners calls methods on
        // curtainView, which is null until findViewById binds it.
        initViews();
        setListeners();
        frequentlyModeManager = new FrequentlyModeDao();
        deviceStatusManager = DeviceStatusDao.getInstance();
    }

    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        curtainView = findViewById(R.id.customCurtainView);
        curtainView.setSecondaryActivity(true);
    }


    /**
     * Example: a model in the third whitelist with limitSet true sets both flags, hides the right
     * image, shows title_curtain_reverse and calls setNewLimitSetReverse(true, true).
     */
    private void updateNavigationBar() {
        // The reverse flags are worked out first because updateTitle, called below, reads them to
        // pick the title.
        if (device != null) {
            String model = device.getModel();
            if (WhiteListUtils.isInThirdIdList(model)) {
                limitSetReverse = true;
                curtainReverse = true;
            } else if (WhiteListUtils.isInSecondIdList(model)) {
                limitSetReverse = true;
                curtainReverse = false;
            }
        }

        if (navigationBar != null) {
            // In limit mode the "more" image is hidden and the title names the calibration mode;
            // otherwise the image is shown and the inherited device title is used.
            if (limitSet) {
                navigationBar.setRightImageVisibilityState(View.GONE);
                updateTitle();
            } else {
                navigationBar.setRightImageVisibilityState(View.VISIBLE);
                navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
                navigationBar.setCenterTitleText(title);
            }
            navigationBar.setRightTextVisibility(View.GONE);
        }

        // Chooses between the reversed limit layout and the standard one; it is skipped when
        // limitSet is false.
        if (limitSet) {
            if (limitSetReverse || curtainReverse) {
                navigationBar.setRightImageVisibilityState(View.GONE);
                curtainView.setNewLimitSetReverse(limitSetReverse, curtainReverse);
            } else {
                curtainView.setLimitSet();
            }
        }
    }

    /**
     * Picks the title by priority: curtainReverse first, then limitSetReverse, then the standard
     * limit-set title.
     */
    private void updateTitle() {
        if (curtainReverse) {
            navigationBar.setCenterTitleText(getString(R.string.title_curtain_reverse));
        } else if (limitSetReverse) {
            navigationBar.setCenterTitleText(getString(R.string.title_limitset_reverse));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.curtain_limit_set));
        }
    }

    private void setListeners() {
        curtainView.setOnActionClickListener(this);
        curtainView.setOnProgressChangedListener(this);
    }

    /**
     * The order matters: the flags and buttons are set before the modes and status are drawn,
     * since updateFrequentlyModes and updateProgress read limitSet and the device type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateNavigationBar();
        setupButtons();
        // Frequently used modes are shown and fetched only for devices that pass isControllable;
        // other devices keep the layout that setupButtons chose.
        if (isControllable()) {
            updateFrequentlyModes();
            loadFrequentlyModes(device);
        }
        // true lets group D devices animate to the stored value; refreshes made by the handler
        // pass false.
        refreshStatus(true);
    }

    /**
     * Reads the stored status for this screen's deviceId and draws value1 as the position; when no
     * status row exists, currentValue and the view are left unchanged.
     */
    private void refreshStatus(boolean isAnim) {
        deviceStatus = deviceStatusManager.findByDeviceId(deviceId);
        if (deviceStatus != null) {
            currentValue = deviceStatus.getValue1();
            updateProgress(currentValue, isAnim);
        }
    }


    /**
     * Registers for results before asking for the load, because results arrive through
     * onDataLoaded; onDestroy removes the listener.
     */
    private void loadFrequentlyModes(Device device) {
        if (device != null) {
            LoadTableManager.getInstance(mAppContext).registerDataListener(this);
            LoadParam loadParam = LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, device.getDeviceId(), "frequentlyMode");
            // Forces lastUpdateTime to 0, whatever value getLoadDeviceSingleTableParam set.
            loadParam.lastUpdateTime = 0;
            LoadTableManager.getInstance(mAppContext).loadTable(loadParam);
        }
    }


    /**
     * Sets the drawn curtain type, the three button icons and the open, stop and close
     * CurtainAction objects for the device type; a type that matches no branch gets no actions.
     */
    private void setupButtons() {
        // The special group is tested first, so types 42 and 34 inside it get the 380000 to 380002
        // action values, which onActionClick sends as the "rf control" value, instead of the
        // settings further down.
        if (DeviceTypeChecker.isSpecialOrType67(device)) {
            if (42 == deviceType) {
                curtainView.setCurtainType(8);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause,
                        R.drawable.home_icon_juan_close);
                CurtainAction openAction = new CurtainAction("open", 380000);//开
                CurtainAction stopAction = new CurtainAction("stop", 380002);//停
                CurtainAction closeAction = new CurtainAction("close", 380001);//关
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (34 == deviceType) {
                curtainView.setCurtainType(9);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause,
                        R.drawable.icon_curtain_close);
                CurtainAction openAction = new CurtainAction("open", 380000);//开
                CurtainAction stopAction = new CurtainAction("stop", 380002);//停
                CurtainAction closeAction = new CurtainAction("close", 380001);//关
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (106 == deviceType) {
                curtainView.setCurtainType(10);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_sliding_open, R.drawable.icon_oem_vti_stop,
                        R.drawable.icon_oem_vti_sliding_close);
                CurtainAction openAction = new CurtainAction("open", 380000);//开
                CurtainAction stopAction = new CurtainAction("stop", 380002);//停
                CurtainAction closeAction = new CurtainAction("close", 380001);//关
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (105 == deviceType) {
                curtainView.setCurtainType(11);
                // Icons are passed in the order open slot, stop, close slot; type 105 puts the
                // vertical-close icon in the first slot and the vertical-open icon in the last.
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_vertical_close, R.drawable.icon_oem_vti_stop,
                        R.drawable.icon_oem_vti_vertical_open);
                CurtainAction openAction = new CurtainAction("open", 380000);//开
                CurtainAction stopAction = new CurtainAction("stop", 380002);//停
                CurtainAction closeAction = new CurtainAction("close", 380001);//关
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            }

        } else if (34 == deviceType) {
            curtainView.setCurtainType(1);
            curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause,
                    R.drawable.icon_curtain_close);
            // Percent-driven types carry a position: open is 100, stop 50, and the close button is
            // an "open" action with value 0, so onActionClick sends it as curtainPercentOpen(...,
            // 0).
            CurtainAction openAction = new CurtainAction("open", 100);
            CurtainAction stopAction = new CurtainAction("stop", 50);
            CurtainAction closeAction = new CurtainAction("open", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (3 == deviceType) {
            curtainView.setCurtainType(4);
            curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_screen_close);
            // Types 3, 37, 42, 39 and 8 (outside the special group) carry value 0, because
            // onActionClick dispatches them by action name only.
            CurtainAction openAction = new CurtainAction("open", 0);
            CurtainAction stopAction = new CurtainAction("stop", 0);
            CurtainAction closeAction = new CurtainAction("close", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (109 == deviceType) {
            curtainView.setCurtainType(4);
            curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_screen_close);
            CurtainAction openAction = new CurtainAction("open", 100);
            CurtainAction stopAction = new CurtainAction("stop", 50);
            CurtainAction closeAction = new CurtainAction("open", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (37 == deviceType) {
            curtainView.setCurtainType(5);
            curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_window_close);
            CurtainAction openAction = new CurtainAction("open", 0);
            CurtainAction stopAction = new CurtainAction("stop", 0);
            CurtainAction closeAction = new CurtainAction("close", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (42 == deviceType) {
            curtainView.setCurtainType(2);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_lian_close);
            CurtainAction openAction = new CurtainAction("open", 0);//开
            CurtainAction stopAction = new CurtainAction("stop", 0);//停
            CurtainAction closeAction = new CurtainAction("close", 0);//关
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (4 == deviceType) {
            curtainView.setCurtainType(0);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_close);
            CurtainAction openAction = new CurtainAction("open", 100);
            CurtainAction stopAction = new CurtainAction("stop", 50);
            CurtainAction closeAction = new CurtainAction("open", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (35 == deviceType) {
            curtainView.setCurtainType(6);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_lian_close);
            CurtainAction openAction = new CurtainAction("open", 100);
            CurtainAction stopAction = new CurtainAction("stop", 50);
            CurtainAction closeAction = new CurtainAction("open", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (39 == deviceType) {
            curtainView.setCurtainType(3);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_close);
            CurtainAction openAction = new CurtainAction("open", 0);
            CurtainAction stopAction = new CurtainAction("stop", 0);
            CurtainAction closeAction = new CurtainAction("close", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (8 == deviceType) {
            curtainView.setCurtainType(7);
            curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause,
                    R.drawable.icon_curtain_close);
            CurtainAction openAction = new CurtainAction("open", 0);
            CurtainAction stopAction = new CurtainAction("stop", 0);
            CurtainAction closeAction = new CurtainAction("close", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (111 == deviceType) {
            curtainView.setCurtainType(3);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_close);
            CurtainAction openAction = new CurtainAction("open", 100);
            CurtainAction stopAction = new CurtainAction("stop", 50);
            CurtainAction closeAction = new CurtainAction("open", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        } else if (110 == deviceType) {
            curtainView.setCurtainType(5);
            curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_window_close);
            CurtainAction openAction = new CurtainAction("open", 100);
            CurtainAction stopAction = new CurtainAction("stop", 50);
            CurtainAction closeAction = new CurtainAction("open", 0);
            curtainView.setBtnActions(openAction, stopAction, closeAction);
        }

    }


    /**
     * Reloads modes from the local DAO. Outside limit mode, exactly four modes show the mode
     * layout instead of the seek bar; a type 4 device with any other count hides both; every other
     * case shows the seek bar. onDataLoaded also calls this after saving new rows.
     */
    public void updateFrequentlyModes() {
        frequentlyModes = frequentlyModeManager.listByDeviceId(deviceId);
        AppLogger.getCommLogger().debug(frequentlyModes);
        if (limitSet) {
            updateTitle();
            curtainView.setModelLayoutGone();
        } else {
            navigationBar.setCenterTitleText(title);
            // Three or five modes fail this test and fall through to the window-shade or seek-bar
            // branch.
            if (frequentlyModes != null && frequentlyModes.size() == 4) {
                curtainView.setSeekBarGone();
                curtainView.setFrequentlyModes(frequentlyModes);
            } else if (isWindowShade()) {
                curtainView.setSeekBarGone();
                curtainView.setModelLayoutGone();
            } else {
                curtainView.setSeekBarVisible();
            }

            if (frequentlyModes != null) {
                AppLogger.getDevLoggerM().info("Curtain2HalvesActivity frequentlyModes size:" + frequentlyModes.size());
            } else {
                AppLogger.getDevLoggerM().info("Curtain2HalvesActivity frequentlyModes is null");
            }
        }
        // Also runs in limit mode; type 4 devices get shade buttons, using the limit-set arrow
        // icons when the model is in the second whitelist.
        if (isWindowShade()) {
            if (WhiteListUtils.isInSecondIdList(device.getModel())) {
                curtainView.setWindowShades(R.drawable.btn_limitset_up, R.drawable.btn_limitset_down);
            } else {
                curtainView.setWindowShades();
            }
        } else {
            curtainView.hideWindowShades();
        }
    }

    /**
     * True only for a non-null device that fails isModel32bedeType34Or42 and either has a model in
     * the first whitelist or is of type 4, 34 or 35.
     */
    private boolean isControllable() {
        return device != null
                && !DeviceTypeChecker.isModel32bedeType34Or42(device)
                && (WhiteListUtils.isInFirstIdList(device.getModel())
                || device.getDeviceType() == 4
                || device.getDeviceType() == 34
                || device.getDeviceType() == 35);
    }

    private boolean isWindowShade() {
        return device != null && device.getDeviceType() == 4;
    }

    /**
     * Sets which end button is disabled from the position and then moves the drawn curtain. Values
     * above 100 become 100, except 255, which some branches answer with the curtain_init_tips
     * toast and no button change. Types 4 and 35 also snap the value: 97 stays, 98 becomes 100 and
     * 2 becomes 0.
     */
    public void updateProgress(int value, boolean isAnim) {
        if (DeviceTypeChecker.isSpecialOrType67(device)) {
            curtainView.setLeftRightButtonEnable();
        } else {
            // Example: 120 becomes 100, while 255 passes through unchanged.
            if (value > 100 && value != 255) {
                // 大于0x64且不为0xff的值在APP端统一按0x64显示
                value = 100;
            }
            if (!limitSet) {
                // For types 34, 110 and 111, a value from 98 to 100 disables the left button and
                // any value up to 2 disables the right one; type 111 models outside the first
                // whitelist keep both enabled.
                if (34 == deviceType || 110 == deviceType || 111 == deviceType) {
                    if (111 == deviceType && !WhiteListUtils.isInFirstIdList(device.getModel())) {
                        curtainView.setLeftRightButtonEnable();
                    } else {
                        if (value < 98 && value > 2) {
                            curtainView.setLeftRightButtonEnable();
                        } else if (value >= 98 && value <= 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (value == 255) {
                            ToastUtil2.showToast(mContext.getResources().getString(R.string.curtain_init_tips));
                        } else {
                            curtainView.setRightButtonDisable();
                        }
                    }
                } else if (3 == deviceType) {
                    // For types 3, 37, 42, 39 and 8, only first-whitelist models check the ends,
                    // and only at exactly 0 or 100; type 3 disables the opposite sides from 37,
                    // 42, 39 and 8.
                    if (WhiteListUtils.isInFirstIdList(device.getModel())) {
                        if (value == 100) {
                            curtainView.setRightButtonDisable();
                        } else if (value == 0) {
                            curtainView.setLeftButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (109 == deviceType) {
                    // Type 109 uses the same thresholds as type 34 with the sides swapped: 98 to
                    // 100 disables the right button.
                    if (value < 98 && value > 2) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (value >= 98 && value <= 100) {
                        curtainView.setRightButtonDisable();
                    } else if (value == 255) {
                        ToastUtil2.showToast(mContext.getResources().getString(R.string.curtain_init_tips));
                    } else {
                        curtainView.setLeftButtonDisable();
                    }
                } else if (37 == deviceType || 42 == deviceType) {
                    if (WhiteListUtils.isInFirstIdList(device.getModel())) {
                        if (value == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (value == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (4 == deviceType) {
                    // Type 4 has no 255 case: 255 is kept by the clamp above, reaches value >= 98,
                    // disables the left button and is then snapped to 100.
                    if (value < 98 && value > 2) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (value >= 98) {
                        curtainView.setLeftButtonDisable();
                    } else {
                        curtainView.setRightButtonDisable();
                    }
                    if (value >= 98) {
                        value = 100;
                    } else if (value <= 2) {
                        value = 0;
                    }
                } else if (35 == deviceType) {
                    if (value < 98 && value > 2) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (value >= 98 && value <= 100) {
                        curtainView.setLeftButtonDisable();
                    } else if (value == 255) {
                        ToastUtil2.showToast(mContext.getResources().getString(R.string.curtain_init_tips));
                    } else {
                        curtainView.setRightButtonDisable();
                    }
                    if (value >= 98) {
                        value = 100;
                    } else if (value <= 2) {
                        value = 0;
                    }
                } else if (39 == deviceType) {
                    if (WhiteListUtils.isInFirstIdList(device.getModel())) {
                        if (value == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (value == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (8 == deviceType) {
                    if (WhiteListUtils.isInFirstIdList(device.getModel())) {
                        if (value == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (value == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                }
            } else {
                curtainView.setLeftRightButtonEnable();
            }
        }

        // Group D views are moved here only when animating, so the handler refresh (isAnim false)
        // does not move them; their motion comes from setAnim after a successful command.
        if (DeviceTypeChecker.getInstance().isTypeGroupD(device)) {
            if (isAnim) {
                curtainView.setProgress(deviceType, value);
            }
        } else {
            curtainView.setProgress(deviceType, value);
        }
    }

    /**
     * Every non-null action, in both modes, ends by setting targetProgress, showing the load bar
     * and postponing a pending refresh.
     */
    @Override
    public void onActionClick(CurtainAction btnAction) {
        if (btnAction != null) {
            // In limit mode the action name alone selects a calibration command; names that match
            // none send nothing but still reach updateTargetProgress below.
            if (limitSet) {
                String action = btnAction.getAction();
                if (action.equals("toggle")) {
                    // "toggle" goes through startPercentTurn and its own DeviceController, not the
                    // inherited controller.
                    startPercentTurn();
                } else if (action.equals("coarse tune upper")) {
                    controller.setCurtainCoarseTuneUpper(uid, deviceId);
                } else if (action.equals("coarse tune lower")) {
                    controller.curtainCoarseTuneLower(uid, deviceId);
                } else if (action.equals("stop tuning")) {
                    controller.curtainStopTuning(uid, deviceId);
                } else if (action.equals("fine tune upper")) {
                    controller.setCurtainFineTuneUpper(uid, deviceId);
                } else if (action.equals("fine tune lower")) {
                    controller.setCurtainFineTuneLower(uid, deviceId);
                } else if (action.equals("upper position")) {
                    controller.curtainUpperPosition(uid, deviceId);
                } else if (action.equals("lower position")) {
                    controller.curtainLowerPosition(uid, deviceId);
                } else if (action.equals("delete limit point")) {
                    controller.curtainDeleteLimitSet(uid, deviceId);
                }
            } else {
                if (DeviceTypeChecker.isSpecialOrType67(device)) {
                    int value = btnAction.getValue();
                    String action = btnAction.getAction();
                    // Sends the button's value as an "rf control" command through ControlApi. The
                    // callback reads targetProgress at the moment it runs, so it uses whatever
                    // updateTargetProgress has stored by then; on success a group D view animates
                    // there and other views redraw there.
                    ControlApi.startControlDeviceChecked(UserPrefs.getLastLoginUserName(mContext),
                            uid, deviceId, "rf control", value, 0, 0, 0, 0, new EventCallback() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    navigationBar.cancelLoadProgressBar(true);
                                    if (DeviceHelper.handleResult(event)) {
                                        if (event.isSuccess()) {
                                            if (DeviceTypeChecker.getInstance().isTypeGroupD(device)) {
                                                curtainView.setAnim(targetProgress);
                                            } else {
                                                updateProgress(targetProgress, true);
                                            }
                                        }
                                    }
                                }
                            });
                    // Both buttons are enabled again as soon as the command is sent, before any
                    // result comes back.
                    curtainView.setLeftRightButtonEnable();
                } else if (34 == deviceType || 110 == deviceType || 111 == deviceType) {
                    String action = btnAction.getAction();
                    int value = btnAction.getValue();
                    if (action.equals("stop")) {
                        controller.curtainStop(uid, deviceId, 0);
                    } else {
                        // Value is 100 or 0 from setupButtons, so open and close both become
                        // percent-open commands.
                        controller.curtainPercentOpen(uid, deviceId, value, 0);
                    }
                } else if (109 == deviceType) {
                    String action = btnAction.getAction();
                    int value = btnAction.getValue();
                    if (action.equals("stop")) {
                        controller.curtainStop(uid, deviceId, 0);
                    } else {
                        // Type 109 inverts the position: the open button (100) sends 0 and the
                        // close button (0) sends 100.
                        controller.curtainPercentOpen(uid, deviceId, 100 - value, 0);
                    }
                } else if (3 == deviceType) {
                    String action = btnAction.getAction();
                    if (action.equals("open")) {
                        // For type 3 the open button sends curtainClose and the close button
                        // curtainOpen; updateTargetProgress maps them to 0 and 100 in the same
                        // swapped way.
                        controller.curtainClose(uid, deviceId);
                    } else if (action.equals("close")) {
                        controller.curtainOpen(uid, deviceId);
                    } else if (action.equals("stop")) {
                        controller.curtainStop(uid, deviceId);
                    }
                } else if (37 == deviceType || 42 == deviceType) {
                    String action = btnAction.getAction();
                    if (action.equals("open")) {
                        controller.curtainOpen(uid, deviceId);
                    } else if (action.equals("close")) {
                        controller.curtainClose(uid, deviceId);
                    } else if (action.equals("stop")) {
                        controller.curtainStop(uid, deviceId);
                    }
                } else if (4 == deviceType) {
                    String action = btnAction.getAction();
                    int value = btnAction.getValue();
                    if (action.equals("stop")) {
                        controller.curtainStop(uid, deviceId, 0);
                    } else if (action.equals("page up")) {
                        showDialog();
                        controller.curtainPageup(uid, deviceId);
                    } else if (action.equals("page down")) {
                        showDialog();
                        controller.curtainPagedown(uid, deviceId);
                    } else {
                        controller.curtainPercentOpen(uid, deviceId, value, 0);
                    }
                } else if (35 == deviceType) {
                    if (StringUtil2.isEqual("stop", btnAction.getAction())) {
                        controller.curtainStop(uid, deviceId, 0);
                    } else {
                        int value = btnAction.getValue();
                        // Example: with currentValue 30, the open button (100) sends
                        // percentClose(100) and the close button (0) sends percentOpen(0); equal
                        // values choose open.
                        if (currentValue < value) {
                            controller.curtainPercentClose(uid, deviceId, value, 0);
                        } else if (currentValue >= value) {
                            controller.curtainPercentOpen(uid, deviceId, value, 0);
                        }
                    }
                } else if (39 == deviceType || 8 == deviceType) {
                    String action = btnAction.getAction();
                    if (action.equals("open")) {
                        controller.curtainOpen(uid, deviceId);
                    } else if (action.equals("close")) {
                        controller.curtainClose(uid, deviceId);
                    } else if (action.equals("stop")) {
                        controller.curtainStop(uid, deviceId);
                    }
                }
            }
            updateTargetProgress(btnAction);
            restartRefreshTimer();
        }
    }

    /**
     * Cancels the load bar after the base class handles the result.
     */
    @Override
    protected void controlResult(String deviceId, String uid, int errorCode) {
        super.controlResult(deviceId, uid, errorCode);
        navigationBar.cancelLoadProgressBar(true);
    }

    /**
     * Disables the turn button until the result arrives and sends a percent turn for
     * device.getUid(), not the inherited uid; the callback shows a success toast for error code 0
     * or an error toast otherwise.
     */
    public void startPercentTurn() {
        curtainView.enableTurnButton(false);
        if (curtainControl == null) {
            curtainControl = new DeviceController(mAppContext) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int errorCode) {
                    navigationBar.cancelLoadProgressBar(true);
                    curtainView.enableTurnButton(true);
                    if (errorCode == 0) {
                        ToastUtil2.showToastById(R.string.curtain_halves_setting_success);
                    } else {
                        ToastUtil2.showErrorToast(errorCode);
                    }
                }
            };
        }
        curtainControl.curtainPercentTurnTo(device.getUid(), device.getDeviceId());
    }

    /**
     * 重启刷新计时器
     */
    private void restartRefreshTimer() {
        // Postpones only a refresh that is already queued, to 15 ms from now; with none queued,
        // nothing is scheduled and the screen waits for the next property report.
        if (refreshHandler.hasMessages(refreshMessageId)) {
            refreshHandler.removeMessages(refreshMessageId);
            refreshHandler.sendEmptyMessageDelayed(refreshMessageId, refreshDelay);
        }
    }

    /**
     * The reported values are not used; the report only reloads deviceStatus for the reported id
     * and queues a refresh 500 ms later, so several reports within that window lead to a single
     * refreshStatus(false).
     */
    @Override
    public void onPropertyReport(String deviceId, int type, int value1, int value2, int value3, int value4, int value5, PayloadData payloadData) {
        deviceStatus = deviceStatusManager.findByDeviceId(deviceId);
        AppLogger.getSmagretLogger().debug("statusType:" + type);
        AppLogger.getSmagretLogger().debug("DeviceStatus:" + deviceStatus);
        if (!refreshHandler.hasMessages(refreshMessageId)) {
            refreshHandler.sendEmptyMessageDelayed(refreshMessageId, 500);
        }
    }

    @Override
    public void onBarRightClick(View button) {
        super.onBarRightClick(button);
    }

    /**
     * Removes the listener registered in loadFrequentlyModes so later table loads stop calling
     * this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadTableManager.getInstance(mAppContext).unregisterDataListener(this);
    }

    /**
     * Handles only frequentlyMode loads that arrive while the activity is still alive, keeps the
     * rows for this deviceId and stores them in place of the old ones; an empty or fully filtered
     * result leaves the stored modes unchanged.
     */
    @Override
    public void onDataLoaded(LoadTarget loadTarget, List data) {
        AppLogger.getCommLogger().debug("loadTarget:" + loadTarget + ",data:" + data);
        if (!isFinishingOrDestroyed() && loadTarget != null && StringUtil2.isEqual(loadTarget.tableName,
                "frequentlyMode")) {
            if (data != null && data.size() > 0) {

                List<FrequentlyMode> frequentlyModes = new ArrayList<FrequentlyMode>();
                // Elements that are not FrequentlyMode are skipped without logging; modes of other
                // devices are logged and dropped.
                for (Object object : data) {
                    if (object instanceof FrequentlyMode) {
                        FrequentlyMode frequentlyMode = (FrequentlyMode) object;
                        if (frequentlyMode != null && frequentlyMode.getDeviceId().equals(deviceId)) {
                            frequentlyModes.add(frequentlyMode);
                        } else {
                            //其他设备的回调数据不做处理
                            AppLogger.getCommLogger().warn("Other device callback load data.");
                        }
                    }
                }
                if (frequentlyModes != null && frequentlyModes.size() > 0) {
                    // Old rows for this uid and device are deleted first, so modes missing from
                    // the new result do not stay in the table.
                    frequentlyModeManager.deleteByUidAndDevice(uid, deviceId);
                    frequentlyModeManager.saveAll(frequentlyModes, new String[0]);
                    updateFrequentlyModes();
                }
            }
        }
    }

    /**
     * Left empty: commands go out only when the drag ends, in onProgressFinish.
     */
    @Override
    public void onProgressChanged(int progress) {

    }

    /**
     * Example: with currentValue 40, releasing at 70 sends percentClose(70) and releasing at 20
     * sends percentOpen(20); releasing at 40 counts as open.
     */
    @Override
    public void onProgressFinish(int progress) {
        if (currentValue < progress) {
            controller.curtainPercentClose(uid, deviceId, progress, 0);
            showDialog();
        } else if (currentValue >= progress) {
            controller.curtainPercentOpen(uid, deviceId, progress, 0);
            showDialog();
        }
        restartRefreshTimer();
    }

    /**
     * Position the curtain should reach after the last command, read by result callbacks to drive
     * the animation.
     */
    private int targetProgress = 0;

    /**
     * Shows the load bar and turns the action into an expected position. Types 4 and 37, and
     * action names that no branch matches, leave the previous value in place.
     */
    private void updateTargetProgress(CurtainAction action) {
        navigationBar.showLoadProgressBar();
        if (DeviceTypeChecker.isSpecialOrType67(device)) {
            String actionTitle = action.getAction();
            if (actionTitle.equals("open")) {
                targetProgress = 100;
            } else if (actionTitle.equals("close")) {
                targetProgress = 0;
            } else if (actionTitle.equals("stop")) {
                targetProgress = 50;
            }
        } else if (34 == deviceType || 111 == deviceType || 110 == deviceType || 35 == deviceType) {
            if (StringUtil2.isEqual("stop", action.getAction())) {
                targetProgress = 50;
            } else {
                targetProgress = action.getValue();
            }
        } else if (109 == deviceType) {
            String actionTitle = action.getAction();
            int value = action.getValue();
            if (actionTitle.equals("stop")) {
                targetProgress = 50;
            } else {
                targetProgress = action.getValue();
            }
        } else if (42 == deviceType || 39 == deviceType || 8 == deviceType) {
            String actionTitle = action.getAction();
            if (actionTitle.equals("open")) {
                targetProgress = 100;
            } else if (actionTitle.equals("close")) {
                targetProgress = 0;
            } else if (actionTitle.equals("stop")) {
                targetProgress = 50;
            }
        } else if (3 == deviceType) {
            String actionTitle = action.getAction();
            if (actionTitle.equals("open")) {
                targetProgress = 0;
            } else if (actionTitle.equals("close")) {
                targetProgress = 100;
            } else if (actionTitle.equals("stop")) {
                targetProgress = 50;
            }
        }
    }

    /**
     * Replaced by each updateFrequentlyModes call; onDataLoaded works on a local list with the
     * same name.
     */
    private List<FrequentlyMode> frequentlyModes = new ArrayList<>();
    /**
     * Created in onCreate, before onResume first reads it.
     */
    private FrequentlyModeDao frequentlyModeManager;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity; each
     * refreshMessageId message re-reads the status without animation.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The case label compiles because refreshMessageId is a final int set to a
                // constant, which makes it a compile-time constant.
                case refreshMessageId:
                    AppLogger.getSmagretLogger().debug("REFRESH_STATUS1");
                    refreshStatus(false);
                    break;

            }
        }

    };

    /**
     * 控制指令返回
     *
     * @param uid       用户编号
     * @param deviceId  设备编号
     * @param errorCode 错误码
     */
    @Override
    protected boolean handleControlResult(String uid, String deviceId, int errorCode) {
        // Cancels the load bar on every result, and starts the group D animation toward
        // targetProgress only when errorCode is 0.
        navigationBar.cancelLoadProgressBar(true);
        // 指令成功时开始动画
        if (errorCode == 0 && DeviceTypeChecker.getInstance().isTypeGroupD(device)) {
            curtainView.setAnim(targetProgress);
        }
        return true;
    }
}
