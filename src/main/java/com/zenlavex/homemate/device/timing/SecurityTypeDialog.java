/*
 * Shows a full-screen bottom popup for choosing among out, in-home and disarm security modes,
 * writes the choice into an Action and passes that Action to the callback. querySecurityStatus
 * asks the security operator for the family's status list. On success a handler message opens the
 * popup; on failure the operator is initialised instead. The option matching the action's current
 * command is tinted with the custom or theme color and the others are black. setAction must be
 * called before any option is clicked, since onClick writes into that action.
 */
package com.zenlavex.homemate.device.timing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.device.timing.listener.ActionChangeListener;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.control.SecurityOperatorImpl;
import com.zenlavex.homemate.security.control.SecurityView;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.PopupUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;

public class SecurityTypeDialog implements View.OnClickListener {

    private SecurityView securityManager;
    private String familyId;
    private View popupView;
    private PopupWindow popupWindow;
    private TextView outTextView;
    private TextView inHomeTextView;
    private TextView disarmTextView;
    private Context context;
    private ActionChangeListener callback;
    private Action action;
    private int themeColor;
    private int blackColor;
    protected String customColor;
    private View anchorView;

    /**
     * The popup anchors to the first child of the activity's content view. The highlight color
     * comes from the saved topic color, or green when none is saved; parseColor throws if the
     * saved string is not a valid color.
     */
    public SecurityTypeDialog(Activity context) {
        this.context = context;
        securityManager = new SecurityOperatorImpl();
        familyId = FamilyManager.getCurrentFamilyId();
        ViewGroup decorView = (ViewGroup) context.findViewById(android.R.id.content);
        anchorView = decorView.getChildAt(0);
        String topicColor = AppSettingUtil.getTopicColor();
        if (null == topicColor) {
            themeColor = ContextCompat.getColor(context, R.color.green);
        } else {
            themeColor = Color.parseColor(topicColor);
        }
        blackColor = ContextCompat.getColor(context, R.color.black);
    }

    /**
     * Stamps the current family id as the action's uid, so the action passed in must not be null.
     */
    public void setAction(Action action) {
        this.action = action;
        this.action.setUid(familyId);
    }

    public void setCallback(ActionChangeListener callback) {
        this.callback = callback;
    }


    /**
     * The result only decides which message is sent; the returned list itself is not read here.
     */
    public void querySecurityStatus() {
        securityManager.fetchStatusList(familyId, null, new SecurityView.DataCallback() {
            @Override
            public void onLoaded(boolean isSuccess, ArrayList<Object> list) {
                if (!isSuccess) {
                    //查询失败
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showPopup();
            } else if (msg.what == 2) {
                securityManager.init(context);
            }
        }
    };

    /**
     * The popup and its views are built once and reused. Later calls only retint the options and
     * show the popup again at the bottom of the anchor.
     */
    private void showPopup() {
        if (popupWindow == null) {
            if (popupView == null) {
                popupView = LayoutInflater.from(context).inflate(R.layout.dialog_select_security_type, null);
            }
            outTextView = (TextView) popupView.findViewById(R.id.out_tv);
            inHomeTextView = (TextView) popupView.findViewById(R.id.inhome_tv);
            disarmTextView = (TextView) popupView.findViewById(R.id.disarm_tv);
            popupView.findViewById(R.id.emptyView).setOnClickListener(this);
            popupView.findViewById(R.id.out_tv).setOnClickListener(this);
            popupView.findViewById(R.id.inhome_tv).setOnClickListener(this);
            popupView.findViewById(R.id.disarm_tv).setOnClickListener(this);
            popupView.findViewById(R.id.dismiss_tv).setOnClickListener(this);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopupUtil.setupPopupWithAnimation(popupWindow, ContextCompat.getDrawable(context, R.color.popup_bg), 2);
        }
        // With no action the command is empty, so no option is tinted.
        updateSecurityColors(action != null ? action.getCommand() : "");
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Exactly one of the three options gets the highlight when the command is one of the three
     * known strings; any other value leaves the colors as they were. A non-empty customColor takes
     * priority over themeColor. The method ends by dismissing the popup.
     */
    private void updateSecurityColors(String command) {
        if (command != null) {
            if (command.equals("inside security")) {
                if (!TextUtils.isEmpty(customColor)) {
                    inHomeTextView.setTextColor(Color.parseColor(customColor));
                } else {
                    inHomeTextView.setTextColor(themeColor);
                }
                outTextView.setTextColor(blackColor);
                disarmTextView.setTextColor(blackColor);
            } else if (command.equals("outside security")) {
                inHomeTextView.setTextColor(blackColor);
                if (!TextUtils.isEmpty(customColor)) {
                    outTextView.setTextColor(Color.parseColor(customColor));
                } else {
                    outTextView.setTextColor(themeColor);
                }
                disarmTextView.setTextColor(blackColor);
            } else if (command.equals("cancel security")) {
                inHomeTextView.setTextColor(blackColor);
                outTextView.setTextColor(blackColor);
                if (!TextUtils.isEmpty(customColor)) {
                    disarmTextView.setTextColor(Color.parseColor(customColor));
                } else {
                    disarmTextView.setTextColor(themeColor);
                }
            }
        }
        popupWindow.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_tv: {
                // Out and in-home both take the security id of the family's type 1 record, or an
                // empty id when none is stored.
                Security security = SecurityDao.getInstance().getByFamilyAndType(familyId, 1);
                action.setDeviceId(security != null ? security.getSecurityId() : "");
                action.setCommand("outside security");
                updateSecurityColors("outside security");
                break;
            }
            case R.id.inhome_tv: {
                Security security = SecurityDao.getInstance().getByFamilyAndType(familyId, 1);
                action.setDeviceId(security != null ? security.getSecurityId() : "");
                action.setCommand("inside security");
                updateSecurityColors("inside security");
                break;
            }
            case R.id.disarm_tv: {
                // Disarm uses a single space as the device id instead of a security record.
                action.setDeviceId(" ");
                action.setCommand("cancel security");
                updateSecurityColors("cancel security");
                break;
            }
            // Closing via the dismiss label or the empty area only hides the popup; the callback
            // below still receives the unchanged action.
            case R.id.dismiss_tv:
            case R.id.emptyView:
                popupWindow.dismiss();
                break;
        }
        // Runs after every click handled here, so the listener sees the action after each option
        // is chosen.
        if (callback != null) {
            callback.onActionChanged(action);
        }
    }
}
