/*
 * Switches the hosting Activity between portrait and landscape, driven either by two toggle
 * buttons or by accelerometer and magnetometer readings. startListening records the current
 * requested orientation, registers for both sensors and enables the primary button. Every reading
 * then flows through onSensorChanged into updateOrientation, which picks a mode from raw
 * accelerometer values or from computed pitch and roll. A tri-state isPortrait flag lets a button
 * choice override the sensors until the device is physically turned to match it. pause and resume
 * only toggle sensor registration, while stopListening releases the sensors and can restore the
 * recorded orientation.
 */
package com.zenlavex.homemate.device.ys;

import android.app.Activity;
import android.app.Service;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.videogo.widget.CheckTextButton;

public class PlayerControlBar implements SensorEventListener {

    private static final String TAG = PlayerControlBar.class.getSimpleName();

    /**
     * Requested orientation captured when listening first starts; stopListening(true) restores it.
     */
    private int savedOrientation;

    private Activity activity;

    private CheckTextButton primaryButton;

    private CheckTextButton secondaryButton;

    private SensorManager sensorManager;

    /**
     * Latest reading of each sensor type; both are zero-filled until the first event of that type
     * arrives, so early computations use zeros for the missing one.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magnetometerValues = new float[3];

    /**
     * Null means the sensors drive the orientation; true or false records a manual portrait or
     * landscape choice. That choice blocks sensor switches to the other mode until the device
     * reaches the chosen one.
     */
    private Boolean isPortrait;

    /**
     * Non-null exactly while listening. Index 0 is the accelerometer and index 1 the magnetometer,
     * which getDefaultSensor leaves null when the device has none. Clicks and orientation updates
     * are ignored while the array is null.
     */
    private Sensor[] sensors;


    public PlayerControlBar(Activity activity, CheckTextButton primaryButton, CheckTextButton secondaryButton) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Service.SENSOR_SERVICE);

        this.primaryButton = primaryButton;
        // The primary button starts disabled and only startListening enables it.
        if (this.primaryButton != null) {
            this.primaryButton.setEnabled(false);
            this.primaryButton.setToggleEnable(false);
            this.primaryButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sensors != null) {
                        // Checked marks landscape because setLandscape checks the buttons, so a
                        // click while in landscape switches to portrait, and the reverse.
                        if (PlayerControlBar.this.primaryButton.isChecked()) {
                            PlayerControlBar.this.setPortrait();
                        } else {
                            PlayerControlBar.this.setLandscape();
                        }
                    }
                }
            });
        }

        this.secondaryButton = secondaryButton;
        // The secondary button is never disabled here, but its clicks still do nothing until
        // listening starts, because of the sensors check.
        if (this.secondaryButton != null) {
            this.secondaryButton.setToggleEnable(false);
            this.secondaryButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sensors != null) {
                        if (PlayerControlBar.this.secondaryButton.isChecked()) {
                            PlayerControlBar.this.setPortrait();
                        } else {
                            PlayerControlBar.this.setLandscape();
                        }
                    }
                }
            });
        }
    }

    public void startListening() {
        // The null check makes repeated calls register only once and keeps the orientation
        // recorded by the first call.
        if (sensors == null) {
            savedOrientation = activity.getRequestedOrientation();
            sensors = new Sensor[2];
            sensors[0] = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensors[1] = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(this, sensors[0], SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensors[1], SensorManager.SENSOR_DELAY_NORMAL);
        }

        primaryButton.setEnabled(true);
    }

    public void stopListening(boolean needBackToSavedOrientation) {
        if (sensors != null) {
            sensorManager.unregisterListener(this, sensors[0]);
            sensorManager.unregisterListener(this, sensors[1]);
            // Clearing the array is what separates a full stop from pause, so a later resume does
            // not re-register.
            sensors = null;

            if (needBackToSavedOrientation) {
                activity.setRequestedOrientation(savedOrientation);
            }

        }

        primaryButton.setEnabled(false);
    }

    public void stop() {
        stopListening(true);
    }

    /**
     * Manual choice. Setting isPortrait to false makes the portrait branches of the sensor logic
     * skip until the device is actually turned sideways.
     */
    public void setLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setButtonsChecked(true);
        isPortrait = false;
    }

    public void setPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setButtonsChecked(false);
        isPortrait = true;
    }

    /**
     * Keeps both buttons in the same checked state; either button may be null.
     */
    public void setButtonsChecked(boolean checked) {
        if (primaryButton != null) {
            primaryButton.setChecked(checked);
        }

        if (secondaryButton != null) {
            secondaryButton.setChecked(checked);
        }
    }

    /**
     * Re-registers only when listening was started and not stopped since; pairs with pause, which
     * keeps the sensors array.
     */
    public void resume() {
        if (sensors != null) {
            sensorManager.registerListener(this, sensors[0], SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensors[1], SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void pause() {
        if (sensors != null) {
            sensorManager.unregisterListener(this, sensors[0]);
            sensorManager.unregisterListener(this, sensors[1]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int arg1) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Each event of either type triggers a recomputation from the latest pair of
                // readings.
                accelerometerValues = event.values;
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                magnetometerValues = event.values;
                break;
        }

        updateOrientation();
    }

    private void updateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        // Builds the rotation matrix from gravity and magnetic field; getOrientation then fills
        // azimuth, pitch and roll in radians. These angles are used only when a magnetometer
        // exists.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magnetometerValues);
        SensorManager.getOrientation(R, values);

        if (sensors != null) {
            // Without a magnetometer, the raw accelerometer vector in m/s² is used instead of
            // angles.
            if (sensors[1] == null) {
                applyAccelerometerOrientation(accelerometerValues);
            } else {
                applyOrientationDegrees(values);
            }
        }
    }

    /**
     * Chooses a mode from gravity components. A y reading between 4 and 10, or between -10 and -4,
     * means most of gravity's roughly 9.8 m/s² lies along the long axis and selects a portrait
     * mode. A y reading within ±2 means the device is on its side, and the sign of x picks which
     * landscape mode. Gaps such as y = 3 change nothing, which keeps the choice from flapping near
     * the boundaries.
     */
    private void applyAccelerometerOrientation(float values[]) {
        int activityOrientation = activity.getRequestedOrientation();
        if (-2 < values[1] && values[1] <= 2 && values[0] < 0) {
            // Switches only when the activity is not already landscape and no manual portrait
            // choice is pending.
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && (isPortrait == null || !isPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setButtonsChecked(true);
            }
            // A manual landscape choice is cleared once the device really lies in landscape,
            // handing control back to the sensors. Example: after setLandscape with the phone
            // upright, the portrait branches skip; turning the phone sideways reaches here and
            // sets isPortrait to null.
            if (isPortrait != null && !isPortrait) {
                isPortrait = null;
            }
        } else if (4 < values[1] && values[1] < 10) {
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && (isPortrait == null || isPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setButtonsChecked(false);
            }
            if (isPortrait != null && isPortrait) {
                isPortrait = null;
            }
        } else if (-10 < values[1] && values[1] < -4) {
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && (isPortrait == null || isPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setButtonsChecked(false);
            }
            if (isPortrait != null && isPortrait) {
                isPortrait = null;
            }
        } else if (-2 < values[1] && values[1] <= 2 && values[0] > 0) {
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    && (isPortrait == null || !isPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setButtonsChecked(true);
            }
            if (isPortrait != null && !isPortrait) {
                isPortrait = null;
            }
        }
    }

    /**
     * Makes the same decision as applyAccelerometerOrientation but on angles. The values are
     * converted from radians to degrees in place. A pitch (values[1]) beyond ±40 selects a
     * portrait mode, and a pitch within ±10 with roll (values[2]) beyond ±40 selects a landscape
     * mode. Example: pitch 5 with roll -60 asks for landscape, and pitch 50 asks for reverse
     * portrait.
     */
    private void applyOrientationDegrees(float[] values) {
        values[0] = (float) Math.toDegrees(values[0]);
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);

        int activityOrientation = activity.getRequestedOrientation();
        if (-10 < values[1] && values[1] <= 10 && values[2] < -40) {
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && (isPortrait == null || !isPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setButtonsChecked(true);
            }
            if (isPortrait != null && !isPortrait) {
                isPortrait = null;
            }
        } else if (40 < values[1] && values[1] < 90) {
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && (isPortrait == null || isPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                setButtonsChecked(false);
            }
            if (isPortrait != null && isPortrait) {
                isPortrait = null;
            }
        } else if (-90 < values[1] && values[1] < -40) {
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && (isPortrait == null || isPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setButtonsChecked(false);
            }
            if (isPortrait != null && isPortrait) {
                isPortrait = null;
            }
        } else if (-10 < values[1] && values[1] <= 10 && values[2] > 40) {
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    && (isPortrait == null || !isPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                setButtonsChecked(true);
            }
            if (isPortrait != null && !isPortrait) {
                isPortrait = null;
            }
        }
    }

}
