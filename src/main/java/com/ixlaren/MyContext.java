/*
 * The AIR extension context. On creation it subscribes itself to the AIR activity wrapper's
 * state-change and activity-result callbacks and forwards both to MyFun's static methods. It
 * exposes exactly one function to ActionScript, "MyFun".
 */
package com.ixlaren;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.ixlaren.xumingyu.util.Util;

import java.util.HashMap;
import java.util.Map;

public class MyContext extends FREContext implements AndroidActivityWrapper.StateChangeCallback,
		AndroidActivityWrapper.ActivityResultCallback {

	public MyContext() {
		AndroidActivityWrapper aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		aaw.addActivityStateChangeListner(this);
		aaw.addActivityResultListener(this);
		// Reads the "wexinid" meta-data through the host activity, and copies whatever
		// MyFun.handler holds at construction time into WexinSDK's static fields.
		WexinSDK.app_id = Util.getMetaData("wexinid", getActivity());
		WexinSDK.handle = MyFun.handler;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("MyFun", new MyFun());
		return map;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		MyFun.activityStateChanged(state);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		MyFun.activityResult(requestCode, resultCode, intent);
	}
}
