/*
 * Declares the callbacks the presenter uses to push the account list, the current-account state,
 * the bind outcome, errors and login redirects to the screen.
 */
package com.zenlavex.homemate.hmapi;

import com.zenlavex.homemate.bo.ThirdAccount;

import java.util.List;

public interface AuthView {
    /**绑定和刷新界面时的回调*/
    interface AuthViewCallback {
        void onAccountsLoaded(List<ThirdAccount> accounts);

        //当前账号变化，boundByOtherUser表示是否已被其他用户绑定
        void onCurrentAccountChanged(ThirdAccount account, boolean boundByOtherUser);

        void onBindSuccess(ThirdAccount account);

        void onError(int code);

        void onNewAccountRequested();
    }
}
