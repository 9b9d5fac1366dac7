/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding. The UTF-8 bytes of the key and IV
 * strings are used directly as the key material and the IV.
 */
package com.velravik.cloud.pay.paypal;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 解密 Base64 编码的数据
 */
public class AESUtils {

    /**
     * @return 解密后的文字, 失败时为null
     */
    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES needs a key of 16, 24 or 32 bytes and a 16-byte IV. Any other UTF-8 length makes
            // init throw, and the method then returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
