package com.zenlavex.homemate.view.custom.dialog;

/**
 * 弹窗按钮文字颜色风格
 */

public enum ButtonColorStyle {
    /**
     * Each constant is passed to AppSettingUtil.getButtonTextColorByStyle to get the actual button
     * text color.
     */
    COLOR_DEFAULT,//默认风格
    COLOR_BLACK,//黑色风格
    COLOR_GREEN,//绿色风格
    COLOR_RED,//红色风格
}
