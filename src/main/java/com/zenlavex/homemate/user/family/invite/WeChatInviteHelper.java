/*
 * Builds and sends family invitations and reports each outcome to a
 * FamilyInviteContract.InviteView. There are three channels: a server-side family invite, with or
 * without rooms, devices and scenes; a user invite handled by onResult; and a WeChat share of a
 * download page. Each request object is created on first use and reused after that, while
 * inviteTarget is shared state that every invite call overwrites. The WeChat handle exists only
 * after registerWeChat, so isWeChatInstalled and shareToWeChat need that call first, and
 * unregisterWeChat releases it.
 */
package com.zenlavex.homemate.user.family.invite;

import android.graphics.Bitmap;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.model.InviteUserRequest;
import com.zenlavex.homemate.model.family.InviteFamilyRequest;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.yidongtwo.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 微信邀请助手类
 */
public class WeChatInviteHelper {

    /**
     * Receives every success and failure, and each handler checks it for null, so with a null
     * callback the results are dropped.
     */
    private FamilyInviteContract.InviteView callback;
    private InviteUserRequest smsInviter;
    private InviteFamilyRequest familyInviter;
    private IWXAPI wxApi;
    /**
     * Holds the target of the most recent invite call. It starts empty and is overwritten by every
     * invite method and by both init methods.
     */
    private String inviteTarget = "";

    /**
     * 构造函数，设置回调接口
     */
    public WeChatInviteHelper(FamilyInviteContract.InviteView callback) {
        this.callback = callback;
    }

    /**
     * 注册微信API
     */
    public void registerWeChat() {
        // Keeps the handle in wxApi, which isWeChatInstalled, shareToWeChat and unregisterWeChat
        // all use; until this runs wxApi is null.
        wxApi = WXAPIFactory.createWXAPI(ViHomeProApp.getAppCtx(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 初始化家庭邀请请求
     */
    public void initFamilyInviter(final String target) {
        inviteTarget = target;
        // Result 0 means success: the event is then cast to InviteFamilyEvent, and the invitee's
        // user name and nickname are reported from the event rather than from inviteTarget. Any
        // other code goes to onInviteFailed, and a null event is ignored.
        familyInviter = new InviteFamilyRequest() {
            @Override
            public void handleResult(BaseEvent event) {
                if (event != null) {
                    if (event.getResult() == 0) {
                        if (callback != null) {
                            InviteFamilyEvent inviteFamilyEvent = (InviteFamilyEvent) event;
                            callback.onInviteSucceeded(inviteFamilyEvent.getUserName(), inviteFamilyEvent.getNickname());
                        }
                    } else if (callback != null) {
                        callback.onInviteFailed(event.getResult());
                    }
                }
            }
        };
    }

    /**
     * 初始化短信邀请
     */
    public void initSmsInviter(final String target) {
        inviteTarget = target;
        // The anonymous request reads the current target when a result arrives. A success callback
        // therefore reports the target of the most recent sendSmsInvite.
        smsInviter = new InviteUserRequest() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    if (callback != null) {
                        callback.onInviteSucceeded(WeChatInviteHelper.this.inviteTarget, null);
                    }
                } else if (callback != null) {
                    callback.onInviteFailed(result);
                }
            }
        };
    }

    /**
     * 调用家庭邀请接口
     */
    public void inviteFamily(String appUserId, String target, String familyId, int alarm, DoorUserBind doorUserBind) {
        inviteTarget = target;
        // The request is built only once, but the target is passed explicitly on each call, so
        // reusing the same handler for a new invitee is fine.
        if (familyInviter == null) {
            initFamilyInviter(inviteTarget);
        }
        familyInviter.requestInviteFamily(appUserId, familyId, inviteTarget, alarm, null, null, doorUserBind);
    }

    /**
     * 调用家庭邀请接口，附带房间、设备和场景
     */
    public void inviteFamilyWithItems(String appUserId, String target, String familyId, int alarm,
                                       List<Room> rooms, List<Device> devices, List<Scene> scenes,
                                       DoorUserBind doorUserBind) {
        // Same flow as inviteFamily, but it calls requestInviteFamilyWithScenes so the chosen
        // rooms, devices and scenes go with the invite.
        inviteTarget = target;
        if (familyInviter == null) {
            initFamilyInviter(inviteTarget);
        }
        familyInviter.requestInviteFamilyWithScenes(appUserId, familyId, inviteTarget, alarm,
                rooms, devices, scenes, doorUserBind);
    }

    /**
     * 发送短信邀请
     */
    public void sendSmsInvite(String target) {
        inviteTarget = target;
        if (smsInviter == null) {
            initSmsInviter(inviteTarget);
        }
        // The result arrives later in onResult, which reads inviteTarget at that moment rather
        // than this call's argument.
        smsInviter.inviteUser(inviteTarget);
    }

    /**
     * 停止家庭邀请请求
     */
    public void stopFamilyInvite() {
        // Only the family request can be cancelled here; a pending user invite keeps running.
        if (familyInviter != null) {
            familyInviter.cancelRequest();
        }
    }

    /**
     * 检查微信是否已安装
     * @return 如果安装了微信返回true
     */
    public boolean isWeChatInstalled() {
        // Throws NullPointerException if registerWeChat has not run, because wxApi is still null.
        return wxApi.isWXAppInstalled();
    }

    /**
     * 分享到微信
     * @param familyName 家庭名称
     * @param iconBitmap 家庭图标
     */
    public void shareToWeChat(String familyName, Bitmap iconBitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenlavex.homemate";

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = familyName;
        msg.description = ResourceHelper.getString4(R.string.family_invite_weixin_content);
        msg.setThumbImage(iconBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives requests sent at different moments
        // distinct transaction ids.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the page to a WeChat chat, not to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 注销微信API
     */
    public void unregisterWeChat() {
        // The null check lets this run safely even when registerWeChat was never called.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }
}
