/*
 * Hosts one push message in an activity whose only visible part is a dialog. onCreate reads the
 * serialized message from the infoPushMsg extra, creates an InfoPushDispatcher with itself as the
 * view, and asks it to show the message. The dispatcher calls back through the PushView methods to
 * show the single-button dialog, toggle the progress dialog, and close or move on after a family
 * switch. The activity also closes itself on a CloseMsgViewEvent with the same message key, and
 * onDestroy unregisters from the bus and the login manager.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.push.CloseMsgViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * Push Dialog, 负责展示调用。
 */
public class PushDialogActivity extends BaseActivity implements
        DialogInterface.OnCancelListener, PushDialogContract.PushView{

    private CustomizeDialog messageDialog;
    private InfoPushMsg pushMsg;
    private InfoPushDispatcher dispatcher;
    private CustomizeDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Senders must use this extra key; InfoPushPresenter puts the message under the same name.
        pushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        if (pushMsg == null) {
            finish();
        }
        StatusBarHelper.setStatusBarTransparent(this);
        dispatcher = new InfoPushDispatcher(this, this);
        dispatcher.showInfoPush(pushMsg);
        registerEvent(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    public void showMessageDialog(final InfoPushMsg pushMsg, String title) {
        messageDialog = new CustomizeDialog(this);
        messageDialog.setContentInCenter(true);
        messageDialog.setOnCancelListener(this);
        // Not cancelable, so back press cannot cancel it and the button is the way out.
        messageDialog.setCancelable(false);
        messageDialog.showSingleBtnDialog(pushMsg.getText(), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                messageDialog.dismiss();
                // Passes the activity's field, which onCreate handed to showInfoPush, so it is the
                // same message object as the parameter.
                dispatcher.handleClick(PushDialogActivity.this.pushMsg);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dispatcher.onPushReceived(pushMsg);
    }

    @Override
    public void close() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // Only positive notify ids are cancelled here, while the dispatcher cancels any id other
        // than -1.
        if (pushMsg != null && pushMsg.getNotifyId() > 0) {
            InfoPushNotifier.getInstance(mAppContext).cancelNotification(pushMsg.getNotifyId());
        }
        finish();
    }

    /**
     * True shows BaseActivity's progress dialog immediately and false dismisses it.
     */
    @Override
    public void setDialogVisible(boolean visible) {
        if (visible) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    /**
     * Closes only when this activity's message key is non-empty and equal to the event's key;
     * events for other messages are ignored.
     */
    public final void onEventMainThread(CloseMsgViewEvent event) {
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.getMsgKey())) {
            if (pushMsg.getMsgKey().equals(event.getInfoPushMsg().getMsgKey())) {
                AppLogger.getCommLogger().debug("Receive close activity event.");
                close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent(this);
        dispatcher.unregister();
    }

    @Override
    public void onSwitchFamily() {
        // Hides the progress dialog before opening MainActivity with is_switch_family set, then
        // closes this activity.
        setDialogVisible(false);
        Intent intent = new Intent(PushDialogActivity.this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        close();
    }

    @Override
    public void onDismiss() {
        setDialogVisible(false);
        close();
    }
}
