/*
 * Changes the current account's nickname on the server and, on result 0, stores it against the
 * current user in the account table. The reply is matched by serial and command 70. Async failures
 * are posted as the same event type, so they are handled alike.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public class ModifyNicknameModel extends BaseRequest {
    private static final String TAG = ModifyNicknameModel.class.getSimpleName();

    private Context context;
    private String uid;
    private String nickname;

    public ModifyNicknameModel(Context context) {
        this.context = context;
    }

    public void requestModifyNickname(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
        // Only the nickname goes into the command; the local save uses the current user id from
        // preferences rather than the uid kept here.
        Command command = RequestFactory.sendNickname(context, nickname);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(ModifyNicknameEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 70) {
            // This handler has no isUpdateData step, so every matching reply goes straight to
            // saving and the callbacks.
            stopRequest(serial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                AccountDao.getInstance().updateUserName(UserPrefs.getCurrentUserId(context),
                        nickname);
            }
            onModifyNicknameResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }

    /**
     * Empty by default; subclasses override it to receive the result code.
     */
    public void onModifyNicknameResult(int result) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new ModifyNicknameEvent(70, serial, result));
    }
}
