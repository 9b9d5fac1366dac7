/*
 * Set-top-box remote screen built on BaseIrControlActivity, using the irButtons list, uid,
 * userName, deviceId and title it inherits. onCreate inflates the layout, looks up twenty-one
 * IrButton views and registers them in irButtons. These are ten digits plus mute, power, menu,
 * back, four arrows, OK, change and home. It then initialises each button and attaches listeners.
 * That order matters: the views exist only after setContentView, and the two later loops act only
 * on what refreshIrButtons added. A tap is passed to the button's own onClick, while a long press
 * is swallowed.
 */
package com.zenlavex.homemate.device.infrared;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 机顶盒控制页面
 */
public class STBControllerActivity extends BaseIrControlActivity {

    private static final String TAG = STBControllerActivity.class.getSimpleName();

    private NavigationBar navigationBar;

    private IrButton digitButton0, digitButton1, digitButton2, digitButton3,
            digitButton4, digitButton5, digitButton6, digitButton7, digitButton8, digitButton9;
    private IrButton muteButton, powerButton, menuButton, backButton, upButton, downButton, leftButton,
            rightButton, changeButton,homeButton,okButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stb_controller);
        // Must follow setContentView, since findViewById finds nothing before the layout is set,
        // and must precede the two loops below, which walk irButtons.
        refreshIrButtons();
        setupButtons();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied on each resume, so a value changed while the screen was away
        // shows on return.
        navigationBar.setCenterTitleText(title);
    }

    private void refreshIrButtons() {
        digitButton0 = (IrButton) findViewById(R.id.irButton0);
        digitButton1 = (IrButton) findViewById(R.id.irButton1);
        digitButton2 = (IrButton) findViewById(R.id.irButton2);
        digitButton3 = (IrButton) findViewById(R.id.irButton3);
        digitButton4 = (IrButton) findViewById(R.id.irButton4);
        digitButton5 = (IrButton) findViewById(R.id.irButton5);
        digitButton6 = (IrButton) findViewById(R.id.irButton6);
        digitButton7 = (IrButton) findViewById(R.id.irButton7);
        digitButton8 = (IrButton) findViewById(R.id.irButton8);
        digitButton9 = (IrButton) findViewById(R.id.irButton9);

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

        // Adding a button here is what gives it status, voice, the navigation bar and listeners; a
        // view left out of this list gets none of them.
        irButtons.add(digitButton0);
        irButtons.add(digitButton1);
        irButtons.add(digitButton2);
        irButtons.add(digitButton3);
        irButtons.add(digitButton4);
        irButtons.add(digitButton5);
        irButtons.add(digitButton6);
        irButtons.add(digitButton7);
        irButtons.add(digitButton8);
        irButtons.add(digitButton9);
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


        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // The bar is looked up without being required; when it is absent, setupButtons hands null
        // to each button.
        if (navigationBar != null) {
            navigationBar.setViewCircleVisibility(View.VISIBLE);
            navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
        }
    }

    private void setupButtons() {
        for (final IrButton irButton : irButtons) {
            // Each button gets the device identity and login user taken from the base activity,
            // has voice turned on and receives the navigation bar reference.
            irButton.initStatus(this, uid, userName, deviceId);
            irButton.setHasVoice(true);
            irButton.setNavigationBar(navigationBar);
        }

    }

    private void setupListeners() {
        for (final IrButton button : irButtons) {
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled, so Android does not also
                    // fire the click listener when the finger lifts.
                    return true;
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's click is routed to IrButton's own onClick, using the loop
                    // variable captured for this particular button.
                    button.onClick();
                }
            });
        }
    }


}
