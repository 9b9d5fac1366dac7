/*
 * Returns Md5Utils.md5 of the password as is, with nothing added before hashing.
 */
package com.lib.smartlib.http.crypto;

import com.lib.smartlib.util.Md5Utils;

/**
 * 登录密码加密：密码不以明文上传，上传其MD5值
 */
public class PasswordCipher {

    public static String encrypt(String pwd) {
        return Md5Utils.md5(pwd);
    }
}
