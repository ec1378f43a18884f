/*
 * Runs the checkVersion command end to end against a local version server on port 51001, which
 * gives a query-string style reply and serves files from a temporary folder. Each test first sets
 * up what an earlier start would have left behind. It then calls the command with the game name
 * and a flash folder, and waits for the reported result code. Finally it checks the swf files,
 * plus the version.txt and extra.txt files kept in the app's files directory.
 */
package com.ixlaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlaren.xumingyu.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import versionserver.VersionServer;

/** 三张牌's hot update against the version server stand-in, found by its own host name (see the hosts file). */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {
	/**
	 * Download URLs in the replies point back at the same server, so this port must match the one
	 * given to VersionServer.start.
	 */
	private static final String URL = "http://zhajinhua605068172.miracle-cn.com:51001/";
	/**
	 * Equal to the versions in version.txt after installed() or after a first unpack, which leads
	 * to result 1.
	 */
	private static final String UP_TO_DATE = "codeversion=32&sourceversion=12";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * JUnit builds a new instance for each test, so each test gets its own host, activity and
	 * context.
	 */
	private final AirHost host = new AirHost();
	private HttpServer server;
	private File flash;
	private File served;

	@Before
	public void setUp() throws IOException {
		AirHost.game(host.activity, "3.2.605");
		flash = folder.newFolder("flash");
		served = folder.newFolder("served");
	}

	/**
	 * Frees port 51001 for the next test.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Waits for the status event built from SDK's "checkVersion=<result>" string.
	 */
	private void checkVersion(String reply, String result) throws Exception {
		server = VersionServer.start(51001, served, reply);
		host.call("checkVersion", "三张牌", flash.getPath());
		assertTrue(host.waitFor("back: checkVersion=" + result));
	}

	private static void write(File folder, String name, String text) throws IOException {
		Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(flash, name).toPath()), StandardCharsets.UTF_8);
	}

	/** What the first start left: the unpacked files at the versions the APK came with. */
	private void installed() throws IOException {
		// version.txt holds the code version and the source version as "code,source".
		Util.saveTextFile("version.txt", "32,12", host.activity);
		write(flash, "main.swf", "main 32");
		write(flash, "zhajinhua.swf", "zhajinhua 12");
	}

	/**
	 * With no version.txt, the assets are unpacked into the flash folder first; after that, the
	 * up-to-date reply gives result 1.
	 */
	@Test
	public void firstStartUnpacksTheAssetsAndIsUpToDate() throws Exception {
		checkVersion(UP_TO_DATE, "1");
		assertEquals("main 32", read("main.swf"));
		assertEquals("zhajinhua 12", read("zhajinhua.swf"));
		assertEquals("32,12", Util.readTextFile("version.txt", host.activity));
	}

	@Test
	public void newerCodeAndSourceAreDownloadedOverTheOldOnes() throws Exception {
		installed();
		write(served, "main.swf", "main 33");
		write(served, "zhajinhua.swf", "zhajinhua 13");
		// Both versions are newer than 32 and 12, so both files are fetched from served and
		// overwrite the old ones, and version.txt moves to 33,13 with result 2.
		checkVersion("codeversion=33&codeurl=" + URL + "main.swf&sourceversion=13&sourceurl=" + URL + "zhajinhua.swf", "2");
		assertEquals("main 33", read("main.swf"));
		assertEquals("zhajinhua 13", read("zhajinhua.swf"));
		assertEquals("33,13", Util.readTextFile("version.txt", host.activity));
	}

	@Test
	public void newerFrameAsksForTheNewApk() throws Exception {
		installed();
		// A newer frameVersion gives result 3, with frameUrl appended after a second "=".
		checkVersion(UP_TO_DATE + "&frameVersion=18&frameUrl=http://game.example/zjh.apk", "3=http://game.example/zjh.apk");
	}

	@Test
	public void extraFilesAreDownloadedWhenNotYetAtTheirVersion() throws Exception {
		installed();
		write(served, "sound.swf", "sound 2");
		// extra is a list of name,version,url triples. sound.swf at version 2 is fetched;
		// logo.jpg, listed at version 1, is expected not to be fetched, and the whole list is
		// saved as extra.txt.
		String extra = "sound.swf,2," + URL + "sound.swf,logo.jpg,1," + URL + "logo.jpg";
		checkVersion(UP_TO_DATE + "&extra=" + extra, "2");
		assertEquals("sound 2", read("sound.swf"));
		assertFalse(new File(flash, "logo.jpg").exists());
		assertEquals(extra, Util.readTextFile("extra.txt", host.activity));
	}

	@Test
	public void keepsTryingWhileTheServerIsDownThenGoesOn() throws Exception {
		List<Throwable> died = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Background threads that die are collected in died instead of ending the run; the
		// previous handler is put back in the finally block.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
		try {
			host.call("checkVersion", "三张牌", flash.getPath());
			// each round of tries adds a toast; tries by recursion ran out of stack before the 100th
			String toast = null;
			// Waits at most 600 × 50 ms = 30 s; the toast's digits are read as the try count, so a
			// toast showing 100 ends the wait.
			for (int i = 0; i < 600 && died.isEmpty() && (toast == null || Integer.parseInt(toast.replaceAll("\\D", "")) < 100); i++) {
				Thread.sleep(50);
				host.idle();
				toast = ShadowToast.getTextOfLatestToast();
			}
			// The server comes up only now, and the pending check must still finish with result 1.
			server = VersionServer.start(51001, served, UP_TO_DATE);
			assertTrue(host.waitFor("back: checkVersion=1"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", died.toString());
	}

	/**
	 * getNewAddress keeps the first part for an empty ip and the third part for a null httpport,
	 * so only the port changes; cutString splits at the first "=" only.
	 */
	@Test
	public void addressesDecryptEncryptAndTakeNewParts() {
		String domain = "73%74%72%70%74%78%70%76%78%70%73%81%79%68%77%72%72%72%68%80%72%80%72%";
		assertEquals("120.26.46.197,5000,8080", Util.decrypt(domain, 24));
		assertEquals(domain, Util.encrypt("120.26.46.197,5000,8080", 24));
		assertEquals("zhajinhua", Util.decrypt("130%112%105%114%113%118%112%125%105%", 8));
		assertEquals("120.26.46.197,6000,8080", Util.decrypt(Util.getNewAddress(domain, 24, "", "6000", null), 24));
		assertEquals("codeurl", Util.cutString("codeurl=http://x/?a=b", 0, "="));
		assertEquals("http://x/?a=b", Util.cutString("codeurl=http://x/?a=b", 1, "="));
		assertEquals("", Util.cutString("login", 1, "="));
	}
}
