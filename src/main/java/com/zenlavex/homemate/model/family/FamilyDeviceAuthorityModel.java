/*
 * Queries which devices are authorized for a whole family or for one member, mirrors the server's
 * answer into the local authority table, and then hands the event to the subclass. A query method
 * builds a command through RequestFactory and sends it with doRequestAsync. The reply arrives as a
 * QueryFamilyDeviceAuthroityEvent on the main thread, where onEventMainThread filters it by serial
 * and command code 235. Async failures are reposted as the same event type with code 235, so they
 * take the same path and still reach onResult and the listener.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.authority.AuthorityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:查询用户设备授权 设备授权权限列表
 */
public abstract class FamilyDeviceAuthorityModel extends BaseRequest {
    /**
     * 查询家庭设备信息绑定
     *
     * @param uid
     * @param familyId
     */
    public void queryFamilyDevices(String uid, String familyId) {
        Command command = RequestFactory.sendFamilyUidBind(null, familyId, uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 查询用户设备信息绑定
     *
     * @param familyId
     * @param uid
     */
    public void queryUserDevices(String familyId, String uid) {
        // Same factory call as queryFamilyDevices but with familyId first and the last argument
        // null; the handler later tells the scopes apart only by the uid in the reply payload.
        Command command = RequestFactory.sendFamilyUidBind(familyId, uid, null);
        doRequestAsync(mContext, this, command);
    }


    /**
     * 查询设备授权列表（APP-Server）
     *
     * @param event
     */
    public final void onEventMainThread(final QueryFamilyDeviceAuthroityEvent event) {
        long serial = event.getSerial();
        // Both checks must pass: the serial has to pass needProcess, and the command code has to
        // be 235, the same code onAsyncException uses.
        if (needProcess(serial) && event.getCmd() == 235) {
            stopRequest(serial);
            // When isUpdateData returns true the event is dropped after stopRequest, so neither
            // the DAO nor onResult sees it.
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    List<AuthorityDevice> authorityDevices = event.getAuthorityDevices();
                    JSONObject jsonObject = event.getPayloadJson();
                    // optString returns an empty string when a key is absent, so a payload without
                    // uid is treated as family scope below.
                    String familyId = jsonObject.optString("familyId");
                    String uid = jsonObject.optString("uid");
                    if (uid == null) {
                        uid = "";
                    }
                    if (CollectionUtil.isNotEmpty(authorityDevices)) {
                        List<HomeMateAuthority> serverAuthorities = new ArrayList<>();
                        // 1: 用户授权范围，0: 家庭授权范围
                        int authorityRange = !TextUtils.isEmpty(uid) ? 1 : 0;
                        for (AuthorityDevice authorityDevice : authorityDevices) {
                            HomeMateAuthority serverAuthority = new HomeMateAuthority();
                            // Every row built here gets authority type 1 and the same uid,
                            // familyId and range; only isAuthorized and the object id come from
                            // each AuthorityDevice.
                            serverAuthority.setAuthorityType(1);
                            serverAuthority.setUid(uid);
                            serverAuthority.setFamilyId(familyId);
                            serverAuthority.setIsAuthorized(authorityDevice.isAuthorized);
                            serverAuthority.setObjId(authorityDevice.deviceId);
                            serverAuthority.setAuthorityRange(authorityRange);
                            serverAuthorities.add(serverAuthority);
                        }
                        if (TextUtils.isEmpty(uid)) {
                            AuthorityDao.getInstance().replaceFamilyAuthorities(familyId, serverAuthorities);
                        } else {
                            AuthorityDao.getInstance().replaceUserAuthorities(uid, serverAuthorities);
                        }
                    } else {
                        // A null or empty device list leads to deleteByFamily or deleteByUid
                        // instead of a replace call, using the same uid test as above.
                        if (TextUtils.isEmpty(uid)) {
                            AuthorityDao.getInstance().deleteByFamily(familyId);
                        } else {
                            AuthorityDao.getInstance().deleteByUid(uid);
                        }
                    }
                }
                // onResult and the listener run for success and failure alike, after any DAO
                // write, so callers see the table already updated.
                onResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public abstract void onResult(BaseEvent event);

    @Override
    protected void onAsyncException(String exception, long serial, int result) {
        // Posts a synthetic event with this serial and result under code 235 so the handler above
        // processes the failure; the exception text is not carried.
        EventBus.getDefault().post(new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, serial, result)));
    }

}
