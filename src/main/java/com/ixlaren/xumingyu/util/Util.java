/*
 * Static helpers for the AIR side: a reversible encoding of strings as number lists for address
 * strings, text and zip file I/O under the app's storage, and queries for package, network and
 * memory information.
 */
package com.ixlaren.xumingyu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.Formatter;

import com.code.library.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {

	// 每个以%结尾的数字减去key得到一个字符
	public static String decrypt(String str, int key) {
		StringBuilder sb = new StringBuilder();
		// Empty pieces, such as the one before a leading %, are skipped; a non-numeric piece
		// throws NumberFormatException. With key 1, "66%67%" gives "AB".
		for (String code : str.split("%")) {
			if (!code.isEmpty()) {
				sb.append((char) (Integer.parseInt(code) - key));
			}
		}
		return sb.toString();
	}

	public static String encrypt(String str, int key) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			// A char plus an int is an int, so the number itself is appended: "AB" with key 1
			// gives "66%67%", which decrypt turns back into "AB".
			sb.append(str.charAt(i) + key).append("%");
		}
		return sb.toString();
	}

	// 按第一个sep分成两段, 取第i段; 没有sep时返回""
	public static String cutString(String str, int i, String sep) {
		int index = str.indexOf(sep);
		if (index < 0) {
			return "";
		}
		// Any i other than 0 picks the second part; "k=v=w" split at "=" gives "k" for 0 and "v=w"
		// for 1.
		return i == 0 ? str.substring(0, index) : str.substring(index + sep.length());
	}

	// 加密的"host,port,httpport", 非空的参数替换对应的段
	public static String getNewAddress(String domain, int key, String ip, String port, String httpport) {
		// Limit -1 keeps empty fields, so "a,,c" stays three parts. For parts "a,b,c" with ip "",
		// port "6000" and httpport null, the result is the encryption of "a,6000,c".
		String[] parts = decrypt(domain, key).split(",", -1);
		String[] news = { ip, port, httpport };
		for (int i = 0; i < news.length && i < parts.length; i++) {
			if (news[i] != null && !news[i].isEmpty()) {
				parts[i] = news[i];
			}
		}
		return encrypt(String.join(",", parts), key);
	}

	public static String readTextFile(String name, Context context) {
		try {
			// Returns null when the file is missing or can't be read.
			return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveTextFile(String name, String text, Context context) {
		writeText(new File(context.getFilesDir(), name), text);
	}

	public static void saveTextToSD(String name, String text, Context context) {
		writeText(new File(context.getExternalFilesDir(null), name), text);
	}

	private static void writeText(File file, String text) {
		try {
			// Files.write creates or truncates the file; an I/O failure is printed and otherwise
			// ignored.
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// swf文件的路径
	public static String getPath(String name, Context context) {
		// The context is not used; the name is resolved against CheckVersion.FLASH_PATH as
		// currently set, for example by the checkVersion command.
		return new File(CheckVersion.FLASH_PATH, name).getPath();
	}

	// 把assets里的zip解压到folder
	public static void unZip(Context context, String assetName, String folder, boolean rewrite) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		ZipInputStream zip = new ZipInputStream(in);
		ZipEntry entry;
		// A 10 KiB copy buffer, reused across all entries.
		byte[] buffer = new byte[1024 * 10];
		while ((entry = zip.getNextEntry()) != null) {
			File file = new File(folder, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
			} else if (rewrite || !file.exists()) {
				// Parent folders are made for each file, because a zip need not list its directory
				// entries first, or at all.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int length;
				// zip.read returns -1 at the end of the current entry, not at the end of the
				// archive.
				while ((length = zip.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				out.close();
			}
		}
		zip.close();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}

	public static String getMetaData(String key, Context context) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			// String.valueOf turns non-string meta-data, such as an integer, into text; a missing
			// key or an absent meta-data bundle gives null.
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		return AppUtils.getAppVersionName(context, context.getPackageName());
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package can't be found.
			return 0;
		}
	}

	// 应用图标
	public static int getIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	// 可用内存
	public static String getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return Formatter.formatFileSize(context, info.availMem);
	}
}
