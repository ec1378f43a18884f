// Stand-in for the Adobe AIR runtime (host program): the wrapper of AIR's activity. The host's part
// starts it with the activity and passes on the activity's state changes and results.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
	public enum ActivityState {
		STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}

	public interface StateChangeCallback {
		void onActivityStateChanged(ActivityState state);

		void onConfigurationChanged(Configuration config);
	}

	public interface ActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent intent);
	}

	private static AndroidActivityWrapper wrapper = new AndroidActivityWrapper();
	private Activity activity;
	private final List<StateChangeCallback> stateListeners = new ArrayList<>();
	private final List<ActivityResultCallback> resultListeners = new ArrayList<>();

	public static AndroidActivityWrapper GetAndroidActivityWrapper() {
		return wrapper;
	}

	public Activity getActivity() {
		return activity;
	}

	public void addActivityStateChangeListner(StateChangeCallback listener) {
		stateListeners.add(listener);
	}

	public void addActivityResultListener(ActivityResultCallback listener) {
		resultListeners.add(listener);
	}

	/** The host's part: a new run of AIR in this activity. */
	public static AndroidActivityWrapper start(Activity activity) {
		wrapper = new AndroidActivityWrapper();
		wrapper.activity = activity;
		return wrapper;
	}

	/** The host's part: the activity's state changed. */
	public void stateChanged(ActivityState state) {
		for (StateChangeCallback listener : stateListeners) {
			listener.onActivityStateChanged(state);
		}
	}

	/** The host's part: the activity got a result. */
	public void activityResult(int requestCode, int resultCode, Intent intent) {
		for (ActivityResultCallback listener : resultListeners) {
			listener.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
