/*
 * An air-conditioner remote screen that holds the unit's state in a KKACManagerV2, draws that
 * state, and on each key tap changes the state, attaches the resulting IR pattern to the tapped
 * button and hands the button to the host activity. After the view is created, initViews reads
 * views and arguments, then initRemoteState loads the IR data and restores a per-device saved
 * state when opened from home. It then applies any scene action's packed digits and refreshes
 * every view. In scene mode each tap also packs power, mode, wind speed, direction and temperature
 * into a decimal fid. On destroy, outside scene mode, the state string is saved for the device and
 * an EmptyEvent is posted.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.data.SplitCodeData;
import com.zenlavex.homemate.device.magiccube.listener.DeviceKeyListener;
import com.zenlavex.homemate.device.magiccube.listener.IrDataListener;
import com.zenlavex.homemate.event.EmptyEvent;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AcModeUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ACComplexControlFragment extends Fragment implements View.OnClickListener
        , IrDataListener {

    private IrData irData;
    /**
     * Fixed up-down direction index kept alongside the manager. It is set from scene digits and
     * raised by each wind-direction tap; updateWindDirection wraps 3 back to 0, and only 0 to 2
     * have icons.
     */
    private int udDirect;
    /**
     * Source of truth for the AC state. A power state of 1 is handled as off here: the detail
     * views are hidden, and non-power keys toggle power first.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    private IrKeyButton modelButton;
    private IrKeyButton powerButton;
    private IrKeyButton sweptWindButton;
    private IrKeyButton heatingButton;
    private IrKeyButton windDirectionButton;
    private IrKeyButton refrigerationButton;
    private IrKeyButton airVolumeButton;
    private IrKeyButton tempUpButton;
    private IrKeyButton tempDownButton;
    private ImageView workModelView;
    private TextView temperatureView;
    private TextView temptureView;
    private View dashDivideLine;
    private ImageView sweptWindStateView;
    private ImageView windDirectionStateView;
    private ImageView windVolumeView;
    protected Action action;
    protected boolean isAction = false;
    /**
     * All nine key buttons, filled by initViews. bindClickListeners walks this list.
     */
    protected List<IrKeyButton> keyButtons = new ArrayList<>();
    private DeviceKeyListener keyClickListener;
    /**
     * Together with a non-null device, decides whether a saved state is restored on start and
     * saved on destroy.
     */
    private boolean isHomeClick = false;
    private Device device;

    public ACComplexControlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ac_complex_remotecontrol, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initRemoteState();
    }

    private void initViews(View view) {
        modelButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_model);
        powerButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_power);
        sweptWindButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_swept_wind);
        heatingButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_hearting);
        windDirectionButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_wind_direction);
        refrigerationButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_refrigeration);
        airVolumeButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_air_volume);
        tempUpButton = (IrKeyButton) view.findViewById(R.id.iv_wether_up);
        tempDownButton = (IrKeyButton) view.findViewById(R.id.iv_wether_down);
        temptureView = (TextView) view.findViewById(R.id.tv_tempture);
        //设置按钮背景颜色
        Drawable tempUpDrawable = tempUpButton.getBackground();
        ThemeDrawableFactory.getInstance().tintDrawable("#4a4a4a", tempUpDrawable);
        Drawable tempDownDrawable = tempDownButton.getBackground();
        ThemeDrawableFactory.getInstance().tintDrawable("#4a4a4a", tempDownDrawable);

        // init keyButtons
        keyButtons.add(modelButton);
        keyButtons.add(powerButton);
        keyButtons.add(sweptWindButton);
        keyButtons.add(heatingButton);
        keyButtons.add(windDirectionButton);
        keyButtons.add(refrigerationButton);
        keyButtons.add(airVolumeButton);
        keyButtons.add(tempUpButton);
        keyButtons.add(tempDownButton);

        workModelView = (ImageView) view.findViewById(R.id.iv_air_conditioner_work_model);
        temperatureView = (TextView) view.findViewById(R.id.tv_air_conditioner_temperature);
        dashDivideLine = view.findViewById(R.id.dash_divide_line);
        sweptWindStateView = (ImageView) view.findViewById(R.id.iv_swept_wind_state);
        windDirectionStateView = (ImageView) view.findViewById(R.id.iv_wind_direction_state);
        windVolumeView = (ImageView) view.findViewById(R.id.iv_wind_volume);
        // The all_one_data argument must be present, because initRemoteState reads irData.rid
        // right after this.
        irData = (IrData) getArguments().getSerializable("all_one_data");
        device = (Device) getArguments().getSerializable("device");
        isHomeClick = getArguments().getBoolean("is_home_click");
        isAction = getArguments().getBoolean("is_action", false);
        action = (Action) getArguments().getSerializable("action");

        if (tempUpButton != null) {
            // Runs once after the first layout, when the up button has a real width, and then
            // removes itself. It caps the temperature text to that width minus 20 px, so a 120 px
            // button gives a 100 px limit.
            tempUpButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    tempUpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (temptureView != null) {
                        temptureView.setMaxWidth(tempUpButton.getWidth() - 20);
                    }
                }
            });
        }

    }

    private void initRemoteState() {
        // The remote id and extension data must be loaded before any state string is applied. The
        // key list is passed as null.
        acManager.initIRData(irData.rid, irData.exts, null);
        // set default state
        if (isHomeClick && device != null) {
            String acStateV2InString = IrDataStore.getAcState(device.getDeviceId());
            acManager.setACStateV2FromString(acStateV2InString);
        } else {
            acManager.setACStateV2FromString("");
        }
        // The scene state is layered over the restored or default state before the single refresh.
        applyActionState();
        refreshView();
    }

    // 如果是情景模式，需要对出来default模式之外，还需要先处理默认状态,再处理情景模式的状态
    private void applyActionState() {
        // value2 is split into digits read as power code, mode, wind speed, up-down direction and
        // temperature. This is the same order onClick packs them into a fid.
        if (isAction && action != null) {
            int[] stateArray = AcModeUtil2.splitDigits(action.getValue2());
            int powerState = AcModeUtil2.fromModeCode(stateArray[0]);
            // changePowerState toggles, so it is called only when the current power differs from
            // the scene's.
            if (acManager.getPowerState() != powerState) {
                acManager.changePowerState();
            }
            // When the resulting power state is 1, the remaining scene digits are ignored.
            if (acManager.getPowerState() == 1) {

            } else {
                // Index 1 is converted with AcModeUtil2.fromWindSpeed and applied as the target
                // mode. It is skipped when the remote does not support that mode.
                int acModel = AcModeUtil2.fromWindSpeed(stateArray[1]);
                if (acManager.isContainsTargetModel(acModel)) {
                    acManager.changeACTargetModel(acModel);
                }
                acManager.setTargetWindSpeed(stateArray[2]);
                // udDirect is copied here so the direction icon matches the scene before any tap.
                udDirect = stateArray[3];
                acManager.setTargetUDWindDirect(stateArray[3]);
                acManager.setTargetTemp(stateArray[4]);
            }
        }
    }

    private void refreshView() {
        // Power state 1 hides all six state views. Otherwise they are shown and redrawn from the
        // manager. Match flags and click listeners are refreshed in both cases.
        if (acManager.getPowerState() == 1) {
            workModelView.setVisibility(View.INVISIBLE);
            temperatureView.setVisibility(View.INVISIBLE);
            dashDivideLine.setVisibility(View.INVISIBLE);
            sweptWindStateView.setVisibility(View.INVISIBLE);
            windDirectionStateView.setVisibility(View.INVISIBLE);
            windVolumeView.setVisibility(View.INVISIBLE);
        } else {
            workModelView.setVisibility(View.VISIBLE);
            temperatureView.setVisibility(View.VISIBLE);
            dashDivideLine.setVisibility(View.VISIBLE);
            sweptWindStateView.setVisibility(View.VISIBLE);
            windDirectionStateView.setVisibility(View.VISIBLE);
            windVolumeView.setVisibility(View.VISIBLE);
            updateModelIcon();
            updateWindSpeed();
            updateTemperature();
            updateSweptWind();
        }
        updateMatchState();
        // Re-binding on every refresh replaces the same listener, so buttons never end up with
        // more than one.
        bindClickListeners();
    }

    private void bindClickListeners() {
        for (IrKeyButton keyButton : keyButtons) {
            keyButton.setOnClickListener(this);
        }
    }

    /**
     * Always-available keys are marked matched first. Heating is then tied to support for mode 1
     * and cooling to mode 0, which are the modes switchModel is called with. The up-down type then
     * narrows the swing and direction keys: swing-only disables both, and fix-only disables swing.
     */
    private void updateMatchState() {
        modelButton.setMatched(true);
        powerButton.setMatched(true);
        sweptWindButton.setMatched(true);
        windDirectionButton.setMatched(true);
        heatingButton.setMatched(acManager.isContainsTargetModel(1));
        refrigerationButton.setMatched(acManager.isContainsTargetModel(0));
        tempUpButton.setMatched(acManager.isTempCanControl());
        tempDownButton.setMatched(acManager.isTempCanControl());
        switch (acManager.getCurUDDirectType()){
            case UDDIRECT_ONLY_SWING:
                windDirectionButton.setMatched(false);
                sweptWindButton.setMatched(false);
                break;
            case UDDIRECT_ONLY_FIX:
                sweptWindButton.setMatched(false);
                break;
            default:
                windDirectionButton.setMatched(true);
                sweptWindButton.setMatched(true);
                break;
        }
        airVolumeButton.setMatched(acManager.isWindSpeedCanControl());
    }

    private void updateModelIcon() {
        // Mode codes 0 to 4 map to the cool, hot, auto, fan and dry icons. Any other value leaves
        // the previous icon in place.
        switch (acManager.getCurModelType()) {
            case 0:
                setIconImage(workModelView, R.drawable.pic_state_cool);
                break;
            case 1:
                setIconImage(workModelView, R.drawable.pic_state_hot);
                break;
            case 2:
                setIconImage(workModelView, R.drawable.pic_state_auto);

                break;
            case 3:
                setIconImage(workModelView, R.drawable.pic_state_wind);

                break;
            case 4:
                setIconImage(workModelView, R.drawable.pic_state_water);

                break;
        }
    }

    private void updateTemperature() {
        if (acManager.isTempCanControl()) {
            // Shows the current temperature with the unit string, for example 26 plus the unit.
            // When the remote cannot control temperature, it shows "NA".
            temperatureView.setText(acManager.getCurTemp() + getString(R.string.conditioner_temperature_unit));
        } else {
            temperatureView.setText("NA");
        }
    }

    private void updateWindSpeed() {
        if (acManager.isWindSpeedCanControl()) {
            windVolumeView.setVisibility(View.VISIBLE);
            // Speeds 0 to 3 map to the auto, weak, medium and strong icons. Other values keep the
            // previous icon.
            switch (acManager.getCurWindSpeed()) {
                case 0:
                    setIconImage(windVolumeView, R.drawable.icon_wind_auto);
                    break;
                case 1:
                    setIconImage(windVolumeView, R.drawable.icon_wind_weak);
                    break;
                case 2:
                    setIconImage(windVolumeView, R.drawable.icon_wind_medium);
                    break;
                case 3:
                    setIconImage(windVolumeView, R.drawable.icon_wind_strong);
                    break;
            }
        } else {
            windVolumeView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * All icons go through the theme factory with the application context, so they follow the
     * current theme.
     */
    private void setIconImage(ImageView imageView, int resId) {
        ThemeDrawableFactory.getInstance().setDefaultImage(ViHomeProApp.getAppCtx(), imageView, resId);
    }

    private void updateWindDirection() {
        // Wraps the tap counter, so repeated direction taps cycle 0, 1, 2, 0. For example,
        // udDirect 2 plus one tap gives 3, which is shown as 0. Values above 3 match no case and
        // leave the icon unchanged.
        if (udDirect == 3) {
            udDirect = 0;
        }
        windDirectionStateView.setVisibility(View.VISIBLE);
        switch (udDirect) {
            case 0:
                setIconImage(windDirectionStateView, R.drawable.icon_wind_direction_updown);
                break;
            case 1:
                setIconImage(windDirectionStateView, R.drawable.icon_wind_direction_horizontal);
                break;
            case 2:
                setIconImage(windDirectionStateView, R.drawable.icon_wind_direction_down);
                break;
        }
    }

    private void updateSweptWind() {

        // Power state 1 hides the swing icon and changes nothing else.
        if (acManager.getPowerState() == 1) {
            sweptWindStateView.setVisibility(View.INVISIBLE);
        } else {
            ACStateV2.UDWindDirectType udWindDirectType = acManager.getCurUDDirectType();
            int curDirection = acManager.getCurUDDirect();
            // On swing-only remotes the swing icon is drawn disabled and the direction icon
            // hidden. On fix-only remotes the direction icon is drawn from udDirect. On full
            // remotes a current direction of 0 shows the normal swing icon without a direction
            // icon, and any other value shows the disabled swing icon plus the direction icon.
            switch (udWindDirectType) {
                case UDDIRECT_ONLY_SWING:
                    setIconImage(sweptWindStateView, R.drawable.icon_swept_wind_disable);
                    windDirectionStateView.setVisibility(View.INVISIBLE);
                    break;
                case UDDIRECT_ONLY_FIX:
                    setIconImage(sweptWindStateView, R.drawable.icon_swept_wind_disable);
                    updateWindDirection();
                    break;
                case UDDIRECT_FULL:
                    if (curDirection == 0) {
                        setIconImage(sweptWindStateView, R.drawable.icon_swept_wind_normal);
                        windDirectionStateView.setVisibility(View.INVISIBLE);
                    } else {
                        setIconImage(sweptWindStateView, R.drawable.icon_swept_wind_disable);
                        updateWindDirection();
                    }
                    break;
            }
        }


    }

    /**
     * A mode the remote does not support is ignored, and the view is not refreshed.
     */
    private void switchModel(int acModel) {
        if (acManager.isContainsTargetModel(acModel)) {
            acManager.changeACTargetModel(acModel);
            refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        // Only IrKeyButtons in keyButtons get this listener, so the cast holds.
        IrKeyButton keyButton = (IrKeyButton) v;
        // Unmatched keys do not change state. They only show a toast.
        if(keyButton.isMatched()){
            if (v.getId() != R.id.tv_air_conditioner_power) {
                // 非开关操作需要先打开
                if (acManager.getPowerState() == 1) {
                    acManager.changePowerState();
                    refreshView();
                }
            }
            switch (v.getId()) {
                case R.id.tv_air_conditioner_model:
                    acManager.changeACModel();
                    refreshView();
                    break;
                case R.id.tv_air_conditioner_power:
                    acManager.changePowerState();
                    refreshView();
                    break;
                case R.id.tv_air_conditioner_hearting:
                    switchModel(1);
                    break;
                case R.id.tv_air_conditioner_refrigeration:
                    switchModel(0);
                    break;
                case R.id.iv_wether_up:
                    acManager.increaseTmp();
                    updateTemperature();
                    break;
                case R.id.iv_wether_down:
                    acManager.decreaseTmp();
                    updateTemperature();
                    break;
                case R.id.tv_air_conditioner_swept_wind:
                    acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                    updateSweptWind();
                    break;
                case R.id.tv_air_conditioner_wind_direction:
                    acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
                    // Moves the local direction index in step with the manager. updateSweptWind
                    // then redraws it and wraps it if needed.
                    udDirect += 1;
                    updateSweptWind();
                    break;
                case R.id.tv_air_conditioner_air_volume:
                    acManager.changeWindSpeed();
                    updateWindSpeed();
                    break;
            }
            // The button carries the whole current AC IR pattern at irData.fre, not a single key
            // code, so each send restores the full state.
            keyButton.setControlData(new SplitCodeData(irData.fre, acManager.getACIRPattern()));
            if (isAction && keyButton.isMatched()) {
                // 作为情景模式
                StringBuilder fid = new StringBuilder();
                // Concatenates power code, mode code, wind speed, direction and temperature as
                // decimal text, with negative values replaced by 0. For example, codes 1 and 0,
                // speed 2, direction 1 and 26 degrees give "102126", parsed as 102126.
                // applyActionState splits it back.
                fid.append(AcModeUtil2.toModeCode(acManager.getPowerState())).append(AcModeUtil2.toWindSpeed(acManager.getCurModelType())).append(acManager.getCurWindSpeed()<0?0:acManager.getCurWindSpeed()).append(acManager.getCurUDDirect()<0?0:acManager.getCurUDDirect()).append(acManager.getCurTemp()>=0?acManager.getCurTemp():0);
                keyButton.setFid(Integer.parseInt(fid.toString()));
            }
            // The host activity decides what to do with the configured button, for example sending
            // or storing it.
            keyClickListener.onKeySelected(keyButton);
        }else{
            ToastUtil2.showToast(R.string.allone_ation_no_learn_tip);
        }

    }


    @Override
    public void onResume() {
        // Forwards lifecycle to the manager before the framework call.
        acManager.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        acManager.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The state is persisted only outside scene mode and when opened from home with a device.
        // This mirrors the restore condition in initRemoteState. The event is posted after saving,
        // so subscribers read the new state.
        if (!isAction && isHomeClick && device != null) {
            String acStateV2InString = acManager.getACStateV2InString();
            IrDataStore.saveAcState(device.getDeviceId(), acStateV2InString);
            // 保存状态后发送事件
            EventBus.getDefault().post(new EmptyEvent());
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement DeviceKeyListener. Otherwise attaching fails with a
            // ClassCastException.
            keyClickListener = (DeviceKeyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onIrDataSelected(IrData data) {

    }

    @Override
    public void onActionSelected(Action action) {

    }

    /**
     * Replaces the IR data and re-runs the full state setup. Views must already exist, because
     * refreshView touches them.
     */
    public void setIrData(IrData data) {
        irData = data;
        initRemoteState();
    }

    /**
     * Only stores the values. They take effect at the next initRemoteState or in onDestroy.
     */
    public void setDeviceState(boolean isHomeClick, Device device) {
        this.isHomeClick = isHomeClick;
        this.device = device;
    }
}
