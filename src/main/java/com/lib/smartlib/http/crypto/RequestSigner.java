/*
 * Joins dat, appKey, cid, sid and ver in that order with no separator, then hashes the result.
 */
package com.lib.smartlib.http.crypto;

import com.lib.smartlib.util.Md5Utils;

/**
 * 请求签名：对业务数据和公共参数按顺序拼接后取MD5
 */
public class RequestSigner {

    public static String sign(String dat, String appKey, String cid, String sid, String ver) {
        return Md5Utils.md5(dat + appKey + cid + sid + ver);
    }
}
