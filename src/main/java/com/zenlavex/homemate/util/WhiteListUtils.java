/*
 * Checks a curtain motor model against one of three string-array resources by exact,
 * case-sensitive match, reading the resources through the application context.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.yidongtwo.R;

import java.util.Arrays;

/**
 * 窗帘电机型号白名单：第一表为按百分比控制的电机，第二表的电机限位设置反向，第三表的电机限位和开合都反向。
 * 名单在 arrays 资源 curtain_first_models、curtain_second_models、curtain_third_models 里
 */
public class WhiteListUtils {

    public static boolean isInFirstIdList(String model) {
        return isInList(model, R.array.curtain_first_models);
    }

    public static boolean isInSecondIdList(String model) {
        return isInList(model, R.array.curtain_second_models);
    }

    public static boolean isInThirdIdList(String model) {
        return isInList(model, R.array.curtain_third_models);
    }

    private static boolean isInList(String model, int arrayId) {
        Context context = ViHomeApplication.getAppContext();
        // An empty model or a missing application context returns false before any resources are
        // read.
        if (TextUtils.isEmpty(model) || context == null) {
            return false;
        }
        // The array is loaded and scanned again on every call, and the model must equal an entry
        // exactly, with no trimming.
        return Arrays.asList(context.getResources().getStringArray(arrayId)).contains(model);
    }
}
