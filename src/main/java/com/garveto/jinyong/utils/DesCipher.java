package com.garveto.jinyong.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for DesUtils: DES/ECB/PKCS5Padding, the key being the first 8 bytes of the given key. The
 * download side (okhttpserver's CryptUtil.desDecrypt) reads the URLs back with the same scheme
 * and key.
 */
public class DesCipher {

    public static byte[] encrypt(byte[] data, byte[] key) {
        return des(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return des(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] des(int mode, byte[] data, byte[] key) {
        try {
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, secretKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("DES failed", e);
        }
    }
}
