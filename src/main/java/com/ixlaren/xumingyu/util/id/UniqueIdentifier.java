/*
 * Device identity helpers: ANDROID_ID with a stored random UUID as fallback, the line-1 phone
 * number, and an emulator check based on Build fields.
 */
package com.ixlaren.xumingyu.util.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class UniqueIdentifier {

	// 设备的ANDROID_ID, 没有时用getUID
	public static String uniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// TextUtils.isEmpty covers both a null id and an empty one.
		return TextUtils.isEmpty(id) ? getUID(context) : id;
	}

	// 第一次生成后保存在应用的配置里
	public static String getUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UniqueIdentifier", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			// commit writes synchronously, so later calls return the same UID, and so does a later
			// process.
			sp.edit().putString("uid", uid).commit();
		}
		return uid;
	}

	// 电话号码, 没有权限时返回""
	public static String telephoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			// Without phone-state permission, getLine1Number throws SecurityException, which is
			// mapped to an empty string just like a missing number.
			return "";
		}
	}

	public static boolean 模拟器(Context context) {
		// True when any of the Build fields carries one of these markers of a stock emulator
		// image.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
				|| Build.PRODUCT.startsWith("sdk");
	}
}
