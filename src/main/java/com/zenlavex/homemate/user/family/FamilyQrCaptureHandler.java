/*
 * Turns scanned QR code text into a family lookup: it parses a family id from the data, queries
 * that family's info, and on success opens FamilyCaptureResultActivity with the Family in the
 * "family_key" extra; otherwise it shows a toast. Every code whose id cannot be parsed, and every
 * completed query while the activity is present, ends with finishActivity from the QrCodeHandler
 * base.
 */
package com.zenlavex.homemate.user.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.QrCodeHandler;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyInfoModel;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * Description：扫描二维码处理类
 */
public class FamilyQrCaptureHandler extends QrCodeHandler {

    /**
     * Created on the first scan and reused for later scans handled by this object.
     */
    private FamilyInfoModel familyInfoTask;

    public FamilyQrCaptureHandler(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void onQrCodeResult(QRCode qrCode, String qrCodeData) {
        if (familyInfoTask == null) {
            familyInfoTask = new FamilyInfoModel() {

                @Override
                public void onResult(BaseEvent baseEvent) {
                    // activity comes from the base class; when it is null the result is only
                    // logged and finishActivity is not called.
                    if (activity == null) {
                        //一般不存在这种情况。
                        AppLogger.getCommLogger().warn("mBaseActivity is null.");
                    } else {
                        // A null event skips both the navigation and the toasts and goes straight
                        // to finishActivity.
                        if (baseEvent != null) {
                            QueryFamilyInfoEvent familyInfoEvent = (QueryFamilyInfoEvent) baseEvent;
                            if (baseEvent.isSuccess()) {
                                Family family = familyInfoEvent.getFamily();
                                // A successful query can still return no family; that case shows
                                // the same error toast as an unreadable code.
                                if (family == null) {
                                    if (activity != null) {
                                        ToastUtil2.showToast(activity.getString(R.string.family_detail_qr_error));
                                    }
                                } else {
                                    //实现查询后跳转到查询结果界面
                                    Intent intent = new Intent(activity, FamilyCaptureResultActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("family_key", family);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                }
                            } else {
                                // On failure the server result code is shown as an error toast.
                                ToastUtil2.showErrorToast(baseEvent.getResult());
                            }
                        }
                        finishActivity();
                    }
                }
            };
        }
        String familyId = FamilyManager.parseFamilyId(qrCodeData);
        // With no family id parsed, no query is sent; the toast and finishActivity run at once.
        if (!TextUtils.isEmpty(familyId)) {
            familyInfoTask.queryFamilyInfo(familyId);
        } else {
            AppLogger.getCommLogger().error("FamilyId is null.");
            if (activity != null) {
                ToastUtil2.showToast(activity.getString(R.string.family_detail_qr_error));
            }
            finishActivity();
        }
    }
}
