/*
 * Holds process-wide state: onCreate builds the protocol proxy, derives listId from the device MAC
 * address, starts the video service, prepares the download paths and configures the shared image
 * loader before any activity runs. Activities then read and write the public fields directly.
 * resetPlayValues or resetPlayPadValues clear the current-playback fields. The url_ endpoint
 * fields stay empty until updateUrl is given a server address and port. Helper methods keep the
 * version record, and any object's public primitive and String fields, in SharedPreferences.
 */
package com.quadatec.hd.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quadatec.hd.activity.login.model.IP;
import com.quadatec.hd.activity.login.model.User;
import com.quadatec.hd.activity.welcome.model.Version;
import com.quadatec.hd.download.DownloadStrategy;
import com.quadatec.hd.error.ErrorCode;
import com.quadatec.hd.model.ClassInfo;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model_extend.HomeAssets;
import com.quadatec.hd.model_extend.PlayControlAsset;
import com.quadatec.hd.rcserver.define.ProtocolProxy;
import com.quadatec.hd.rcserver.request.PlayList;
import com.quadatec.hd.utils.MD5;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperVodHDApplication extends Application {

	/**
	 * Defaults to 1.0, and nothing in this class changes it.
	 */
	public float density = 1.0f;

	public static String stbType = "";
	public static String http_session_id;
	/**
	 * Holds the scheme, host and port with no path, and is set by updateUrl, so it is empty before
	 * that call.
	 */
	public static String pub_img_url = "";
	/**
	 * Static, so every user in the process shares it; both reset methods put it back to 0.
	 */
	public static int curPlayingIndex = 0;

	public PlayControlAsset padOrTvPlayControlAsset;
	public boolean flag;
	public boolean upgradeFlag = false;
	public final String URLCITY ="http://www.media-portal.example/asset/getcity.jsp";
	public final String URLVERSION = "http://www.media-portal.example/asset/getversion.jsp";

	public String apkName = "SuperVod.apk";

	/**
	 * Seven days in milliseconds: 86,400,000 × 7 = 604,800,000. The product is computed in int,
	 * which it fits below the 2,147,483,647 limit, and then widened to long.
	 */
	public long interval_day = 86400000 * 7;

	/**
	 * The three paths below are filled by initDownloadDir during onCreate and are empty until
	 * then; class_info_dir names a file, not a directory.
	 */
	public String image_download_dir = "";
	public String apk_download_dir = "";
	public String class_info_dir = "";
	public ErrorCode errorCodeInstance = null;
	public Version version = null;

	public User curuser = null;
	public String status = "";//设备当前状态的描述
	public int supportVolume = 0;

	public DownloadStrategy downloadInstance = null;

	/**
	 * These shared caches stay null until onCreate replaces them with empty collections.
	 */
	public Map<String, List<IP>> share_data_city = null;
	public List<HomeAssets> share_data_home = null;
	public List<ClassInfo> share_data_classes = null;
	public Map<String, String> share_data_classId = null;

	public enum ServiceTypeEnum {
		FVOD, SVOD, MOD,
	}

	// 接口
	private String pub_url_version = "v1"; // 公用接口的版本号
	private int pub_port = 8081;
	private String pub_ip = "192.168.180.1";
	/**
	 * Base of every endpoint URL; only updateUrl builds it.
	 */
	private String pub_url = "";

	public ProtocolProxy proxy;
	/**
	 * Every url_ field stays empty until updateUrl has run at least once.
	 */
	public String url_login = "";
	public String url_resetpsd = "";
	public String url_asset_home = "";
	public String url_asset_list = "";
	public String url_detail_classid = "";
	public String url_asset_channel = "";
	public String url_channel_program = "";
	public String url_search_keyword = "";
	public String url_asset_search = "";
	public String url_asset_auth = "";
	public String url_asset_pay = "";
	public String url_asset_getcontrol = "";
	public String url_myvod_class = "";
	public String url_myvod_coment = "";
	public String url_user_center_help = "";
	public String url_user_center_playrecord_get = "";
	public String url_user_center_playrecord_add = "";
	public String url_user_center_playrecord_del = "";
	public String url_user_center_fav_get = "";
	public String url_user_center_fav_add = "";
	public String url_user_center_fav_del = "";

	public String url_livetv_channels = "";
	public String url_livetv_programs = "";
	public String url_livetv_addFav = "";
	public String url_livetv_delFav = "";
	public String url_livetv_getFav = "";
	public String url_play_types ="";
	public String url_ottlive = "";
	public String url_ottlive_programs = "";

	/**
	 * Version names the SharedPreferences file; the other constants are the keys that saveVersion
	 * and getVersionFromSharedPre use inside that file.
	 */
	public enum KeyVersion {// 存储版本信息的key
		Version,// 要存储到那个bundle
		State, Content, Url, VerCode, VerName, CityVersion,
	}

	public enum MyVodState {
		normal, play,// 播放
		pause, bookmark, error
	}

	public enum PlayerType {
		common, my_movie, my_mtv, lite
	}

	/**
	 * 播放状态
	 */
	public String curListId = "";
	public String curContentId = "";
	public String curName = "";
	public String curPlayUrl = "";
	/**
	 * Starts at 1, and both reset methods restore that value.
	 */
	public int validField = 1;
	public int curPlayTime;
	public int listType;
	public MediaAsset.MediaType supportPlayType;
	public boolean isnotification = false;
	public boolean playStatus = false;

	public List<MediaAsset> contentList;

	public int livechange;
	public int netstate;
	public String rcmGsIp = "192.168.14.158";
	public int rcmGsPort = 1234;
	public String rcServerIp = "";
	public int rcServerPort = 0;
	public String channelId = "";
	public boolean isplayTVpushPlayPad = false;
	/**
	 * Holds the explicit Intent that onCreate passed to startService.
	 */
	public Intent intent;
	
	/**
	 * Returns every current-playback field to its startup value, including playStatus, the static
	 * curPlayingIndex and the pad or TV control asset.
	 */
	public void resetPlayValues() {
		curListId = "";
		listType =  PlayList.PlayListType.NonList.getType();
		curContentId = "";
		curName = "";
		curPlayUrl = "";
		playStatus = false;
		curPlayTime = 0;
		curPlayingIndex = 0;
		validField = 1;
		supportPlayType = null;
		contentList = null;
		isnotification = false;
		padOrTvPlayControlAsset = null;
	}
	/**
	 * Same reset as resetPlayValues, except that playStatus is left unchanged, so the playing flag
	 * survives the reset.
	 */
	public void resetPlayPadValues() {
		curListId = "";
		listType =  PlayList.PlayListType.NonList.getType();
		curContentId = "";
		curName = "";
		curPlayUrl = "";
		curPlayTime = 0;
		curPlayingIndex = 0;
		validField = 1;
		supportPlayType = null;
		contentList = null;		
		isnotification = false;	
		padOrTvPlayControlAsset = null;
	}
	/**
	 * Runs once per process before any activity. The proxy is created first. getLocalMacAddress
	 * may set listId right away or leave its default until its background thread finishes. The
	 * null checks keep any existing error-code and download instances.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		proxy = new ProtocolProxy(getBaseContext());

		listType =  PlayList.PlayListType.NonList.getType();
		playStatus = false;
		getLocalMacAddress();
		intent = new Intent("com.quadatec.hd.service.videoservice");
		intent.setPackage(getPackageName());// 服务 Intent 须为显式（Android 5.0 起）
		startService(intent);
		if (errorCodeInstance == null) {
			errorCodeInstance = new ErrorCode(getBaseContext());
		}

		if (downloadInstance == null) {
			downloadInstance = new DownloadStrategy();
		}

		initDownloadDir();
		
		initImageLoader(this);
		
		// Fresh empty collections, so after onCreate returns, readers can fill them without null
		// checks.
		share_data_city = new HashMap<String, List<IP>>();
		share_data_home = new ArrayList<HomeAssets>();
		share_data_classes = new ArrayList<ClassInfo>();
		share_data_classId = new HashMap<String, String>();
	}


	// 由后台线程写入，其他线程读取
	public volatile String listId = "1234";
	/**
	 * listId keeps its placeholder value until a MAC address is found; after that it holds the MD5
	 * of that address.
	 */
	private volatile String macAddress = null;

	public String getPub_url_version() {
		return pub_url_version;
	}

	/**
	 * Reads the MAC address from the current Wi-Fi connection info and, when one is present, sets
	 * listId to its MD5 at once. When no MAC is reported and Wi-Fi is off, a background thread
	 * switches Wi-Fi on and polls up to 10 times at 500 ms intervals, about 5 seconds at most. It
	 * converts the first MAC it gets, then switches Wi-Fi off again whether or not one was found.
	 * If Wi-Fi is on but reports no MAC, nothing changes and listId keeps its default.
	 */
	private void getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddress = info.getMacAddress();

		if (macAddress == null && !wifi.isWifiEnabled()) {
			// 如果没有mac地址且wifi没打开，强制打开

			new Thread() {

				public void run() {
					wifi.setWifiEnabled(true);

					for (int i = 0; i < 10; i++) {
						macAddress = wifi.getConnectionInfo().getMacAddress();
						if (macAddress != null) {
							// mac地址md5转化后
							listId = MD5.convert(macAddress);

							break;
						}

						// An interruption is only logged, and the loop goes on to its next
						// attempt.
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					// Puts Wi-Fi back in the off state it had before this thread started.
					wifi.setWifiEnabled(false);
				}

			}.start();
		} else if (macAddress != null) {
			// mac地址md5转化后
			listId = MD5.convert(macAddress);
		}
	}

	/**
	 * Gives the memory cache 1/24 of the maximum heap; a 96 MB limit, for example, gives about 4
	 * MB. LruMemoryCache is used from API level 9 (Gingerbread) up, and LRULimitedMemoryCache
	 * below it.
	 */
	private void initImageLoader(Context context) {

		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		final int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 24);

		Log.i("lihua", Runtime.getRuntime().maxMemory() + "maxmemory");
		Log.i("lihua", Runtime.getRuntime().freeMemory() + "freememory");
		MemoryCacheAware<String, Bitmap> memoryCache;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			memoryCache = new LruMemoryCache(memoryCacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(memoryCacheSize);

		}

		// Loader threads run at priority 3 (normal 5 minus 2), and each image URI is kept at one
		// size in memory. Disk cache file names are MD5 hashes, and LIFO order loads the newest
		// requests first. ImageLoader.getInstance().init must run before any display call, which
		// is why onCreate calls this method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(memoryCache).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())

				.tasksProcessingOrder(QueueProcessingType.LIFO)

				.enableLogging().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Gets the files, download and class folders from createDir; class_info_dir appends
	 * class_info.out, so it is a file path inside the class folder.
	 */
	private void initDownloadDir() {
		File imageDir = createDir("files");
		this.image_download_dir = imageDir.getAbsolutePath();
		File apkDir = createDir("download");
		this.apk_download_dir = apkDir.getAbsolutePath();
		File classDir = createDir("class");
		class_info_dir = classDir.getAbsolutePath() + "/class_info.out";
	}

	/**
	 * With external storage mounted, returns the hidden folder /.<package name>/<fileName> under
	 * the storage root and creates it, with its parents, if it is missing; fileName download gives
	 * <root>/.<package>/download. Otherwise it returns the app's internal files directory for
	 * every name, so the image, apk and class paths then all point at the same folder.
	 */
	private File createDir(String fileName) {
		File file = null;
		// 设置sd卡使用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/."
					+ this.getPackageName()
					+ "/"
					+ fileName);
			if (file != null && !file.exists()) {
				file.mkdirs();
			}
		} else {
			file = this.getFilesDir();
		}
		return file;
	}

	/********************************************************************************************
	 * Comment : version管理
	 *********************************************************************************************/

	public void saveVersion(Version v) {
		// Writes all six Version fields as strings under their KeyVersion names in the Version
		// file; commit writes synchronously.
		SharedPreferences sf = getBaseContext().getSharedPreferences(
				KeyVersion.Version.toString(), Context.MODE_APPEND);
		SharedPreferences.Editor editable = sf.edit();
		editable.putString(KeyVersion.State.toString(), v.state);
		editable.putString(KeyVersion.Content.toString(), v.content);
		editable.putString(KeyVersion.Url.toString(), v.url);
		editable.putString(KeyVersion.VerCode.toString(), v.verCode);
		editable.putString(KeyVersion.VerName.toString(), v.verName);
		editable.putString(KeyVersion.CityVersion.toString(), v.cityVersion);

		editable.commit();

	}

	/**
	 * Builds a Version from the preference file. Any key never saved reads back as an empty
	 * string, so an empty file yields a Version whose six fields are all empty.
	 */
	public Version getVersionFromSharedPre() {
		Version v = new Version();
		SharedPreferences sf = getBaseContext().getSharedPreferences(
				KeyVersion.Version.toString(), Context.MODE_APPEND);
		v.state = sf.getString(KeyVersion.State.toString(), "");
		v.content = sf.getString(KeyVersion.Content.toString(), "");
		v.url = sf.getString(KeyVersion.Url.toString(), "");
		v.verCode = sf.getString(KeyVersion.VerCode.toString(), "");
		v.verName = sf.getString(KeyVersion.VerName.toString(), "");
		v.cityVersion = sf.getString(KeyVersion.CityVersion.toString(), "");
		return v;
	}

	/**
	 * Removes every key in the Version file, not only the six KeyVersion entries.
	 */
	public void clearVersionFromSharedPre() {
		SharedPreferences sf = getBaseContext().getSharedPreferences(
				KeyVersion.Version.toString(), Context.MODE_APPEND);

		SharedPreferences.Editor editable = sf.edit();
		editable.clear();
		editable.commit();
	}

	/**
	 * Reads any key from the Version file, or returns an empty string if that key is absent.
	 */
	public String getVersionField(String key) {
		SharedPreferences sf = getBaseContext().getSharedPreferences(
				KeyVersion.Version.toString(), Context.MODE_APPEND);
		return sf.getString(key, "");

	}

	/**
	 * Writes one string into the Version file and commits it at once.
	 */
	public void setVersionField(String key, String value) {

		SharedPreferences sf = getBaseContext().getSharedPreferences(
				KeyVersion.Version.toString(), Context.MODE_APPEND);

		SharedPreferences.Editor editable = sf.edit();
		editable.putString(key, value);
		editable.commit();
	}

	/********************************************************************************************
	 * Comment : sharedPreference管理
	 *********************************************************************************************/

	// 存储对象到shared preference
	public void saveObjToPreference(Object obj, String preference_key)
			throws IllegalArgumentException, IllegalAccessException {
		// Uses getFields, so it visits only public fields, inherited ones included. Boolean,
		// float, int, long and String values are written under the field name; a null String is
		// stored as an empty string, and fields of other types are skipped. The editor is
		// committed after each field, so earlier fields stay written if a later one throws.
		SharedPreferences sf = getBaseContext().getSharedPreferences(
				preference_key, Context.MODE_APPEND);
		SharedPreferences.Editor editable = sf.edit();

		Field[] fields = obj.getClass().getFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			Class<?> typeC = field.getType();
			field.setAccessible(true);

			if (typeC == boolean.class) {
				editable.putBoolean(fieldName, field.getBoolean(obj));
			} else if (typeC == float.class) {
				editable.putFloat(fieldName, field.getFloat(obj));
			} else if (typeC == int.class) {
				editable.putInt(fieldName, field.getInt(obj));
			} else if (typeC == long.class) {
				editable.putLong(fieldName, field.getLong(obj));
			} else if (typeC == String.class) {
				editable.putString(fieldName, field.get(obj) == null ? ""
						: field.get(obj).toString());
			}
			editable.commit();

		}
		// 注意忽略obj中是引用类型的元素

	}

	// 从shared preference读出对象
	public void getObjFromPreference(Object obj, String preference_key)
			throws IllegalArgumentException, IllegalAccessException {
		// Mirror of saveObjToPreference: each public primitive or String field is overwritten from
		// the file, with false, 0 or an empty string when its key is missing. A String saved as
		// null therefore comes back empty.
		Field[] fields = obj.getClass().getFields();

		SharedPreferences sf = getBaseContext().getSharedPreferences(
				preference_key, Context.MODE_APPEND);
		for (Field field : fields) {
			String fieldName = field.getName();
			Class<?> typeC = field.getType();
			field.setAccessible(true);
			if (typeC == boolean.class) {
				field.setBoolean(obj, sf.getBoolean(fieldName, false));
			} else if (typeC == float.class) {
				field.setFloat(obj, sf.getFloat(fieldName, 0.0f));
			} else if (typeC == int.class) {
				field.setInt(obj, sf.getInt(fieldName, 0));
			} else if (typeC == long.class) {
				field.setLong(obj, sf.getLong(fieldName, 0L));
			} else if (typeC == String.class) {
				field.set(obj, sf.getString(fieldName, ""));
			}

		}

	}

	/********************************************************************************************
	 * Comment : 获取用户运营商信息、wifiname
	 *********************************************************************************************/

	public String getIMSI() {
		// Returns the subscriber ID, or the fixed string 46001 when the telephony service reports
		// none.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSubscriberId() != null)
			return tm.getSubscriberId();
		return "46001";
	}

	public String getWifiName() {
		// Returns the SSID as WifiInfo reports it, or an empty string when it is null.
		String wifiName = "";
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo.getSSID() != null) {
			wifiName = wifiInfo.getSSID();
		}
		return wifiName;
	}
	
	public void updateUrl(String ip, int port) {
		pub_ip = ip;
		pub_port = port;
		pub_img_url = "http://" + pub_ip + ":" + pub_port ;
		pub_url = "http://" + pub_ip + ":" + pub_port + "/rs/pad/v1";
		url_login = pub_url + "/user/login";
		url_resetpsd = pub_url + "/user/reset";
		url_asset_home = pub_url + "/home/assets";
		// Unlike the other endpoints, this one ends with a slash.
		url_asset_list = pub_url + "/list/";
		url_detail_classid = pub_url + "/detail";
		url_asset_channel = pub_url + "/tstv/channels";
		url_channel_program = pub_url + "/tstv/programs";
		url_search_keyword = pub_url + "/search/keywords";
		url_asset_search = pub_url + "/search/assets";
		url_asset_auth = pub_url + "/asset/auth";
		url_asset_pay = pub_url + "/asset/pay";
		url_asset_getcontrol = pub_url + "/asset/getcondition";

		url_myvod_class = pub_url + "/myvod/class_type";
		url_myvod_coment = pub_url + "/myvod/coment";

		url_user_center_help = pub_url + "/myvod/feedback";

		url_user_center_playrecord_get = pub_url + "/myvod/getPlayRecord";
		url_user_center_playrecord_add = pub_url + "/myvod/addPlayRecord";
		url_user_center_playrecord_del = pub_url + "/myvod/delPlayRecord";
		url_user_center_fav_get = pub_url + "/myvod/getFav";
		url_user_center_fav_add = pub_url + "/myvod/addFav";
		url_user_center_fav_del = pub_url + "/myvod/delFav";

		url_livetv_channels = pub_url + "/livetv/channels";
		url_livetv_programs = pub_url + "/livetv/programs";
		url_livetv_addFav = pub_url + "/livetv/addFav";
		url_livetv_delFav = pub_url + "/livetv/delFav";
		url_livetv_getFav = pub_url + "/livetv/getFav";
		url_play_types = pub_url + "/types/getTypes";
		url_ottlive = pub_url + "/ottlive/channels";
		url_ottlive_programs = pub_url + "/ottlive/programs";
	}

}
