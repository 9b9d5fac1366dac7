/*
 * Button label kinds that CustomizeDialog maps to a label and a text colour.
 */
package com.zenlavex.homemate.view.custom.dialog;

/**
 * 弹窗按钮文案样式
 */

public enum ButtonTextStyle {
    CANCEL_BTN,
    CONFIRM_BTN,
    KNOW_BTN,
    EXIT_BTN,
    DELETE_BTN,
    GO_SET_BTN,
    MODIFY,
    LOGIN_AGIN,
    ADD,
}
