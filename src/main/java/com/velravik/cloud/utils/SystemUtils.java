/*
 * Reads device facts: whether the configured language ends in "zh", and the per-app heap limit in
 * bytes.
 */
package com.velravik.cloud.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.velravik.cloud.VelravikCloudModule;

import java.util.Locale;

public class SystemUtils {

    public static boolean isZh(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.toLowerCase().endsWith("zh"))
            return true;
        else
            return false;
    }

    public static long getOneAppMaxMemory(){
        Context context = VelravikCloudModule.getContext();
        if (context == null){
            return -1;
        }
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass reports megabytes, so 256 becomes 268435456 bytes; the -1 above means the
        // module context was not yet set.
        return activityManager.getMemoryClass() * 1024 * 1024;
    }

}
