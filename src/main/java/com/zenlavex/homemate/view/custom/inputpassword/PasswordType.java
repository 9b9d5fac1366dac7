/*
 * Input kind for GridPasswordView: NUMBER selects a numeric password field and TEXT a text
 * password field.
 */
package com.zenlavex.homemate.view.custom.inputpassword;

/**
 * 密码框的输入类型
 */
public enum PasswordType {
    NUMBER, TEXT
}
