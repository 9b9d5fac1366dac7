/* Stand-in for com.alibaba.sdk.android.feedback (Alibaba feedback SDK, not served): the feedback
 * service is not reached; the unread count is answered with an error and the feedback page does not open.
 * mContext is the application context, as the SDK holds it once initialised. */
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
    public static Context mContext = android.app.ActivityThread.currentApplication();

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onError(-1, "feedback service not available");
    }

    public static void openFeedbackActivity() {
        Log.w("FeedbackAPI", "feedback service not available");
    }
}
