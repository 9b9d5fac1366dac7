/*
 * Binds a third-party account to the current user through a remote command and refreshes the local
 * third-account table when the server accepts it. bind stores every parameter, then
 * sendBindRequest builds and starts the command. onEventMainThread accepts the ThirdBindEvent with
 * a matching serial and cmd 122. onAsyncException posts a failed event of the same type, so errors
 * go through the same handler. cancel unregisters and stops the request, so a later reply is not
 * processed.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 绑定第三方账号
 *
 */
public abstract class ThirdBindRequest extends BaseRequest {

    private Context context;
    private ThirdAccountDao thirdAccountDao;
    /**
     * Parameters of the latest bind call, read back by sendBindRequest when it builds the command.
     */
    private volatile String thirdId;
    private volatile String thirdAccount;
    private volatile String thirdPassword;
    private volatile String thirdToken;
    private volatile int thirdType;
    private volatile String thirdExtra;

    public ThirdBindRequest(Context context) {
        this.context = context;
        thirdAccountDao = new ThirdAccountDao();
    }

    public void bind(String thirdId, String thirdAccount, String thirdPassword, String thirdToken, int thirdType, String thirdExtra) {
        this.thirdId = thirdId;
        this.thirdAccount = thirdAccount;
        this.thirdPassword = thirdPassword;
        this.thirdToken = thirdToken;
        this.thirdType = thirdType;
        this.thirdExtra = thirdExtra;
        sendBindRequest();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    private void sendBindRequest() {
        Command command = RequestFactory.sendThirdLogin(mContext,
                thirdId, thirdAccount, thirdPassword, thirdToken, thirdType,
                thirdExtra);
        // Sets the command's RequestConfig state to 2 before sending, as the other third-party
        // requests here also do.
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ThirdBindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 122) {
            stopRequest(serial);
            unregisterEvent(this);
            // On result 0, local rows for the returned thirdId are deleted first and then
            // updateAccount writes the server's copy in their place.
            if (event.getResult() == 0) {
                thirdAccountDao.deleteByThirdId(event.thirdAccount.getThirdId());
                thirdAccountDao.updateAccount(event.thirdAccount);
            }
            // The subclass receives only the result code; the eventDataListener receives the whole
            // event afterwards.
            onBindResult(event.getResult());

            // 监听model层结果返回
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The failure event carries a null thirdAccount, and only the success branch reads that
        // field.
        EventBus.getDefault().post(new ThirdBindEvent(122, serial, errorCode, null));
    }

    public abstract void onBindResult(int result);
}
