/*
 * Picks a fan speed for the fresh-air action passed in under the key action, edits that Action's
 * value2 in place and returns it under the same key. initData unpacks value2 into flags and
 * fields, setWindSpeed repacks it with a new speed, and updateSpeedIcons checks the matching row.
 * With cycleModeFlag 0 only two rows show and the top speed is stored as 2; with cycleModeFlag 1
 * the three rows store 1, 2 and 3. Back and the left title button also return the action, so the
 * caller receives data on these exits.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.xinfeng.XinFengText;
import com.zenlavex.homemate.util.LevelColorUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.yidongtwo.R;

public class XinFengSpeedActionActivity extends BaseActivity {
    private RelativeLayout speedLevel1Layout, speedLevel2Layout, speedLevel3Layout;
    private ImageView speedLevel1Icon, speedLevel2Icon, speedLevel3Icon;
    private int autoFlag;
    private int cycleModeFlag;
    private int speedField;
    private int modeField;
    private int temperatureField;
    /**
     * 风速
     */
    private int speed;
    /**
     * 从上一个界面带过来的执行动作
     */
    private Action action;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinfeng_action_wind_speed);
        initViews();
        initData();
    }

    private void initViews() {
        speedLevel1Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_1);
        speedLevel2Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_2);
        speedLevel3Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_3);

        speedLevel1Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_1);
        speedLevel2Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_2);
        speedLevel3Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_3);

        speedLevel1Layout.setOnClickListener(this);
        speedLevel2Layout.setOnClickListener(this);
        speedLevel3Layout.setOnClickListener(this);
    }

    private void initData() {
        // When the extra is missing, action stays null, no field is loaded, and only the icons are
        // refreshed with speedField 0.
        action = (Action) getIntent().getSerializableExtra("action");
        if (action != null) {
            autoFlag = LevelColorUtil.getBit31(action.getValue2());
            cycleModeFlag = LevelColorUtil.getBit30(action.getValue2());
            // Here bits 26–27 go to modeField and bits 28–29 to speedField. setWindSpeed passes
            // each back in the argument position XinFengActionActivity uses for those same bits,
            // so the speed chosen here replaces the value read from bits 28–29.
            modeField = LevelColorUtil.getBits26To27(action.getValue2());
            speedField = LevelColorUtil.getBits28To29(action.getValue2());
            temperatureField = LevelColorUtil.getScaledBits16To23(action.getValue2());
            // With cycle mode off a stored 3 becomes 2 to match the two-row layout, so a stored 3
            // shows its check on the third row.
            if (cycleModeFlag == 0 && speedField == 3) {
                speedField = 2;
            }
            // The adjusted speed is written back into action at once, so leaving without a tap
            // still returns the capped value.
            setWindSpeed(speedField);
        }
        updateSpeedIcons(speedField);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_wind_speed_1:
                speed = 1;
                setWindSpeed(speed);
                updateSpeedIcons(speed);
                returnResult(action, true);
                break;
            case R.id.rl_action_wind_speed_2:
                speed = 2;
                setWindSpeed(speed);
                updateSpeedIcons(speed);
                returnResult(action, true);
                break;
            case R.id.rl_action_wind_speed_3:
                // With cycle mode off the second row is hidden, and the third row stands for
                // stored speed 2.
                if (cycleModeFlag == 0) {
                    speed = 2;
                } else {
                    speed = 3;
                }
                setWindSpeed(speed);
                updateSpeedIcons(speed);
                returnResult(action, true);
                break;
        }
    }

    private void setWindSpeed(int speed) {
        this.speedField = speed;
        // All other fields are repacked unchanged, and value2 is written into the same Action
        // object that is returned to the caller.
        int value2 = NumberUtil2.concatBitFields6(temperatureField / 100, 8, 0, 2, modeField, 2, this.speedField, 2, cycleModeFlag, 1, autoFlag, 1);
        action.setValue2(value2);
    }

    /**
     * 更新风速图标
     */
    private void updateSpeedIcons(int speedField) {
        if (cycleModeFlag == 0) {
            //没有极光挡
            speedLevel2Layout.setVisibility(View.GONE);
            // With cycle mode off, speed 2 lights the third row's icon, not the second row's.
            speedLevel1Icon.setVisibility((speedField == 1) ? View.VISIBLE : View.INVISIBLE);
            speedLevel3Icon.setVisibility((speedField == 2) ? View.VISIBLE : View.INVISIBLE);
        } else {
            //有极光挡
            speedLevel2Layout.setVisibility(View.VISIBLE);
            speedLevel1Icon.setVisibility((speedField == 1) ? View.VISIBLE : View.INVISIBLE);
            speedLevel2Icon.setVisibility((speedField == 2) ? View.VISIBLE : View.INVISIBLE);
            speedLevel3Icon.setVisibility((speedField == 3) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the action as it stands, including any speed capped by initData, with its
        // name rebuilt by describeStatus.
        returnResult(action, false);
        super.onBackPressed();
    }

    /**
     * 返回执行动作参数
     */
    private void returnResult(Action action, boolean changed) {
        action.setName(XinFengText.describeStatus(action));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
        returnResult(action, false);
    }
}
