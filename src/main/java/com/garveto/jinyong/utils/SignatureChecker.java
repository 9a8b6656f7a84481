/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate and compares it with an
 * expected value. Either constructor computes the fingerprint once and stores it in actualSha1.
 * The expected value comes from the second constructor or setExpectedSha1 and must be set before
 * isValid. computeSha1 parses the first signature as an X.509 certificate and hashes it, and toHex
 * renders the digest as the colon-separated uppercase string that isValid compares.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {
    private static final String TAG = "SignCheck";
    private Context context;
    private String expectedSha1 = null;
    private String actualSha1 = null;
    /*
     * 将字节数组转换成以冒号分隔的大写十六进制字符串
     */

    private String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // toHexString sign-extends negative bytes, so 0xFF gives "ffffffff" and only its last
            // two characters are kept; a single digit such as "a" is padded to "0a". Bytes {0x0A,
            // 0xFF} give "0A:FF".
            String hexString = Integer.toHexString(bytes[i]);
            int length = hexString.length();
            if (length == 1) {
                hexString = "0" + hexString;
            }
            // SHA1 基于整个字节，取字节最低的两位
            if (length > 2) {
                hexString = hexString.substring(length - 2, length);
            }
            builder.append(hexString.toUpperCase());
            if (i < (bytes.length - 1)) {
                builder.append(':');
            }
        }
        return builder.toString();
    }

    public SignatureChecker(Context context) {
        this.context = context;
        actualSha1 = computeSha1();
    }

    public String getExpectedSha1() {
        return expectedSha1;
    }

    public void setExpectedSha1(String expectedSha1) {
        this.expectedSha1 = expectedSha1;
    }

    public SignatureChecker(Context context, String expectedSha1) {
        this.context = context;
        this.expectedSha1 = expectedSha1;
        actualSha1 = computeSha1();
    }


    /*
     * 核对SHA-1签名密钥值
     */
    public boolean isValid() {
        // The match is exact after trimming, so the expected value must be uppercase hex pairs
        // separated by colons in the toHex layout; lowercase or colon-free fingerprints do not
        // match. The trimmed values are written back into both fields.
        if (expectedSha1!=null){
            //真实的sha1签名去除两端空白字符
            actualSha1=actualSha1.trim();
            //期望的sha1签名去除两端空白字符
            expectedSha1=expectedSha1.trim();
            // 将工程既定的 SHA1 值跟真实的签名 SHA1 比较
            if (actualSha1.equals(expectedSha1)) {
                return true;
            }
        } else {
            Log.e(TAG, "未给定真实的签名 SHA-1 值");
        }
        return false;
    }

    /*
     * 获取签名的SHA-1密钥值
     */
    public String computeSha1() {

        PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
        String packageName = context.getPackageName(); // 获得应用的包名
        int flags = PackageManager.GET_SIGNATURES; // 通过该 flag 标识来获取签名信息
        // 获取到包签名信息
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first entry of signatures is fingerprinted; further entries are ignored.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null; // 证书工厂类
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate c = null; // X.509是一种非常通用的证书格式
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String s = null;
        String lastSignatureSha1 = null; // 签名的哈希散列值
        try {
            // The digest covers the whole DER-encoded certificate; if hashing or encoding throws,
            // the exception is printed and null is returned.
            s = toHex(MessageDigest.getInstance("SHA1").digest(c.getEncoded())); // 计算证书的 SHA1 指纹
            lastSignatureSha1 = s;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return lastSignatureSha1;
    }
}
