/*
 * Shows what a scanned MixPad QR code identifies and lets the user bind it to their family. A
 * MixPadAddPresenter built from the launching intent does the work and answers through the View2
 * callbacks. onQRCodeParsed fills in the image, name and uid, and onNoFamily offers the next
 * button. onFamilyLoaded shows whose family already holds the device, with a reset help link. The
 * next button triggers binding, which ends in onDeviceBound opening the success screen or onError
 * showing a toast.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.device.hub.addhub.HubResetDialog;
import com.zenlavex.homemate.image.ImageLoadListener;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * Description:扫码结果界面
 */
public class MixPadScanResultActivity extends BaseActivity implements MixPadScanContract.View2 {
    private ImageView productImage;
    private TextView productName;
    private TextView companyName;
    private Button nextButton;
    private TextView tipsText;
    private TextView helpTipsText;
    private HubResetDialog resetDialog;

    /**
     * Created last in onCreate, after every view field is assigned, so its callbacks find the
     * views set.
     */
    private MixPadAddPresenter scanPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        NavigationBar navigationBar = findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.scan_qr_code_result));
        productImage = findViewById(R.id.productImageView);
        productName = findViewById(R.id.productNameTextView);
        companyName = findViewById(R.id.companyNameTextView);
        companyName.setTextColor(getResources().getColor(R.color.record_text_color));
        nextButton = findViewById(R.id.nextButton);
        tipsText = findViewById(R.id.tipsTextView);
        tipsText.setTextColor(getResources().getColor(R.color.black));
        helpTipsText = findViewById(R.id.helpTipsTextView);
        // The help text is wrapped in <u> so it shows underlined, like a link.
        helpTipsText.setText(Html.fromHtml("<u>" + getString(R.string.add_hub_added_readd) + "</u>"));
        // Both clicks are routed to this activity's onClick, which tells them apart by view
        // identity.
        nextButton.setOnClickListener(this);
        helpTipsText.setOnClickListener(this);
        scanPresenter = new MixPadAddPresenter(mContext, getIntent(), this);
    }

    @Override
    public void onQRCodeParsed(QRCode qrCode, String uid) {
        AppLogger.getCommLogger().debug("qrCode:" + qrCode + ",uid:" + uid);
        loadIcon(qrCode);
        companyName.setText(uid);
        if (qrCode != null) {
            DeviceLanguageDao languageDao = new DeviceLanguageDao();
            DeviceLanguage deviceLanguage = languageDao.findByDataIdWithFallback(qrCode.getQrCodeId(), LanguageUtil.getLanguage(mAppContext));
            if (deviceLanguage != null) {
                productName.setText(deviceLanguage.getProductName());
            } else {
                AppLogger.getCommLogger().e("Could not get device language");
            }
        }
    }

    private void loadIcon(QRCode qrCode) {
        if (qrCode == null) {
            AppLogger.getCommLogger().e("qrcode is null");
            return;
        }
        AppLogger.getCommLogger().debug("icon url " + qrCode.getPicUrl());
        // A progress dialog shows while the image loads. It is dismissed on failure, completion or
        // cancellation, and only completion makes the image visible.
        ImageLoader.getInstance().displayImage(qrCode.getPicUrl(), productImage, new ImageLoadListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showDialogNow(null, getString(R.string.loading0));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        Throwable failReason) {
                dismissDialog();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                dismissDialog();
                productImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                dismissDialog();
            }
        });
    }


    /**
     * The device is not yet in any family, so the next button is offered and both tips are hidden.
     */
    @Override
    public void onNoFamily() {
        nextButton.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.GONE);
        helpTipsText.setVisibility(View.GONE);
    }

    /**
     * The device already belongs to a family, so binding is not offered. The owner shown is the
     * family name if the current user created it, otherwise the formatted phone, then the
     * formatted email, and otherwise an empty string. For example, another user's family with both
     * a phone and an email shows the phone.
     */
    @Override
    public void onFamilyLoaded(Family family) {
        dismissDialog();
        AppLogger.getCommLogger().debug("family:" + family);
        nextButton.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
        helpTipsText.setVisibility(View.VISIBLE);
        String ownerName = "";
        if (StringUtil2.isEqual(UserPrefs.getCurrentUserId(mContext), family.getCreator())) {
            ownerName = family.getFamilyName();
        } else if (!TextUtils.isEmpty(family.getPhone())) {
            ownerName = StringUtil2.formatPhone(family.getPhone());
        } else if (!TextUtils.isEmpty(family.getEmail())) {
            ownerName = StringUtil2.formatEmail(family.getEmail());
        }
        String email = family.getEmail();
        // ownerName is put into the device_had_add_by_other format string.
        String tipText = String.format(getString(R.string.device_had_add_by_other), ownerName);
        tipsText.setText(tipText);
    }

    /**
     * Opens AddMixPadSuccessActivity through AppManager.startAndFinish, with the bound device
     * under "device".
     */
    @Override
    public void onDeviceBound(Device device) {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("device", device);
        AppManager.startAndFinish(this, AddMixPadSuccessActivity.class, intent);
    }

    @Override
    public void onError(int errorCode) {
        dismissDialog();
        ToastUtil2.showToast(errorCode);
    }

    /**
     * The next button shows the loading dialog before binding, and onDeviceBound or onError
     * dismisses it. The help text opens the reset instructions.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == nextButton) {
            showDialog();
            scanPresenter.bindDeviceToFamily();
        }else if (v == helpTipsText){
            showResetDialog();
        }
    }

    /**
     * Any visible earlier dialog is dismissed before a new one replaces the field, so this method
     * leaves at most one showing. The mixpad name is put into the reset tip twice.
     */
    private void showResetDialog() {
        if (resetDialog != null && resetDialog.isVisible()) {
            resetDialog.dismiss();
        }
        resetDialog = new HubResetDialog();
        resetDialog.setTitle(getString(R.string.tip));
        String content = String.format(getString(R.string.mixpad_reset_tip), getString(R.string.mixpad), getString(R.string.mixpad));
        resetDialog.setContent(content);
        resetDialog.setWarning(getString(R.string.ble_lock_reset_warning));
        resetDialog.setImage(R.drawable.pic_add_mixpad_reset);
        resetDialog.setIconVisible(0);
        resetDialog.show(getFragmentManager(), "");
    }
}
