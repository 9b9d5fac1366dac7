/*
 * Groups callback interfaces for location upload; LocationListener2 reports a plain failure or an
 * error code.
 */
package com.zenlavex.homemate.common.location;

public interface LocationCallbacks {


    interface LocationListener2{

        /**
         * 回调错误信息
         */
        void onErrorCode(int errorCode);
        void onFailure();
    }



}
