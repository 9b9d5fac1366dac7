/*
 * Runs the add-family request and the optional icon upload for FamilyAddActivity, and reports back
 * through FamilyAddContract.View2. addFamily builds an AddFamilyRequest on first use. Its callback
 * stores the returned family and tags it with the current user id. If the local database then
 * holds exactly one family for that user, the presenter logs in again with the current parameters
 * and reports success from onResult; otherwise it reports success at once. uploadPhoto sends the
 * icon file with the server session id and the file's MD5, and hands the family id back when the
 * upload succeeds.
 */
package com.zenlavex.homemate.user.family.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateService;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.model.family.AddFamilyRequest;
import com.zenlavex.homemate.model.icon.IconUploadRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.Md5Utils;

import java.io.File;
import java.util.List;

public class FamilyAddPresenter implements ResultCallback {
    private FamilyAddContract.View2 view;
    private AddFamilyRequest familyModel;
    private Family family;
    private String userId;
    private Context context;
    /**
     * Created on the constructing thread; it delays the upload retries in uploadPhoto.
     */
    private final Handler handler = new Handler();

    public FamilyAddPresenter(Context context, FamilyAddContract.View2 view) {
        this.view = view;
        this.context = context;
        // The user id is read once here and used for both the add request and the database lookup.
        userId = UserPrefs.getCurrentUserId(ViHomeApplication.getContext());
    }

    public void initListener() {
        familyModel = new AddFamilyRequest() {
            @Override
            public void onAddFamilyResult(BaseEvent event) {
                if (event != null) {
                    if (event.isSuccess()) {
                        AddFamilyEvent addFamilyEvent = (AddFamilyEvent) event;
                        if (addFamilyEvent.getFamily() != null) {
                            // The family is replaced only when the event carries one; otherwise
                            // the earlier value, null at first, is what the view receives.
                            family = addFamilyEvent.getFamily();
                            family.setUserid(userId);
                        }
                        //新建家庭成功后先查询数据库中家庭个数是否只有一个
                        List<Family> familyList = FamilyDao.getInstance().getByUserId(userId);
                        // With exactly one family on record, success is reported only after the
                        // extra login finishes, through onResult.
                        if (familyList.size() == 1) {
                            LoginManager.getInstance(mContext).addListener(FamilyAddPresenter.this);
                            LoginManager.getInstance(mContext).login(LoginParam.getCurrentLoginServerParam(mContext));
                        } else {
                            view.onAddFamilySuccess(family);
                        }
                    } else {
                        view.onAddFamilyFailed(event.getResult());
                    }
                }
            }
        };
    }

    public void addFamily(String familyName) {
        // The request object is built on the first call and reused for later calls.
        if (familyModel == null) {
            initListener();
        }
        familyModel.addFamily(userId, familyName);
    }

    public void release() {
        if (familyModel != null) {
            // Cancels the pending request but keeps familyModel, so a later addFamily call reuses
            // it.
            familyModel.cancelAddFamily();
        }
    }

    //上传家庭图片，结果为52时发送广播并在2秒后重试
    public void uploadPhoto(Bitmap photo, final File file, final Family family) {
        // With a null file nothing is sent and no view callback follows.
        if (file != null) {
            new IconUploadRequest() {
                @Override
                public void onIconResult(String id, int result, String pic) {
                    if (result == 0) {
                        // The returned id is stored as the family picture, both on the object and
                        // in the database, before the view is told to continue.
                        family.setPic(id);
                        FamilyDao.getInstance().updatePic(id, family.getFamilyId());
                        view.onFamilyIdReceived(family.getFamilyId());
                    } else if (result == 52) {
                        BroadcastUtil.sendAutoLoginNotice(RomUpdateService.context);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry runs on the same request object, so its result comes
                                // back to this onIconResult. Each further 52 schedules another
                                // retry 2 seconds later, and the session id is read again each
                                // time.
                                uploadFamilyIcon(family.getFamilyId(), SessionPrefs.getServerSessionId(context), file,
                                        Md5Utils.getMd5(file));
                            }
                        }, 2000);
                    } else {
                        // Any other code is reported to the view as an add failure.
                        view.onAddFamilyFailed(result);
                    }
                }
            }.uploadFamilyIcon(family.getFamilyId(), SessionPrefs.getServerSessionId(context), file, Md5Utils.getMd5
                    (file));
        }
    }

    @Override
    public void onResult(int result) {
        // The listener is removed first. Success is then reported with the stored family, whatever
        // the login result code.
        LoginManager.getInstance(context).removeListener(this);
        if (view != null) {
            view.onAddFamilySuccess(family);
        }
    }
}
