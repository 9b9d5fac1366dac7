/*
 * Deletes a linkage on the server and, on success, removes the linkage row with its conditions and
 * outputs from the local tables. deleteLinkage stores linkageId and sends the command.
 * onEventMainThread handles the DeleteLinkageEvent with command 166, turns 26 into success and
 * checks the fail list for specific statuses. It then reports to the abstract
 * onDeleteLinkageResult and to eventDataListener. Transport failures are posted as the same event,
 * with 71 changed to 1.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 删除联动，联动删除的接口，每次删除一个。.
 */
public abstract class DeleteLinkageRequest extends BaseRequest {

    private Context context;
    private String uid;
    private String linkageId;
    private boolean batchMode = false;
    private List<String> deviceIds;


    public DeleteLinkageRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除联动,每次删除一条。
     *
     * @param uid       用户ID.
     * @param familyId  家庭ID.
     * @param linkageId 联动ID.
     */
    public void deleteLinkage(String uid, String familyId, String linkageId) {
        // 单个联动删除
        Command command = RequestFactory.sendLinkageDelete(context, uid, familyId, linkageId);
        // onAsyncException reads this field to fill the failure event with the requested linkage
        // id.
        this.linkageId = linkageId;
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(DeleteLinkageEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 166) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                // The uid and linkageId reported to the caller come from the event, not from the
                // fields.
                String uid = event.getUid();
                String linkageId = event.getLinkageId();
                if (result == 0 || result == 26) {
                    if (batchMode) {// 批量删除
                        if (deviceIds != null && deviceIds.size() > 0) {
                            String familyId = FamilyManager.getCurrentFamilyId();
                            List<String> hasSecurityIds = SecurityDao.getInstance().getSecurityIds(familyId);
                            for (String deviceId : deviceIds) {
                                removeLinkageLocal(deviceId, this.uid, !hasSecurityIds.contains(deviceId));
                            }
                        }
                    } else {
                        // A single deletion passes true, so the linkage row and its conditions and
                        // outputs keyed by the linkage id are all removed.
                        removeLinkageLocal(linkageId, null, true);
                    }
                    result = 0;
                }
                // On failure, the first fail entry with status 8 or 73 replaces the result; for
                // example, result 1 with statuses 5, 73, 8 becomes 73. Any other status leaves the
                // event's result.
                if (result != 0) {
                    List<DeleteLinkageFail> failList = event.getFailList();
                    if (!CollectionUtil.isEmpty(failList)) {
                        for (DeleteLinkageFail deleteLinkageFail : failList) {
                            int status = deleteLinkageFail.getStatus();
                            if (status == 8) {
                                result = 8;
                                break;
                            }
                            else if (status == 73) {
                                result = 73;
                                break;
                            }
                        }
                    }
                }
                AppLogger.getDevLoggerK().debug("the delete result is:" + result);
                // onDeleteLinkageResult gets the adjusted result, while eventDataListener receives
                // the event with the server's original result.
                onDeleteLinkageResult(uid, linkageId, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * The linkage row is always deleted. With the flag true, conditions and outputs are removed by
     * linkage id; otherwise only the conditions tied to both the linkage and the given uid are
     * removed.
     */
    private void removeLinkageLocal(String linkageId, String uid, boolean isBatch) {
        AppLogger.getDevLoggerJ().info("delete linkage linkageId=" + linkageId);
        LinkageDao linkageDao = new LinkageDao();
        linkageDao.deleteByLinkageId(linkageId);

        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        if (isBatch) {
            linkageConditionDao.deleteByLinkageId(linkageId);
        } else {
            linkageConditionDao.deleteByLinkageAndDevice(linkageId, uid);
        }

        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.deleteByDeviceId(linkageId);
        if (isBatch) {
            linkageOutputDao.deleteByLinkageId(linkageId);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Error 71 is reported as 1, and the event is posted on EventBus so it goes through
        // onEventMainThread with the stored linkageId.
        if (errorCode == 71) {
            errorCode = 1;
        }
        EventBus.getDefault().post(new DeleteLinkageEvent(uid, linkageId, 166,
                serial, errorCode, null, null));
    }

    /**
     * 删除联动返回方法.
     *
     * @param uid       用户ID.
     * @param linkageId 联动ID.
     * @param result    结果.
     */
    public abstract void onDeleteLinkageResult(String uid, String linkageId, int result);

}
