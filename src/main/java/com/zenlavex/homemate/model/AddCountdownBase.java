/*
 * Sends a command that adds a countdown for a device, then turns the reply into a call to
 * onCountdownResult. addCountdown stores the uid, builds the command with RequestFactory and hands
 * it to doRequestAsync. The reply arrives on onEventMainThread as an AddCountdownEvent with
 * command code 109. A successful reply is written through CountdownDao before the subclass
 * callback and the optional eventDataListener run. Failures passed to onAsyncException are
 * reposted as the same event type with the error as result, so they take the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 添加倒计时基础类。
 */
public abstract class AddCountdownBase extends BaseRequest {

    private static final String TAG = AddCountdownBase.class.getSimpleName();
    /**
     * Set by each addCountdown call and passed to onCountdownResult; the reply handler uses this
     * stored value and does not read a uid from the event.
     */
    private String uid;
    private Context context;

    public AddCountdownBase(Context context) {
        this.context = context;
    }

    /**
     * 新增倒计时
     *
     * @param uid           当前家庭所有者的UID
     * @param familyId      当前家庭ID
     * @param deviceId      设备ID
     * @param extAddr       该设备的extAddr
     * @param countdownCmd  具体控制指令
     * @param countdownMode 倒计时模式
     * @param status        设备倒计时状态
     * @param restHour      剩余时
     * @param restMinute    剩余分
     * @param countdownId   倒计时Id
     * @param restSecond    剩余秒
     * @param duration      持续时间
     * @param delaySecond   延迟秒
     */
    public void addCountdown(String uid, String familyId, String deviceId, String extAddr, int countdownCmd, int countdownMode,
                             int status, int restHour, int restMinute, String countdownId, int restSecond, int duration, String delaySecond) {
        this.uid = uid;
        Command command =
                RequestFactory.sendCountdownAdd(context, uid, familyId, deviceId, extAddr, countdownCmd, countdownMode, status, restHour, restMinute, countdownId, restSecond, duration, delaySecond);
        doRequestAsync(context, this, command);
    }


    /**
     * This calls stopRequest with no serial, while the reply path stops only the serial it
     * handled.
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }


    final public void onEventMainThread(AddCountdownEvent event) {
        long serial = event.getSerial();
        // A reply is handled only when needProcess accepts its serial and its command code is 109,
        // the same code onAsyncException puts into its failure events. Any other event goes only
        // to the error log.
        if (needProcess(serial) && event.getCmd() == 109) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // Result 0 means success, and only then is the returned countdown written to local
                // storage. This happens before the callback, so the subclass sees the stored
                // state.
                if (event.getResult() == 0) {
                    Countdown countdown = event.getCountdown();
                    new CountdownDao().updateCountdown(countdown);
                }
                // A null countdown, as in every event posted by onAsyncException, gives an empty
                // countdownId instead of a NullPointerException.
                onCountdownResult(uid, serial, event.getResult(), event.getCountdown() == null ? "" : event.getCountdown().getCountdownId());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // Error 322 is reported to the callback as 355. Every other code passes through unchanged.
        if (exceptionCode == 322) {
            exceptionCode = 355;
        }
        EventBus.getDefault().post(new AddCountdownEvent(109, serial, exceptionCode, null));
    }

    /**
     * 返回倒计时相关
     *
     * @param serial      请求的约定序列号
     * @param result      0：成功，其他为错误码
     * @param countdownId 倒计时Id
     */
    public abstract void onCountdownResult(String uid, long serial, int result, String countdownId);
}
