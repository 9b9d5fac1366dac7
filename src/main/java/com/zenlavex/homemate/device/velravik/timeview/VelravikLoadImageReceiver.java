/*
 * A broadcast receiver that reads the "msg_id" string extra from each intent it receives. It logs
 * that id, then passes it to the onError method of the MessageCallback supplied at construction.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.device.velravik.secondstage.MessageCallback;
import com.zenlavex.homemate.util.AppLogger;

public class VelravikLoadImageReceiver extends BroadcastReceiver {
    private MessageCallback detailLoader;

    public VelravikLoadImageReceiver(MessageCallback detailLoader) {
        this.detailLoader = detailLoader;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when the intent has no such extra, and a null id is logged and passed on unchanged.
        String notificationId = intent.getStringExtra("msg_id");
        AppLogger.getInstance().log("下载大拿告警视频预览图成功 PushMsg id=" + notificationId);
        detailLoader.onError(notificationId);
    }
}
