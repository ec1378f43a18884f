package com.ixlaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;

/** Plays AIR under Robolectric: its activity, the extension's context, and calls to MyFun as ActionScript makes them. */
public class AirHost {
	/**
	 * Order matters: the wrapper is started on this activity before the constructor builds the
	 * context that registers with it.
	 */
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final AndroidActivityWrapper wrapper = AndroidActivityWrapper.start(activity);
	public final FREContext context;
	private final FREFunction myFun;

	public AirHost() {
		// AIR's activity is the app's launch activity
		ComponentName entry = new ComponentName(activity, Activity.class);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registered so that getLaunchIntentForPackage finds the activity, which reStart depends
		// on.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(entry);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(entry, main);
		FREExtension extension = new MyExtension();
		extension.initialize();
		// MyExtension does not use the type string.
		context = extension.createContext("");
		myFun = context.getFunctions().get("MyFun");
	}

	/** The game's own package settings, as its AIR descriptor would give them. */
	public static Bundle game(Activity activity, String versionName) {
		// Edits the package info that Robolectric hands out, so later reads of versionName and
		// meta-data see these values.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.versionName = versionName;
		// Meta-data starts out null; creating it lets tests put keys into the Bundle that is
		// returned.
		if (info.applicationInfo.metaData == null) {
			info.applicationInfo.metaData = new Bundle();
		}
		return info.applicationInfo.metaData;
	}

	public FREObject call(String... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = FREObject.newObject(args[i]);
		}
		// Idling runs whatever the call posted to the main looper, so its events are recorded by
		// the time call returns.
		FREObject answer = myFun.call(context, objects);
		idle();
		return answer;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the status event has come, ten seconds at most, as background work sends it. */
	public boolean waitFor(String event) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds; the result is false if the event never came.
		for (int i = 0; i < 200 && !context.events.contains(event); i++) {
			Thread.sleep(50);
			idle();
		}
		return context.events.contains(event);
	}
}
