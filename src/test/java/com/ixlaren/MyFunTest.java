/*
 * Drives MyFun through AirHost just as ActionScript would, with one test per command. Each test
 * checks what comes out: the returned FREObject, the status events, started intents, dialogs,
 * toasts and files. Commands that download use short-lived local servers: VersionServer for a
 * fixed APK, a raw HttpServer for a reply without a length, and a socket that closes every
 * connection for a failed download. Robolectric runs everything on one main looper, so tests call
 * host.idle or poll to let handler messages posted from download threads run.
 */
package com.ixlaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.ixlaren.xumingyu.activity.PermissionActivity;
import com.ixlaren.xumingyu.activity.WebActivity;
import com.ixlaren.xumingyu.util.ByteUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;

import versionserver.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class MyFunTest {
	/**
	 * Holds served APKs and download targets, and is deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * A new host, activity and extension context for every test.
	 */
	private final AirHost host = new AirHost();
	private HttpServer server;

	/**
	 * Stops whichever server a test started, so its port is released.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Serves 20000 zero bytes as game.apk on an ephemeral port, and returns a URL with the port
	 * actually bound.
	 */
	private String serveApk() throws Exception {
		Files.write(new File(folder.getRoot(), "game.apk").toPath(), new byte[20000]);
		server = VersionServer.start(0, folder.getRoot(), "");
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
	}

	/**
	 * Decides which branch OpenApp.installAPP takes: the installer when true, the settings screen
	 * when false.
	 */
	private void allowInstalls(boolean allowed) {
		shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(allowed);
	}

	/**
	 * Removes and returns the next intent the host activity started, or null, so each intent is
	 * seen only once.
	 */
	private Intent started() {
		return shadowOf(host.activity).getNextStartedActivity();
	}

	/**
	 * Polls up to 200 × 50 ms = 10 s, idling the main looper each time so messages from the
	 * download thread get handled.
	 */
	private Intent waitForStarted() throws InterruptedException {
		Intent intent = started();
		for (int i = 0; i < 200 && intent == null; i++) {
			Thread.sleep(50);
			host.idle();
			intent = started();
		}
		return intent;
	}

	/**
	 * Checks the VIEW intent with the APK MIME type that installAPP builds for a file path.
	 */
	private static void assertInstaller(Intent intent, String path) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(path, intent.getData().getPath());
	}

	/**
	 * setContentView put the WebView in as the only child of the content frame.
	 */
	private static WebView webView(ActivityController<WebActivity> web) {
		return (WebView) ((ViewGroup) web.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void emptyCommandLogsTypeNull() {
		assertNull(host.call(""));
		assertEquals("[log: type null]", host.context.events.toString());
	}

	/**
	 * https links stay in the page, while a weixin link goes to another app. Pausing and resuming
	 * then runs onResume with left set, which reports an empty back event and finishes the
	 * activity.
	 */
	@Test
	public void wexinpayH5HandsPayLinksToTheirAppAndReportsWhenBack() {
		host.call("wexinpayH5", "https://pay.example/h5");
		ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, started()).setup();
		WebView view = webView(web);
		assertEquals("https://pay.example/h5", shadowOf(view).getLastLoadedUrl());
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example/next"));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?id=1"));
		assertEquals("weixin://wap/pay?id=1", shadowOf(web.get()).getNextStartedActivity().getDataString());
		web.pause().resume();
		host.idle();
		assertEquals("[back: ]", host.context.events.toString());
		assertTrue(web.get().isFinishing());
	}

	/**
	 * In plain mode even non-http links stay in the WebView. With two history entries, the first
	 * back press goes back a page and the second closes the activity without starting anything.
	 */
	@Test
	public void openWebKeepsLinksAndGoesBackInHistoryThenCloses() {
		host.call("openWeb", "https://game.example/help");
		ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, started()).setup();
		WebView view = webView(web);
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://x"));
		shadowOf(view).pushEntryToHistory("https://game.example/help");
		shadowOf(view).pushEntryToHistory("https://game.example/page2");
		web.get().onBackPressed();
		assertFalse(web.get().isFinishing());
		web.get().onBackPressed();
		assertTrue(web.get().isFinishing());
		assertNull(shadowOf(web.get()).getNextStartedActivity());
	}

	/**
	 * With both permissions already granted, permissionRequest answers true before any activity is
	 * started.
	 */
	@Test
	public void initPermissionAnswersTrueAtOnceWhenNothingIsMissing() {
		shadowOf(host.activity.getApplication()).grantPermissions(PermissionActivity.DANGEROUS_PERMISSION);
		host.call("initPermission");
		assertEquals("[back: initPermission=true]", host.context.events.toString());
		assertNull(started());
	}

	/**
	 * Issues the command, checks that PermissionActivity was the started intent, and runs that
	 * activity through onCreate.
	 */
	private ActivityController<PermissionActivity> askPermissions(String json) {
		host.call("initPermission", json);
		Intent intent = started();
		assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PermissionActivity.class, intent).setup();
	}

	/** The system's permission screen answers. */
	private void answer(ActivityController<PermissionActivity> asking, int result) {
		// Answers every requested permission with the same result, delivered as the result of the
		// request screen Robolectric recorded, under the platform's extra names.
		String[] asked = shadowOf(asking.get()).getLastRequestedPermission().requestedPermissions;
		int[] results = new int[asked.length];
		java.util.Arrays.fill(results, result);
		Intent request = shadowOf(asking.get()).getNextStartedActivityForResult().intent;
		shadowOf(asking.get()).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
						.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
		host.idle();
	}

	@Test
	public void initPermissionAsksForTheMissingOnesAndReportsTheOutcome() {
		// READ_PHONE_STATE is already granted, so only WRITE_EXTERNAL_STORAGE is requested.
		shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// bad JSON: the defaults, no dialog
		ActivityController<PermissionActivity> asking = askPermissions("not json");
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(asking.get()).getLastRequestedPermission().requestedPermissions);
		answer(asking, PackageManager.PERMISSION_GRANTED);
		assertEquals("[back: initPermission=true]", host.context.events.toString());
		assertTrue(asking.get().isFinishing());

		// A custom list with have false reports a refusal at once instead of asking again; this is
		// the second event.
		asking = askPermissions("{\"权限\":[\"android.permission.CAMERA\"],\"have\":false}");
		answer(asking, PackageManager.PERMISSION_DENIED);
		assertEquals("back: initPermission=false", host.context.events.get(1));
	}

	@Test
	public void initPermissionDialogComesFirstAndAsksAgainAfterARefusalUntilCancelled() {
		// With a title, the explanation dialog comes first, and nothing is requested until its
		// positive button is pressed.
		ActivityController<PermissionActivity> asking = askPermissions(
				"{\"标题\":\"权限\",\"内容\":\"需要权限\",\"按钮确定\":\"好\",\"按钮取消\":\"不\"}");
		assertNull(shadowOf(asking.get()).getLastRequestedPermission());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要权限", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		// The refusal brings a new dialog rather than an answer; that dialog's negative button
		// reports false and closes the activity.
		answer(asking, PackageManager.PERMISSION_DENIED);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != dialog && again.isShowing());
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertEquals("[back: initPermission=false]", host.context.events.toString());
		assertTrue(asking.get().isFinishing());
	}

	/**
	 * The target's parent folder does not exist yet. The download still writes all 20000 bytes
	 * there, closes the progress dialog and opens the installer, while the call itself returns
	 * null.
	 */
	@Test
	public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		allowInstalls(true);
		String path = folder.getRoot() + "/down/game.apk";
		assertNull(host.call("update", serveApk(), path));
		assertInstaller(waitForStarted(), path);
		assertEquals(20000, new File(path).length());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void updateWithoutContentLengthSavesTheWholeApkAndOpensTheInstaller() throws Exception {
		allowInstalls(true);
		// sendResponseHeaders with length 0 makes the server send a chunked body, so the client
		// gets no Content-Length.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[5000]);
			exchange.close();
		});
		server.start();
		String path = folder.getRoot() + "/game.apk";
		host.call("update", "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", path);
		assertInstaller(waitForStarted(), path);
		assertEquals(5000, new File(path).length());
	}

	@Test
	public void updateThatFailsToDownloadClosesItsDialogAndInstallsNothing() throws Exception {
		allowInstalls(true);
		// A socket that accepts and closes every connection makes the download fail; the test
		// waits up to 10 s for the progress dialog to close and expects no installer intent.
		ServerSocket closing = new ServerSocket(0);
		Thread closer = new Thread(() -> {
			try {
				while (true) {
					closing.accept().close();
				}
			} catch (Exception closed) {
			}
		});
		closer.start();
		host.call("update", "http://127.0.0.1:" + closing.getLocalPort() + "/game.apk", folder.getRoot() + "/game.apk");
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(50);
			host.idle();
		}
		// Closing the socket makes accept throw, which ends the closer thread.
		closing.close();
		assertFalse(progress.isShowing());
		assertNull(started());
	}

	@Test
	public void lifecycleReachesMyFunAndResult10086InstallsTheRememberedApk() throws Exception {
		// Installs are refused at first, so installAPP opens the settings screen with request code
		// 10086.
		allowInstalls(false);
		String path = folder.getRoot() + "/game.apk";
		host.call("update", serveApk(), path);
		Intent settings = waitForStarted();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
		assertEquals(10086, shadowOf(host.activity).getNextStartedActivityForResult().requestCode);
		// Every ActivityState goes through the AIR wrapper and reaches MyFun without failing.
		for (ActivityState state : ActivityState.values()) {
			host.wrapper.stateChanged(state);
		}
		allowInstalls(true);
		// Result 10086, arriving once installs are allowed, installs the APK whose path was kept
		// from the update.
		host.wrapper.activityResult(10086, 0, null);
		assertInstaller(started(), path);
	}

	@Test
	public void dialogSendsTheCodeOfTheButtonPressed() {
		// Buttons are written "label=code", and pressing one sends its code. A button without "="
		// sends its label, a one-button dialog hides the negative button, and a dialog with a
		// title but no buttons is still shown.
		host.call("dialog", "{\"标题\":\"提示\",\"内容\":\"退出?\",\"按钮1\":\"确定=exit\",\"按钮2\":\"取消=stay\"}");
		AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(two).getTitle().toString());
		two.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.call("dialog", "{\"标题\":\"提示\",\"按钮1\":\"ok\"}");
		AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(one.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		one.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals("[back: stay, back: ok]", host.context.events.toString());
		host.call("dialog", "{\"标题\":\"提示\",\"内容\":\"已保存\"}");
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(none != one && none.isShowing());
	}

	@Test
	public void dialogWithoutTitleIsAToast() {
		host.call("dialog", "{\"内容\":\"已保存\"}");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void jumpToMarketOpensThePackagesPageInTheNamedMarket() {
		host.call("jumpToMarket", "air.com.miracle.zhajinhua", "com.huawei.appmarket");
		Intent intent = started();
		assertEquals("market://details?id=air.com.miracle.zhajinhua", intent.getDataString());
		assertEquals("com.huawei.appmarket", intent.getPackage());
		host.call("jumpToMarket", "air.com.miracle.zhajinhua", "");
		assertNull(started().getPackage());
	}

	@Test
	public void openAppWithNoAppForTheLinkInstallsItFromTheInstallUrl() throws Exception {
		allowInstalls(true);
		host.call("openApp", "miraclegame://open", serveApk());
		assertInstaller(waitForStarted(), new File(host.activity.getExternalFilesDir(null), "game.apk").getPath());
	}

	@Test
	public void orientationLetsTheSensorTurnTheScreen() {
		host.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		host.call("orientation");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.activity.getRequestedOrientation());
	}

	@Test
	public void signIsTheMd5OfTheFirstCertificate() throws Exception {
		// BigInteger drops leading zero digits, so the expected hex is left-padded to 32
		// characters to match getAppSign's two digits per byte.
		byte[] cert = { 1, 2, 3, 4 };
		shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName())
				.signatures = new Signature[] { new Signature(cert) };
		String md5 = new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)).toString(16);
		assertEquals(String.format("%32s", md5).replace(' ', '0'), host.call("sign").getAsString());
	}

	@Test
	public void memoryCpuAndOsDescribeTheDevice() {
		// memory is Formatter's size text, such as "1.5 GB"; cpu is the processor count; os joins
		// maker, model and release as "&key=value" pairs.
		assertTrue(host.call("memory").getAsString().matches("[0-9.,]+ [KMGT]?B"));
		assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), host.call("cpu").toString());
		assertEquals("&制造商=" + Build.MANUFACTURER + "&型号=" + Build.MODEL + "&版本=" + Build.VERSION.RELEASE,
				host.call("os").getAsString());
	}

	@Test
	public void deviceIsTheAndroidIdOrTheKeptUid() {
		String uid = host.call("UID").getAsString();
		assertEquals(uid, host.call("device").getAsString());
		assertEquals(uid, host.call("UID").getAsString());
		Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", host.call("device").getAsString());
		assertEquals("", host.call("电话").getAsString());
		assertEquals("false", host.call("模拟器").toString());
	}

	@Test
	public void metadataAndChannelReadTheGamesSettings() {
		AirHost.game(host.activity, "3.2.605").putString("wexinid", "wx123");
		assertEquals("wx123", host.call("metadata", "wexinid").getAsString());
		assertEquals("null605", host.call("channel").getAsString());
		AirHost.game(host.activity, "3.2.605").putString("channel", "mrk");
		assertEquals("mrk605", host.call("channel").getAsString());
		AirHost.game(host.activity, "3.2.605").putString("channel", "huawei");
		assertEquals("huawei", host.call("channel").getAsString());
	}

	@Test
	public void reStartOpensTheLaunchActivityInANewTaskAndEndsThisOne() {
		host.call("reStart");
		Intent intent = started();
		assertEquals(host.activity.getComponentName(), intent.getComponent());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(host.activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void byteUtilsConvertsBothWays() {
		assertEquals(-12345, ByteUtils.getInt(ByteUtils.getBytes(-12345)));
		assertEquals(Long.MIN_VALUE + 7, ByteUtils.getLong(ByteUtils.getBytes(Long.MIN_VALUE + 7)));
		assertEquals((short) -2, ByteUtils.getShort(ByteUtils.getBytes((short) -2)));
		assertEquals(1.5, ByteUtils.getDouble(ByteUtils.getBytes(1.5)), 0);
		assertEquals("斗地主", ByteUtils.getString(ByteUtils.getBytes("斗地主")));
		byte[] bytes = { 0, 0, 1, 2, 3, 0, 0, 0 };
		assertArrayEquals(new int[] { 258, 50331648 }, ByteUtils.bytes_To_IntArray(bytes, 0));
		assertArrayEquals(new int[] { 33619968, 3 }, ByteUtils.bytes_To_IntArray(bytes, 1));
		assertArrayEquals(new byte[] { 1, 2 }, ByteUtils.subBytes(bytes, 2, 2));
	}
}
