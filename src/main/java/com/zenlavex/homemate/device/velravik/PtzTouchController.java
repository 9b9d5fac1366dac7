/*
 * Turns finger drags on a view into pan-tilt commands sent over a device connection, and shows a
 * swipe hint until it is tapped. onTouch records the press point and sends a direction command
 * when a move event arrives more than 200 ms after the last checkpoint and is more than about 120
 * pixels from the last command point. It sends STOP on release or cancel. A short tap that sent no
 * command goes to the ViewClickListener instead. The hint's hidden flag lives in shared
 * preferences under a user-and-device key; it is read at construction and written when the hint is
 * tapped.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.TextView;

import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.entity.Connection;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.yidongtwo.R;

/**
 * 移动设备控制云台方向
 */
public class PtzTouchController implements OnClickListener, OnTouchListener {

    private Context context;
    private float downX, downY;
    private long downTime;
    private float lastX, lastY;
    private Connection connection;
    private TextView tipTextView;
    /**
     * Set by every command sent, STOP included, and cleared on each ACTION_DOWN. On release it
     * tells a tap from a drag.
     */
    private boolean ptzBusy;

    private Drawable leftIcon, upIcon, rightIcon, downIcon;

    private String deviceKey;
    private boolean tipHidden;//点击隐藏
    private ViewClickListener viewClickListener;


    /**
     * The touch listener goes on ptzTextView, while tipTextView only shows the hint. Icons must be
     * loaded before updateTipView draws them.
     */
    public PtzTouchController(Context context, String deviceKey, Connection connection,
                              TextView tipTextView, TextView ptzTextView,
                              ViewClickListener viewClickListener) {
        this.context = context;
        this.deviceKey = deviceKey;
        this.tipTextView = tipTextView;
        ptzTextView.setOnTouchListener(this);
        this.connection = connection;
        this.viewClickListener = viewClickListener;
        loadIcons();
        tipHidden = readTipHidden(context);
        updateTipView(tipHidden);
    }

    /**
     * setCompoundDrawables uses the bounds already on each drawable, so each is bounded here to
     * its minimum size.
     */
    private void loadIcons() {
        leftIcon = context.getResources().getDrawable(R.drawable.icon_left);
        upIcon = context.getResources().getDrawable(R.drawable.icon_up);
        rightIcon = context.getResources().getDrawable(R.drawable.icon_righe);
        downIcon = context.getResources().getDrawable(R.drawable.icon_down);
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
        upIcon.setBounds(0, 0, upIcon.getMinimumWidth(), upIcon.getMinimumHeight());
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
    }

    /**
     * When visible, the hint is clickable and shows four arrow icons and the slide text. When
     * hidden, its listener, icons and text are removed and the view is gone. A null tipTextView
     * makes this do nothing.
     */
    private void updateTipView(boolean tipHidden) {
        if (tipTextView != null) {
            if (!tipHidden) {
                tipTextView.setOnClickListener(this);
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setCompoundDrawables(leftIcon, upIcon, rightIcon, downIcon);
                tipTextView.setText(context.getResources().getText(R.string.slide_tip));
            } else {
                tipTextView.setOnClickListener(null);
                tipTextView.setVisibility(View.GONE);
                tipTextView.setCompoundDrawables(null, null, null, null);
                tipTextView.setText("");
            }
        }
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so the tap check on release sees only commands sent during this gesture.
                ptzBusy = false;
                downX = event.getX();
                downY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // A release within 120 pixels of the press on both axes, with no command sent
                // since the press, counts as a tap. STOP is still sent afterward.
                if (!ptzBusy && Math.abs(downX - upX) < 120 && Math.abs(downY - upY) < 120) {
                    if (viewClickListener != null) {
                        viewClickListener.onViewClick();
                    }
                }
                control(PTZ.STOP);
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                boolean pass = false;
                long time = System.currentTimeMillis();
                // downTime is reused here as the last checkpoint time. Each move event more than
                // 200 ms after it moves the checkpoint forward, whether or not a command is sent.
                // With events at 150 ms and 250 ms after the press, only the second can send a
                // command.
                if (time - downTime > 200) {
                    pass = true;
                }
                if (pass) {
                    downTime = time;
                }
                // 判断左滑
                if ((lastX - curX) >= 120 && pass) {
                    // Only the axis that sent a command moves its reference point, so the next
                    // command on that axis needs another 120 pixels of drag. Horizontal checks run
                    // first, so a diagonal 130-pixel drag moves only horizontally. A leftward drag
                    // sends MOVE_RIGHT and an upward drag sends MOVE_DOWN. A drag of exactly 120
                    // pixels triggers left and up drags but not right or down ones.
                    lastX = curX;
                    control(PTZ.MOVE_RIGHT);
                } else if ((curX - lastX) > 120 && pass) {
                    lastX = curX;
                    control(PTZ.MOVE_LEFT);
                } else if ((lastY - curY) >= 120 && pass) {
                    lastY = curY;
                    control(PTZ.MOVE_DOWN);
                } else if ((curY - lastY) > 120 && pass) {
                    lastY = curY;
                    control(PTZ.MOVE_UP);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                control(PTZ.STOP);
                break;
            default:
                break;
        }

        return true;
    }

    private void control(PTZ direction) {
        ptzBusy = true;
        if (connection != null) {
            // With no connection the call is skipped, but ptzBusy is still set, so the gesture is
            // not reported as a tap.
            connection.ptzCtrl(0, 1, direction, null);
        }
    }

    /**
     * Saved in the "ishide" preferences file under the user-and-device key, so the hint state is
     * kept per user and per device. commit writes synchronously.
     */
    public void saveTipHidden(Context context, boolean tipHidden) {
        String mUId = UserPrefs.getCurrentUserId(context);
        SharedPreferences hide = context.getSharedPreferences("ishide", Context.MODE_PRIVATE);
        Editor editor = hide.edit();
        String key = buildPrefKey(mUId, deviceKey);
        editor.putBoolean(key, tipHidden);
        editor.commit();
    }

    private boolean readTipHidden(Context context) {
        String mUId = UserPrefs.getCurrentUserId(context);
        SharedPreferences hide = context.getSharedPreferences("ishide", Context.MODE_PRIVATE);
        String key = buildPrefKey(mUId, deviceKey);
        // Defaults to false, so the hint shows until it has been tapped once for this user and
        // device.
        return hide.getBoolean(key, false);
    }

    /**
     * Null parts become empty strings; user "u1" with a null device key gives "u1:".
     */
    private String buildPrefKey(String userName, String deviceKey) {
        userName = userName == null ? "" : userName;
        deviceKey = deviceKey == null ? "" : deviceKey;
        return userName + ":" + deviceKey;
    }

    @Override
    public void onClick(View v) {
        // Only the first tap acts: it sets the flag, saves it and hides the hint. Later taps
        // change nothing.
        if (!tipHidden) {
            tipHidden = true;
            saveTipHidden(context, tipHidden);
            updateTipView(tipHidden);
        }
    }

    /**
     * 滑动控制摄像头时，点击云台视图的回调
     */
    public interface ViewClickListener {
        /**
         * Called on a short tap that sent no pan command.
         */
        void onViewClick();
    }
}
