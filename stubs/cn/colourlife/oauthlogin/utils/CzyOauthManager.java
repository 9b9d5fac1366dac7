/* Stand-in for cn.colourlife.oauthlogin (Colourlife sign-in SDK, not served): signs nobody in. */
package cn.colourlife.oauthlogin.utils;

import android.content.Context;
import android.util.Log;

public class CzyOauthManager {

    public static void registerCzy(Context context, String appKey) {
        Log.w("CzyOauthManager", "Colourlife sign-in not available");
    }
}
