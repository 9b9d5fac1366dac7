/*
 * Builds a status control action for a fresh-air unit from four choices: cycle mode off, cycle
 * mode on, auto, or off. loadAction unpacks value2 into flag and field members; a tapped row
 * updates them and packs them back into currentAction. The result then either goes straight back
 * to the caller or, for the two cycle-mode rows when timingType is 3, XinFengSpeedActionActivity
 * is opened to pick a speed. The click handlers, back, the left title button and a non-null
 * speed-page result all return currentAction under the key action.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.xinfeng.XinFengText;
import com.zenlavex.homemate.util.LevelColorUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.yidongtwo.R;

public class XinFengActionActivity extends BaseActionActivity {

    private RelativeLayout cycleModeOpenLayout, cycleModeCloseLayout, autoLayout, closeLayout;
    private ImageView cycleModeOpenIcon, cycleModeCloseIcon, autoIcon, closeIcon;

    /**
     * autoFlag, cycleModeFlag, speedField, modeField and temperatureField mirror pieces of value2;
     * loadAction fills them and the select methods pack them back.
     */
    private int autoFlag;

    private int cycleModeFlag;

    private int speedField;

    private int modeField;

    /**
     * 温度
     */
    private int temperatureField;
    /**
     * 定时的类型，3表示开和关都可设置
     */
    private int timingType;

    /**
     * This is packed as the second value of value2 in every select method.
     */
    private final int initialValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinfeng_action);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncAction();
    }

    private void initViews() {
        cycleModeCloseLayout = (RelativeLayout) findViewById(R.id.rl_action_cycle_mode_close);
        cycleModeOpenLayout = (RelativeLayout) findViewById(R.id.rl_action_cycle_mode_open);
        autoLayout = (RelativeLayout) findViewById(R.id.rl_action_auto);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_action_close);

        cycleModeCloseIcon = (ImageView) findViewById(R.id.iv_action_cycle_mode_close);
        cycleModeOpenIcon = (ImageView) findViewById(R.id.iv_action_cycle_mode_open);
        autoIcon = (ImageView) findViewById(R.id.iv_action_auto);
        closeIcon = (ImageView) findViewById(R.id.iv_action_close);

        cycleModeCloseLayout.setOnClickListener(this);
        cycleModeOpenLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        // Without the extra, timingType is 3, which shows the Off row and sends the cycle-mode
        // rows to the speed page.
        timingType = getIntent().getIntExtra("timing_type", 3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_cycle_mode_close:
                selectCycleModeClose();
                syncAction();
                // With timingType 3 the speed page decides the result through onActivityResult;
                // any other value returns the cycle-mode action at once.
                if (timingType == 3) {
                    openSpeedSettings();
                } else {
                    returnResult(currentAction);
                }
                break;
            case R.id.rl_action_cycle_mode_open:
                selectCycleModeOpen();
                syncAction();
                if (timingType == 3) {
                    openSpeedSettings();
                } else {
                    returnResult(currentAction);
                }
                break;
            case R.id.rl_action_auto:
                selectAutoMode();
                syncAction();
                returnResult(currentAction);
                break;
            case R.id.rl_action_close:
                selectClose();
                syncAction();
                returnResult(currentAction);
                break;
        }
    }

    private void openSpeedSettings() {
        Intent intent = new Intent(mContext, XinFengSpeedActionActivity.class);
        intent.putExtra("action", currentAction);
        startActivityForResult(intent, 0);
    }

    /**
     * 关闭循环模式时，值为3的档位改为2。
     */
    private void selectCycleModeClose() {
        // value1 0 marks a running choice, while selectClose uses 1, which refreshIcons reads as
        // Off.
        value1 = 0;
        autoFlag = 0;
        cycleModeFlag = 0;
        if (modeField == 3) {
            modeField = 2;
        }
        // Six values are packed, each followed by a count (8, 2, 2, 2, 1, 1); the temperature
        // field is passed divided by 100, and the last two values are the cycle and auto flags.
        // For example, cycle off with modeField 3 packs modeField as 2.
        value2 = NumberUtil2.concatBitFields6(temperatureField / 100, 8, initialValue, 2, speedField, 2, modeField, 2, cycleModeFlag, 1, autoFlag, 1);
        command = "status control";
        if (currentAction == null) {
            currentAction = new Action();
        }
        currentAction.setValue1(value1);
        currentAction.setValue2(value2);
        currentAction.setCommand(command);
    }

    private void selectCycleModeOpen() {
        value1 = 0;
        autoFlag = 0;
        cycleModeFlag = 1;
        // This is the same packing as selectCycleModeClose, but a modeField of 3 is kept because
        // cycle mode is on.
        value2 = NumberUtil2.concatBitFields6(temperatureField / 100, 8, initialValue, 2, speedField, 2, modeField, 2, cycleModeFlag, 1, autoFlag, 1);
        command = "status control";
        if (currentAction == null) {
            currentAction = new Action();
        }
        currentAction.setValue1(value1);
        currentAction.setValue2(value2);
        currentAction.setCommand(command);
    }

    private void selectAutoMode() {
        value1 = 0;
        autoFlag = 1;
        // cycleModeFlag keeps its loaded value here, so auto is stored together with the previous
        // cycle setting.
        value2 = NumberUtil2.concatBitFields6(temperatureField / 100, 8, initialValue, 2, speedField, 2, modeField, 2, cycleModeFlag, 1, autoFlag, 1);
        command = "status control";
        if (currentAction == null) {
            currentAction = new Action();
        }
        currentAction.setValue1(value1);
        currentAction.setValue2(value2);
        currentAction.setCommand(command);
    }

    private void selectClose() {
        // value2 is not repacked, so the loaded flags and fields stay in the action alongside
        // value1 1.
        value1 = 1;
        command = "status control";
        if (currentAction == null) {
            currentAction = new Action();
        }
        currentAction.setValue1(value1);
        currentAction.setCommand(command);
    }

    private void refreshIcons() {
        // With value1 1 only Off is checked. With value1 0, autoFlag 1 checks Auto and otherwise
        // cycleModeFlag picks one of the cycle rows. Any other value1 checks none.
        cycleModeCloseIcon
                .setVisibility((value1 == 0 && autoFlag == 0 && cycleModeFlag == 0) ? View.VISIBLE : View.INVISIBLE);
        cycleModeOpenIcon
                .setVisibility((value1 == 0 && autoFlag == 0 && cycleModeFlag == 1) ? View.VISIBLE : View.INVISIBLE);
        autoIcon.setVisibility((value1 == 0 && autoFlag == 1) ? View.VISIBLE : View.INVISIBLE);
        closeIcon.setVisibility(value1 == 1 ? View.VISIBLE : View.INVISIBLE);

        if (timingType == 3) {
            closeLayout.setVisibility(View.VISIBLE);
        } else {
            // 单独设置开或关的定时，隐藏关的设置
            closeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction(Action action) {
        super.initAction(action);
        loadAction(action);
    }

    @Override
    protected void initDeviceStatus(DeviceStatus deviceStatus) {
        loadAction(deviceStatus);
    }

    @Override
    protected void refreshAction(Action action) {
        loadAction(action);
    }

    private void loadAction(Action action) {
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        value2 = action.getValue2();
        // value2 is split by bit ranges: bit 31 to autoFlag, bit 30 to cycleModeFlag, bits 26–27
        // to speedField, bits 28–29 to modeField and bits 16–23 to temperatureField.
        autoFlag = LevelColorUtil.getBit31(value2);
        cycleModeFlag = LevelColorUtil.getBit30(value2);
        speedField = LevelColorUtil.getBits26To27(value2);
        modeField = LevelColorUtil.getBits28To29(value2);
        temperatureField = LevelColorUtil.getScaledBits16To23(value2);
        // The action's name is rebuilt from its status. refreshIcons touches the views, so
        // initViews must have run before any hook reaches this line.
        action.setName(XinFengText.describeStatus(action));
        refreshIcons();
    }


    /**
     * 返回执行动作参数
     *
     * @param action 执行动作参数
     */
    private void returnResult(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result keeps this screen open. Any non-null data, which every exit of the speed
        // page returns, replaces currentAction and closes it.
        if (data != null) {
            currentAction = (Action) data.getSerializableExtra("action");
            returnResult(currentAction);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which up to Android 12 finishes the screen
        // at once and sends the result that it holds then.
        returnResult(currentAction);
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
        // The left title button also hands back currentAction as the result.
        returnResult(currentAction);
    }
}
