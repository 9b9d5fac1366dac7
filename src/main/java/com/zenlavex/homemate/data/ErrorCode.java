/*
 * Decides whether a server result code has its own message by comparing texts.
 */
package com.zenlavex.homemate.data;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.yidongtwo.R;

/**
 * Result codes of the server.
 */
public class ErrorCode {

    /**
     * Whether ErrorMessages has a text of its own for this server result code (others get the
     * generic unknown error text).
     */
    public static boolean isSupportedType(int errorCode) {
        // The unknown-error template is filled with the code, for example 5, and compared with
        // ErrorMessages' text for 5. Any difference means the code has its own text.
        Context context = ViHomeApplication.getContext();
        String unknown = String.format(context.getResources().getString(R.string.UNKNOW_ERROR), errorCode);
        return !unknown.equals(ErrorMessages.getServerErrorMessage(context, errorCode));
    }
}
