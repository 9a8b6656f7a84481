/*
 * Wraps DesCipher for text. encrypt passes the string's bytes and the key bytes to
 * DesCipher.encrypt and Base64-encodes the result without line breaks. decrypt Base64-decodes its
 * input and passes those bytes to DesCipher.decrypt with the same key.
 */
package com.garveto.jinyong.utils;

import android.util.Base64;
import android.util.Log;

/**
 * 接口加密
 */
public class DesUtils {

	private static String DES_KEY = "CHANGEME";

	/**
	 * 加密
	 */
	public static String encrypt(String output) {
		// 加密
		byte[] encypted = DesCipher.encrypt(output.getBytes(), DES_KEY.getBytes());
		// 加密结果进行Base64编码
		String toBase64 = Base64.encodeToString(encypted, Base64.NO_WRAP);
		Log.d("金庸", "DES加密后的数据 " + toBase64);
		return toBase64;
	}

	/**
	 * 解密
	 */
	public static String decrypt(String output) {
		// Any input containing http is taken as plain text and returned as is, without Base64
		// decoding or decryption.
		if(output.contains("http")){
			return output;
		}else{
			// 解密数据
			String backResult = null;
			byte [] decoder = output.getBytes();
			byte[] decodeForm = Base64.decode(decoder, Base64.NO_WRAP);
			byte decryptResult[] = DesCipher.decrypt(decodeForm, DES_KEY.getBytes());
			backResult = new String(decryptResult);
            Log.d("金庸", "DES解密后的数据 " + backResult);
            return backResult;
        }
	}
}
