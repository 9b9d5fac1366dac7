/*
 * Gives subclasses one ten-second timeout slot on a Handler: startTimeout restarts it and
 * cancelTimeout clears it. When it fires, onTimeout runs, and any other what-code goes to
 * onMessage.
 */
package com.zenlavex.homemate.model.bind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 绑定超时处理
 *
 */
public class BindTimeoutHandler {

    private static final int WHAT_TIMEOUT = 1;

    private Handler handler;

    protected Context context;

    /**
     * Written by subclasses such as RemoteBindFlow before starting work and read later in their
     * callbacks on another call path.
     */
    protected volatile String uid;

    public BindTimeoutHandler(Context context) {
        this.context = context;
        initHandler(context);
    }

    protected void cancelMessage(int what) {
        handler.removeMessages(what);
    }

    protected void cancelTimeout() {
        cancelMessage(WHAT_TIMEOUT);
    }

    protected void startTimeout() {
        // Removing the pending message first keeps at most one timeout queued, so a second call
        // restarts the 10 s window.
        cancelTimeout();
        handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, 10000L);
    }

    protected void onMessage(Message msg) {

    }

    protected void onTimeout() {

    }

    private void initHandler(Context context) {
        // The no-argument Handler constructor uses the looper of the thread building this object,
        // so that thread needs a looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == WHAT_TIMEOUT) {
                    onTimeout();
                } else {
                    onMessage(msg);
                }
            }
        };
    }
}
