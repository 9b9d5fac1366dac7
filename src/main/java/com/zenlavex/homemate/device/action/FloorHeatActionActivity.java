/*
 * Lets the user pick an action for a floor heating device: On opens a temperature popup and Off
 * returns at once. Either choice builds a new Action with the device id of currentAction and hands
 * it back to the caller through setResult, then finishes. The check icon on the two rows follows
 * currentAction when the screen opens or the popup is cancelled, and follows the tapped row
 * otherwise.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.DeviceStatusUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.popup.SinglePopup;
import com.zenlavex.yidongtwo.R;

/**
 * 地暖选择执行动作界面。
 */
public class FloorHeatActionActivity extends BaseActionActivity {
    /**
     * "开"选择按钮。
     */
    private TextView onTextView;
    /**
     * “关”选择按钮。
     */
    private TextView offTextView;
    /**
     * 地暖选择温度PopupWindow
     */
    private SinglePopup temperaturePopup;
    /**
     * 温度单位
     */
    private String temperatureUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_action);
        // refreshSelection below draws icons on these two views, so they must be found first.
        onTextView = (TextView) findViewById(R.id.tvOn);
        offTextView = (TextView) findViewById(R.id.tvOff);
        onTextView.setOnClickListener(this);
        offTextView.setOnClickListener(this);
        refreshSelection(currentAction);
        temperatureUnit = getString(R.string.conditioner_temperature_unit);
    }

    @Override
    public void onClick(View v) {
        Action action;
        switch (v.getId()) {
            case R.id.tvOn:
                // A popup left from an earlier tap is closed before a new one replaces the field,
                // so only one shows at a time.
                if (temperaturePopup != null && temperaturePopup.isShowing()) {
                    temperaturePopup.dismiss();
                }
                temperaturePopup = new SinglePopup(this, new SinglePopup.ITimeListener() {

                    @Override
                    public void onTempSelect(String temperature) {
                        // A fresh Action is built instead of editing currentAction, and only its
                        // device id is carried over.
                        Action action = new Action();
                        action.setCommand("temperature setting");
                        action.setValue1(8);
                        action.setDeviceId(currentAction.getDeviceId());
                        applyTemperature(temperature, action);
                        returnResult(action);
                    }

                    @Override
                    public void onCancle() {
                        // Cancelling restores the check icon that the tap had moved to On.
                        refreshSelection(currentAction);
                    }
                });
                temperaturePopup.showView(getResources().getString(R.string.tem), DeviceStatusUtil.getTemperatureList(this));
                // This default is used when the current action is not a temperature setting, so
                // the popup starts on 25 followed by the unit; otherwise the stored temperature is
                // read back.
                int temperatureOne = 25;
                // getCommand() may be null here, so equals is called on the constant.
                if (currentAction != null && "temperature setting".equals(currentAction.getCommand())) {
                    temperatureOne = DeviceStatusUtil.getTemperature(currentAction);
                }
                temperaturePopup.setSelectText(temperatureOne + temperatureUnit);
                // On is checked while the popup is open, and a cancel undoes this through
                // refreshSelection.
                updateTabIcons(true);
                break;
            case R.id.tvOff:
                // Off needs no popup: value1 0 and the device id are sent back, and the screen
                // finishes.
                action = new Action();
                action.setCommand("off");
                action.setValue1(0);
                action.setDeviceId(currentAction.getDeviceId());
                returnResult(action);
                updateTabIcons(false);
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    private void applyTemperature(String temperature, Action action) {
        // The text must contain the unit, and the part before its first occurrence is parsed, so
        // 25 followed by the unit gives 25. Empty text, text without the unit, or a non-numeric
        // prefix leaves value2 as the new Action had it.
        if (!StringUtil2.isEmpty(temperature) && temperature.contains(temperatureUnit)) {
            String number = temperature.substring(0,
                    temperature.indexOf(temperatureUnit));
            try {
                int temp = Integer.parseInt(number);
                // value2 holds the temperature minus 10, such as 25 - 10 = 15.
                // control temperature is  temperature value,it equals value2 + 10.
                action.setValue2(temp - 10);
            } catch (NumberFormatException e) {
                // nothing
            }
        }
    }


    private void returnResult(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the chosen action back under the key action.
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void refreshSelection(Action action) {
        // A null action leaves both icons as they are; any command other than temperature setting,
        // null included, checks Off.
        if (action != null) {
            String cmd = action.getCommand();
            if ("temperature setting".equals(cmd)) {
                updateTabIcons(true);
            } else {
                updateTabIcons(false);
            }
        }
    }

    /**
     * 设置“开”和“关”的选中图标
     *
     * @param isOn 是否显示“开”
     */
    private void updateTabIcons(boolean isOn) {
        Drawable checkedIconDrawable;
        // A non-empty theme font colour switches to the theme's icon; otherwise the bundled icon
        // is used.
        if (!TextUtils.isEmpty(fontColor)) {
            checkedIconDrawable = ThemeDrawableFactory.getInstance().createChoiceIconDrawable(mContext);
        } else {
            checkedIconDrawable = getResources().getDrawable(R.drawable.icon_choice);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // natural size first or the icon would not appear.
        checkedIconDrawable.setBounds(0, 0, checkedIconDrawable.getMinimumWidth(), checkedIconDrawable.getMinimumHeight());
        if (isOn) {
            onTextView.setCompoundDrawables(null, null, checkedIconDrawable, null);
            offTextView.setCompoundDrawables(null, null, null, null);
        } else {
            onTextView.setCompoundDrawables(null, null, null, null);
            offTextView.setCompoundDrawables(null, null, checkedIconDrawable, null);
        }
    }
}
