/*
 * Handles a scanned QR code: takes a token out of the scanned text and asks for family info with
 * the current user id and that token. On success it opens FamilyCaptureResultActivity when a
 * family came back and MixPadScanResultActivity otherwise; both get the uid and QR code extras,
 * and the scan screen finishes. Result 502 shows a dialog that finishes the screen when tapped,
 * and other errors show a toast and finish. An empty token finishes at once without a request.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.QrCodeHandler;
import com.zenlavex.homemate.model.familyinfo.FamilyInfoRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class MixPadScanPresenter extends QrCodeHandler {
    private QRCode qrCode;

    public MixPadScanPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onQrCodeResult(QRCode qrCode, String result) {
        // Kept in a field so the callback can forward the same QRCode object.
        this.qrCode = qrCode;
        String token = extractToken(result);
        AppLogger.getCommLogger().debug("qrCode:" + qrCode + ",result:" + result + ",token:" + token);
        // Empty covers both text with no "content=" part and "content=" with nothing after it.
        if (TextUtils.isEmpty(token)) {
            ToastUtil2.showToast(R.string.pls_rescan_qr_code);
            activity.finish();
        } else {
            FamilyInfoRequest req = new FamilyInfoRequest() {
                @Override
                public void onFamilyResult(final int result, final String uid, final Family family) {
                    if (result == 0) {//请求成功
                        AppLogger.getCommLogger().info("uid:" + uid + ",family:" + family);
                        Intent intent = new Intent();
                        // These keys must match the ones MixPadAddPresenter reads.
                        intent.putExtra("uid", uid);
                        intent.putExtra("QRCode", MixPadScanPresenter.this.qrCode);
                        if (family != null) {
                            intent.putExtra("family_key", family);
                            AppManager.startAndFinish(MixPadScanPresenter.this.activity, FamilyCaptureResultActivity.class, intent);
                        } else {
                            AppManager.startAndFinish(MixPadScanPresenter.this.activity, MixPadScanResultActivity.class, intent);
                        }
                    } else {
                        AppLogger.getCommLogger().error("result:" + result);
                        if (result == 502) {//二维码已过期
                            // Finishing is left to the dialog button, so the user sees the message
                            // first.
                            MixPadScanPresenter.this.showQRCodeOverdueDialog();
                        } else {
                            ToastUtil2.showErrorToast(result);
                            MixPadScanPresenter.this.activity.finish();
                        }
                    }
                }
            };
            req.requestFamilyInfo(UserPrefs.getCurrentUserId(activity.getApplicationContext()), token);
        }
    }

    private void showQRCodeOverdueDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(activity);
        customizeDialog.setDialogTitleText(activity.getString(R.string.tip));
        customizeDialog.showSingleBtnDialog(activity.getString(R.string.qr_code_overdue), true, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                MixPadScanPresenter.this.activity.finish();
            }
        });
    }

    /**
     * Splits the text on '&' and returns what follows "content=" in the first part that contains
     * it. "a=1&content=xyz" gives "xyz", and "a=1" gives "".
     */
    private String extractToken(String result) {
        String token = "";
        String[] strings = result.split("&");
        if (strings != null && strings.length > 0) {
            for (String string : strings) {
                if (string.contains("content=")) {
                    // indexOf skips any text before the marker in the same part, so
                    // "scancontent=ab" gives "ab".
                    token = string.substring(string.indexOf("content=") + "content=".length());
                    break;
                }
            }
        }
        return token;
    }
}
