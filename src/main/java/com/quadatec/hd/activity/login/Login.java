/*
 * Drives the login screen. It restores the last saved user from preferences, fills a city spinner
 * from the application's city map, and offers a popup of card accounts used before. On login the
 * input is checked and a server address is chosen: from the launch extras in debug mode, from the
 * IMSI prefix or a cached ping result in the Chinese locale, or from manually typed fields in any
 * other locale. LoginTask then posts the credentials, copies session data to the application and
 * loads class info. A failure that carries no error code, or a service version that differs from
 * the app's, starts ProgressTask, which refreshes the city list or runs an update check. initUI or
 * initDebugUI must run before initCity and initUiData, because those later steps use the views and
 * the adapter.
 */
package com.quadatec.hd.activity.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.login.model.IP;
import com.quadatec.hd.activity.login.model.LoginResult;
import com.quadatec.hd.activity.login.model.PingResult;
import com.quadatec.hd.activity.login.model.User;
import com.quadatec.hd.activity.reset_psd.ResetPsd;
import com.quadatec.hd.activity.welcome.model.CityInfo;
import com.quadatec.hd.activity.welcome.model.Version;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.error.ErrorCodeException;
import com.quadatec.hd.model.ClassInfo;
import com.quadatec.hd.service.UpdateService;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.utils.MD5;
import com.quadatec.hd.utils.StringUtil;
import com.quadatec.hd.utils.Verify;
import com.quadatec.hd.utils.XmlParser;
import com.widget.slipbutton.SlipButton;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectResource;

/**
 * Both SlipButtons report to onChanged through this listener. Most fields stay null until the init
 * calls in onCreate have run.
 */
@SuppressWarnings("deprecation")
public class Login extends RoboActivity implements SlipButton.OnChangedListener {

	/** 传递给重置密码界面的数据key. */
	@InjectResource(R.string.key_ip) String key_ipString;
	@InjectResource(R.string.key_port) String key_portString;
	@InjectResource(R.string.key_user) String key_smartcardString;

	/** 网络连接异常. */
	@InjectResource(R.string.dialog_msg_network_fail) String netExceptionString;
	/** 城市IP为空. */
	@InjectResource(R.string.login_error_ip_isnull) String ipErrorString;
	/** 城市为空. */
	@InjectResource(R.string.login_error_city_isnull) String cityErrorString;
	/**
	 * Shown when the card field is empty or shorter than 16 characters. Both onBtnLoginClick and
	 * onBtnResetPsdClick use these checks.
	 */
	@InjectResource(R.string.login_error_card_isnull) String cardIsNullString;
	@InjectResource(R.string.login_error_card_length) String cardErrorString;
	/** 密码为空. */
	@InjectResource(R.string.login_error_psd_isnull) String psdIsNullString;
	/** 加载界面. */
	@InjectResource(R.string.login_isloading) String isLoadingString;
	// SharedPreferences的key
	@InjectResource(R.array.share_perference_key) String[] shareKey;
	/**
	 * Sent as the pet value when the pet field is left empty at login.
	 */
	@InjectResource(R.string.login_pet_tip) String petDefault;

	/**
	 * Filled by initUI or initDebugUI. resetPsdButton and the four address fields are declared at
	 * the end of the class.
	 */
	private SlipButton autoLoginButton;
	private SlipButton showPsdButton;
	private Button loginButton;
	private ImageButton dialogImageButton;
	private EditText smartCardEditText;
	private EditText psdEditText;
	private EditText petEditText;
	private Spinner citySpinner;
	private RelativeLayout relativeLayout;

	/**
	 * Shared message text. LoginTask writes it on its worker thread and onPostExecute shows it.
	 */
	private String errorString;
	private String cityName;
	/**
	 * Holds a spinner position, not a server id. It is -1 until a saved user or a spinner
	 * selection sets it, and onBtnResetPsdClick refuses to continue while it is -1.
	 */
	private int cityId = -1;
	private SuperVodHDApplication application;
	/**
	 * The chosen city's server entries, plus the same entries keyed by nettype for getBestIP and
	 * needsPing.
	 */
	private List<IP> ipList = null;
	private Map<String, IP> ipMap = null;
	private AlertDialog.Builder alertDialog;
	private ProgressDialog progressDialog;
	private ArrayAdapter<String> adapter = null;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private ListView multiCardListView;
	/**
	 * Saved card accounts shown in the popup. They are loaded once from JSON and written back
	 * after each successful login or deletion.
	 */
	private List<User> userList = null;
	private MultiCardListAdapter cardListAdapter = null;
	/**
	 * Popup height in pixels: 10 plus each row's measured height, capped at 200. A value of
	 * exactly 10 means the list has no rows.
	 */
	private int popupWinHeight = 10;
	private Animation mFadeAnimation;
	/**
	 * The account being edited and logged in. LoginTask overwrites its fields from the form and
	 * stores it under shareKey[0].
	 */
	private User user;
	private SharedPreferences sharedPreferences;
	// 是否自动记住密码
	private boolean autoRememberPassword = false;
	// 是否显示密码
	private boolean showPassword = false;

	// 获取debug模式的上方数据
	private Bundle userBundle = null;
	/**
	 * Read from the launch intent's "debug" extra and forced on for the non-Chinese layout. In the
	 * Chinese layout it makes login read its addresses from userBundle.
	 */
	private boolean debugMode = false;

	/**
	 * Set when the login reply's service version differs from the app's. ProgressTask then runs
	 * the update check instead of refreshing cities.
	 */
	private boolean upgradeFlag=false;

	/**
	 * Picks the layout by resource locale. The Chinese locale gets the city-based screen; any
	 * other locale gets the screen with address fields and debug mode turned on. initCity and
	 * initUiData run afterwards, so the views exist before they are used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (SuperVodHDApplication) getApplication();
		sharedPreferences = getSharedPreferences("ip", MODE_PRIVATE);
		userBundle = getIntent().getExtras();
		if (userBundle != null) {
			debugMode = userBundle.getBoolean("debug", false);
			Log.i("LoginTrace","-------"+debugMode);
		}
		if (StringUtil.getResLocale(this).toString().equalsIgnoreCase(Locale.CHINA.toString())) {
			setContentView(R.layout.login);
			initUI();
		} else {
			setContentView(R.layout.login_configuration);
			debugMode = true;
			initDebugUI();
		}
		initCity();
		initUiData();

	}

	/**
	 * 焦点在其他地区
	 */
	private void initDebugUI() {
		autoLoginButton = (SlipButton) this.findViewById(R.id.btn_autologin);
		showPsdButton = (SlipButton) this.findViewById(R.id.btn_showpsd);
		loginButton = (Button) this.findViewById(R.id.btn_login);
		resetPsdButton = (Button) this.findViewById(R.id.btn_resetpsd);
		dialogImageButton = (ImageButton) this.findViewById(R.id.userLoginDialogBtn);
		smartCardEditText = (EditText) findViewById(R.id.edit_smartcard);
		psdEditText = (EditText) findViewById(R.id.edit_psd);
		petEditText = (EditText) findViewById(R.id.edit_pet);
		citySpinner = (Spinner) findViewById(R.id.spinner_cityitem);
		relativeLayout = (RelativeLayout) findViewById(R.id.layout_smartcard);
		boip = (EditText) findViewById(R.id.boip);
		boport = (EditText) findViewById(R.id.boport);
		rcip = (EditText) findViewById(R.id.rcip);
		rcport = (EditText) findViewById(R.id.rcport);

		// Prefills the address fields with the values saved at the last manual login. An empty
		// string shows when nothing was saved.
		boip.setText(sharedPreferences.getString("boip", ""));
		boport.setText(sharedPreferences.getString("boport", ""));
		rcip.setText(sharedPreferences.getString("rcip", ""));
		rcport.setText(sharedPreferences.getString("rcport", ""));
	}

	/**
	 * Same lookups as initDebugUI but without the address fields, so boip, boport, rcip and rcport
	 * stay null in this layout.
	 */
	private void initUI() {
		autoLoginButton = (SlipButton) this.findViewById(R.id.btn_autologin);
		showPsdButton = (SlipButton) this.findViewById(R.id.btn_showpsd);
		loginButton = (Button) this.findViewById(R.id.btn_login);
		resetPsdButton = (Button) this.findViewById(R.id.btn_resetpsd);
		dialogImageButton = (ImageButton) this.findViewById(R.id.userLoginDialogBtn);
		smartCardEditText = (EditText) findViewById(R.id.edit_smartcard);
		psdEditText = (EditText) findViewById(R.id.edit_psd);
		petEditText = (EditText) findViewById(R.id.edit_pet);
		citySpinner = (Spinner) findViewById(R.id.spinner_cityitem);
		relativeLayout = (RelativeLayout) findViewById(R.id.layout_smartcard);
	}

	@SuppressWarnings("unchecked")
	private void initCity() {

		// Spinner entries are the keys of application.share_data_city, in that map's iteration
		// order. cityId stores positions in this adapter.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// With no city map the adapter stays empty.
		if (application.share_data_city != null) {
			Iterator<?> iter = application.share_data_city.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<IP>> entry = (Map.Entry<String, ArrayList<IP>>) iter.next();
				adapter.add(entry.getKey().toString());
			}
		}

	}

	/** 刷新城市信息。 */
	@SuppressWarnings("unchecked")
	private void refreshData() {
		// Reuses the adapter already bound to the spinner: it clears it and re-adds the keys after
		// ProgressTask has parsed city.xml again.
		if (application.share_data_city != null) {
			adapter.clear();
			Iterator<?> iter = application.share_data_city.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<IP>> entry = (Map.Entry<String, ArrayList<IP>>) iter.next();
				adapter.add(entry.getKey().toString());

			}
		}
	}

	/**
	 * Loads the last saved User from preferences and fills the form, spinner and toggles from it,
	 * then builds the card popup from the saved list. Exceptions from the load are only logged, so
	 * the User keeps its defaults.
	 */
	private void initUiData() {
		user = new User();
		try {
			application.getObjFromPreference(user, shareKey[0]);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (user != null) {
			cityId = user.cityId;
		} else {
			cityId = 0;
		}
		cityId = user.cityId;
		cityName = user.cityName;
		smartCardEditText.setText(user.user);
		psdEditText.setText(user.psd);
		petEditText.setText(user.pet);
		citySpinner.setAdapter(adapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the position, so cityId matches a city only while the adapter order
				// follows share_data_city.
				cityId = position;
				cityName = adapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Selects the saved city by name. getPosition returns -1 when the name is not in the
		// adapter.
		citySpinner.setSelection(adapter.getPosition(cityName));
		alertDialog = new AlertDialog.Builder(this);
		progressDialog = new ProgressDialog(this);
		autoLoginButton.setCheck(user.autoRememberPassword);
		autoRememberPassword = user.autoRememberPassword;
		// The saved password stays in the field only when remember password was on; otherwise the
		// field is cleared again.
		if (!user.autoRememberPassword) {
			psdEditText.setText("");
		}
		showPsdButton.setCheck(user.showPassword);
		showPassword = user.showPassword;
		if (user.showPassword) {
			psdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			psdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		autoLoginButton.setOnChangedListener(this);
		showPsdButton.setOnChangedListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		layout = (LinearLayout) inflater.inflate(R.layout.login_multicard_dialog, null);
		multiCardListView = (ListView) layout.findViewById(R.id.list_card);
		popupWindow = new PopupWindow(this);
		userList = new ArrayList<User>();
		// Must run before the adapter is built, because it can replace userList with the
		// deserialized list.
		getUserInfoFromSharedPreferencesList();
		cardListAdapter = new MultiCardListAdapter(this, userList, deleteItemHandler);
		multiCardListView.setAdapter(cardListAdapter);
		multiCardListView.setOnItemClickListener(cardListItemClickListener);
	}

	@Override
	protected void onDestroy() {
		// With the builder nulled, showAlertDialog does nothing for tasks that finish after the
		// activity is gone.
		alertDialog = null;
		super.onDestroy();
	}

	/**
	 * 登录：中文环境按城市选择IP，其他环境使用手动填写的IP。
	 * @param view
	 */
	public void onBtnLoginClick(View view) {
		// Checks run in order (card empty, card shorter than 16, password empty), and only the
		// first failure is reported.
		if (Verify.isEmpty(smartCardEditText.getText().toString())) {
			showAlertDialog(cardIsNullString);
		} else if (smartCardEditText.length() < 16 && smartCardEditText.length() > 0) {
			showAlertDialog(cardErrorString);
		} else if (Verify.isEmpty(psdEditText.getText().toString())) {
			showAlertDialog(psdIsNullString);
		} else {
			if (StringUtil.getResLocale(this).toString().equalsIgnoreCase(Locale.CHINA.toString())) {
				// The progress dialog is shown before either path. getBestIP dismisses it itself
				// when it stops early.
				showProgressDialog(isLoadingString);
				// Debug extras store the ports as ints, so they are turned into strings to fit IP.
				if (debugMode) {
					IP ip = new IP();
					ip.boip = userBundle.getString("boip");
					ip.boport = userBundle.getInt("boport") + "";

					ip.rcip = userBundle.getString("rcip");
					ip.rcport = userBundle.getInt("rcport") + "";
					new LoginTask().execute(ip);
				} else {
					getBestIP();
				}
			} else {
				// Every address field is required. The values are saved before login so that
				// initDebugUI can prefill them next time.
				if (boip.getText().toString().length() == 0) {
					showAlertDialog(getResources().getString(R.string.vod_hint_boip));
				} else if (boport.getText().toString().length() == 0) {
					showAlertDialog(getResources().getString(R.string.vod_hint_boport));
				} else if (rcip.getText().toString().length() == 0) {
					showAlertDialog(getResources().getString(R.string.vod_hint_rcip));
				} else if (rcport.getText().toString().length() == 0) {
					showAlertDialog(getResources().getString(R.string.vod_hint_rcport));
				} else {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("boip", boip.getText().toString());
					editor.putString("boport", boport.getText().toString());
					editor.putString("rcip", rcip.getText().toString());
					editor.putString("rcport", rcport.getText().toString());
					editor.commit();
					IP ip = new IP();
					ip.boip = boip.getText().toString();
					ip.boport = boport.getText().toString();
					ip.rcip = rcip.getText().toString();
					ip.rcport = rcport.getText().toString();
					new LoginTask().execute(ip);
				}
			}
		}

	}

	/**
	 * In debug mode the checks match login's, plus the address fields, and each address field is
	 * checked only if it exists. Otherwise only the card and the city are required, and the first
	 * server entry of the chosen city supplies the address.
	 */
	public void onBtnResetPsdClick(View view) {
		if (debugMode) {
			// 判断卡号，密码,是否为空

			if (Verify.isEmpty(smartCardEditText.getText().toString())) {
				showAlertDialog(cardIsNullString);
			} else if (smartCardEditText.length() < 16 && smartCardEditText.length() > 0) {
				showAlertDialog(cardErrorString);
			} else if (Verify.isEmpty(psdEditText.getText().toString())) {
				showAlertDialog(psdIsNullString);
			} else if (boip != null && boip.getText().toString().length() == 0) {
				showAlertDialog(getResources().getString(R.string.vod_hint_boip));
			} else if (boport != null && boport.getText().toString().length() == 0) {
				showAlertDialog(getResources().getString(R.string.vod_hint_boport));
			} else if (rcip != null && rcip.getText().toString().length() == 0) {
				showAlertDialog(getResources().getString(R.string.vod_hint_rcip));
			} else if (rcport != null && rcport.getText().toString().length() == 0) {
				showAlertDialog(getResources().getString(R.string.vod_hint_rcport));
			} else {
				Intent intent = new Intent(this, ResetPsd.class);
				Bundle bundle = new Bundle();
				// When a field is null, the value saved in preferences is used instead. Only the
				// bo address and port are passed on.
				bundle.putString(key_ipString, boip != null ? boip.getText().toString() : sharedPreferences.getString("boip", ""));
				bundle.putString(key_portString, boport != null ? boport.getText().toString() : sharedPreferences.getString("boport", ""));
				bundle.putString(key_smartcardString, smartCardEditText.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			// 判断卡号是否为空
			if (Verify.isEmpty(smartCardEditText.getText().toString())) {
				Dialog.showAlertDialog(alertDialog, cardIsNullString);
				return;
			}
			if (cityId == -1) {
				Dialog.showAlertDialog(alertDialog, cityErrorString);
				return;
			}
			// cityId is a spinner position, so it is mapped back to the city name to look up that
			// city's server list.
			String cityName = (String) citySpinner.getAdapter().getItem(cityId);
			List<IP> ipList = application.share_data_city.get(cityName);
			if (ipList.size() == 0) {
				Dialog.showAlertDialog(alertDialog, cityName + ipErrorString);
				return;
			}
			Intent intent = new Intent(this, ResetPsd.class);
			Bundle bundle = new Bundle();
			bundle.putString(key_ipString, ipList.get(0).boip);
			bundle.putString(key_portString, ipList.get(0).boport);
			bundle.putString(key_smartcardString, smartCardEditText.getText().toString());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Places the popup right below the card field: getLocationInWindow gives the field's top-left
	 * corner and its height is added to y. Nothing happens when no accounts are saved.
	 */
	public void onImageButtonDialogClick(View view) {
		Log.d("userList.size()", userList.size() + "");
		if (userList.size() != 0) {
			cardListAdapter.notifyDataSetChanged();
			int[] location = new int[2];
			relativeLayout.getLocationInWindow(location);
			initAnim();
			showPopupWindow(location[0], location[1] + relativeLayout.getHeight());
		}
	}

	/**
	 * Reloaded each time the popup opens, with the duration forced to 1000 ms.
	 */
	private void initAnim() {
		mFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mFadeAnimation.setDuration(1000);
	}

	/**
	 * Chooses a server entry for the current city and starts LoginTask, either directly or after
	 * Ping reports through handler. On mobile data the IMSI prefix picks the entry under "cu",
	 * "ct" or "cm", and any other prefix pings. On Wi-Fi a cached PingResult is used unless
	 * needsPing rejects it. Network types outside these two cases start nothing.
	 */
	public void getBestIP() {
		String imsi = application.getIMSI();
		String cityName = (String) citySpinner.getAdapter().getItem(cityId);
		ipList = application.share_data_city.get(cityName);
		ipMap = listToMap(ipList);
		Ping netPing = new Ping(ipList, handler);

		// A missing or empty server list ends the attempt, with the city name put in front of the
		// error text.
		if (ipList == null || (ipList != null && ipList.size() == 0)) {
			dismissProgressDialog();
			errorString = cityName + ipErrorString;
			showAlertDialog(errorString);
		} else {
			if (!Verify.isNetworkAvailable(this)) {
				dismissProgressDialog();
				showAlertDialog(netExceptionString);
				return;
			}
			PingResult ip = new PingResult();
			switch (application.netstate) {
			case ConnectivityManager.TYPE_MOBILE:
				// 按IMSI判断运营商
				if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
					new LoginTask().execute(ipMap.get("cu"));
				} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
					new LoginTask().execute(ipMap.get("ct"));
				} else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
					new LoginTask().execute(ipMap.get("cm"));
				} else {
					netPing.ping();
				}
				break;
			case ConnectivityManager.TYPE_WIFI:
				try {
					// Fills ip in place from preferences key shareKey[2], where handler stores
					// each ping result.
					application.getObjFromPreference(ip, shareKey[2]);
					// 1验证WIFI是否切换，2.验证城市是否切换，3.需要验证运营商是否有效，4.Ip是否有效。
					if (needsPing(ip)) {
						netPing.ping();
					} else {
						new LoginTask().execute(ip);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Returns false only when the cached result came from the same Wi-Fi name and the same city,
	 * its ping succeeded, its nettype still exists for the city, and its rc address and port
	 * match. A changed bo address alone is copied into ip. For example, with rc unchanged and the
	 * boport now "8080", ip.boport becomes "8080" and no ping happens.
	 */
	private boolean needsPing(PingResult ip) {
		if (ip == null) {
			return true;
		} else {
			if (!ip.wifiName.equals(application.getWifiName())) {
				return true;
			}
			// user.cityId is the city of the last saved login, so picking a different city in the
			// spinner forces a ping.
			if (user.cityId != cityId) {
				return true;
			}
			if (!ip.isPingSuccess) {
				return true;
			}
			if (Verify.isEmpty(ip.nettype) || !ipMap.containsKey(ip.nettype)) {
				return true;
			}
			IP newIp = ipMap.get(ip.nettype);
			if (!ip.rcip.equals(newIp.rcip) || !ip.rcport.equals(newIp.rcport)) {
				return true;
			}
			if (!ip.boip.equals(newIp.boip) || !ip.boport.equals(newIp.boport)) {
				ip.boip = newIp.boip;
				ip.boport = newIp.boport;
			}
		}
		return false;
	}

	/**
	 * Copies the chosen address into the application before the request. An empty port becomes 0.
	 * A non-numeric port throws NumberFormatException, which LoginTask catches as a failed login.
	 */
	private void updateUrl(IP ip) {
		application.rcmGsIp = ip.rcip;
		application.rcmGsPort = Verify.isEmpty(ip.rcport) ? 0 : Integer.parseInt(ip.rcport);
		int boport = Verify.isEmpty(ip.boport) ? 0 : Integer.parseInt(ip.boport);
		application.updateUrl(ip.boip, boport);
	}

	/**
	 * Keys entries by nettype. A null or empty list gives an empty map, and a later entry with the
	 * same nettype replaces an earlier one.
	 */
	private Map<String, IP> listToMap(List<IP> list) {
		Map<String, IP> map = new HashMap<String, IP>();
		if (list != null && list.size() > 0) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				IP ip = list.get(i);
				map.put(ip.nettype, ip);
			}
		}
		return map;
	}

	/**
	 * Runs on the main thread that created it. It takes the PingResult from Ping, tags it with the
	 * current Wi-Fi name, caches it under shareKey[2] for needsPing, and starts LoginTask with it.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PingResult ip = (PingResult) msg.obj;
			ip.wifiName = application.getWifiName();
			try {
				application.saveObjToPreference(ip, shareKey[2]);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			new LoginTask().execute(ip);
			super.handleMessage(msg);
		}
	};

	/**
	 * 登录的任务
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private class LoginTask extends AsyncTask<IP, Void, Integer> {

		// Result codes that doInBackground hands to onPostExecute.
		private final  int STATE_SUCCESS = 0;
		private final  int STATE_EXCEPTION = 1;
		private LoginResult loginResult;
		private Exception exception;
		private List<Map<String, ClassInfo>> classInfoList;
		// The typed password, kept for this task even when remembering is off, so that
		// application.curuser can carry it.
		private String psd;

		// Saves the form into user first, so the stored account reflects this attempt even if the
		// request fails. It then posts the card and the MD5 password, copies session fields from
		// the reply to the application, and loads the class list. Any exception returns
		// STATE_EXCEPTION with a mapped message.
		@Override
		protected Integer doInBackground(IP... args) {
			try {
				updateUrl(args[0]);
				user.cityId = cityId;
				user.cityName = cityName;
				user.user = smartCardEditText.getText().toString();
				user.pet = Verify.isEmpty(petEditText.getText().toString()) ? petDefault : petEditText.getText().toString();
				psd = psdEditText.getText().toString();
				// 不记住密码时，保存的用户信息和卡号列表中都不留密码
				user.psd = autoRememberPassword ? psd : "";
				user.md5Psd = autoRememberPassword ? MD5.convert(psd) : "";
				user.autoRememberPassword = autoRememberPassword;
				user.showPassword = showPassword;
				application.saveObjToPreference(user, shareKey[0]);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("user", smartCardEditText.getText().toString());
				// The server always gets the MD5 of the typed password, whether or not it is
				// remembered.
				params.put("psd", MD5.convert(psd));
				params.put("terminalType", "3");
				params.put("deviceType", "7");

				Type type_login = new TypeToken<LoginResult>() {
				}.getType();
				loginResult = (LoginResult) application.downloadInstance.download(application.url_login, params, HttpRequestType.Post, type_login);
				application.status = loginResult.getState();
				SuperVodHDApplication.stbType = loginResult.getStbType();
				application.livechange = loginResult.getLivechange();
				int classVer = loginResult.getkVersion();
				SharedPreferences sf = getBaseContext().getSharedPreferences(shareKey[3], Context.MODE_APPEND);
				SharedPreferences.Editor editable = sf.edit();
				// Example: stored kVersion 3 and reply 4 means download, write the file and store
				// 4; a reply of 3 reads the cached file instead. With nothing stored the default
				// is 0, so any positive version triggers a download.
				int oldClassVer = sf.getInt("kVersion", 0);
				if (oldClassVer < classVer) {

					Type type = new TypeToken<List<Map<String, ClassInfo>>>() {
					}.getType();
					classInfoList = (List<Map<String, ClassInfo>>) application.downloadInstance.download(application.url_myvod_class, null, HttpRequestType.Get, type);

					ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(application.class_info_dir));

					out.writeObject(classInfoList);
					out.flush();
					out.close();
					// The version is stored only after the file is written, so a failed write
					// keeps the old version and the next login downloads again.
					editable.putInt("kVersion", classVer);
					editable.commit();

				} else {
					// Needs the file from an earlier download. A missing file throws, and the
					// whole login counts as failed.
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(application.class_info_dir));
					classInfoList = (List<Map<String, ClassInfo>>) in.readObject();
					in.close();

				}
				return STATE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				exception = e;
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
		}

		// On success it updates the account list, sets application.curuser to a copy of user that
		// holds the typed password, and merges class info. A different service version starts the
		// update path; otherwise Desktop opens and this activity finishes. On failure a coded
		// error is shown, and any other error refreshes cities through ProgressTask.
		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				dismissProgressDialog();
			}
			switch (result) {
			case STATE_SUCCESS:
				addUserInfoToSharedPreferencesList();
				// 本次登录的密码只留在内存中的副本里，供鉴权使用；卡号列表里的对象不带它
				application.curuser = new Gson().fromJson(new Gson().toJson(user), User.class);
				application.curuser.psd = psd;
				parseClassInfo();

				if(loginResult.getServiceVersion()!=null && !loginResult.getServiceVersion().equalsIgnoreCase(application.getPub_url_version())){
					upgradeFlag=true;
					new ProgressTask().execute();
				}else{
					Intent intent = new Intent();
					intent.setClass(Login.this, Desktop.class);
					startActivity(intent);
					finish();
				}

				break;
			case STATE_EXCEPTION:
				if (exception instanceof ErrorCodeException) {
					showAlertDialog(errorString);
				} else {
					if (debugMode) {
						showAlertDialog(getResources().getString(R.string.login_fail));
					}
					new ProgressTask().execute();
				}
				break;
			}
		}

		// Each map key is a class id. It is written into its ClassInfo, which is added to
		// share_data_classes, and the id is mapped to the class name. A null or empty list adds
		// nothing, and null maps are skipped.
		private void parseClassInfo() {
			if (classInfoList == null || (classInfoList != null && classInfoList.size() <= 0)) {

			} else {
				int len = classInfoList.size();
				Map<String, ClassInfo> map = null;
				for (int i = 0; i < len; i++) {
					map = classInfoList.get(i);
					if (map != null) {
						Iterator<Map.Entry<String, ClassInfo>> iterator = map.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, ClassInfo> entry = iterator.next();
							ClassInfo classInfo = entry.getValue();
							classInfo.setClassId(entry.getKey());
							application.share_data_classes.add(classInfo);
							application.share_data_classId.put(entry.getKey(), classInfo.getName());
						}
					}
				}

			}
		}
	}

	/**
	 * 获取城市信息
	 */
	private class ProgressTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Set only when a new city list is downloaded.
		 */
		CityInfo cityInfo;
		// 0 success 1 fail
		private final int PROCESS_RESULT_SUCCESS = 0;
		private final int PROCESS_RESULT_FAIL = 1;
		private String errorCodeString;

		/** 执行前为显示进度条 */
		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.vod_login_message));
			super.onPreExecute();
		}

		/**
		 * Fetches the server's version. When its cityVersion is newer than the saved one, or none
		 * is saved, it downloads the cities and rewrites city.xml. The version is then saved and
		 * city.xml is parsed into share_data_city. For example, saved "5" and server "6" means
		 * download, while "5" and "5" reuses the file. A null version reply skips everything but
		 * still returns success.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				map.put("type", "apad");
				map.put("apptype", "client");
				Version nowVersion = (Version) application.downloadInstance.download("http://vod-portal.example/asset/getversion.jsp", map, HttpRequestType.Get, Version.class);
				Version version = application.getVersionFromSharedPre();
				// 对版本号进行判断
				if (nowVersion != null) {
					if (version == null || Verify.isEmpty(version.cityVersion)
							|| (Integer.parseInt(nowVersion.cityVersion) > Integer.parseInt(version.cityVersion))) {
						map.clear();
						map.put("apptype", "client");
						cityInfo = (CityInfo) application.downloadInstance.download("http://vod-portal.example/asset/getcity.jsp", map, HttpRequestType.Get, CityInfo.class);
						// 有新列表时才打开（清空）city.xml；没有下载到时cityInfo为空，在此抛出，原有列表保留
						if (cityInfo.cityList != null && cityInfo.cityList.size() > 0) {
							XmlParser parser = new XmlParser();
							parser.createXml(cityInfo.cityList, openFileOutput("city.xml", MODE_PRIVATE));
						}
					}
					application.saveVersion(nowVersion);
					application.version = nowVersion;
					// Parses city.xml whether or not it was just rewritten, so the file must
					// already exist from an earlier run or from the write above.
					FileInputStream inputStream = openFileInput("city.xml");
					XmlParser parser = new XmlParser();
					parser.parseXml(application.share_data_city, inputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorCodeString = application.errorCodeInstance.getErrorString(e);
				return PROCESS_RESULT_FAIL;
			}

			return PROCESS_RESULT_SUCCESS;
		}

		/**
		 * After a run started by a version mismatch, UpdateService compares versions. After a run
		 * started by a failed login, the spinner is rebuilt from the new city map and a notice is
		 * shown.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				dismissProgressDialog();
			}
			switch (result) {
			case PROCESS_RESULT_SUCCESS:
				if(upgradeFlag){
					UpdateService updateService = new UpdateService(Login.this, application.version, true);
					updateService.versionCompare();
				}else{
					refreshData();
					showAlertDialog(getString(R.string.vod_login_city_message));
				}
				break;
			case PROCESS_RESULT_FAIL:
				showAlertDialog(errorCodeString);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Reuses the single builder and resets its OK button each time. It does nothing once onDestroy
	 * has cleared the builder.
	 */
	private void showAlertDialog(String message) {
		if (alertDialog != null) {
			alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			Dialog.showAlertDialog(alertDialog, message);
		}
	}

	/**
	 * Given to the progress dialog. Cancelling does nothing, so a running task still finishes and
	 * acts on its result.
	 */
	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};

	private void showProgressDialog(String message) {
		Dialog.showProgressDialog(progressDialog, message, cancelListener);
	}

	private void dismissProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * Sizes the popup to the card field's width plus 2 and to the measured list height. The
	 * background drawable is set together with outside-touchable so that a touch outside closes
	 * it.
	 */
	public void showPopupWindow(int x, int y) {
		measurePopupWinHeight();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(relativeLayout.getWidth() + 2);
		popupWindow.setHeight(popupWinHeight);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		layout.startAnimation(mFadeAnimation);
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.TOP | Gravity.LEFT, x, y);
	}

	/**
	 * Example: three rows of 60 px give 10 + 180 = 190, while four give 250, which is capped at
	 * 200. measure(0, 0) measures with unspecified size in both directions.
	 */
	private void measurePopupWinHeight() {
		popupWinHeight = 10;
		for (int i = 0; i < cardListAdapter.getCount(); i++) {
			View listItem = cardListAdapter.getView(i, null, multiCardListView);
			listItem.measure(0, 0);
			popupWinHeight += listItem.getMeasuredHeight();
		}
		Log.d("listview.height()", popupWinHeight + "");
		if (popupWinHeight > 200) {
			popupWinHeight = 200;
		}
	}

	/**
	 * Card numbers match case-insensitively. A match gets this login's settings copied in;
	 * otherwise user itself is appended, and the whole list is saved.
	 */
	private void addUserInfoToSharedPreferencesList() {
		if (userList.size() != 0) {
			boolean isExist = false;
			for (User user : userList) {
				if (user.user.equalsIgnoreCase(this.user.user)) {
					user.cityId = this.user.cityId;
					user.identity = this.user.identity;
					user.psd = this.user.psd;
					user.md5Psd = this.user.md5Psd;
					user.pet = this.user.pet;
					user.autoRememberPassword = this.user.autoRememberPassword;
					user.showPassword = this.user.showPassword;
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				userList.add(this.user);
			}
		} else {
			userList.add(this.user);
		}
		saveUserInfoToSharedPreferenceList(userList);
	}

	/**
	 * Stores the whole list as one JSON string under "jsonStr" in the shareKey[1] preferences,
	 * replacing the earlier value.
	 */
	private void saveUserInfoToSharedPreferenceList(List<User> list) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(list);
		Log.d("jsonStr", "saved users: " + list.size());
		SharedPreferences sf = getSharedPreferences(shareKey[1], Context.MODE_APPEND);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("jsonStr", jsonStr);
		editor.commit();
	}

	/**
	 * When nothing is stored, userList keeps the empty list created in initUiData.
	 */
	private void getUserInfoFromSharedPreferencesList() {
		SharedPreferences sf = getSharedPreferences(shareKey[1], Context.MODE_APPEND);
		String jsonStr = sf.getString("jsonStr", "");
		if (!TextUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<User>>() {
			}.getType();
			userList = gson.fromJson(jsonStr, listType);
		}
	}

	/** 卡号列表点击. */
	public AdapterView.OnItemClickListener cardListItemClickListener = new AdapterView.OnItemClickListener() {

		// Fills the form from the tapped account the same way initUiData does from the last user,
		// then closes the popup. cityId and the spinner are not changed.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i("LoginTrace", "arg2----" + position);
			User itemUser = userList.get(position);
			if (itemUser != null) {
				Log.i("LoginTrace", "itemUser.user----" + itemUser.toString());
				smartCardEditText.setText(itemUser.user);
				psdEditText.setText(itemUser.psd);
				petEditText.setText(itemUser.pet);
				autoLoginButton.setCheck(itemUser.autoRememberPassword);
				autoRememberPassword = itemUser.autoRememberPassword;
				if (!itemUser.autoRememberPassword) {
					psdEditText.setText("");
				}
				showPsdButton.setCheck(itemUser.showPassword);
				showPassword = itemUser.showPassword;
				if (itemUser.showPassword) {
					psdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					psdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				popupWindow.dismiss();
			}
		}
	};
	/**
	 * msg.what is used as the row position to remove. After removal the popup is measured again: a
	 * height of 10 means no rows remain, so it closes, otherwise it shrinks. The list is saved in
	 * both cases.
	 */
	private Handler deleteItemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos = msg.what;
			User delUser = userList.get(pos);
			if (delUser != null) {
				userList.remove(pos);
				cardListAdapter.notifyDataSetChanged();
				measurePopupWinHeight();
				if (popupWinHeight == 10) {
					popupWindow.dismiss();
				} else {
					popupWindow.update(relativeLayout.getWidth() + 2, popupWinHeight);
				}
				saveUserInfoToSharedPreferenceList(userList);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The remember toggle only records its flag, which LoginTask reads when saving. The show
	 * toggle changes the password field's input type right away.
	 */
	@Override
	public void onChanged(View v, boolean checkState) {
		switch (v.getId()) {
		case R.id.btn_autologin:
			autoRememberPassword = checkState;
			break;
		case R.id.btn_showpsd:
			showPassword = checkState;
			if (checkState) {
				psdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				psdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Assigned in initUI or initDebugUI. The four address fields are set only in initDebugUI and
	 * are null otherwise, which is why onBtnResetPsdClick checks them for null.
	 */
	private Button resetPsdButton;
	private EditText boip, boport, rcip, rcport;

}
