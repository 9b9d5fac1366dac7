/*
 * Maps payment method codes 1 to 3 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum PaymentMethod {
    /**支付宝支付*/
    ALIPAY(1),
    /**银联支付*/
    UNIONPAY(2),
    /**手机支付*/
    MOBILEPAY(3);

    private int num;

    PaymentMethod(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Returns null for any other code, so 0 or 4 leave the payment method undetermined.
     */
    public static PaymentMethod getPaymentMethod(int num) {
        if (num == ALIPAY.num) {
            return ALIPAY;
        } else if (num == UNIONPAY.num) {
            return UNIONPAY;
        } else if (num == MOBILEPAY.num) {
            return MOBILEPAY;
        } else {
            return null;
        }
    }
}
