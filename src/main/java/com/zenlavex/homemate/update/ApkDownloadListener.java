/*
 * Callback contract for APK downloads, adding a notice for repeated download requests.
 */
package com.zenlavex.homemate.update;

import com.yanzhenjie.nohttp.download.DownloadListener;

public interface ApkDownloadListener extends DownloadListener {
    /**
     *  已在下载中时，再次请求下载的回调
     */
    public void onDownloadInProgress();
}
