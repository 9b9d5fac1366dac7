/*
 * Changes the user's password on the server and, on success, stores it locally. resetPassword
 * keeps the new password and sends it with a password-check request. The ResetPasswordEvent reply
 * with cmd 74 and an accepted serial stops the request; on result 0 the password is written to
 * AccountDao and UserPrefs under the last login user name. Subclasses get each result through
 * onResetResult, and a failed request is posted as the same event type.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 重置密码的业务逻辑类
 *
 */
public class ResetPasswordModel extends BaseRequest {
    private Context context;
    /**
     * Kept until the reply arrives, because the reply event does not carry the password.
     */
    private String password;

    public ResetPasswordModel(Context context) {
        this.context = context;
    }

    public void resetPassword(String password) {
        this.password = password;
        Command command = RequestFactory.sendPasswordCheck(context, password);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(ResetPasswordEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 74) {
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                // The last login user name is the key for both writes, and nothing is written when
                // it is null.
                String userId = UserPrefs.getLastLoginUserName(context);
                if (userId != null) {
                    AccountDao.getInstance().updatePassword(userId, password);
                    UserPrefs.saveMd5Password(context, userId, password);
                }
            }
            // Called for every matched reply, whether or not the result is 0.
            onResetResult(serial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 重置密码结果
     *
     * @param serial 序列号
     * @param result 重置密码result
     */
    public void onResetResult(long serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Error 322 is reported as 270; other errors are reported with their own code.
        if (errorCode == 322) {
            EventBus.getDefault().post(new ResetPasswordEvent(74, serial, 270));
        } else {
            EventBus.getDefault().post(new ResetPasswordEvent(74, serial, errorCode));
        }
    }

}
