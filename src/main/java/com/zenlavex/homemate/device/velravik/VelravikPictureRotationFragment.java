/*
 * Screen for setting the camera picture orientation to upright, horizontal flip, vertical flip or
 * a 180-degree turn. The current setting arrives as a localised label in the
 * "picture_rotation_key" argument, and the button that matches it is disabled. A tap records the
 * chosen option's label and sends the matching Orientation to the device with setOrientation. On
 * success the label is returned as the activity result and the activity finishes; on failure a
 * toast appears.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * Desc : Picture-Rotate Fragment
 */
public class VelravikPictureRotationFragment extends VelravikBaseFragment {
    private ImageView rotationButton;
    private ImageView flipButton;
    private ImageView verticalButton;
    private ImageView rotate180Button;

    private Orientation orientation;
    /**
     * The localised label of the orientation. It is compared with string resources on entry and
     * returned on success.
     */
    private String rotationValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_picture_rotation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Must run after bindViews, because it disables one of the bound buttons.
        requestToken();
    }

    private void bindViews(View view) {
        rotationButton = (ImageView) view.findViewById(R.id.tv_picture_rotation);
        flipButton = (ImageView) view.findViewById(R.id.tv_flip_horizontal);
        verticalButton = (ImageView) view.findViewById(R.id.tv_vertical_rotation);
        rotate180Button = (ImageView) view.findViewById(R.id.tv_rotation_180);

        // This fragment listens for clicks through VelravikBaseFragment, and the onClick below
        // overrides that listener.
        rotationButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        verticalButton.setOnClickListener(this);
        rotate180Button.setOnClickListener(this);
    }

    private void requestToken() {
        rotationValue = getArguments().getString("picture_rotation_key");
        // Matching is done on the label text, so an empty or unknown label leaves every button
        // enabled and orientation null.
        if (!TextUtils.isEmpty(rotationValue)) {
            if (rotationValue.equals(getString(R.string.positive_position))) {
                orientation = Orientation.UPRIGHT;
                // Disabling the current option keeps the same orientation from being sent again.
                rotationButton.setEnabled(false);
            } else if (rotationValue.equals(getString(R.string.vertical_rotation))) {
                orientation = Orientation.VERTICAL;
                verticalButton.setEnabled(false);
            } else if (rotationValue.equals(getString(R.string.flip_horizontal))) {
                orientation = Orientation.HORIZONTAL;
                flipButton.setEnabled(false);
            } else if (rotationValue.equals(getString(R.string.rotation_180))) {
                orientation = Orientation.TURN180;
                rotate180Button.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_flip_horizontal:
                // The label is set before the request so that the success callback returns the
                // option just chosen.
                rotationValue = getString(R.string.flip_horizontal);
                applyOrientation(Orientation.HORIZONTAL);
                break;
            case R.id.tv_picture_rotation:
                rotationValue = getString(R.string.positive_position);
                applyOrientation(Orientation.UPRIGHT);
                break;
            case R.id.tv_rotation_180:
                rotationValue = getString(R.string.rotation_180);
                applyOrientation(Orientation.TURN180);
                break;
            case R.id.tv_vertical_rotation:
                rotationValue = getString(R.string.vertical_rotation);
                applyOrientation(Orientation.VERTICAL);
                break;
        }
    }

    private void applyOrientation(Orientation orientation) {
        // The progress indicator is shown before the connection check, so the early return must
        // hide it again.
        showProgress2();
        if (connection == null) {
            ToastUtil2.showToast(R.string.set_fail);
            hideProgress();
            return;
        }
        connection.setOrientation(0, 1, orientation, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // Nothing is touched once the fragment is detached, because getActivity then
                // returns null.
                if (getActivity() != null) {
                    hideProgress();
                    Intent intent = new Intent();
                    // Returns the label in the same form this screen reads from its argument the
                    // next time it opens.
                    intent.putExtra("picture_rotation_key", rotationValue);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int error_code) {
                if (getActivity() != null) {
                    ToastUtil2.showToast(R.string.set_fail);
                    hideProgress();
                }
            }
        });
    }
}
