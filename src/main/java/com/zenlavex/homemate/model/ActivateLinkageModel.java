/*
 * Sends a request to pause or resume one linkage and, when the matching reply arrives on the event
 * bus, writes the new pause flag into the local linkage table and reports the result.
 * activateLinkage saves the requested flag in a field and hands the command to doRequestAsync.
 * onEventMainThread later reads that same field, so a second call before the reply changes what
 * gets written. Failures raised locally are turned into a reply event by onAsyncException, so the
 * same handler sees them. Subclasses receive every outcome through onActivateResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 激活/反激活联动模块
 */
public abstract class ActivateLinkageModel extends BaseRequest {

    private static final String TAG = ActivateLinkageModel.class.getSimpleName();
    private Context context;//上下文
    private LinkageDao linkageDao;//联动数据库操作类
    private String linkageId;//联动id
    private String linkageExtra2;//联动取反值
    /**
     * Written into the stored linkage only when the reply reports result 0.
     */
    private int isPause;//是否启用标识

    public ActivateLinkageModel(Context context) {
        super();
        this.context = context;
        linkageDao = new LinkageDao();
    }

    /**
     * 激活/反激活联动
     *
     * @param linkageId    联动Id
     * @param familyId     家庭Id
     * @param linkageExtra 是否取反
     * @param isPause      是否启用
     */
    public void activateLinkage(String linkageId, String familyId, String linkageExtra, int isPause) {
        this.linkageId = linkageId;
        this.linkageExtra2 = linkageExtra;
        this.isPause = isPause;
        Command command = RequestFactory.sendLinkagePause(context, linkageId, familyId, linkageExtra, isPause);
        doRequestAsync(context, this, command);
    }

    /**
     * Called when module receive an event.
     *
     * @param activateLinkageEvent 激活联动结果事件消息
     */
    public final void onEventMainThread(ActivateLinkageEvent activateLinkageEvent) {
        long reSerial = activateLinkageEvent.getSerial();
        // Handled only when the serial belongs to a request the base class still tracks and the
        // command code is 167, the same code onAsyncException posts; anything else is just logged.
        if (needProcess(reSerial) && activateLinkageEvent.getCmd() == 167) {
            // When isUpdateData returns true, nothing below runs for this event.
            boolean update = isUpdateData(reSerial, activateLinkageEvent.getResult());
            if (!update) {
                // The request is stopped first; the local row is then changed only on result 0,
                // while any other result still reaches onActivateResult and the listener.
                stopRequest(reSerial);
                if (activateLinkageEvent.getResult() == 0) {
                    String linkgeId = activateLinkageEvent.getLinkageId();
                    Linkage linkage = linkageDao.findByLinkageId(linkgeId);
                    // The flag comes from the field saved by activateLinkage, not from the event.
                    linkage.setIsPause(isPause);
                    linkageDao.updateLinkage(linkage);
                }
                onActivateResult(activateLinkageEvent.getUid(), reSerial, activateLinkageEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(activateLinkageEvent);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    public abstract void onActivateResult(String familyId, long serial, int result);

    public void cancel() {
        // Unregistering from the bus before stopping means a late reply is no longer delivered to
        // this handler.
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String familyId, long serial, int result) {
        // Builds a reply with command 167 and an empty linkage id so onEventMainThread takes its
        // usual path; a non-zero result skips the linkage lookup.
        EventBus.getDefault().post(new ActivateLinkageEvent(167, serial, result, familyId, "", 0));
    }

}
