package com.ixlaren;

import android.os.Handler;

/**
 * Static holder filled in by MyContext's constructor; both fields stay null until a context
 * exists.
 */
public class WexinSDK {
	// 微信appid (meta-data wexinid)
	public static String app_id;
	// 回调结果交给MyFun
	public static Handler handle;
}
