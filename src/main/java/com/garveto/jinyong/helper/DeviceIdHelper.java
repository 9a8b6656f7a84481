/*
 * Keeps one device id per process in a static field. The first construction loads it from the
 * private preferences file "device_id.xml" or, if it is missing, empty or equal to one fixed
 * rejected value, generates a new one and saves it. The new id is a name-based UUID hashed from a
 * random UUID. Later constructions reuse the cached value, and getDeviceId only returns it.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.UUID;

public class DeviceIdHelper {
	protected static final String tag = "c";
	protected static final String PREF_FILE_NAME = "device_id.xml";
	protected static final String KEY_DEVICE_ID = "device_id";
	/**
	 * Static, so every instance shares it. It stays null until a constructor has set it.
	 */
	static String deviceId;

	public DeviceIdHelper(Context context) {

		// Once the id is cached, constructing more helpers skips the preferences read entirely.
		if (deviceId == null) {
			synchronized (DeviceIdHelper.class) {
				StringBuffer sb = new StringBuffer();
				SharedPreferences mPrefs = context.getSharedPreferences(
						PREF_FILE_NAME, Context.MODE_PRIVATE);
				String id = mPrefs.getString(KEY_DEVICE_ID, null);
				// A missing key and an empty string are both treated as having no id.
				if (id == null|| "".equals(id)) {
					generateAndSaveId(context, sb, mPrefs);
				} else {
					// This one stored value is removed from the file and replaced by a freshly
					// generated id.
					if ("d41d8cd9-8f00-3204-a980-0998ecf8427e".equals(id)) {
						mPrefs.edit().remove(KEY_DEVICE_ID).commit();
						generateAndSaveId(context, sb, mPrefs);
					} else {
						deviceId = id;
						Log.e("uuid", "-11-" + deviceId);
					}
				}
			}
		}
	}

	/**
	 * Appends a random UUID without hyphens (32 hex characters) to sb, then hashes those UTF-8
	 * bytes with UUID.nameUUIDFromBytes into a version 3 UUID. It saves the result with commit,
	 * which writes before returning, and caches it in deviceId.
	 */
	private void generateAndSaveId(Context context, StringBuffer sb,
			SharedPreferences mPrefs) {
		// SharedPreferences里也没有时，重新生成一个id
		sb.append(UUID.randomUUID().toString().replace("-", ""));

		UUID uuid = null;
		try {
			uuid = UUID.nameUUIDFromBytes(sb.toString().getBytes("utf8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// uuid stays null only if UTF-8 encoding fails; then nothing is saved and deviceId keeps
		// its old value.
		if (uuid != null) {
			mPrefs.edit().putString(KEY_DEVICE_ID, uuid.toString()).commit();
			deviceId = uuid.toString();
			Log.e("get", "-11-" + deviceId);
		}
	}

	private String getImei(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return "";
	}

	/**
	 * 根据网络接口获取本地mac
	 */
	private static String getMacAddress(Context context) {
		String strMacAddr = "";
				StringBuffer buf = new StringBuffer();
				NetworkInterface networkInterface = null;
				try {
					networkInterface = NetworkInterface.getByName("eth1");
					if (networkInterface == null)
						networkInterface = NetworkInterface.getByName("wlan0");
					if (networkInterface == null)
						return "";
					byte[] addr = networkInterface.getHardwareAddress();
					for (byte b : addr) {
						buf.append(String.format("%02X:", b));
					}
					if (buf.length() > 0)
						buf.deleteCharAt(buf.length() - 1);
				strMacAddr = buf.toString();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		return strMacAddr;
	}

	/**
	 * The context is not used; the result is null if no DeviceIdHelper has been constructed yet.
	 */
	public String getDeviceId(Context context) {
		return deviceId;
	}

}
