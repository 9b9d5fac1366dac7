/*
 * Shows a family invitation push as a two-button refuse/accept dialog and sends the answer to the
 * server through one of two request objects chosen by the push's info type: type 31 uses
 * FamilyMemberRequest with the invite id, any other type uses JoinFamilyResponseRequest with the
 * join id. Both report to onInviteResult, which handles an accepted type-31 invite by logging in
 * again or by querying the family list and switching, and an accepted type-35 invite by loading
 * the family members and opening the inviter's details; every other outcome just closes. Login
 * results reach onResult, which opens MainActivity. A CloseMsgViewEvent with the same message key
 * but a different message id also closes the screen.
 */
package com.zenlavex.homemate.user.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.model.FamilyMemberRequest;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.JoinFamilyResponseRequest;
import com.zenlavex.homemate.model.family.FamilyUsersModel;
import com.zenlavex.homemate.model.family.FamilyModel;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.model.push.CloseMsgViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * Description:家庭邀请弹出框
 */
public class FamilyInviteDialogActivity extends BaseActivity implements DialogInterface.OnCancelListener, ResultCallback {
    /**
     * The last answer sent: 2 for the left (refuse) button, 1 for the right (accept) button. The
     * callbacks carry only a result code, so onInviteResult reads the answer from here; the
     * default 2 makes any result without a recorded answer take the closing path.
     */
    private int actionType = 2;

    private CustomizeDialog dialog;
    /**
     * Kept so the CloseMsgViewEvent handler can match incoming close events against the push being
     * shown.
     */
    private InfoPushMsg pushMsg;
    /**
     * The request and query objects are created on demand and released or stopped in onDestroy so
     * their callbacks no longer reach a destroyed activity.
     */
    private FamilyModel listTask;
    private FamilyUsersModel usersTask;
    private FamilyMemberRequest inviteSender;
    private JoinFamilyResponseRequest joinTask;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        showInviteDialog(infoPushMsg);
        // Registration is what lets onEventMainThread receive CloseMsgViewEvent; unregisterEvent
        // in onDestroy undoes it.
        registerEvent(this);
        StatusBarHelper.setStatusBarTransparent(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The previous invitation dialog is dismissed before the new push replaces it, so only one
        // invitation is on screen.
        if (dialog != null) dialog.dismiss();
        InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        showInviteDialog(infoPushMsg);
    }

    private void showInviteDialog(final InfoPushMsg infoPushMsg) {
        //销毁所有通知栏的推送消息。
        InfoPushNotifier.getInstance(mAppContext).cancelAllNotifications();
        if (infoPushMsg == null) {
            finish();
            return;
        } else {
            pushMsg = infoPushMsg;
        }

        final FamilyInvitePushMsg inviteMsg = (FamilyInvitePushMsg) infoPushMsg;
        inviteMsg.closeSameMessageView();
        AppLogger.getCommDebugLogger().debug("familyInvitePushMsg:" + inviteMsg);

        // Only the request object matching this push's type is created, and it is created once per
        // activity and reused by later pushes of the same type.
        if (inviteMsg.getInfoType() == 31) {
            //家庭创建者发出的邀请
            if (inviteSender == null)
                inviteSender = new FamilyMemberRequest(mAppContext) {

                    @Override
                    public void onResult(long requestId, int result) {
                        onInviteResult(inviteMsg, result);
                    }
                };
        } else {
            //其他成员发出的邀请
            if (joinTask == null)
                joinTask = new JoinFamilyResponseRequest() {
                    @Override
                    public void handleResult(BaseEvent event) {
                        int familyEvent = event.getResult();
                        onInviteResult(inviteMsg, familyEvent);
                    }
                };
        }

        dialog = new CustomizeDialog(this);
        // The first colour goes with the refuse button and the second with the accept button, in
        // the same order as the button texts below.
        dialog.setMultipleBtnTextColor(ContextCompat.getColor(this, R.color.red),
                ContextCompat.getColor(this, R.color.green));

        // Type 35 invitations change only the accept label; the request and result handling are
        // the same as for other types apart from the branch in onInviteResult.
        if (inviteMsg.getInfoType() == 35) {
            //分享引起的邀请，按钮“接受”改为“同意”。
            dialog.setMultipleBtnText(getString(R.string.family_invite_refus), getString(R.string.family_invite_agree));
        } else {
            dialog.setMultipleBtnText(getString(R.string.family_invite_refus), getString(R.string.family_invite_accept));
        }

        dialog.setOnCancelListener(this);
        // With cancelling turned off the dialog can only be closed by the buttons, so the onCancel
        // listener is never reached through the back key or an outside touch.
        dialog.setCancelable(false);
        dialog.showMultipleBtnCustomDialog(infoPushMsg.getText(), 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                respondToInvite(inviteMsg, 2);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                respondToInvite(inviteMsg, 1);
            }
        });
    }

    /**
     * 响应家庭的邀请
     *
     * @param inviteMsg  家庭邀请消息
     * @param actionType 接受或拒绝
     */
    private void respondToInvite(final FamilyInvitePushMsg inviteMsg, int actionType) {
        // The invitation dialog is closed and the loading dialog shown before the request, and
        // actionType is stored before sending so the result callback can read it.
        dismissInviteDialog();
        showDialogNow();
        this.actionType = actionType;
        // This must match the type check in showInviteDialog, which created only the request
        // object for that type.
        if (inviteMsg.getInfoType() == 31) {
            //家庭创建者发出的邀请
            inviteSender.sendRequest(inviteMsg.getFamilyInviteId(), actionType);
        } else {
            //其他成员发出的邀请
            joinTask.requestJoinFamilyResponse(inviteMsg.getFamilyJoinId(), actionType);
        }
    }

    /**
     * @param result 响应邀请的结果码
     */
    private void onInviteResult(FamilyInvitePushMsg inviteMsg, int result) {
        // Any non-zero result shows an error toast and falls through to close the screen.
        if (result != 0) {
            ToastUtil2.showErrorToast(result);
        } else {
            // Example: a type-31 invite, accepted (actionType 1), result 0 continues here; the
            // same invite refused (actionType 2) reaches the close at the end instead.
            if (actionType == 1 && inviteMsg != null && inviteMsg.getInfoType() == 31) {
                //接受了家庭管理者的邀请
                List<Family> families = FamilyDao.getInstance().getByUserId(userId);
                // An empty local family list means the user is logged in again with the current
                // parameters; otherwise the family list is fetched from the server and a family is
                // chosen from it.
                if (CollectionUtil.isEmpty(families)) {
                    //用户没有家庭本地数据，则重新登录到新加入的家庭
                    reloginCurrentFamily();
                } else {
                    queryFamiliesAndSwitch();
                }
                return;
            } else if (actionType == 1 && inviteMsg != null && inviteMsg.getInfoType() == 35) {
                //接受了分享人的邀请，需要获取家庭成员信息并展示详情界面。
                loadFamilyUsers(FamilyManager.getCurrentFamilyId(), inviteMsg);
                return;
            }
        }
        // Refusals, failed results and all other info types end here, closing both the loading
        // dialog and the activity.
        dismissDialog();
        finish();
    }

    /**
     * 重新登录当前家庭
     */
    private void reloginCurrentFamily() {
        LoginManager loginManager = LoginManager.getInstance(mAppContext);
        // The listener is added before login so the result reaches onResult, which opens
        // MainActivity.
        loginManager.addListener(FamilyInviteDialogActivity.this);
        LoginParam loginParam = LoginParam.getCurrentLoginServerParam(mAppContext);
        loginManager.login(loginParam);
    }

    /**
     * queryFamiliesAndSwitch 登录到一个新的家庭
     *
     */
    private void queryFamiliesAndSwitch() {
        // A new query object is made on each call; a reference to it is kept so onDestroy can
        // release it.
        listTask = new FamilyModel() { //只需要一个查询成功的回调，成功后，不再继续通知回调。
            @Override
            public void onResult(BaseEvent event) {
                //不需要再处理后续通知了
                stopProcessResult();
                int familyCount = 0;
                String familyId = "";
                if (event != null) {
                    //第一个家庭
                    List<Family> families = ((QueryFamilyEvent) event).getFamilyList();
                    if (families != null && families.size() > 0) {
                        // A family is picked only when there is no current family. Example:
                        // current family "A" with two families returned leaves familyCount at 0,
                        // so the screen closes without logging in.
                        if (StringUtil2.isEmpty(FamilyManager.getCurrentFamilyId())) {
                            //没有当前家庭时，才切换到第一个家庭
                            familyCount = families.size();
                            familyId = families.get(0).getFamilyId();
                        }
                    }
                }
                // The "family" view event is posted for every result, including a null event,
                // before deciding whether to log in.
                ViewEvent.postViewEvent("family");
                if (familyCount > 0) {
                    LoginManager manager = LoginManager.getInstance(FamilyInviteDialogActivity.this.mAppContext);
                    manager.addListener(FamilyInviteDialogActivity.this);
                    // Logs in to the first family returned; onResult then opens MainActivity.
                    manager.login(LoginParam.switchOtherFamilyLoginServerParam(FamilyInviteDialogActivity.this.mAppContext, familyId));
                } else {
                    dismissDialog();
                    finish();
                }
            }
        };
        // The query is for the logged-in user's families.
        listTask.queryFamily(UserPrefs.getCurrentUserId(mAppContext), 0);
    }

    /**
     * 获取新加入家庭的成员信息后，需要做的事。
     *
     * @param targetFamilyId 目标家庭ID
     * @param inviteMsg      家庭分享邀请消息
     */
    public void prepareFamilyUsersQuery(final String targetFamilyId, final FamilyInvitePushMsg inviteMsg) {
        // The query object is built once; loadFamilyUsers creates it only if it does not exist
        // yet.
        usersTask = new FamilyUsersModel() {
            @Override
            public void onResult(BaseEvent baseEvent) {
                if (baseEvent != null) {
                    if (baseEvent.isSuccess()) {
                        //获取到了家庭成员信息
                        QueryFamilyUsersEvent familyEvent = (QueryFamilyUsersEvent) baseEvent;
                        List<FamilyUsers> familyUsersList = familyEvent.getFamilyUsersList();
                        // The stored members of the family are deleted before the new list is
                        // inserted, so members missing from the server list are not kept.
                        FamilyUsersDao.getInstance().deleteByFamilyId(targetFamilyId);
                        FamilyUsersDao.getInstance().insertList(familyUsersList);
                        openMemberDetails(inviteMsg);
                    }
                }
                // The screen closes whatever the outcome, including a failed or null result, in
                // which case no details screen opens.
                dismissDialog();
                finish();
            }
        };
    }

    /**
     * 打开家庭成员详情界面
     *
     * @param inviteMsg 家庭分享邀请消息
     */
    private void openMemberDetails(FamilyInvitePushMsg inviteMsg) {
        String currentFamilyId = FamilyManager.getCurrentFamilyId();
        Family family = FamilyDao.getInstance().getById(currentFamilyId);
        // The member record is looked up by the inviting user's id from the push.
        FamilyUsers familyMemberInfo = FamilyUsersDao.getInstance().getMember(familyId, inviteMsg.getInviteUserId());
        AppLogger.getSmagretLogger().debug("familyMemberInfo:" + familyMemberInfo);
        Intent intent = new Intent(this, FamilyMemberDetailsActivity.class);
        // The details screen receives the family id, creator, user type and member record under
        // these keys.
        intent.putExtra("family_id_key", family.getFamilyId());
        intent.putExtra("family_creator_id_key", family.getCreator());
        intent.putExtra("family_usertype", family.getUserType());
        intent.putExtra("family_member_key", familyMemberInfo);
        startActivity(intent);
    }

    /**
     * 加载分家庭享邀请后的家庭成员信息数据
     *
     * @param targetFamilyId 目标家庭ID
     * @param inviteMsg      家庭分享邀请推送消息
     */
    public void loadFamilyUsers(String targetFamilyId, FamilyInvitePushMsg inviteMsg) {
        if (usersTask == null) {
            prepareFamilyUsersQuery(targetFamilyId, inviteMsg);
        }
        // Queries the members of the target family for the logged-in user; the result is handled
        // in the callback built by prepareFamilyUsersQuery.
        usersTask.queryFamilyUsers(UserPrefs.getCurrentUserId(ViHomeApplication.getContext()), targetFamilyId);
    }

    @Override
    public void onResult(int result) {
        // The listener is removed first so later login results do not reach this finishing
        // activity; the result code is not checked, so MainActivity opens with the switch flag on
        // every result.
        LoginManager.getInstance(mAppContext).removeListener(this);
        dismissDialog();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        finish();
    }

    /**
     * 消失弹出对话框
     */
    private void dismissInviteDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog closes the activity, so no invisible activity is left behind.
        finish();
    }

    public final void onEventMainThread(CloseMsgViewEvent msgEvent) {

        // Closes only for the same message key with a different message id. Example: a shown push
        // with key "k" and id "1" closes on an event for key "k" with id "2", but not on one with
        // id "1"; a push with an empty key never matches.
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.getMsgKey()) && pushMsg.getMsgKey().equals(msgEvent.getInfoPushMsg().getMsgKey())) {
            if (!StringUtil2.isSame(msgEvent.getInfoPushMsg().getMessageId(), pushMsg.getMessageId())) {
                AppLogger.getCommLogger().debug("Receive close activity event.");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors setup: the login listener, the query and request callbacks and the event
        // registration are all undone so nothing calls back into this activity.
        LoginManager.getInstance(mAppContext).removeListener(this);
        if (listTask != null) listTask.release();
        if (inviteSender != null) inviteSender.stopProcessResult();
        if (usersTask != null) usersTask.release();
        unregisterEvent(this);
    }

}
