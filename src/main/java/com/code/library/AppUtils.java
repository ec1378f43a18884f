/*
 * Package-info helpers over PackageManager, plus two ways to leave the current screen: opening a
 * store listing, or relaunching the app in a fresh task and then killing its process.
 */
package com.code.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import java.security.MessageDigest;

public class AppUtils {

	public static String getAppVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// 第一个签名证书的MD5, 32位小写
	public static String getAppSign(Context context, String packageName) {
		try {
			byte[] cert = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
			StringBuilder sign = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, so the 16 MD5 bytes give 32
			// characters; %02x on a byte treats it as unsigned, so -1 gives "ff" and 10 gives
			// "0a".
			for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
				sign.append(String.format("%02x", b));
			}
			return sign.toString();
		} catch (Exception e) {
			// Any failure, such as a missing package or an empty signature array, yields an empty
			// string rather than null.
			return "";
		}
	}

	// 打开应用市场的详情页, marketPackage不为空时由该市场打开
	public static void jumpToAppMarket(Context context, String packageName, String marketPackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (!TextUtils.isEmpty(marketPackage)) {
			intent.setPackage(marketPackage);
		}
		// NEW_TASK lets a Context that is not an activity start the store screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 在新的任务中重新打开启动页, 结束当前进程
	public static void restartApp(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// CLEAR_TASK together with NEW_TASK drops the activities of the current task, so the
		// launch activity starts alone; the process is killed only after the launch request has
		// been handed to the system.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
		Process.killProcess(Process.myPid());
	}
}
