/*
 * Changes the account password on the server and, on result 0, records the new password in the
 * account table and in user preferences. The reply is matched by serial and command 36. Async
 * failures are posted as a ModifyPasswordEvent so they are handled in the same place.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public class ModifyPasswordModel extends BaseRequest {
    private static final String TAG = ModifyPasswordModel.class.getSimpleName();

    private Context context;
    private volatile String uid;
    private String password;

    public ModifyPasswordModel(Context context) {
        this.context = context;
    }

    public void requestModifyPassword(String uid, String userName, String
            password) {
        this.uid = uid;
        this.password = password;
        Command command = RequestFactory.sendPasswordChange(context, userName,
                password);
        // Set on the command before doRequestAsync, so the send already carries this config.
        command.getRequestConfig().state=2;
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(ModifyPasswordEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 36) {
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            // Both local stores are updated only when the server returned 0 and a uid was given
            // with the request. The password is passed on exactly as the caller supplied it.
            if (result == 0 && uid != null) {
                AccountDao.getInstance().updatePassword(uid, password);
                UserPrefs.saveMd5Password(context, uid, password);
            }
            onModifyPasswordResult(serial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }


    /**
     * Empty by default; subclasses override it to receive the serial and result.
     */
    public void onModifyPasswordResult(long serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(
                new ModifyPasswordEvent(36, serial, result, uid));
    }
}
