// Stand-in for the Adobe AIR runtime (host program): an extension context. Its status events are kept
// in order for the host's part to read, as ActionScript would receive them.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	/** The host's part: each status event as "code: level". */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	public void dispatchStatusEventAsync(String code, String level) {
		// The event is kept in this list at once; AIR instead queues a StatusEvent for
		// ActionScript.
		events.add(code + ": " + level);
	}
}
