/* Stand-in for com.umeng.socialize (UMeng share/sign-in SDK, not served): the platforms named by the app. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
