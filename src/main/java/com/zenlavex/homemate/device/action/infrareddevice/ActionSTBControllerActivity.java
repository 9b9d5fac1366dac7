/*
 * Shows a set-top-box remote made of IR key buttons, lets the user pick one key and returns it to
 * the caller as an Action result. onCreate loads the layout, collects the buttons into one list,
 * restores their earlier state and then wires listeners, in that order, because each later step
 * iterates the list that initViews fills. A click unchecks every button and checks the clicked
 * one, and the buttons report their state through onCheckedResult. That callback keeps the chosen
 * key in the inherited command and keyName fields, and onBarRightClick packs them into an Action.
 */
package com.zenlavex.homemate.device.action.infrareddevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSTBControllerActivity extends BaseActionActivity implements IrButton.OnCheckedResultListener {
    private static final String TAG = ActionSTBControllerActivity.class.getSimpleName();
    /**
     * Holds all 21 IR buttons, the ten number keys first and then the function keys;
     * initialization, listener wiring and selection restore all loop over this list.
     */
    private List<IrButton> buttons = new ArrayList<>();
    private IrButton numberKey0;
    private IrButton numberKey1;
    private IrButton numberKey2;
    private IrButton numberKey3;
    private IrButton numberKey4;
    private IrButton numberKey5;
    private IrButton numberKey6;
    private IrButton numberKey7;
    private IrButton numberKey8;
    private IrButton numberKey9;
    private IrButton powerButton;
    private IrButton menuButton;
    private IrButton backButton;
    private IrButton upButton;
    private IrButton downButton;
    private IrButton leftButton;
    private IrButton rightButton;
    private IrButton okButton;
    private IrButton changeButton;
    private IrButton homeButton;
    private IrButton muteButton;
    private NavigationBar navigationBar;
    private Context context;
    /**
     * Assigned only in onBarRightClick, where it is built fresh from the current command and
     * keyName just before being returned.
     */
    private Action selectedAction;
    //是否已经选择了相应的红外按键
    private boolean hasSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stb_controller);
        initContext();
        // Must run before initButtons and setButtonListeners, which read navigationBar and iterate
        // the buttons list that this call fills.
        initViews();
        initButtons();
        setButtonListeners();

    }

    private void initContext() {
        context = this;
    }

    private void initViews() {
        numberKey0 = (IrButton) findViewById(R.id.irButton0);
        numberKey1 = (IrButton) findViewById(R.id.irButton1);
        numberKey2 = (IrButton) findViewById(R.id.irButton2);
        numberKey3 = (IrButton) findViewById(R.id.irButton3);
        numberKey4 = (IrButton) findViewById(R.id.irButton4);
        numberKey5 = (IrButton) findViewById(R.id.irButton5);
        numberKey6 = (IrButton) findViewById(R.id.irButton6);
        numberKey7 = (IrButton) findViewById(R.id.irButton7);
        numberKey8 = (IrButton) findViewById(R.id.irButton8);
        numberKey9 = (IrButton) findViewById(R.id.irButton9);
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

        buttons.add(numberKey0);
        buttons.add(numberKey1);
        buttons.add(numberKey2);
        buttons.add(numberKey3);
        buttons.add(numberKey4);
        buttons.add(numberKey5);
        buttons.add(numberKey6);
        buttons.add(numberKey7);
        buttons.add(numberKey8);
        buttons.add(numberKey9);

        buttons.add(muteButton);
        buttons.add(powerButton);
        buttons.add(menuButton);
        buttons.add(backButton);
        buttons.add(upButton);
        buttons.add(downButton);
        buttons.add(leftButton);
        buttons.add(rightButton);
        buttons.add(okButton);
        buttons.add(changeButton);
        buttons.add(homeButton);

        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);

    }

    /**
     * 如果已经选择过红外遥控器的某个按键,每个红外按键控件需要设置之前状态
     */
    private void initButtons() {
        // The confirm text is set and then hidden with GONE in the next step.
        navigationBar.setRightText(getResources().getString(R.string.confirm));
        navigationBar.setRightTextVisibility(View.GONE);
        for (IrButton button : buttons) {
            // Each button gets this activity plus the inherited uid, userName and deviceId so it
            // can set up its own earlier state.
            button.initStatus(this, uid, userName, deviceId);
        }

    }

    private void setButtonListeners() {
        for (final IrButton irButton : buttons) {
            // Every button reports check changes back to this activity's onCheckedResult.
            irButton.setOnCheckedResultListener(this);
            irButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every button first, including the clicked one, and then checking
                    // the clicked one leaves at most one key checked after each click.
                    for (IrButton button : buttons) {
                        button.onUnChecked();
                    }
                    irButton.onChecked();
                }
            });

        }

    }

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

    @Override
    public void onBarRightClick(View v) {
        // Without a reported selection nothing is returned and the screen stays open.
        if (hasSelection) {//已经选择
            Intent data = new Intent();
            // The Action carries deviceId, the chosen key string as command, four zero values and
            // the key's display name.
            selectedAction = new Action(deviceId, command, 0, 0, 0, 0, keyName);
            Bundle bundle = new Bundle();
            // The caller reads the result from the extras under the key "action".
            bundle.putSerializable("action", selectedAction);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtil2.showToast(getResources().getString(R.string.select_learned_key_tips), 1, 0);
        }
    }

    @Override
    public void onCheckedResult(String name, String key, boolean checked) {
        // When a key is unchecked, command and keyName are reset to empty strings, so an earlier
        // key cannot be returned after its button was cleared.
        hasSelection = checked;
        if (checked) {
            this.command = key;
            this.keyName = name;
        } else {
            this.command = "";
            this.keyName = "";
        }
    }

    @Override
    protected void initAction(Action selectedAction) {
        super.initAction(selectedAction);
        AppLogger.getCommDebugLogger().debug("onSelectedAction()-action:" + selectedAction);
        String command = selectedAction.getCommand();
        for (IrButton button : buttons) {
            if (button.getOrder().equals(command)) {
                button.onChecked();
            }
        }
    }
}
