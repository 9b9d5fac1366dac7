/*
 * Holds the two view interfaces the lock authorization presenters call back into: AuthLockView for
 * LockAuthPresenter while an authorization is created, and AuthInfoView for AuthUnlockPresenter
 * while one is shown or deleted.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;

import java.util.Map;

public class AuthViewContracts {
    interface AuthLockView {
        /**
         * A result of 0 carries the issued authorization and its door-user record; for non-zero
         * results either argument may be null.
         */
        void onAuthResult(int result, AuthUnlockData authUnlockData, BaseBo authInfo);

        /**
         * 显示授权信息
         */
        void showLockInfo(BleLockAuthUnLock authUnLock);

        void onPhoneRecordSelected(String phone, String name);

        /**
         * 最近授权用户
         * @param nameToPhoneMap 用户名到手机号的映射
         */
        void showRecentUsers(Map<String, String> nameToPhoneMap);
    }

    interface AuthInfoView {
        void showAuthInfo(AuthUnlockData authUnlockData, BaseBo authInfo);

        void showCountdown(int remainingSeconds);

        void onUnlockPayload(PayloadData payloadData);

        void showMaskedPassword(String maskedPassword, boolean show);

        void onOperationResult(int result);

        void onAuthInvalid();
    }
}
