/*
 * Opens another app by URI or, when no app can handle that URI, downloads an APK and hands it to
 * the installer. The download runs on a new thread, while a Handler created on the caller's thread
 * updates a progress dialog. At the end, a message carrying "操作"="下载", the result code and the
 * file path goes to the handler given to the constructor.
 */
package com.ixlaren.xumingyu.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;

import com.ixlaren.xumingyu.download.FileDownloader;

import java.io.File;

public class OpenApp {

	// MyFun.activityResult 用这个requestCode重新安装
	private static final int installCode = 10086;

	private Activity activity;

	private Handler handler;

	public OpenApp(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	// 打开url对应的应用, 没有时下载安装
	public void open(String url, String installUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// resolveActivity is null when no installed app handles the URI.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		} else {
			// The file is named after the last path segment of installUrl, so .../game.apk becomes
			// game.apk in the app's external files dir.
			File file = new File(activity.getExternalFilesDir(null), Uri.parse(installUrl).getLastPathSegment());
			installAPK(installUrl, file.getPath());
		}
	}

	// 下载apk到path, 完成后安装
	public void installAPK(String url, final String path) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle("下载中");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.show();
		// This Handler is created on the calling thread, so the downloader's progress messages are
		// handled there and can touch the dialog.
		final FileDownloader loader = new FileDownloader(url, new File(path), new Handler() {
			public void handleMessage(Message msg) {
				int totalLength = msg.getData().getInt("totalLength");
				int fileSize = msg.getData().getInt("fileSize");
				dialog.setMax(fileSize);
				dialog.setProgress(totalLength);
				// -1 marks a failed download; in that case nothing is installed and the fail code
				// is sent.
				if (totalLength == fileSize || totalLength == -1) {
					dialog.dismiss();
					// installed is also false when installAPP only opened the settings screen.
					boolean installed = totalLength != -1 && installAPP(path, activity);
					Message m = new Message();
					Bundle b = new Bundle();
					b.putString("操作", "下载");
					b.putInt("result", installed ? FileDownloader.result_success : FileDownloader.result_fail);
					b.putString("downName", path);
					m.setData(b);
					handler.sendMessage(m);
				}
			}
		});
		new Thread() {
			public void run() {
				loader.download();
			}
		}.start();
	}

	// 交给系统安装; 没有安装权限时打开设置页, 返回false
	public static boolean installAPP(String path, Activity activity) {
		// On API 26 and above the app needs permission to request installs; the settings screen's
		// result comes back with installCode.
		if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
			activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + activity.getPackageName())), installCode);
			return false;
		}
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		return true;
	}
}
