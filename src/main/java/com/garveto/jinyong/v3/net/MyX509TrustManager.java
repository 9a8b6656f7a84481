/*
 * Decides whether an HTTPS server's certificate chain is accepted. A null or empty chain, a null
 * or empty auth type, or an auth type outside a fixed list is rejected first. On newer Android
 * versions the chain must also pass every platform default trust manager. Finally, the public key
 * of the first certificate must match one built-in encoded key. Any failure is signalled by
 * throwing.
 */
package com.garveto.jinyong.v3.net;

import android.content.Context;
import android.os.Build;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书信任管理器（用于https请求）
 *
 */
public class MyX509TrustManager implements X509TrustManager {
    Context mContext;
    public MyX509TrustManager(Context context){
        this.mContext = context;
    }
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

    }

    /**
     * 检查服务器端证书
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null){
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        }
        if(!(chain.length > 0)){
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");
        }
        // An empty auth type throws IllegalArgumentException, not CertificateException, so callers
        // catching only certificate errors will not see it.
        if (!(null != authType && authType.length() != 0)) {
            throw new IllegalArgumentException("Authtype is null or empty");
        }
        // Only these seven key-exchange types pass. Anything else is rejected before any chain or
        // key check.
        if(!(authType.equalsIgnoreCase("ECDHE_RSA") ||
                authType.equalsIgnoreCase("GENERIC") ||
                authType.equalsIgnoreCase("ECDHE_ECDSA") ||
                authType.equalsIgnoreCase("RSA") ||
                authType.equalsIgnoreCase("ECDSA") ||
                authType.equalsIgnoreCase("DHE_RSA") ||
                authType.equalsIgnoreCase("DHE_DSS"))){
            throw new CertificateException("Certificate is not trust");
        }
        // 7.0以上版本。使用系统自带的方式
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // Use official API.
            try {
                // The condition is strictly greater than N, so this block runs from API 25 upward;
                // on API 24 and below only the key comparison further down applies.
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                // Passing a null KeyStore makes the factory use the platform's default trust
                // store.
                trustManagerFactory.init((KeyStore) null);
                // Each default trust manager must accept the chain; a CertificateException from
                // any of them propagates out of this method.
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            } catch (NoSuchAlgorithmException e) {
                // If the factory cannot be created or initialised, the error is only printed, and
                // the key comparison below still decides the outcome.
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }

        }
        // 校验服务器证书公钥是否与内置公钥一致
        PublicKey publicKey = chain[0].getPublicKey();
        // getEncoded returns the key's DER bytes; BigInteger with signum 1 reads them as unsigned,
        // and toString(16) gives lowercase hex without leading zero digits, e.g. bytes 0x00 0x0a
        // give "a".
        String encoded = new BigInteger(1, publicKey.getEncoded()).toString(16);
        // Only chain[0] is compared, so intermediate and root keys play no part in this check, and
        // the comparison ignores letter case.
        final boolean expected = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d11e2a371bcd101e87936847e44d7d8afe996966a04443bf0c30f7e8894379777cf9cfdcf4f6109c46c4fd428bafc588391d0b5e2425dcfa5ef8aaefd51e74eb3ebd6974cb3a306c138fd735449f1ad533f7288c95102ef18d9d6eff964bf37ac6bfc473a3d8574cb3fc04c9f71b92a005c91c4a6c14ce471938b6eaba1479b8354494b70933c5ffe22e6a7024a9107a8c7e9e14ad9b0473d32957b1cbd4e9107dfacdfaea46b94351c104b27bd3c3ac1fe52424a3130ae402eadce4e73020209c357a8d9333d1978e910ecd978e25c9089b959e2b776d5777d6e0bd2d010465447050c04ea9ab86e4ec975250187c9281b1caaca383202c557dc6fc2a7a8b8b0203010001"
                .equalsIgnoreCase(encoded);
        if(!expected){
            throw new CertificateException("检测到无效证书，请检查您的网络环境");
        }

    }
    /**
     * 接收的可信任的CA证书
     *
     * @return x509Certificates
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array means no accepted issuers are advertised.
        return new X509Certificate[0];
    }
}
