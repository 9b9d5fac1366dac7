/*
 * Runs three server-side actions for a family screen and reports them through
 * FamilyDetailsContract.DetailsView: deleting a family, leaving it, and uploading its icon. It
 * also builds a QR code whose content is the family id as JSON. The delete, leave and upload
 * callbacks are each created on first use and then reused, and all of them read the shared
 * inviteAccount field, which holds the family id of the latest request. An upload that fails with
 * result 52 or 2 starts a login with stored credentials; this presenter is the login
 * ResultCallback and repeats the upload with the saved id and file.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.DeleteFamilyRequest2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.LeaveFamilyRequest;
import com.zenlavex.homemate.model.icon.IconUploadRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.Md5Utils;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 删除或退出家庭、上传家庭图标、生成家庭二维码
 */
public class FamilyInvitePresenter implements ResultCallback {
    /**
     * Sends the delete-family request; created lazily by initAccountInviteListener and kept for
     * reuse and for cancelInvites.
     */
    private DeleteFamilyRequest2 inviteByAccountTask;
    /**
     * Sends the leave-family request; created lazily by initEmailInviteListener and kept for reuse
     * and for cancelInvites.
     */
    private LeaveFamilyRequest inviteByEmailTask;
    /**
     * Uploads the family icon; onResult reuses this same instance for the retry after a relogin,
     * and skips the retry if it was never created.
     */
    private IconUploadRequest fileUploader;
    private FamilyDetailsContract.DetailsView view;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 用户ｉｄ
     */
    private String userId;

    /**
     * Family id shared by the delete, leave and upload paths: each request method overwrites it,
     * and the callbacks and the upload retry read it when they run, not when they were created.
     */
    private String inviteAccount;

    /**
     * Icon file kept from uploadPhoto so onResult can upload it again after a relogin.
     */
    private File photoFile;
    /**
     * 登录帮助类
     */
    private LoginManager loginHelper;

    /**
     * The user id is read once here, so every delete and leave request sends the id that was
     * current when the presenter was built.
     */
    public FamilyInvitePresenter(FamilyDetailsContract.DetailsView view) {
        this.view = view;
        context = ViHomeApplication.getContext();
        userId = UserPrefs.getCurrentUserId(context);
        loginHelper = LoginManager.getInstance(context);
    }

    /**
     * 初始化请求数据的监听回调
     *
     * @param inviteAccount
     */
    public void initAccountInviteListener(String inviteAccount) {
        // A null event is dropped without telling the view. A success, or result 26, first removes
        // the family from FamilyDao and FamilyManager and then reports 1, which marks the delete
        // path.
        inviteByAccountTask = new DeleteFamilyRequest2() {
            @Override
            public void onDeleteFamilyResult(BaseEvent event) {
                if (event != null) {
                    if (event.isSuccess() || event.getResult() == 26) {
                        //将家庭删除，并且删除数据
                        FamilyDao.getInstance().deleteById(FamilyInvitePresenter.this.inviteAccount);
                        FamilyManager.deleteFamily(context, FamilyInvitePresenter.this.inviteAccount);
                        view.onDeleteOrLeaveSuccess(1);
                    } else {
                        view.onDeleteOrLeaveFailed(1);
                    }
                }
            }
        };
    }

    /**
     * 请求删除家庭
     *
     * @param inviteAccount 家庭id
     */
    public void inviteByAccount(String inviteAccount) {
        // The id must be stored before the request, because the callback reads this field to know
        // which family to remove locally.
        this.inviteAccount = inviteAccount;
        if (inviteByAccountTask == null) {
            initAccountInviteListener(this.inviteAccount);
        }
        inviteByAccountTask.deleteFamily(userId, this.inviteAccount);
    }

    /**
     * 初始化回调数据
     *
     * @param inviteEmail
     */
    public void initEmailInviteListener(String inviteEmail) {
        // Same handling as the delete callback, but it reports 2 so the view can tell a leave from
        // a delete.
        inviteByEmailTask = new LeaveFamilyRequest() {
            @Override
            public void handleResult(BaseEvent event) {
                if (event != null) {
                    if (event.isSuccess() || event.getResult() == 26) {
                        //将家庭删除，并且删除数据
                        FamilyDao.getInstance().deleteById(inviteAccount);
                        FamilyManager.deleteFamily(context, inviteAccount);
                        view.onDeleteOrLeaveSuccess(2);
                    } else {
                        view.onDeleteOrLeaveFailed(2);
                    }
                }
            }
        };
    }


    /**
     * 请求退出家庭
     *
     * @param inviteEmail 家庭id
     */
    public void inviteByEmail(String inviteEmail) {
        this.inviteAccount = inviteEmail;
        if (inviteByEmailTask == null) {
            initEmailInviteListener(inviteEmail);
        }
        inviteByEmailTask.requestLeaveFamily(userId, inviteEmail);
    }

    /**
     * 初始化回调
     */
    public void initFileUploadListener() {
        // Result 0 passes the new icon URL to the view, 52 or 2 start loginAndInvite for a retry,
        // and any other result goes to the view as the failure code.
        fileUploader = new IconUploadRequest() {
            @Override
            public void onIconResult(String iconUrl, int result, String sort) {
                if (result == 0) {
                    view.onIconChanged(iconUrl);
                } else if (result == 52 || result == 2) {
                    loginAndInvite();
                } else {
                    view.onIconUploadFailed(result);
                }
            }
        };
    }
    /**
     * 上传图片
     *
     * @param controlUid
     * @param file       要上传的图片
     */
    public void uploadPhoto(String controlUid, File file) {
        if (fileUploader == null) {
            initFileUploadListener();
        }
        this.inviteAccount = controlUid;
        this.photoFile = file;
        // The file's MD5 is computed here and sent together with the session id read at call time.
        fileUploader.uploadFamilyIcon(this.inviteAccount, SessionPrefs.getServerSessionId(context), photoFile, Md5Utils.fileMd5(photoFile));
    }

    /**
     * 图片上传失败时
     * 利用上次的登录信息重新登录，登录成功后再次上传图片
     */
    public void loginAndInvite() {
        // Credentials are the last login name and its stored MD5 password, and the login keeps the
        // current family id.
        String phoneOrEmail = UserPrefs.getLastLoginUserName(context);
        String password = UserPrefs.getMd5Password(context, phoneOrEmail);
        String defaultFamilyId = FamilyManager.getCurrentFamilyId();
        // Registering before logging in makes sure onResult receives this attempt's outcome.
        loginHelper.addListener(this);
        loginHelper.login(LoginParam.getLoginServerParam(phoneOrEmail, password, defaultFamilyId));
    }

    @Override
    public void onResult(int result) {
        // The listener is removed first so a later login made elsewhere does not trigger another
        // upload.
        loginHelper.removeListener(this);
        // On success the upload repeats with a freshly read session id; on failure the view gets
        // code 53.
        if (result == 0) {
            if (fileUploader != null) {
                fileUploader.uploadFamilyIcon(inviteAccount, SessionPrefs.getServerSessionId(context), photoFile, Md5Utils.fileMd5(photoFile));
            }
        } else {
            AppLogger.getDevLoggerM().log("FamilyJoinExistPresenter is not Login~");
            view.onIconUploadFailed(53);
        }
    }

    /**
     * 取消所有的请求
     */
    public void cancelInvites() {
        // Only the delete and leave requests are cancelled; an icon upload or a pending relogin
        // keeps running.
        if (inviteByAccountTask != null) {
            inviteByAccountTask.cancelDeleteFamily();
        }
        if (inviteByEmailTask != null) {
            inviteByEmailTask.cancelRequest();
        }
    }

    /**
     * 生成家庭二维码图片
     *
     * @param family 家庭
     * @return 二维码图片，内容为空时返回null
     */
    public Bitmap createQrCode(Family family) {
        Bitmap qrCodeImage = null;
        try {
            String qrString = buildQrContent(family);
            // A null family yields null content, so no bitmap is built and null is returned.
            if (qrString == null || "".equals(qrString) || qrString.length() < 1) {
                return qrCodeImage;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The code is a square one third of the screen width; on a 1080-pixel-wide screen that
            // is 360 by 360, or 129600 pixels.
            int sideLength = DisplayUtil.getScreenWidth(FeedbackAPI.mContext) / 3;
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(qrString, BarcodeFormat.QR_CODE, sideLength, sideLength, hints);
            // Row-major buffer: module (x, y) lands at y * sideLength + x, so x = 5, y = 2 at side
            // 360 is index 725.
            int[] pixels = new int[sideLength * sideLength];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < sideLength; y++) {
                for (int x = 0; x < sideLength; x++) {
                    // Set modules become opaque black and all others opaque white, so the pixel
                    // array can go straight into an ARGB_8888 bitmap.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * sideLength + x] = 0xff000000;
                    } else {
                        pixels[y * sideLength + x] = 0xffffffff;
                    }
                }
            }
            qrCodeImage = Bitmap.createBitmap(sideLength, sideLength, Bitmap.Config.ARGB_8888);
            qrCodeImage.setPixels(pixels, 0, sideLength, 0, 0, sideLength, sideLength);
        } catch (WriterException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return qrCodeImage;
    }

    /**
     * 构建二维码内容
     *
     * @param family 家庭
     * @return Json格式的字符串
     */
    public String buildQrContent(Family family) {
        String json = null;
        // A null family returns null; otherwise the JSON holds a single familyId entry.
        if (family != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("familyId", family.getFamilyId());
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        return json;
    }
}
