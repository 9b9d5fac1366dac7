/*
 * Maps payment states to codes, 0 for paid and 1 for in progress, and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum PaymentState {
    /**已支付*/
    PAID(0),
    /**支付中*/
    UNPAID(1);

    private int num;
    PaymentState (int num){
        this.num=num;
    }

    public int getNum(){
        return num;
    }

    /**
     * Codes other than 0 or 1 return null.
     */
    public static PaymentState getPaymentType(int type){
        if(PAID.num == type){
            return PAID;
        } else if(UNPAID.num == type){
            return UNPAID;
        } else{
            return null;
        }
    }
}
