/*
 * Shows a QR code for the family passed in the "family_key" extra, with a tip text filled in with
 * the app name. The bitmap comes from FamilyInvitePresenter.createQrCode; among the DetailsView
 * callbacks, only the loading and message ones do anything here, toggling the progress dialog and
 * showing a toast.
 */
package com.zenlavex.homemate.user.family;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.user.family.detailsnew.FamilyDetailsContract;
import com.zenlavex.homemate.user.family.detailsnew.FamilyInvitePresenter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;

public class FamilyQrCodeActivity extends BaseActivity implements FamilyDetailsContract.DetailsView {
    private Family family;
    private ImageView qrImageView;
    private FamilyInvitePresenter qrCodeCreator;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_family_qrcode);
        Serializable serializable = getIntent().getSerializableExtra("family_key");
        // instanceof is already false for null; an extra that is not a Family leaves the screen
        // without tip or image and is only logged.
        if (serializable != null && serializable instanceof Family) {
            family = (Family) serializable;
            TextView textView = (TextView) findViewById(R.id.tv_qrcode_tip);
            String tipFormat = getString(R.string.family_qr_tips);
            // String.format fills the tip format with the app name.
            String tvContent = String.format(tipFormat, getString(com.velravik.cloud.R.string.app_name));
            textView.setText(tvContent);
            // Views are bound before showQrCode because it writes the bitmap into qrImageView.
            bindViews();
            showQrCode();
        } else {
            AppLogger.getDevLoggerM().log("FamilyNameModifyActivity serializable:" + serializable);
        }
    }

    private void bindViews() {
        qrImageView = (ImageView) findViewById(R.id.createFamilyQRImage);
    }

    /**
     * 显示二维码
     */
    public void showQrCode() {
        // A new presenter is created on each call, with this activity as its view.
        qrCodeCreator = new FamilyInvitePresenter(this);
        Bitmap bitmap = qrCodeCreator.createQrCode(family);
        qrImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showDescription(String des) {

    }

    public void onLoadResult(boolean success) {

    }

    @Override
    public void onIconUploadFailed(int result) {

    }

    @Override
    public void onDeleteOrLeaveSuccess(int result) {

    }

    @Override
    public void onDeleteOrLeaveFailed(int result) {

    }

    @Override
    public void onIconChanged(String familyIcon) {

    }

    @Override
    public void onValue(boolean loading) {
        // true shows the progress dialog and false dismisses it.
        if (loading) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onValue(String value) {
        ToastUtil2.showToast(value);
    }
}
