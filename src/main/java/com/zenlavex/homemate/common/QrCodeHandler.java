/*
 * Subclasses handle one kind of scanned code in onQrCodeResult and can close the scanning page
 * with finishActivity, which does nothing if the activity passed in was null.
 */
package com.zenlavex.homemate.common;

import com.zenlavex.homemate.bo.QRCode;

/**
 * 扫描二维码结果的处理基类，持有扫描页面
 */
public abstract class QrCodeHandler {
    protected BaseActivity activity;

    public QrCodeHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param qrCode     本地二维码表中匹配到的记录，可为空
     * @param qrCodeData 扫描到的内容
     */
    public abstract void onQrCodeResult(QRCode qrCode, String qrCodeData);

    /**
     * 关闭扫描页面
     */
    protected void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }
}
