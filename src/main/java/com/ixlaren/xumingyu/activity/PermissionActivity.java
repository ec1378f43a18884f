/*
 * Asks the user for runtime permissions through a hand-off. permissionRequest checks which
 * permissions are missing; if any are, it stores the request in static fields and starts this
 * activity, which reads them back in onCreate. The activity may first explain the request in a
 * dialog that cannot be cancelled, then makes the request, and after a refusal either reports it
 * or explains again. Every path ends in back, which posts "initPermission=true" or
 * "initPermission=false" to the stored handler.
 */
package com.ixlaren.xumingyu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;

public class PermissionActivity extends Activity {

	// 用到的危险权限
	public static final String[] DANGEROUS_PERMISSION = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Request state shared between permissionRequest and the activity instance; each call
	 * overwrites it.
	 */
	private static String[] permissions;
	private static Boolean have;
	private static Boolean firstDialog;
	private static String title;
	private static String message;
	private static String confirm;
	private static String cancel;
	private static Handler handler;

	// 申请还没有的权限, 结果 initPermission=true|false
	public static void permissionRequest(Activity activity, String[] permissions, Boolean have, Boolean firstDialog,
			String title, String message, String confirm, String cancel, Handler handler) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkPermission(permission, Process.myPid(),
					Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Set before the early return, so a request where everything is already granted is still
		// answered, without starting the activity.
		PermissionActivity.handler = handler;
		if (missing.isEmpty()) {
			back(true);
			return;
		}
		// Only the permissions that are still missing are requested.
		PermissionActivity.permissions = missing.toArray(new String[0]);
		PermissionActivity.have = have;
		PermissionActivity.firstDialog = firstDialog;
		PermissionActivity.title = title;
		PermissionActivity.message = message;
		PermissionActivity.confirm = confirm;
		PermissionActivity.cancel = cancel;
		activity.startActivity(new Intent(activity, PermissionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The explanation dialog comes first only when firstDialog is set and a title exists;
		// otherwise the system request starts at once.
		if (firstDialog && title != null) {
			showDialog();
		} else {
			requestPermissions(permissions, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 被打断时结果为空, 按拒绝处理
		boolean granted = grantResults.length > 0;
		// A single denied result makes the whole answer false; for example {granted, denied} ends
		// as false.
		for (int result : grantResults) {
			granted = granted && result == PackageManager.PERMISSION_GRANTED;
		}
		// A refusal leads to a second explanation only when have is true and a title exists;
		// otherwise the refusal is reported.
		if (granted || !have || title == null) {
			back(granted);
			finish();
		} else {
			// 必须的权限被拒绝, 再次询问
			showDialog();
		}
	}

	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Not cancelable, so only the two buttons close the dialog, and each of them either
		// re-requests or reports.
		dialog.setCancelable(false);
		dialog.setPositiveButton(confirm == null ? "确定" : confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				requestPermissions(permissions, 1);
			}
		});
		dialog.setNegativeButton(cancel == null ? "取消" : cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				back(false);
				finish();
			}
		});
		dialog.show();
	}

	private static void back(boolean granted) {
		Message m = new Message();
		Bundle data = new Bundle();
		data.putString("back", "initPermission=" + granted);
		m.setData(data);
		handler.sendMessage(m);
	}
}
