/*
 * Checks the server certificate chain for the client built by ApiClient in three steps. First the
 * key exchange type is checked, then the platform's own trust check runs on newer Android
 * versions, and last the leaf certificate's public key is pinned. The chain is rejected as soon as
 * any step throws.
 */
package com.garveto.jinyong.v3.net;

import android.content.Context;
import android.os.Build;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 证书固定
 */
public class PinnedTrustManager implements X509TrustManager {
    Context context;

    /**
     * please use like the following code:
     * new PinnedTrustManager(MyApplication.getInstance())
     */
    public PinnedTrustManager(Context context) {
        this.context = context;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Null or empty chains are rejected before any certificate is inspected; a null or empty
        // authType throws IllegalArgumentException rather than CertificateException.
        if (chain == null) {
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        }
        if (chain.length < 1) {
            throw new CertificateException(
                    "checkServerTrusted: X509Certificate is empty");
        }
        if (!(null != authType && authType.length() != 0)) {
            throw new IllegalArgumentException(
                    "Authtype is null or empty");
        }
        // 检查是否信任此证书
        if (authType.equalsIgnoreCase("ECDHE_RSA")
                || authType.equalsIgnoreCase("ECDHE_ECDSA")
                || authType.equalsIgnoreCase("RSA")
                || authType.equalsIgnoreCase("ECDSA")
                || authType.equalsIgnoreCase("DHE_RSA")
                || authType.equalsIgnoreCase("DHE_DSS")
                || authType.equalsIgnoreCase("GENERIC")) {
            // pass
        } else {
            // Any key exchange type other than those listed above rejects the chain.
            throw new CertificateException("Certificate is not trust");
        }
        // 核对服务端证书是否可被系统信任
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // SDK_INT above N means API 25 and up. There, each default X509 trust manager built
            // from the system key store must also accept the chain, and its CertificateException
            // propagates. If the factory cannot be created or initialised, the error is only
            // printed and this check is skipped.
            TrustManagerFactory tmf;
            try {
                tmf = TrustManagerFactory.getInstance("X509");
                tmf.init((KeyStore) null);
                TrustManager[] trustManagers = tmf.getTrustManagers();
                for (TrustManager trustManager2 : trustManagers) {
                    ((X509TrustManager) trustManager2).checkServerTrusted(chain, authType);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }

        // 获取公钥
        Key publicKey = chain[0].getPublicKey();
        // getEncoded returns the DER SubjectPublicKeyInfo, whose first byte is the SEQUENCE tag
        // 0x30. The unsigned hex therefore drops no leading zero and has two digits per byte.
        String encoded = new BigInteger(1 /* positive */, publicKey.getEncoded())
                .toString(16);
        final String pin = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d11e2a371bcd101e87936847e44d7d8afe996966a04443bf0c30f7e8894379777cf9cfdcf4f6109c46c4fd428bafc588391d0b5e2425dcfa5ef8aaefd51e74eb3ebd6974cb3a306c138fd735449f1ad533f7288c95102ef18d9d6eff964bf37ac6bfc473a3d8574cb3fc04c9f71b92a005c91c4a6c14ce471938b6eaba1479b8354494b70933c5ffe22e6a7024a9107a8c7e9e14ad9b0473d32957b1cbd4e9107dfacdfaea46b94351c104b27bd3c3ac1fe52424a3130ae402eadce4e73020209c357a8d9333d1978e910ecd978e25c9089b959e2b776d5777d6e0bd2d010465447050c04ea9ab86e4ec975250187c9281b1caaca383202c557dc6fc2a7a8b8b0203010001";
        // Only chain[0], the leaf, is compared, with case ignored; any other key fails the chain
        // even when the system check accepted it.
        if (!pin.equalsIgnoreCase(encoded)) {
            throw new CertificateException("检测到无效证书，请检查您的网络环境");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[]{};
    }
}
