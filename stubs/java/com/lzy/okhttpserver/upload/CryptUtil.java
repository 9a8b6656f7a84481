/* Stand-in for okhttpserver's CryptUtil (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.upload;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the download URLs: DES/ECB/PKCS5Padding, the key being the first 8 bytes of the
 * password. The side that encrypts the URLs has to use the same scheme.
 */
public class CryptUtil {

    public static byte[] desDecrypt(byte[] src, byte[] password) {
        return des(Cipher.DECRYPT_MODE, src, password);
    }

    private static byte[] des(int mode, byte[] src, byte[] password) {
        try {
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(password));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(src);
        } catch (Exception e) {
            throw new IllegalArgumentException("DES failed", e);
        }
    }
}
