/*
 * Turns a Base64 string into plaintext by DES-decrypting it with a fixed key, and returns any
 * input containing "http" unchanged.
 */
package com.lzy.okhttpserver.upload;

import android.util.Base64;

public class DESUtils {

	private static String password="CHANGEME";
	
	public static String decrypt(String str) {
		if(str.contains("http")){
			return str;
		}
		byte[] pwd = password.getBytes();
		byte[] src = Base64.decode(str.getBytes(),Base64.NO_WRAP);
		byte[] toPwd = CryptUtil.desDecrypt(src, pwd);
		String string=new String(toPwd);
		return string;
	}
}
