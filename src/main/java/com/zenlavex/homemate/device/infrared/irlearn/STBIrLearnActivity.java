/*
 * Set-top-box remote screen in learning mode, built from IrButton views. onCreate runs three steps
 * in a fixed order. First it binds the 21 buttons and appends them to the inherited irButtons
 * list. Then it initialises each listed button with this activity and the inherited uid, userName
 * and deviceId. Last, it gives each button a click listener and a long-click listener that forward
 * to the button's own handlers. The list must be filled first, because both later loops touch only
 * buttons already in it.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.yidongtwo.R;

/**
 * 机顶盒控制界面
 */
public class STBIrLearnActivity extends BaseIrActivity {
    /**
     * Digit keys 0 to 9. Each field is also added to irButtons, and the loops below reach the
     * buttons only through that list.
     */
    private IrButton button0;
    private IrButton button1;
    private IrButton button2;
    private IrButton button3;
    private IrButton button4;
    private IrButton button5;
    private IrButton button6;
    private IrButton button7;
    private IrButton button8;
    private IrButton button9;
    // 静音
    private IrButton muteButton;
    // 电源
    private IrButton powerButton;
    // 菜单
    private IrButton menuButton;
    // 返回
    private IrButton backButton;
    // 上
    private IrButton upButton;
    // 下
    private IrButton downButton;
    // 左
    private IrButton leftButton;
    // 右
    private IrButton rightButton;
    // OK
    private IrButton okButton;
    // 换台
    private IrButton changeButton;
    // home
    private IrButton homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stb_controller);
        loadDeviceFromIntent();
        refreshIrButtons();
        setButtonListeners();
    }

    private void loadDeviceFromIntent() {
        // Called before the buttons are bound, as on the other learning screens in this package.
        showIrLearnView();

        // 加载按钮列表
        button0 = (IrButton) findViewById(R.id.irButton0);
        button1 = (IrButton) findViewById(R.id.irButton1);
        button2 = (IrButton) findViewById(R.id.irButton2);
        button3 = (IrButton) findViewById(R.id.irButton3);
        button4 = (IrButton) findViewById(R.id.irButton4);
        button5 = (IrButton) findViewById(R.id.irButton5);
        button6 = (IrButton) findViewById(R.id.irButton6);
        button7 = (IrButton) findViewById(R.id.irButton7);
        button8 = (IrButton) findViewById(R.id.irButton8);
        button9 = (IrButton) findViewById(R.id.irButton9);
        muteButton = (IrButton) findViewById(R.id.irMuteSilence);
        powerButton = (IrButton) findViewById(R.id.irButtonPower);
        menuButton = (IrButton) findViewById(R.id.irButtonMenu);
        backButton = (IrButton) findViewById(R.id.irButtonBack);
        upButton = (IrButton) findViewById(R.id.irButtonUp);
        downButton = (IrButton) findViewById(R.id.irButtonDown);
        leftButton = (IrButton) findViewById(R.id.irButtonLeft);
        rightButton = (IrButton) findViewById(R.id.irButtonRight);
        okButton = (IrButton) findViewById(R.id.irButtonOk);
        changeButton = (IrButton) findViewById(R.id.irButtonChange);
        homeButton = (IrButton) findViewById(R.id.irButtonHome);

        // The order of addition decides the order in which buttons are initialised and wired. A
        // button left out of this list keeps its view in the layout but gets neither initStatus
        // nor listeners.
        irButtons.add(button0);
        irButtons.add(button1);
        irButtons.add(button2);
        irButtons.add(button3);
        irButtons.add(button4);
        irButtons.add(button5);
        irButtons.add(button6);
        irButtons.add(button7);
        irButtons.add(button8);
        irButtons.add(button9);
        irButtons.add(muteButton);
        irButtons.add(powerButton);
        irButtons.add(menuButton);
        irButtons.add(backButton);
        irButtons.add(upButton);
        irButtons.add(downButton);
        irButtons.add(leftButton);
        irButtons.add(rightButton);
        irButtons.add(okButton);
        irButtons.add(changeButton);
        irButtons.add(homeButton);
    }


    /**
     * 初始化红外按钮和状态
     */
    private void refreshIrButtons() {
        for (IrButton irButton : irButtons) {
            // uid, userName and deviceId are not declared in this class, so they are inherited
            // from the base class. This loop reads them as they stand when onCreate reaches it.
            irButton.initStatus(this, uid, userName, deviceId);
        }
    }

    /**
     * 设置按钮监听
     */
    private void setButtonListeners() {
        for (final IrButton irButton : irButtons) {
            // Each listener captures its own button through the final loop variable, so a press
            // always reaches the matching IrButton rather than going through the view argument v.
            irButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    irButton.onlongClick();
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire for the same touch.
                    return true;
                }
            });
            irButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irButton.onClick();
                }
            });
        }
    }

    /**
     * onResume, onPause and onDestroy only call super and add no behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
