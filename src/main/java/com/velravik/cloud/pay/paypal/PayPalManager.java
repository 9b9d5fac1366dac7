/*
 * Wraps the PayPal SDK as one process-wide instance. initPayPalConfig builds the configuration.
 * startPayPalService starts PayPalService with it and remembers the Activity. callPayPal then
 * opens PaymentActivity from that Activity with a sale payment built from a PayPalOrder. Calls
 * must come in that order, and the payment result arrives in that Activity's onActivityResult
 * under the given request code.
 */
package com.velravik.cloud.pay.paypal;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

/**
 * PayPal支付: 配置, 启动/停止 PayPalService, 打开支付界面(结果回到 Activity 的 onActivityResult)
 */
public class PayPalManager {

    private static PayPalManager mInstance;

    private PayPalConfiguration mConfig;
    /**
     * Set only by startPayPalService and cleared by stopPayPalService. callPayPal does nothing
     * while it is null.
     */
    private Activity mActivity;

    public synchronized static PayPalManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayPalManager();
        }
        return mInstance;
    }

    public static PayPalOrder parseJson(String json) {
        return new Gson().fromJson(json, PayPalOrder.class);
    }

    public void initPayPalConfig(String environment, String clientId) {
        mConfig = new PayPalConfiguration().environment(environment).clientId(clientId);
    }

    public void startPayPalService(Activity activity) {
        mActivity = activity;
        Intent intent = new Intent(activity, PayPalService.class);
        // mConfig is still null here if initPayPalConfig has not run yet.
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        activity.startService(intent);
    }

    public void stopPayPalService() {
        if (mActivity != null) {
            mActivity.stopService(new Intent(mActivity, PayPalService.class));
            mActivity = null;
        }
    }

    public void callPayPal(PayPalOrder order, int requestCode) {
        if (mActivity == null || order == null) {
            return;
        }
        // order.amount must be a decimal string such as "9.99"; any other text makes the
        // BigDecimal constructor throw.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(order.amount), order.currency,
                order.description, PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(mActivity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
