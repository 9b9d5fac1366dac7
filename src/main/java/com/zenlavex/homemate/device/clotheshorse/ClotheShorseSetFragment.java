/*
 * Shows and edits the four countdown times of one device: wind drying, heat drying, sterilizing
 * and lighting. onCreate reads the device from the arguments, loads its stored countdown from
 * ClotheShorseCountdownDao and registers with ClotheShorseTimeReporter for pushed updates.
 * onCreateView then binds the four rows and fills them. Tapping a row reads the current status
 * from ClotheShorseStatusDao and, if that function is not "on", opens RacksTimeSetPopup seeded
 * from editCountdown. The popup's answer is converted to minutes and sent through
 * HomeApi.startDeviceControl only when it differs from countdown. The rows change only when the
 * reporter pushes a new countdown, not when the control call returns.
 */
package com.zenlavex.homemate.device.clotheshorse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.ClotheShorseCountdownCallback;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseTimeReporter;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.popup.RacksTimeSetPopup;
import com.zenlavex.yidongtwo.R;

/**
 * description :晒衣架时间设置界面
 */
public class ClotheShorseSetFragment extends BaseFragment implements View.OnClickListener,
        EventCallback, ClotheShorseCountdownCallback, RacksTimeSetPopup.OnTimeResultListener {

    /**
     * Filled by ButterKnife in onCreateView and set back to null by unbind in onDestroyView, as
     * are the other three rows.
     */
    @BindView(R.id.itemWindDryingTime)
    CustomItemView itemWindDryingTime;
    @BindView(R.id.itemHeatDryingTime)
    CustomItemView itemHeatDryingTime;
    @BindView(R.id.itemSterilizingTime)
    CustomItemView itemSterilizingTime;
    @BindView(R.id.itemLightingTime)
    CustomItemView itemLightingTime;
    /**
     * One popup serves all four rows; the row passed to show comes back as timeResult's item, and
     * its id picks which slot of the control call gets the new time.
     */
    private RacksTimeSetPopup popup;
    /**
     * The last stored or pushed values, which timeResult compares against so it skips sends that
     * would change nothing; null when the device is null or the DAO has nothing for it.
     */
    private ClotheShorseCountdown countdown;
    private Device device;
    /**
     * Seeds the popup's initial time on a tap; it is taken again from countdown each time a
     * countdown is pushed.
     */
    private ClotheShorseCountdown editCountdown;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Read with no null check on the bundle, so the fragment must be created with arguments; a
        // missing "device" entry leaves device and countdown null.
        device = (Device) args.getSerializable("device");
        if (device != null) {
            countdown = new ClotheShorseCountdownDao().selectCountdown(device.getDeviceId());
        }
        // Registered here and unregistered in onDestroy, so pushes keep arriving while the view is
        // torn down and rebuilt.
        ClotheShorseTimeReporter.getInstance(getActivity()).registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clothe_shorse_device_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // Null when there is no stored countdown.
        editCountdown = countdown != null ? countdown.clone() : null;
        popup = new RacksTimeSetPopup(getActivity());
        popup.setOnTimeResultListener(this);
        showCountdown(countdown);
        // For these three model strings, all four rows are hidden, so none of them can be tapped.
        if ( device != null && !StringUtil2.isEmpty(device.getModel()) &&
                (device.getModel().equals("68bb3f1a74284e2189227bc0259d3363")
                || device.getModel().equals("d4c7d528472e46edb694289300fa6fbb")
                || device.getModel().equals("94895bb583964b2780460a35d18a8768")))
        {
            itemLightingTime.setVisibility(View.GONE);
            itemSterilizingTime.setVisibility(View.GONE);
            itemHeatDryingTime.setVisibility(View.GONE);
            itemWindDryingTime.setVisibility(View.GONE);
        }
    }

    /**
     * A null countdown leaves the rows' text as it was. A lighting time of 0 shows the
     * lighting_daily text instead of a duration; every other value is turned into hours and
     * minutes and then formatted.
     */
    private void showCountdown(ClotheShorseCountdown countdown) {
        if (countdown != null) {
            itemLightingTime.setRightText(countdown.getLightingTime() == 0 ? getString(R.string
                    .lighting_daily) : TimeFormatUtil.formatHourMinute(TimeFormatUtil.toHourMinute(countdown
                    .getLightingTime())));
            itemSterilizingTime.setRightText(TimeFormatUtil.formatHourMinute(
                    TimeFormatUtil.toHourMinute(countdown.getSterilizingTime())));
            itemHeatDryingTime.setRightText(TimeFormatUtil.formatHourMinute(
                    TimeFormatUtil.toHourMinute(countdown.getHeatDryingTime())));
            itemWindDryingTime.setRightText(TimeFormatUtil.formatHourMinute(
                    TimeFormatUtil.toHourMinute(countdown.getWindDryingTime())));
        }
    }

    @Override
    public void timeResult(View item, int hour, int minute) {
        // Converts the picked time to a count of minutes, in the same unit as the countdown fields
        // it is compared with; for example, 1 hour 30 minutes gives 90.
        int time = hour * 60 + minute;
         switch (item.getId()) {
            case R.id.itemSterilizingTime:
                // The comparison is against countdown, the last known device values, not against
                // editCountdown.
                if (time != countdown.getSterilizingTime()) {
                    // The progress dialog stays up until HomeApi calls onResultReturn.
                    showDialog();
                    // The four number slots take, in order, lighting, sterilizing, heat drying and
                    // wind drying; each case puts time in its own slot and -1 in the other three.
                    HomeApi.startDeviceControl(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(),
                            device.getDeviceId(), -1, time, -1, -1, this);
                }
                break;
            case R.id.itemLightingTime:
                if (time != countdown.getLightingTime()) {
                    showDialog();
                    HomeApi.startDeviceControl(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(),
                            device.getDeviceId(), time, -1, -1, -1, this);
                }
                break;
            case R.id.itemHeatDryingTime:
                if (time != countdown.getHeatDryingTime()) {
                    showDialog();
                    HomeApi.startDeviceControl(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(),
                            device.getDeviceId(), -1, -1, time, -1, this);
                }
                break;
            case R.id.itemWindDryingTime:
                if (time != countdown.getWindDryingTime()) {
                    showDialog();
                    HomeApi.startDeviceControl(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(),
                            device.getDeviceId(), -1, -1, -1, time, this);
                }
                break;

        }

    }

    @Override
    public void onClotheShorseCountdown(ClotheShorseCountdown clotheShorseCountdown) {
        // Pushes for other devices, pushes with no device id and null pushes are ignored.
        if ( device != null && !StringUtil2.isEmpty(device.getDeviceId()) && clotheShorseCountdown != null) {
            if (device.getDeviceId().equals(clotheShorseCountdown.getDeviceId())) {
                countdown = clotheShorseCountdown;
                // Both copies are replaced, so the next popup opens on the pushed values and the
                // next timeResult compares against them.
                editCountdown = countdown.clone();
                // The rows are unbound between onDestroyView and the next onCreateView.
                if (itemLightingTime != null) {
                    showCountdown(clotheShorseCountdown);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        ClotheShorseTimeReporter.getInstance(getActivity()).unregisterListener(this);
        super.onDestroy();
    }

    /**
     * Reads the status from the DAO on every call, so the check reflects the latest stored state.
     * It returns true only when that row's state string equals "on"; any other id returns false.
     */
    public boolean isItemOn(int id) {
        ClotheShorseStatus shorseStatus = new ClotheShorseStatusDao().selectStatus(device.getDeviceId());
        switch (id) {
            case R.id.itemSterilizingTime:
                if (shorseStatus.getSterilizingState().equals("on")) {
                    return true;
                }
                break;
            case R.id.itemLightingTime:
                if (shorseStatus.getLightingState().equals("on")) {
                    return true;
                }
                break;
            case R.id.itemHeatDryingTime:
                if (shorseStatus.getHeatDryingState().equals("on")) {
                    return true;
                }
                break;
            case R.id.itemWindDryingTime:
                if (shorseStatus.getWindDryingState().equals("on")) {
                    return true;
                }
                break;

        }
        return false;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Runs for the control calls sent from timeResult and closes their dialog. A non-zero
        // result shows the error code. Success changes no row; the displayed values wait for the
        // reporter's next push.
        dismissDialog();
        if (event.getResult() != 0) {
            ToastUtil2.showErrorCode(event.getResult());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound rows and their click listeners, which is why onClotheShorseCountdown
        // checks itemLightingTime before drawing.
        unbinder.unbind();
    }

    /**
     * Routed here through the debouncing listeners set up in the binding class. A row whose
     * function is on shows a tip instead of the popup. The lighting popup title has no "select"
     * prefix, unlike the other three.
     */
    @OnClick({R.id.itemWindDryingTime, R.id.itemHeatDryingTime, R.id.itemSterilizingTime, R.id.itemLightingTime})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.itemWindDryingTime:
                if (!isItemOn(R.id.itemWindDryingTime)) {
                    popup.show(view, getString(R.string.select) + getString(R.string
                            .item_wind_drying_time), TimeFormatUtil.toHourMinute(editCountdown.getWindDryingTime
                            ()));
                } else {
                    ToastUtil2.showToast(getString(R.string.cth_time_change_tip));
                }
                break;
            case R.id.itemHeatDryingTime:
                if (!isItemOn(R.id.itemHeatDryingTime)) {
                    popup.show(view, getString(R.string.select) + getString(R.string
                            .item_heat_drying_time), TimeFormatUtil.toHourMinute(editCountdown
                            .getHeatDryingTime()));
                } else {
                    ToastUtil2.showToast(getString(R.string.cth_time_change_tip));
                }
                break;
            case R.id.itemSterilizingTime:
                if (!isItemOn(R.id.itemSterilizingTime)) {
                    popup.show(view, getString(R.string.select) + getString(R.string
                            .item_sterilizing_time), TimeFormatUtil.toHourMinute(editCountdown
                            .getSterilizingTime()));
                } else {
                    ToastUtil2.showToast(getString(R.string.cth_time_change_tip));

                }
                break;
            case R.id.itemLightingTime:
                if (!isItemOn(R.id.itemLightingTime)) {
                    popup.show(view, getString(R.string.item_lighting_time), TimeFormatUtil.toHourMinute(editCountdown
                            .getLightingTime()));
                } else {
                    ToastUtil2.showToast(getString(R.string.cth_time_change_tip));
                }
                break;
        }
    }
}
