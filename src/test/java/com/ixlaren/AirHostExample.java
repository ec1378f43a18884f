package com.ixlaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start as AIR runs it: mvn -q test -Dtest=AirHostExample -Dcall='command|arg|arg'.
 * Prints MyFun's answer, each status event, and the dialog, toast or activity then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
	@Test
	public void run() throws InterruptedException {
		// Splitting with -1 keeps empty trailing arguments, so "cmd|" gives two strings. The
		// default call is "device".
		String[] call = System.getProperty("call", "device").split("\\|", -1);
		AirHost host = new AirHost();
		AirHost.game(host.activity, "1.0.0");
		FREObject answer = host.call(call);
		System.out.println("answer: " + answer);
		// background work (downloads, the version server) answers through events: a few seconds at most
		for (int i = 0; i < 50 && answer == null && host.context.events.isEmpty(); i++) {
			Thread.sleep(100);
			host.idle();
		}
		for (String event : host.context.events) {
			System.out.println("event " + event);
		}
		// Only a dialog still showing is printed, so a progress dialog that has closed is skipped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView message = dialog.findViewById(android.R.id.message);
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + (message == null ? "" : message.getText()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Only the first activity started is printed.
		Intent started = shadowOf(host.activity).getNextStartedActivity();
		if (started != null) {
			System.out.println("activity: " + started.toUri(0));
		}
	}
}
