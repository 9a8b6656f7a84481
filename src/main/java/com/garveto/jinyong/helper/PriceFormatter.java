/*
 * Static helpers that turn numbers into display strings for money, mm:ss durations and 1024-based
 * file sizes, plus Base64 and MD5 hex encoding of strings. All formatting uses String.format
 * without a locale, so separators follow the device's default locale.
 */
package com.garveto.jinyong.helper;

import android.util.Base64;

import java.security.MessageDigest;

public class PriceFormatter {

	/**
	 * 将值转换为成人民币显示字符串
	 */
	public static String formatYuan(double price) {
		// The input is already in yuan; for example 1234.5 becomes "￥1,234.50".
		return String.format("￥%,.2f", price);
	}
	
	/**
	 * 将值转换为带逗号的数字字符串
	 */
	public static String formatPrice(double price) {
		// The input is in hundredths and is divided by 100; for example 123456 becomes "1,234.56".
		return String.format("%,.2f", price / 100);
	}
	
	/**
	 * 将秒转换为分秒字符串
	 */
	public static String formatSeconds(long duration) {
		// Minutes are not capped at 60: 125 gives "02:05" and 3725 gives "62:05".
		return String.format("%02d:%02d", duration / 60, duration % 60);
	}
	
	public static String formatGigabytes(long fileSize) {
		// Divides by 1024 three times; 1610612736 gives "1.50GB".
		return String.format("%.2fGB", fileSize * 1.0 / 1024 / 1024 / 1024);
	}
	
	public static String formatKilobytes(long fileSize) {
		// 1536 gives "1.50KB".
		return String.format("%.2fKB", fileSize * 1.0 / 1024);
	}
	
	public static String formatFileSize(long fileSize) {
		// Divides by 1024 twice; 1572864 gives "1.50MB".
		return String.format("%.2fMB", fileSize * 1.0 / 1024 / 1024);
	}
	
	public static String base64Encode(String input) {
		String encoded = "";
		// The string is encoded with the platform default charset, and NO_WRAP leaves out line
		// breaks. Any exception, including a null input, yields "".
		try {
			byte[] data = input.getBytes();
			encoded = Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}
            
        /**
         * Hashes the default-charset bytes of s into a 16-byte digest and writes it as 32
         * upper-case hex characters. It returns null on any exception, including a null s.
         */
        public static final String md5(String s) {
      		char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};       
                try {
                        byte[] btInput = s.getBytes();
                        // 获得MD5摘要算法的 MessageDigest 对象
                        MessageDigest mdInst = MessageDigest.getInstance("MD5");
                        // 使用指定的字节更新摘要
                        mdInst.update(btInput);
                        // 获得摘要
                        byte[] md = mdInst.digest();
                        // 把摘要转换成十六进制的字符串形式
                        int j = md.length;
                        char str[] = new char[j * 2];
                        int k = 0;
                        for (int i = 0; i < j; i++) {
                                byte byte0 = md[i];
                                // The byte is sign-extended to int before the shift, so masking
                                // with 0xf keeps only the high nibble; byte 0xAB gives 'A' here
                                // and 'B' on the next line.
                                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                                str[k++] = hexDigits[byte0 & 0xf];
                        }
                       return new String(str);
                } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                }
       }
}
