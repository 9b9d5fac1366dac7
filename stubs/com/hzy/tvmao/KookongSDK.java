// Stand-in for the Kookong IR code SDK (not served). Its lookups (brands, set-top boxes, remote
// ids, IR codes) need a licence that init gets from the Kookong service; that service's stand-in
// always refuses, so init answers false and every lookup answers onFail on the main thread, with
// no data.
package com.hzy.tvmao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzy.tvmao.interf.IRequestResult;

public class KookongSDK {
    /** error code of a lookup refused for want of a licence */
    static final int NO_LICENCE = -1;
    static final String NO_LICENCE_MESSAGE = "no licence: the licence check refused";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean init(Context context, String key) {
        return false;
    }

    public static void getBrandListFromNet(int type, String countryCode, IRequestResult callback) {
        refuse(callback);
    }

    public static void getIPTV(int spId, IRequestResult callback) {
        refuse(callback);
    }

    public static void getAllRemoteIds(int type, int brandId, int spId, int areaId, IRequestResult callback) {
        refuse(callback);
    }

    public static void getAllRemoteIds(int type, int brandId, String countryCode, IRequestResult callback) {
        refuse(callback);
    }

    /**
     * @param remoteIds remote ids joined by ","
     */
    public static void getIRDataById(String remoteIds, int type, IRequestResult callback) {
        refuse(callback);
    }

    private static void refuse(final IRequestResult callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(NO_LICENCE, NO_LICENCE_MESSAGE);
            }
        });
    }
}
