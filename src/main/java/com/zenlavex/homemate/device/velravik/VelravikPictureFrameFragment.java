/*
 * Screen for choosing a camera frame rate as low, middle or high. The current value arrives as the
 * "picture_frame_key" argument and checks the matching radio button. After the listener is
 * attached, a new choice maps to 30, 60 or 90 and is sent to the device with setVideoQuality. On
 * success the value is saved for the device and returned to the activity as a result, and the
 * activity finishes. On failure a toast appears and the screen stays open.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class VelravikPictureFrameFragment extends VelravikBaseFragment implements RadioGroup.OnCheckedChangeListener {
    private NavigationBar titleBar;
    private TextView titleText;
    private RadioGroup levelGroup;
    private RadioButton closeButton;
    private RadioButton lowButton;
    private RadioButton middleButton;
    private RadioButton highButton;
    private View closeDivider;

    /**
     * The current frame rate, first parsed from the argument and then set by each choice.
     */
    private int pictureFrame;
    /**
     * The raw argument string. When it is null, no current value was passed, and applyPictureFrame
     * sends nothing.
     */
    private String pictureFrameValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the detection-level layout; initSettings hides its close option.
        return inflater.inflate(R.layout.fragment_velravik_detect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initSettings();
    }

    private void bindViews(View view) {
        titleBar = (NavigationBar) view.findViewById(R.id.nbTitle);
        titleText = (TextView) view.findViewById(R.id.tv_velravik_setting_title);
        levelGroup = (RadioGroup) view.findViewById(R.id.rg_detect_level);
        closeButton = (RadioButton) view.findViewById(R.id.rb_detect_close);
        lowButton = (RadioButton) view.findViewById(R.id.rb_detect_low);
        middleButton = (RadioButton) view.findViewById(R.id.rb_detect_middle);
        highButton = (RadioButton) view.findViewById(R.id.rb_detect_high);
        closeDivider = view.findViewById(R.id.v_close);
        // requestToken here only themes the buttons' right-hand drawables, so it must run after
        // the buttons are found.
        requestToken();
    }

    private void requestToken() {
        // Three separate drawables are built from the same selector so each button keeps its own
        // checked state.
        StateListDrawable lowDrawable = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().
                getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable middleDrawable = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().
                getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable highDrawable = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().
                getDrawable(R.drawable.detect_radio_button_selector));

        lowButton.setCompoundDrawablesWithIntrinsicBounds(null, null, lowDrawable, null);
        middleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, middleDrawable, null);
        highButton.setCompoundDrawablesWithIntrinsicBounds(null, null, highDrawable, null);
    }

    private void initSettings() {
        titleBar.setCenterTitleText(getString(R.string.picture_frame));
        titleText.setText(getString(R.string.set) + " " + getString(R.string.picture_frame));

        // Frame rate has no off option, so the close button and its divider are hidden.
        closeButton.setVisibility(View.GONE);
        closeDivider.setVisibility(View.GONE);
        pictureFrameValue = getArguments().getString("picture_frame_key", null);
        if (pictureFrameValue != null) {
            // Text that does not parse becomes 0, which falls in no range, so no button is
            // checked.
            pictureFrame = ValueParser.toIntegerOrZero(pictureFrameValue);
            // The ranges 1–30, 31–60 and 61–100 select low, middle and high. For example, "45"
            // checks middle, and a value above 100 checks nothing.
            if (pictureFrame > 0 && pictureFrame <= 30) {
                lowButton.setChecked(true);
            } else if (pictureFrame > 30 && pictureFrame <= 60) {
                middleButton.setChecked(true);
            } else if (pictureFrame > 60 && pictureFrame <= 100) {
                highButton.setChecked(true);
            }
        }
        // The listener is attached after the initial check, so restoring the current value does
        // not send it back to the device.
        levelGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // pictureFrame is left as it is, so the last value is sent again.
            case R.id.rb_detect_close:
                break;
            case R.id.rb_detect_high:
                // For example, with 45 stored, choosing high sends 90.
                pictureFrame = 90;
                break;
            case R.id.rb_detect_low:
                pictureFrame = 30;
                break;
            case R.id.rb_detect_middle:
                pictureFrame = 60;
                break;
        }
        applyPictureFrame(pictureFrame);
    }

    private void applyPictureFrame(final int frame) {
        // Nothing is sent without a starting value or a device connection; either case shows the
        // failure toast.
        if (pictureFrameValue != null && connection != null) {
            showProgress2();
            connection.setVideoQuality(0, 1, frame, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult deviceResult) {
                    // The answer can arrive after the fragment has left its activity, and then
                    // nothing is updated.
                    if (getActivity() != null) {
                        pictureFrame = frame;
                        hideProgress();
                        // The confirmed rate is stored under this device's id.
                        VelravikSharePreference.setPictureFrame(getActivity(), velravikDevice.getDeviceId(), frame);
                        Intent intent = new Intent();
                        // The result carries the rate as an int, while the argument arrived as a
                        // string.
                        intent.putExtra("picture_frame_key", pictureFrame);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(DeviceResult deviceResult, int error_code) {
                    if (getActivity() != null) {
                        hideProgress();
                        ToastUtil2.showToast(R.string.set_fail);
                    }
                }
            });
        } else {
            ToastUtil2.showToast(R.string.set_fail);
        }
    }
}
