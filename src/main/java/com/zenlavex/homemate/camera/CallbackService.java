/*
 * A static bridge: the camera SDK calls the static onLANSearch, which forwards to the single
 * ILANSearch last passed to setLANSearchInterface. Setting a new listener replaces the old one,
 * and onDestroy clears it.
 */
package com.zenlavex.homemate.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 摄像头SDK回调服务：局域网搜索的回复交给设置的ILANSearch。
 */
public class CallbackService extends Service {
    private static ILANSearch lanSearch;

    public interface ILANSearch {
        void onLANSearch(byte[] strResp, int nUserCmd);
    }

    public static void setLANSearchInterface(ILANSearch search) {
        lanSearch = search;
    }

    /**
     * 摄像头SDK收到一条局域网搜索回复时调用
     */
    public static void onLANSearch(byte[] strResp, int nUserCmd) {
        // The static field is read once into a local, so a reset to null between the check and the
        // call cannot cause a NullPointerException.
        ILANSearch search = lanSearch;
        if (search != null) {
            search.onLANSearch(strResp, nUserCmd);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        lanSearch = null;
        super.onDestroy();
    }
}
