/*
 * Wraps the SecurityAes library's encrypt (a) and decrypt (b) calls. Any exception the library
 * throws is printed and then rethrown as EncryptException or DecryptException. One pair of methods
 * takes a String key plus an isUid flag, and the other pair takes a raw byte-array key. The String
 * variants replace a null key with an empty string before calling the library.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.exception.EncryptException;
import com.zenlavex.homemate.util.StringUtil2;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

/**
 * AES加密和解密的辅助类。
 *
 */
public class AesCrypto {

    public static byte[] encrypt(byte[] data, String key, boolean isUid) throws EncryptException {
        try {
            return SecurityAes.a(data, key == null ? "" : key, isUid);
        } catch (Exception e) {
            e.printStackTrace();
            throw new EncryptException("Encrypt fail");
        }
    }

    /**
     * 如果不是对整个数据包加密时，key不能为空。
     *
     * @param data  数据包
     * @param key   密码
     * @param isUid 是否是对数据包的uid部分加密
     */
    public static byte[] decrypt(byte[] data, String key, boolean isUid) throws DecryptException {
        byte[] result;
        // Unless only the uid part is being decrypted, a key that StringUtil2.isEmpty rejects
        // makes the method return null without calling the library. Callers must therefore check
        // for null as well as catch DecryptException.
        if (!isUid && StringUtil2.isEmpty(key)) {
            result = null;
        } else {
            try {
                if (key == null) {
                    key = "";
                }
                result = SecurityAes.b(data, key, isUid);
            } catch (Exception e) {
                e.printStackTrace();
                // Any library failure is rethrown as DecryptException.
                throw new DecryptException("Decrypt fail.");
            }
        }
        return result;
    }

    public static byte[] encryptWithKey(byte[] data, byte[] key) throws EncryptException {
        try {
            return SecurityAes.a(data, key);
        } catch (Exception e) {
            e.printStackTrace();
            throw new EncryptException("Encrypt fail");
        }
    }

    /**
     * This overload takes a byte-array key. Unlike the String version, it has no empty-key check
     * and passes the key straight to the library.
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws DecryptException {
        try {
            return SecurityAes.b(data, key);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DecryptException("Decrypt fail.key:" + key);
        }
    }
}
