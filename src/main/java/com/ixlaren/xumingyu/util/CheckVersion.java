/*
 * Decides at startup whether the app's stored game files are current, downloads whatever is stale
 * or missing, and reports the outcome to the caller's Handler. The constructor picks per-game
 * defaults from the static game name, records install versions on first run, reads version.txt and
 * starts five CountUrl threads. Each thread builds a candidate host from an encoded prefix and a
 * seed sequence, posts device and version details to its /version endpoint, and retries on
 * failure. The first reply that carries a device key is parsed by analyze, which fills the shared
 * online versions and URLs and runs judgeFile on a looper thread. judgeFile then unpacks bundled
 * assets, prompts, downloads, or posts result 1; each finished download re-enters updateFiles
 * until it posts result 2, or result 3 for a frame update.
 */
package com.ixlaren.xumingyu.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.code.library.AppUtils;
import com.ixlaren.xumingyu.download.FileDownloader;
import com.ixlaren.xumingyu.util.id.UniqueIdentifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class CheckVersion {

	/**
	 * When true, judgeFile clears the static domain after it finds nothing to update.
	 */
	private static Boolean debug = false;

	/**
	 * Gates 调试打印; when true, every logged line is appended to an in-memory buffer and the whole
	 * buffer is rewritten to mylog.txt.
	 */
	public static Boolean deBugLog = false; // 调试打印

	/**
	 * Raw comma list from the reply's extra key, read as triples of name, version and url:
	 * analyzeExtra uses offsets 0 and 1, and downloadExtra uses offsets 0 and 2.
	 */
	private String extra = null;

	/**
	 * Per-game default set in the constructor and replaced by the reply's exit value.
	 */
	public static int 退出控制 = 0;

	private Context mContext;

	private String clientversion;

	private String frameLoadUrl;// 框架url

	private String codeLoadUrl; // code地址

	private int codeVersion; // 本地code版本

	private String sourceLoadUrl; // source地址

	private int sourceVersion; // 本地source版本

	private String info; // info

	/**
	 * Start indices into extra.split(",") of the entries still to download. It stays null until
	 * the first add, and the download handler removes the head after each extra file finishes.
	 */
	private ArrayList<Integer> needDown = null;

	/**
	 * The online versions stay 0 unless the reply supplies them; an online source version of 0
	 * means no source update is required.
	 */
	private int onlineCodeVersion = 0;

	private int onlineSourceVersion = 0;

	private int onlineFrameVersion = 0;

	/**
	 * Encoded start value of the seed sequence, decoded with key 24 and parsed as an int; the
	 * constructor replaces it per game.
	 */
	private static String firstSeed = "131%143%143%139%85%74%74%136%124%132%137%73%136%132%141%124%126%135%128%72%126%137%73%126%138%136%74%149%131%124%133%132%137%131%144%124%73%131%143%136%135%";

	private static String codeName = "main.swf"; // main.swf

	private static String sourceName = "zhajinhua.swf";

	/**
	 * Encoded "host,port,httpport" triple; getHttp decodes it and analyze re-encodes it with the
	 * host that answered.
	 */
	public static String domain = "73%74%72%70%74%78%70%76%78%70%73%81%79%68%77%72%72%72%68%80%72%80%72%";

	public static String port;

	public static String httpport;

	public static int 登录方式 = 1;

	public static int 支付方式 = 2;

	public static int 微信开关 = 0;

	public static String xml_url;

	public static String 游戏名;

	/**
	 * Same name,version,url triple format as extra; it is used as the local list while extra.txt
	 * does not exist.
	 */
	private String installExtra; // 初始版本(改)

	private int installCodeVersion; // 初始code版本(改)

	private int installSourceVersion; // 初始source版本(改)

	private int installFrameVersion; // 初始frame版本(改)

	public static String channel; // 渠道

	public static String FLASH_PATH;

	/**
	 * A seed of 0 means the next getDomain restarts from firstSeed. seedCount counts calls since
	 * the last restart, and seedNum is the restart threshold, which grows by 5 per round.
	 */
	private int seed = 0;

	private int seedNum = 10;

	private int seedCount = 0;

	/**
	 * True only when version.txt was absent at construction, so bundled assets must be unpacked
	 * first.
	 */
	private Boolean firstInstall;

	private Handler mHandler;

	/**
	 * Set once a usable reply has been parsed; checkVersion returns at once when it is set, which
	 * stops the retry threads.
	 */
	private Boolean analyzed = false;

	/**
	 * Set after init has unpacked the assets, letting judgeFile skip the decideInstallCode test.
	 */
	private Boolean 解压过 = false;

	private static String id;

	/**
	 * Reply pairs with unrecognised keys, each appended as "&key=value".
	 */
	public static String extraStr;

	/**
	 * 游戏名 must be non-null before construction. A name matching none of the three branches leaves
	 * prefix null and the static defaults unchanged.
	 */
	public CheckVersion(Context mContext, Handler mHandler) {
		if (游戏名.indexOf("三张") > -1) {
			sourceName = "zhajinhua.swf";
			this.prefix = "130%112%105%114%113%118%112%125%105%";
			firstSeed = "78%72%77%72%78%80%73%79%74%";
			httpport = "51001";

			this.installCodeVersion = 32;
			this.installSourceVersion = 12;
			this.installFrameVersion = 17;
			this.installExtra = "sound.swf,1,,logo.jpg,1,";
			退出控制 = 0;
		} else if (游戏名.indexOf("斗地主") > -1) {
			sourceName = "assets.swf";
			this.prefix = "108%108%130%";
			firstSeed = "73%81%75%76%77%73%78%79%73%";
			port="32000";
			httpport = "32001";

			this.installCodeVersion = 43;
			this.installSourceVersion = 19;
			this.installFrameVersion = 9;
			this.installExtra = "music.swf,3,";
			退出控制 = 1;
		} else if (游戏名.indexOf("干瞪眼") > -1) {
			sourceName = "assets.swf";
			this.prefix = "111%108%129%";
			firstSeed = "73%80%77%74%72%72%74%72%77%72%";
			port="36000";
			httpport = "36001";
			this.installCodeVersion = 1;
			this.installSourceVersion = 1;
			this.installFrameVersion = 1;
			this.installExtra = "sound.swf,1,";
			退出控制 = 0;
		}

		this.mContext = mContext;

		this.mHandler = mHandler;

		getId(this.mContext);

		channel = Util.getMetaData("channelid", mContext);
		String appName = mContext.getPackageName();
		String versionName = AppUtils.getAppVersionName(mContext, appName);
		// 客户端版本
		this.clientversion = versionName.substring(0, versionName.lastIndexOf("."));
		Log.e("CheckVersion", "clientversion:" + clientversion);
		String sign = AppUtils.getAppSign(mContext.getApplicationContext(), appName);
		String weixinId = Util.getMetaData("wexinid", mContext);
		// The WeChat switch turns on only for these two packages with this signature and only when
		// wexinid metadata exists.
		if ((appName.equals("air.com.miracle.zhajinhua") || appName.equals("com.ixlaren.xyddz"))
				&& sign.equals("038f707c660f57932a720b563b07fcde")) {
			if (weixinId != null) {
				微信开关 = 1;
			}
		}

		// Fallback channel from the last three digits of the version code: 10205 gives
		// "alipay205". A code of 0 leaves the channel empty, and a code under three digits makes
		// substring throw.
		if (TextUtils.isEmpty(channel)) {
			int versionCode = Util.getVersionCode(mContext);
			if (versionCode != 0) {
				String code = String.valueOf(versionCode);
				channel = "alipay" + code.substring(code.length() - 3, code.length());
			}
		}
		log("channel:" + channel);

		String version = installCodeVersion + "," + installSourceVersion;
		String path = mContext.getFilesDir() + "/version.txt";
		File file = new File(path);
		log("phone:" + Build.MANUFACTURER + " " + Build.MODEL);
		log("android:" + Build.VERSION.RELEASE);
		log("模拟器:" + UniqueIdentifier.模拟器(mContext));
		log("id:" + id);
		// On first run the install versions are written, so gainVersion below always finds
		// "code,source" in version.txt.
		if (!file.exists()) {
			Util.saveTextFile("version.txt", version, this.mContext);
			firstInstall = true;
		} else {
			firstInstall = false;
		}
		gainVersion();
		countUrl();
	}

	private static String _log = "";

	/**
	 * _log is static and keeps growing for the life of the process.
	 */
	public static void 调试打印(String str, Context context) {
		if (deBugLog) {
			_log += (str + " \n");
			Util.saveTextToSD("mylog.txt", _log, context);
		}
	}

	public void log(String str) {
		调试打印(str, this.mContext);
	}

	public static String getId(Context context) {
		if (id == null) {
			id = UniqueIdentifier.uniqueId(context);
		}
		return id;
	}

	public static String getHttp(String path) {
		String code = Util.decrypt(domain, 24);
		String[] array = code.split(",");
		return "http://" + array[0] + ":" + array[2] + "/" + path;
	}

	/**
	 * Without a network, dialog type 2 lets the user retry this method or exit. With one, five
	 * threads race; each failed attempt spawns a replacement, so attempts continue until analyzed
	 * is set.
	 */
	private void countUrl() {
		if (!Util.isNetworkConnected(this.mContext)) {
			CreatDialog(2, "没有可用网络", "请检查网络");
			return;
		}
		new CountUrl().start();
		new CountUrl().start();
		new CountUrl().start();
		new CountUrl().start();
		new CountUrl().start();
	}

	class CountUrl extends Thread {
		public void run() {
			checkVersion();
		}
	}

	/**
	 * Unpacks assets.zip into FLASH_PATH on a worker thread, resets version.txt to the install
	 * versions, rereads them and reruns judgeFile. An IOException is only printed, and the flow
	 * still continues.
	 */
	private void init() {
		final ProgressDialog dialog = new ProgressDialog(this.mContext);
		dialog.setTitle("首次启动，需要解压文件");
		log("首次启动解压文件");
		dialog.setMessage("正在解压文件，请稍后！");
		dialog.setCancelable(false);
		dialog.show();
		new Thread() {
			public void run() {
				try {
					Util.unZip(mContext, "assets.zip", FLASH_PATH, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog.cancel();
				dialog.dismiss();
				Util.saveTextFile("version.txt", installCodeVersion + ","
						+ installSourceVersion, mContext);
				gainVersion();
				firstInstall = false;
				解压过 = true;
				new Thread(runCheck).start();
			}
		}.start();
	}

	private int current_load;

	/**
	 * Synchronized so that racing threads each take the next seed in turn. With seedNum 10, a
	 * round yields 11 hosts, then the call that resets returns firstSeed again and the next round
	 * runs 16 more calls. The host is the decoded prefix, then the seed, then a decoded fixed
	 * suffix.
	 */
	private synchronized String getDomain() {
		if (seedCount++ > seedNum) {
			seedCount = 0;
			seedNum += 5;
			seed = 0;
		}
		if (seed == 0) {
			seed = Integer.parseInt(Util.decrypt(firstSeed, 24));
		} else {
			seed = this.nextSeed(seed);
		}
		return Util.decrypt(prefix, 8)
				+ seed
				+ Util
						.decrypt(
								"48%111%107%116%99%101%110%103%47%101%112%48%101%113%111%",
								2);
	}

	private String prefix;

	private void checkVersion() {
		if (analyzed) {
			return;
		}
		String domains = getDomain();
		String gateway = "http://" + domains + ":" + httpport + "/version";
		// Shows a toast on the calls just after a round reset from the third round on: seedNum 20
		// shows "连接:2次".
		if (seedCount == 0 && seedNum > 15) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("toast", "连接:" + (seedNum - 10) / 5 + "次");
			msg.setData(b);
			handler.sendMessage(msg);
		}
		try {
			URL web = new URL(gateway);
			URLConnection conn = web.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			OutputStreamWriter out = new OutputStreamWriter(conn
					.getOutputStream());
			// The form body carries device id, local and install versions, client version, maker,
			// model and OS release, plus the emulator flag and channel.
			String params = "device=" + id + "&codeversion=" + codeVersion
					+ "&sourceversion=" + sourceVersion + "&installFrameVersion="
					+ installFrameVersion + "&clientversion=" + clientversion
					+ "&m=" + Build.MANUFACTURER + "&os=" + Build.MODEL
					+ "&osversion=" + Build.VERSION.RELEASE;
			if (UniqueIdentifier.模拟器(mContext)) {
				params += "&模拟器=true";
			}
			params += "&channel=" + channel;
			out.write(params);
			out.flush();
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			StringBuffer result = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null) {
				result.append(line);
			}
			String message = result.toString();
			in.close();
			analyze(domains, message.split("&"));
		} catch (Exception e) {
			new CountUrl().start();
		}
	}

	/**
	 * Only the first thread to get a matching reply parses it; later threads return early. The
	 * reply is split on & into key=value pairs.
	 */
	private void analyze(String domains, String[] message) {
		String ip = "";
		synchronized (analyzed) {
			if (analyzed) {
				return;
			}
			// Records the host that answered, together with the current ports, before the reply
			// can override them.
			domain = Util.encrypt(domains + "," + port + "," + httpport, 24);
			log(domains);
			Boolean loginInclude = true;
			extraStr = "";
			for (String pair : message) {
				String key = Util.cutString(pair, 0, "=");
				String value = Util.cutString(pair, 1, "=");
				if (key.equals("codeversion")) {
					this.onlineCodeVersion = Integer.parseInt(value);
				} else if (key.equals("codeurl")) {
					this.codeLoadUrl = value;
				} else if (key.equals("sourceversion")) {
					this.onlineSourceVersion = Integer.parseInt(value);
				} else if (key.equals("sourceurl")) {
					this.sourceLoadUrl = value;
				} else if (key.equals("info")) {
					this.info = value;
				} else if (key.equals("frameVersion")) {
					this.onlineFrameVersion = Integer.parseInt(value);
				} else if (key.equals("frameUrl")) {
					this.frameLoadUrl = value;
				} else if (key.equals("login")) {
				} else if (key.equals("exit")) {
					退出控制 = Integer.parseInt(value);
				} else if (key.equals("extra")) {
					extra = value;
					analyzeExtra();
				} else if (key.equals("xml")) {
					xml_url = value;
				} else if (key.equals("ip")) {
					ip = value;
				} else if (key.equals("port")) {
					port = value;
				} else if (key.equals("http")) {
					httpport = value;
				} else if (key.equals("device")) {
					loginInclude = false;
				} else {
					extraStr += "&" + key + "=" + value;
				}
			}
			// A reply without a device key is not accepted: the flag stays false and a new attempt
			// starts.
			if (loginInclude) {
				analyzed = false;
				new CountUrl().start();
				return;
			}
			analyzed = true;
		}
		// Folds the reply's ip, port and http values into the encoded address.
		domain = Util.getNewAddress(domain, 24, ip, port, httpport);
		log("当前code:" + this.codeVersion + " 线上code:" + this.onlineCodeVersion
				+ " 当前source:" + this.sourceVersion + " 线上source:" + this.onlineSourceVersion);
		log("安装frame:" + installFrameVersion + " 线上frame:" + this.onlineFrameVersion);
		log("extra:" + extra);
		// judgeFile runs on its own looper thread, so the dialogs it opens have a Looper.
		new Thread(runCheck).start();
	}

	/**
	 * Compares server triples with the local list from extra.txt or installExtra. Each server
	 * entry whose name is absent locally, or whose local version is lower, has its start index
	 * queued. For example, local "sound.swf,1," against server "sound.swf,2,u,logo.jpg,1,v" queues
	 * 0 and 3. It runs once per extra key in the reply.
	 */
	private void analyzeExtra() {
		if (extra != null) {
			String path = this.mContext.getFilesDir() + "/extra.txt";
			File file = new File(path);
			String installfileName;
			if (!file.exists()) {
				installfileName = installExtra;
			} else {
				installfileName = Util.readTextFile("extra.txt", mContext);
			}
			String[] fileName = null;
			if (installfileName != null
					&& !installfileName.equals("")) {
				fileName = installfileName.split(",");
			}
			String[] load = extra.split(",");
			int m = 0;
			int count = load.length;
			if (fileName != null)
				m = fileName.length;
			for (int i = 0; i < count; i += 3) {
				String buildfileName = load[i];
				int buildVersion = Integer.parseInt(load[i + 1]);
				if (m != 0) {
					int j = 0;
					Boolean downFlag = true;
					for (; j < m; j += 3) {
						String versionFileName = fileName[j];
						int versionVersion = Integer.parseInt(fileName[j + 1]);
						if (versionFileName.equals(buildfileName)) {
							downFlag = false;
							if (versionVersion < buildVersion) {
								addNeedDown(i);
							}
							break;
						}
					}
					if (downFlag) {
						addNeedDown(i);
					}
				} else {
					addNeedDown(i);
				}
			}
		}
	}

	private void addNeedDown(int i) {
		if (needDown == null) {
			needDown = new ArrayList<Integer>();
		}
		needDown.add(i);
	}

	/**
	 * Runs only after every download has finished, making the server list the new local baseline.
	 */
	private void saveExtra() {
		if (extra != null) {
			Util.saveTextFile("extra.txt", extra, mContext);
		}
	}

	Runnable runCheck = new Runnable() {
		@Override
		public void run() {

			// A Looper is prepared so that judgeFile and what it calls can build dialogs on this
			// worker thread; loop then blocks, keeping the thread alive to serve them.
			Looper.prepare();

			judgeFile(); // 版本判断

			Looper.loop();

		}
	};

	// 得到code
	private void gainVersion() {
		// version.txt holds "code,source"; a missing field makes the index or parse throw.
		String version = Util.readTextFile("version.txt", mContext);
		String[] array = version.split(",");
		this.codeVersion = Integer.parseInt(array[0]);
		this.sourceVersion = Integer.parseInt(array[1]);
	}

	// 判断code
	private void judgeFile() {
		log("judegeFile");
		// An older installed frame always routes to the update prompt, and updateFiles then posts
		// result 3 with the frame URL.
		if (this.installFrameVersion < this.onlineFrameVersion) {
			log("FrameVersion installFrameVersion:" + installFrameVersion
					+ " ,onlineFrameVersion:" + onlineFrameVersion);
			CreatDialog(0, "更新(建议使用wifi)", this.info);
			return;
		}
		Boolean codeFlag = checkFile(codeName); // 检查code
		Boolean sourceFlag = checkFile(sourceName); // 检查source
		// Until the server names a source version, a missing source file does not force an update.
		if (onlineSourceVersion == 0) { // 若服务器没有回复source版本号，则不用更新
			sourceFlag = true;
		}
		Message msg;
		Bundle b;
		// Online versions are compared only when local code and source are intact; otherwise the
		// bundled assets are unpacked again.
		if (firstInstall) {
			log("firstInstall:" + firstInstall);
			init();
		} else if ((解压过 || !decideInstallCode())
				&& !decideInstallSource()) { // 本地安装的code和source都完整时才比较线上版本
			if (this.codeVersion < this.onlineCodeVersion
					|| this.sourceVersion < this.onlineSourceVersion
					|| !codeFlag || !sourceFlag) {
				log("热更swf");
				CreatDialog(0, "更新", this.info);
			} else {
				if (needDown != null && needDown.size() > 0) {
					log("needDown:" + needDown);
					updateFiles();
				} else {
					log("不用更新");
					msg = new Message();
					b = new Bundle();
					b.putInt("result", 1);
					msg.setData(b);
					mHandler.sendMessage(msg);
					if (debug) {
						domain = null;
					}
				}
			}
		} else {
			log("解压过检查文件不完整");
			init();
		}
	}

	/*
	 * 决定本地文件状态
	 */
	private Boolean decideInstallCode() {
		// True when the bundled code is at least as new as the online code yet differs from the
		// recorded version, or when the file is missing. For example, install 32, online 30 and
		// recorded 35 gives true.
		return (installCodeVersion >= this.onlineCodeVersion && installCodeVersion != this.codeVersion)
				|| !checkFile(codeName);
	}

	private Boolean decideInstallSource() {
		return (installSourceVersion >= this.onlineSourceVersion && installSourceVersion != this.sourceVersion)
				|| !checkFile(sourceName);
	}

	/**
	 * Handles one file per call in priority order: frame, code, source, then queued extras. The
	 * download handler calls it again after each file, until nothing remains and result 2 is
	 * posted.
	 */
	private void updateFiles() {
		Message msg;
		Bundle b;
		if (this.installFrameVersion < this.onlineFrameVersion) { // 框架更新
			msg = new Message();
			b = new Bundle();
			b.putInt("result", 3);
			b.putString("url", frameLoadUrl);
			msg.setData(b);
			mHandler.sendMessage(msg);
			return;
		}
		if (this.codeVersion < this.onlineCodeVersion || !checkFile(codeName)) { // 更新code
			current_load = 1;
			downloadFile(codeName, codeLoadUrl);
		} else if (this.sourceVersion < this.onlineSourceVersion
				|| (!checkFile(sourceName) && this.onlineSourceVersion != 0)) { // 更新source
			current_load = 2;
			downloadFile(sourceName, sourceLoadUrl);
		} else if (needDown != null && needDown.size() != 0) {
			current_load = 3;
			downloadExtra(needDown.get(0));
		} else {
			saveExtra();
			log("更新完成");
			msg = new Message();
			b = new Bundle();
			b.putInt("result", 2);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	private ProgressDialog mProgressDialog = null;

	private ProgressDialog mConnectDialog = null;

	/**
	 * Any existing copy is deleted first, so the download branch is the normal path.
	 * FileDownloader reports progress through handler, and an empty name does nothing.
	 */
	private void downloadFile(final String name, final String fileUrl) {// 下载
		if (name.equals("")) {
			return;
		}
		String file = Util.getPath(name, mContext);
		final File flashFile = new File(file);
		if (flashFile.exists()) {
			flashFile.delete();
		}
		if (!flashFile.exists()) {
			// 下载
			CreatDialog(4, "", "");
			log("更新文件:" + name);
			new Thread() {
				public void run() {
					FileDownloader loader = new FileDownloader(fileUrl,
							flashFile, handler);
					loader.download();
				}
			}.start();
		} else {
			log("文件" + name + "已存在");
		}
	}

	/**
	 * index is the triple start, so the name is at index and the URL at index + 2.
	 */
	private void downloadExtra(int index) {
		String[] load = extra.split(",");
		String fileUrl = load[index + 2];
		String name = load[index];
		downloadFile(name, fileUrl);
	}

	/**
	 * True if the path exists, or if a file with exactly this name is listed in the parent
	 * directory; an empty name gives false.
	 */
	private Boolean checkFile(String name) {
		if (name.equals("")) {
			return false;
		}
		String file = Util.getPath(name, mContext);
		File flashFile = new File(file);
		Boolean flag = false;
		if (!flashFile.exists()) {
			File pFile = flashFile.getParentFile();
			if (pFile.exists()) {
				File[] ff = pFile.listFiles();
				for (int i = 0; i < ff.length; i++) {
					if (ff[i].getName().equals(name)) {
						flag = true;
						break;
					}
				}
			}
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * Toast messages return early. Other messages carry totalLength and fileSize; the first one
	 * opens the progress dialog with fileSize as its maximum.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String toast = b.getString("toast");
			if (!TextUtils.isEmpty(toast)) {
				Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
				return;
			}
			int totalLength = b.getInt("totalLength");
			int fileSize = b.getInt("fileSize");
			if (mProgressDialog == null) {
				CreatDialog(1, "" + fileSize, "");
			}
			mProgressDialog.setProgress(totalLength);

			// On completion, only the finished part's version is written: code keeps the local
			// source, and source keeps the local code. Extras pop the queue head, then updateFiles
			// picks the next file.
			if (totalLength == fileSize) {
				log("下载完成");

				mProgressDialog.dismiss();
				mProgressDialog = null;
				switch (current_load) {
				case 1:
					Util.saveTextFile("version.txt", onlineCodeVersion + ","
							+ sourceVersion, mContext);
					break;
				case 2:
					Util.saveTextFile("version.txt", codeVersion + ","
							+ onlineSourceVersion, mContext);
					break;
				case 3:
					if (needDown != null && needDown.size() > 0) {
						needDown.remove(0);
					}
					break;
				}
				gainVersion();
				updateFiles();
			}
		}
	};

	// 创建进度条
	public void CreatDialog(final int type, String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		switch (type) {
		case 0: // 一条信息的进度条或对话框
			if (message == null || message.equals("")) {
				updateFiles();
				return;
			} else {
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								updateFiles();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								System.exit(0);
							}
						});
			}
			break;

		case 1:

			if (mConnectDialog != null) { // 关闭连接中的对话框
				mConnectDialog.dismiss();
				mConnectDialog = null;
			}

			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setTitle("加载！请不要退出");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(Integer.parseInt(title));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return;
		case 2:

			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							countUrl();

						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							System.exit(0);
						}
					});

			break;

		case 4:
			mConnectDialog = new ProgressDialog(mContext);
			mConnectDialog.setTitle("更新！请不要退出");
			mConnectDialog.setMessage("正在连接");
			mConnectDialog.setCancelable(false);
			mConnectDialog.show();
			return;
		default:
			break;
		}

		builder.create().show();

	}

	/**
	 * A xorshift step on a 32-bit int, and >> keeps the sign. Starting from 1, the first step
	 * gives 2097153, the second 2097152, and the third 35651584.
	 */
	private int nextSeed(int seed) {
		seed ^= seed << 21;
		seed ^= seed >> 21;
		seed ^= seed << 4;
		return seed;
	}

}
