/* Stand-in for com.umeng.socialize (UMeng share/sign-in SDK, not served): signs nobody in; every
 * authorization ends with an error, and there is no result to hand back. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void authorize(Activity activity, SHARE_MEDIA platform, AuthListener listener) {
        // onError runs at once on the calling thread, before authorize returns, whereas the SDK
        // answers only after the platform's sign-in screens.
        listener.onError(platform, new UnsupportedOperationException("third-party sign-in not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface AuthListener {
        void onComplete(SHARE_MEDIA platform, Map<String, String> data);

        void onError(SHARE_MEDIA platform, Throwable throwable);

        void onCancel(SHARE_MEDIA platform);
    }
}
