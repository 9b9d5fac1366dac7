/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding. Every public entry
 * point ends in doFinal, which builds a new Cipher on each call, so calls share no cipher state.
 * The String-key methods first pick the key bytes through keyBytes: the built-in PUBLIC_KEY when
 * isPk is true, otherwise the UTF-8 bytes of the given key. The byte[]-key overloads of a and b
 * skip that choice and use the bytes they are given.
 */
package homateap.zenlavex.com.securitylibrary;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密（AES/ECB/PKCS5Padding）。
 * 公钥模式（pk）使用内置公钥，忽略传入的key；否则使用传入的16字节key。
 */
public class SecurityAes {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 内置公钥，pk类型的数据包使用
     */
    private static final byte[] PUBLIC_KEY = "hd-public-key-16".getBytes(Charset.forName("UTF-8"));

    /**
     * 加密
     *
     * @param data  明文
     * @param key   密钥，isPk为true时不使用
     * @param isPk  是否使用公钥
     */
    public static byte[] encrypt(byte[] data, String key, boolean isPk) throws Exception {
        return a(data, keyBytes(key, isPk));
    }

    /**
     * 解密
     *
     * @param data  密文
     * @param key   密钥，isPk为true时不使用
     * @param isPk  是否使用公钥
     */
    public static byte[] decrypt(byte[] data, String key, boolean isPk) throws Exception {
        return b(data, keyBytes(key, isPk));
    }

    /**
     * This overload calls encrypt, which calls the byte[]-key overload of a, so there is no
     * recursion. The String-key forms of a and b are aliases for encrypt and decrypt.
     */
    public static byte[] a(byte[] data, String key, boolean isPk) throws Exception {
        return encrypt(data, key, isPk);
    }

    public static byte[] b(byte[] data, String key, boolean isPk) throws Exception {
        return decrypt(data, key, isPk);
    }

    /**
     * 用指定的密钥加密
     */
    public static byte[] a(byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * 用指定的密钥解密
     */
    public static byte[] b(byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] keyBytes(String key, boolean isPk) {
        // With isPk false, a null key throws NullPointerException here. AES accepts only 16-, 24-
        // or 32-byte keys, so a key whose UTF-8 form has any other length fails later in
        // cipher.init with InvalidKeyException.
        return isPk ? PUBLIC_KEY : key.getBytes(Charset.forName("UTF-8"));
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
        // Decrypting with the wrong key, or with data whose length is not a multiple of the
        // 16-byte block, makes doFinal throw instead of returning bytes.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
