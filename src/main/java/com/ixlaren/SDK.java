/*
 * A process-wide command dispatcher. call reads the command from args[0] and its parameters as
 * strings from the following slots, and either starts the pay activity or runs a version check. It
 * returns null in every case. The version check reports back through the handler that is passed
 * in, as a "back" string.
 */
package com.ixlaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.adobe.fre.FREObject;
import com.ixlaren.xumingyu.util.CheckVersion;

public class SDK {

	private static SDK instance;

	public static SDK get() {
		if (instance == null) {
			instance = new SDK();
		}
		return instance;
	}

	/**
	 * An unknown command does nothing; too few args raise ArrayIndexOutOfBoundsException to the
	 * caller.
	 */
	public FREObject call(Activity activity, FREObject[] args, final Handler handler) throws Exception {
		switch (args[0].getAsString()) {
		case "alipay":
			// Kept in a static field so the started activity can reach it; each later call
			// replaces it.
			AliPayActivity.handler = handler;
			Intent intent = new Intent(activity, AliPayActivity.class);
			intent.putExtra("描述", args[1].getAsString());
			intent.putExtra("后台需要", args[2].getAsString());
			intent.putExtra("价格", args[3].getAsString());
			intent.putExtra("回调地址", args[4].getAsString());
			activity.startActivity(intent);
			break;
		case "checkVersion":
			// FLASH_PATH is also the folder that Util.getPath resolves file names against.
			CheckVersion.游戏名 = args[1].getAsString();
			CheckVersion.FLASH_PATH = args[2].getAsString();
			// 结果: 1 不用更新, 2 更新完成, 3 需要新的安装包(url)
			new CheckVersion(activity, new Handler() {
				public void handleMessage(Message msg) {
					Bundle b = msg.getData();
					String url = b.getString("url");
					Message m = new Message();
					Bundle data = new Bundle();
					// For example, result 3 with url u gives "checkVersion=3=u", and result 1
					// without a url gives "checkVersion=1".
					data.putString("back", "checkVersion=" + b.getInt("result") + (url == null ? "" : "=" + url));
					m.setData(data);
					handler.sendMessage(m);
				}
			});
			break;
		}
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSTARTED(Activity activity) {
	}

	public void onRESTARTED(Activity activity) {
	}

	public void onRESUMED(Activity activity) {
	}

	public void onPAUSED(Activity activity) {
	}

	public void onSTOPPED(Activity activity) {
	}

	public void onDESTROYED(Activity activity) {
	}
}
