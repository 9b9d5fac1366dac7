/* Stand-in for com.alibaba.sdk.android.feedback (Alibaba feedback SDK, not served): unread count callback. */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int unreadCount);

    void onError(int code, String message);
}
