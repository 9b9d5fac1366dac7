/*
 * Drives a screen that shows one push message as a dialog. showInfoPush picks the button text from
 * the info type and asks the view to show it. handleClick then decides what the click does. A
 * family switch logs in again through LoginManager with the stored user name and MD5 password. The
 * dispatcher adds itself as a LoginManager listener before logging in, and onResult removes it,
 * hides the progress dialog, then either stores the new current family and posts a home refresh or
 * shows a failure toast. loginManager and targetFamilyId carry state from switchFamily to
 * onResult.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateService;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoPushDispatcher implements ResultCallback {

    private BaseActivity activity;
    private Context context;
    private LoginParam loginParam;
    private LoginManager loginManager;
    /**
     * Family id from the last switchFamily call; onResult stores it as the current family on
     * success.
     */
    private String targetFamilyId;
    private PushDialogContract.PushView view;

    public InfoPushDispatcher(BaseActivity activity, PushDialogContract.PushView view) {
        this.activity = activity;
        // Only the application context, not the activity, goes to the notifier, the login manager
        // and the preferences below.
        context = activity.getApplicationContext();
        this.view = view;
    }

    public void showInfoPush(InfoPushMsg infoPushMsg) {
        if (infoPushMsg == null) {
            AppLogger.getCommLogger().error("InfoPushMsg is null.");
        } else {
            // Only types 32, 36 and 38 get a dialog: 32 uses the got-it label and the other two
            // use the confirm label. Any other type shows nothing but still reaches the
            // notification cancel below.
            switch (infoPushMsg.getInfoType()) {
                case 32:
                    view.showMessageDialog(infoPushMsg, activity.getString(R.string.got_it));
                    break;
                case 36:
                    view.showMessageDialog(infoPushMsg, activity.getString(R.string.confirm));
                    break;
                case 38:
                    view.showMessageDialog(infoPushMsg, activity.getString(R.string.confirm));
                    break;
                default:
                    break;
            }
            // A notify id of -1 skips cancelling. Any other id cancels the matching notification,
            // whether or not a dialog was shown.
            if (infoPushMsg.getNotifyId() != -1) {
                InfoPushNotifier.getInstance(context).cancelNotification(infoPushMsg.getNotifyId());
            }
        }
    }

    /**
     * 处理弹窗的点击事件
     */
    public void handleClick(InfoPushMsg infoPushMsg) {
        // Type 38 opens MainActivity on the home tab only for a same-family message; either way
        // the view closes at the end.
        if (infoPushMsg.getInfoType() == 38) {
            if (infoPushMsg.isSameFamily()) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
                activity.startActivity(intent);
            }
        }else if (infoPushMsg.getInfoType() == 36) {
            // A switch for type 36 is tried only when MainActivity is not running; otherwise
            // family info is requested again and the view closes.
            if(!AppManager.getInstance().isActivityRunning(MainActivity.class.getName())){
                // Stays 0 when the JSON lacks a result key or fails to parse, so a bad payload
                // just closes the view. For example, {"result":1} with a non-empty family id
                // starts a switch.
                int operate = 0;
                try {
                    JSONObject jsonObject = new JSONObject(infoPushMsg.getJsonData());
                    if (!jsonObject.isNull("result")) {
                        operate = jsonObject.optInt("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
                if (!StringUtil2.isEmpty(infoPushMsg.getFamilyId())) {
                    if (operate == 1) {
                        switchFamily(infoPushMsg.getFamilyId());
                        // Returns without closing, so the view stays open until onResult reports
                        // the login outcome.
                        return;
                    }
                }
            }else{
                AppUtils.requestFamilyInfo(context);
            }
        }
        view.close();
    }

    /**
     * Shows the progress dialog, then logs in again for the given family with the last user name
     * and its saved MD5 password. The outcome arrives in onResult through the listener added here.
     */
    public void switchFamily(String familyId) {
        view.setDialogVisible(true);
        targetFamilyId = familyId;
        loginManager = LoginManager.getInstance(context);
        String lastUserName = UserPrefs.getLastLoginUserName(context);
        String md5Password = UserPrefs.getMd5Password(context, lastUserName);
        loginParam = LoginParam.getLoginServerParam(lastUserName, md5Password, "");
        loginParam.familyId = targetFamilyId;
        // The listener is added before login so the result callback cannot be missed.
        loginManager.addListener(this);
        loginManager.login(loginParam);
    }

    public void onPushReceived(InfoPushMsg infoPushMsg) {

    }

    @Override
    public void onResult(int result) {
        // Null until switchFamily has run; removing the listener means one login result is handled
        // only once.
        if (loginManager != null) {
            loginManager.removeListener(this);
        }
        view.setDialogVisible(false);
        // On 0, the family id is stored only if non-empty, the home view is refreshed with code 2,
        // and the view moves on; any other result toasts and dismisses.
        if (result == 0) {
            if (!StringUtil2.isEmpty(targetFamilyId)) {
                FamilyManager.setCurrentFamilyId(targetFamilyId);
            }
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            view.onSwitchFamily();
        } else {
            ToastUtil2.showToast(R.string.family_switch_failure);
            view.onDismiss();
        }
    }

    /**
     * Called from the activity's onDestroy so this dispatcher stops receiving login results after
     * the screen is gone.
     */
    protected void unregister() {
        LoginManager loginManager = LoginManager.getInstance(RomUpdateService.context);
        loginManager.removeListener(this);
    }
}
