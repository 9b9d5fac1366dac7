/*
 * Looks up the display text for a platform error code in the map that ParseErrorCodeUtil builds
 * for the module context, with UNKNOWN_ERROR as the fallback.
 */
package com.velravik.cloud.utils;

import com.velravik.cloud.VelravikCloudModule;

/**
 * 平台错误码的提示文字(来自 ParseErrorCodeUtil 的错误码表)
 */
public class ErrorCode {

    public static String getPlatformErrorString(int errorCode) {
        return ParseErrorCodeUtil.getErrorCodeMap(VelravikCloudModule.getContext())
                .get(errorCode, ParseErrorCodeUtil.UNKNOWN_ERROR);
    }
}
