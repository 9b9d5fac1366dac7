package com.zenlavex.searchgateway.codec;

import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.exception.HEncryptException;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

/**
 * AES加密解密帮助类
 */
public class AesCrypto {

    /**
     * 加密
     *
     * @param dataBytes 需要加密的数据
     * @param aesKey    密钥，为null时使用空串
     * @param savePk    加密模式标志
     * @return 加密后的结果
     * @throws HEncryptException 加密异常
     */
    public static byte[] encrypt(byte[] dataBytes, String aesKey, boolean savePk) throws HEncryptException {
        // Stays null only if the call throws, and then the exception replaces the return, so
        // callers never see this null from a failure.
        byte[] result = null;
        try {
            // A null key becomes an empty string so the library always gets a non-null key; savePk
            // picks the mode.
            result = SecurityAes.encrypt(dataBytes,
                    aesKey == null ? "" : aesKey, savePk);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HEncryptException("Encrypt fail");
        }
        return result;
    }

    /**
     * 解密
     *
     * @param dataBytes 需要解密的数据
     * @param aesKey    密钥，为null时使用空串
     * @param isPk      解密模式标志
     * @return 解密后的结果
     * @throws HDecryptException 解密异常
     */
    public static byte[] decrypt(byte[] dataBytes, String aesKey, boolean isPk) throws HDecryptException {
        byte[] result = null;
        try {
            // A null key is replaced by an empty one before the call.
            aesKey = aesKey == null ? "" : aesKey;
            result = SecurityAes.decrypt(dataBytes, aesKey, isPk);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HDecryptException("Decrypt fail.");
        }
        return result;
    }
}
