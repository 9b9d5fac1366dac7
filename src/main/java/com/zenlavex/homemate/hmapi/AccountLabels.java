/*
 * Builds the label for a saved account that another user has already bound: the user name, then a
 * formatted notice in parentheses.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.yidongtwo.R;

public class AccountLabels {

    public static String getBoundAccountLabel(Context context, ThirdAccount account) {
        //用户名称(已被其他用户绑定)
        return account.getUserName() + " (" + String.format(context.getString(R.string.auth_account_other_user_bound), context.getString(R.string.auth_colourlife)) + ")";
    }

}
