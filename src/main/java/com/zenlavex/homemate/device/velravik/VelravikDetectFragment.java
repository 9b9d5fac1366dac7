/*
 * Lets the user pick one of four detection levels, from 0 (off) to 3 (high), for either motion or
 * sound detection. initDetectLevel reads the detection type and the AlarmInfo from the arguments,
 * titles the screen with the type and checks the button for the current level. Each later change
 * writes the level into the AlarmInfo and sends it over the SDK connection. On success, the
 * updated AlarmInfo is handed back to the host activity as its result and the activity finishes.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velravik.video.sdk.device.entity.AlarmInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * @PackageName:com.zenlavex.homemate.device.velravik
 */
public class VelravikDetectFragment extends VelravikBaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup levelGroup;
    private RadioButton closeButton;
    private RadioButton lowButton;
    private RadioButton middleButton;
    private RadioButton highButton;
    private NavigationBar titleBar;

    /**
     * Localized title of the detection kind. It is compared with the motion and sound strings to
     * choose which AlarmInfo field is read and written.
     */
    private String detectType;
    /**
     * 0 is close, 1 low, 2 middle and 3 high, matching the four radio buttons.
     */
    private int detectLevel;

    private AlarmInfo alarmInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_detect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initDetectLevel();

    }


    private void initViews(View view) {
        titleBar = (NavigationBar) view.findViewById(R.id.nbTitle);
        levelGroup = (RadioGroup) view.findViewById(R.id.rg_detect_level);
        closeButton = (RadioButton) view.findViewById(R.id.rb_detect_close);
        lowButton = (RadioButton) view.findViewById(R.id.rb_detect_low);
        middleButton = (RadioButton) view.findViewById(R.id.rb_detect_middle);
        highButton = (RadioButton) view.findViewById(R.id.rb_detect_high);

        initDrawables();
    }

    /**
     * Four separate drawables are created from the same selector, one per button, because a
     * drawable instance tracks the state of only one view.
     */
    private void initDrawables() {

        StateListDrawable closeDrawable = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable lowDrawable = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable middleDrawable = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable highDrawable = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));


        // The selector indicator sits on the right side of each button.
        closeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, closeDrawable, null);
        lowButton.setCompoundDrawablesWithIntrinsicBounds(null, null, lowDrawable, null);
        middleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, middleDrawable, null);
        highButton.setCompoundDrawablesWithIntrinsicBounds(null, null, highDrawable, null);
    }


    /**
     * A type matching neither string leaves detectLevel at 0, so the close button is checked. A
     * stored level outside 0 to 3 leaves every button unchecked. The listener is attached only
     * after the initial check, so setting the stored level does not trigger a save.
     */
    private void initDetectLevel() {
        Bundle bundle = getArguments();
        detectType = bundle.getString("detect_type_key");
        alarmInfo = (AlarmInfo) bundle.getSerializable("velravik_alarminfo_key");
        titleBar.setCenterTitleText(detectType);

        if (!TextUtils.isEmpty(detectType) && (alarmInfo != null)) {
            if (detectType.equals(getString(R.string.motion_detection))) {
                detectLevel = alarmInfo.getMotionDetect();
            } else if (detectType.equals(getString(R.string.sound_detection))) {
                detectLevel = alarmInfo.getSoundDetect();
            }

            if (detectLevel == 0) {
                closeButton.setChecked(true);
            } else if (detectLevel == 1) {
                lowButton.setChecked(true);
            } else if (detectLevel == 2) {
                middleButton.setChecked(true);
            } else if (detectLevel == 3) {
                highButton.setChecked(true);
            }
            levelGroup.setOnCheckedChangeListener(this);
        } else {
            levelGroup.setOnCheckedChangeListener(this);
        }
    }


    /**
     * An unknown id keeps the previous level but still triggers a save.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_detect_close:
                detectLevel = 0;
                break;

            case R.id.rb_detect_low:
                detectLevel = 1;
                break;

            case R.id.rb_detect_middle:
                detectLevel = 2;
                break;

            case R.id.rb_detect_high:
                detectLevel = 3;
                break;

            default:
                break;
        }
        saveDetectLevel(detectLevel);
    }

    /**
     * Without a connection or an AlarmInfo, only a failure toast is shown and nothing is sent. The
     * level is written into alarmInfo before the call, so the object holds the new value even if
     * the device rejects it.
     */
    private void saveDetectLevel(int detectLevel) {
        if (connection == null || alarmInfo == null) {
            ToastUtil2.showToast(R.string.set_fail);
        } else {

            if (detectType.equals(getString(R.string.motion_detection))) {
                alarmInfo.setMotionDetect(detectLevel);
            } else if (detectType.equals(getString(R.string.sound_detection))) {
                alarmInfo.setSoundDetect(detectLevel);
            }
            showProgress2();
            connection.setAlarmInfo(0, 1, alarmInfo, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult result) {
                    // Returns the edited AlarmInfo with RESULT_OK under the same key it arrived
                    // with, then closes the screen.
                    if (getActivity() != null) {
                        hideProgress();
                        Intent intent = new Intent();
                        intent.putExtra("velravik_alarminfo_key", alarmInfo);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }

                // On failure the screen stays open, and the radio group keeps showing the new
                // choice.
                @Override
                public void onFailure(DeviceResult result, int errorCode) {
                    if (getActivity() != null) {
                        hideProgress();
                        ToastUtil2.showToast(R.string.set_fail);
                    }
                }
            });
        }

    }
}
