/*
 * Sends the add, modify and delete lists of warning members for one security item and mirrors a
 * successful reply into local storage. requestSecurityWarning keeps userId and securityId, which
 * the reply handler needs when no SecurityWarning row exists yet. onEventMainThread accepts a
 * reply with cmd 131 and a matching serial. It upserts the SecurityWarning with the current family
 * id, then applies the member lists carried by the reply. The class is concrete:
 * onSecurityWarningResult does nothing unless overridden, and eventDataListener also receives the
 * event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置安防告警成员请求
 */
public class SecurityWarningRequest extends BaseRequest {
    private static final String TAG = SecurityWarningRequest.class.getSimpleName();
    private Context context;
    /**
     * Set per request and read only when a reply's secWarningId has no stored row.
     */
    private String userId;
    private String securityId;

    public SecurityWarningRequest(Context context) {
        this.context = context;
    }

    public void requestSecurityWarning(String userId, String securityId, int warningType, List<WarningMember> warningMemberAddList,
                                       List<WarningMember> warningMemberModifyList,
                                       List<WarningMember> warningMemberDeleteList) {
        Command command = RequestFactory.sendWarningMembers(context, userId, securityId, warningType, warningMemberAddList, warningMemberModifyList, warningMemberDeleteList);
        RequestConfig config = command.getRequestConfig();
        this.userId = userId;
        this.securityId = securityId;
        config.state = 2;
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(SetSecurityWarningEvent event) {
        long serial = event.getSerial();
        // Serial and command code must both match; the failure event from onAsyncException uses
        // the same code, so it passes.
        if (!needProcess(serial) || event.getCmd() != 131) {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
            return;
        }
        // There is no isUpdateData step, so every matching reply goes on to the callback.
        stopRequest(serial);
        unregisterEvent(this);

        int result = event.getResult();
        if (result == 0) {
            SecurityWarningDao securityWarningDao = new SecurityWarningDao();
            // The lookup uses the id in the reply. A new row takes userId and securityId from the
            // request, while an existing row only gets the new warning type.
            SecurityWarning securityWarning = securityWarningDao.getBySecWarningId(event.getSecWarningId());
            if (securityWarning == null) {
                securityWarning = new SecurityWarning();
                securityWarning.setSecWarningId(event.getSecWarningId());
                securityWarning.setUserId(userId);
                securityWarning.setSecurityId(securityId);
                securityWarning.setWarningType(event.getWarningType());
            } else {
                securityWarning.setWarningType(event.getWarningType());
            }
            // The family id is set on both new and existing rows, so the row is tied to the
            // current family.
            securityWarning.setFamilyId(FamilyManager.getCurrentFamilyId());
            List<SecurityWarning> securityWarnings = new ArrayList<>();
            securityWarnings.add(securityWarning);
            // saveAll takes a list, so the single warning is wrapped in a list.
            securityWarningDao.saveAll(securityWarnings, new String[0]);

            WarningMemberDao warningMemberDao = new WarningMemberDao();
            // The member lists come from the reply, not from the arguments that were sent; null or
            // empty lists are skipped.
            List<WarningMember> warningMemberAddList = event.getWarningMemberAddList();
            if (warningMemberAddList != null && !warningMemberAddList.isEmpty()) {
                warningMemberDao.saveAll(warningMemberAddList, new String[0]);
                AppLogger.getDevLoggerL().info("安防电话测试点" + warningMemberAddList.toString());
            }
            List<WarningMember> warningMemberModifyList = event.getWarningMemberModifyList();
            if (warningMemberModifyList != null && !warningMemberModifyList.isEmpty()) {
                warningMemberDao.saveAll(warningMemberModifyList, new String[0]);
            }
            List<WarningMember> warningMemberDeleteList = event.getWarningMemberDeleteList();
            if (warningMemberDeleteList != null && !warningMemberDeleteList.isEmpty()) {
                // Deletions go through deleteMembers rather than saveAll.
                warningMemberDao.deleteMembers(warningMemberDeleteList);
            }
        }
        onSecurityWarningResult(serial, result, event.getSecWarningId());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * Empty by default. Subclasses override it to receive the serial, the result and the reply's
     * secWarningId.
     */
    public void onSecurityWarningResult(long serial, int result, String secWarningId) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The failure event carries nulls and zeros in place of ids and member lists; the
        // handler's null checks on those lists keep it from failing.
        EventBus.getDefault().post(new SetSecurityWarningEvent(131, serial, result, null, 0, 0L, null,null, null));
    }
}
