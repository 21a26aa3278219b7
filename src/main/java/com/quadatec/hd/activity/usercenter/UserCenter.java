/*
 * Hosts the user-center screen, which shows one of five content panes (play records, favorites,
 * account, user category, feedback) in a shared container. The left-column buttons pick the pane.
 * The user-category pane asks the remote server for the user's group through ObtainGroupTask. The
 * server's reply comes back as a broadcast to videoBroadcastReceiver, which posts it to the UI
 * handler to show the group or a message. Play-record items report their charge results through
 * chargeHandler, which either alerts the user or starts playback through ExternalPlay.
 */
package com.quadatec.hd.activity.usercenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.model_extend.RecordAsset;
import com.quadatec.hd.pay.AlertMessage;
import com.quadatec.hd.rcserver.define.MessageCode;
import com.quadatec.hd.rcserver.response.ObtainGroup;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.service.VideoService;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.utils.MD5;
import com.quadatec.hd.utils.StringUtil;
import com.quadatec.hd.utils.Verify;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@ContentView(R.layout.usercenter)
public class UserCenter extends RoboActivity {
	/**
	 * Created lazily by ObtainGroupTask and dismissed both by the task and by the UI handler; both
	 * check isShowing so a double dismiss is harmless.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept so inner classes (the task and the UI handler) can reach the activity context for
	 * dialogs and toasts.
	 */
	private Context context;
	@InjectView(R.id.layout_uc_content)
	LinearLayout linearLayout;
	@InjectView(R.id.btn_record)
	Button recordButton;
	@InjectView(R.id.btn_collect)
	Button collectButton;
	@InjectView(R.id.btn_user_category)
	Button btn_user_category;
	@InjectView(R.id.btn_help)
	Button helpButton;
	@InjectView(R.id.relayout)
	RelativeLayout relativeLayout;
	@InjectView(R.id.btn_user)
	Button userButton;
	@InjectView(R.id.textversion)
	TextView textversion;
	/**
	 * Colour for the unselected left-column buttons; the selected one always gets black text.
	 */
	@InjectResource(R.color.text_uc_left)
	int textColor;

	/**
	 * Each pane is inflated once in onCreate and reused; tab clicks only re-init and re-attach it.
	 */
	private MyPlayRecordLayout mRecordLayout;
	private MyFavoriteLayout mFavoriteLayout;
	private MyAccountLayout mAccountLayout;
	private FeedbackLayout mFeedbackLayout;
	private MyUserCategoryLayout myUserCategoryLayout;
	/**
	 * One shared params object (full width, wrap height) used for every pane swapped into
	 * linearLayout.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * Assigned in onCreate and read by the task, the receiver and the category click, which all
	 * need the shared proxy, the server address and the current user.
	 */
	private SuperVodHDApplication application;
	private LayoutInflater inflater;
	/**
	 * Row inside the account pane whose visibility depends on the resource locale.
	 */
	private RelativeLayout user_relative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anchors the activity window to the right edge of the screen.
		this.getWindow().setGravity(Gravity.RIGHT);
		inflater = LayoutInflater.from(this);
		context = this;
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each pane layout is inflated without a parent; the typed pane view is then pulled out by
		// id so it can later be added to linearLayout directly.
		View video_record_view = inflater.inflate(R.layout.usercenter_record,
				null);
		mRecordLayout = (MyPlayRecordLayout) video_record_view
				.findViewById(R.id.playrecordlayout);
		View user_favorite_view = inflater.inflate(
				R.layout.usercenter_favorite, null);
		mFavoriteLayout = (MyFavoriteLayout) user_favorite_view
				.findViewById(R.id.myfavoritelayout);
		View user_account_view = inflater.inflate(
				R.layout.usercenter_account, null);
		mAccountLayout = (MyAccountLayout) user_account_view
				.findViewById(R.id.myaccountlayout);
		View user_category_view = inflater.inflate(
				R.layout.user_category, null);
		myUserCategoryLayout = (MyUserCategoryLayout) user_category_view
				.findViewById(R.id.myuser_category);
		View user_feedback_view = inflater.inflate(
				R.layout.usercenter_feedback, null);
		mFeedbackLayout = (FeedbackLayout) user_feedback_view
				.findViewById(R.id.feedbacklayout);
		user_relative = (RelativeLayout) mAccountLayout
				.findViewById(R.id.user_relative);
		// Compares the resource locale string with Locale.CHINA's (for example "zh_CN"); any other
		// locale hides the row but INVISIBLE keeps its space in the layout.
		String localeCountryName = StringUtil.getResLocale(this).toString();
		if (localeCountryName.equalsIgnoreCase(Locale.CHINA.toString())) {
			user_relative.setVisibility(View.VISIBLE);
		} else {
			user_relative.setVisibility(View.INVISIBLE);
		}
		// The play-record pane is the default one and gets chargeHandler so its charge results
		// come back here.
		mRecordLayout.init((SuperVodHDApplication) getApplication(),
				chargeHandler);
		// The container holds exactly one pane at a time, so it is cleared before each add.
		linearLayout.removeAllViews();
		linearLayout.addView(mRecordLayout, params);
		initAnim();
		initVersion();
		application = (SuperVodHDApplication) getApplication();
		// Registered here and unregistered in onDestroy; the two must stay paired.
		registerVideoReceiver();
	}

	private void registerVideoReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"com.quadatec.hd.broadcast.playreceiver");
		VideoService.registerPlayReceiver(this, videoBroadcastReceiver, intentFilter);// 不导出，只收本应用的广播
	}

	/**
	 * Shows this package's versionName from PackageManager in the version text view.
	 */
	private void initVersion() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pi.versionName;
		textversion.setText(version);
	}

	private void initAnim() {
		Animation enterAnimation = AnimationUtils.loadAnimation(this,
				R.anim.translucent_enter);
		relativeLayout.startAnimation(enterAnimation);
	}

	/**
	 * Unregisters before super.onDestroy so no server broadcast reaches a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(videoBroadcastReceiver);
		super.onDestroy();

	}

	/**
	 * Each tab method highlights the clicked button with the focus drawable and black text, resets
	 * the other four to no background and textColor, then re-inits and swaps in its pane.
	 */
	public void onRecordBtnClick(View v) {
		v.setBackgroundResource(R.drawable.btn_uc_left_focus);
		this.collectButton.setBackgroundDrawable(null);
		this.userButton.setBackgroundDrawable(null);
		this.helpButton.setBackgroundDrawable(null);
		this.btn_user_category.setBackgroundDrawable(null);
		((Button) v).setTextColor(Color.BLACK);
		this.collectButton.setTextColor(textColor);
		this.userButton.setTextColor(textColor);
		this.helpButton.setTextColor(textColor);
		this.btn_user_category.setTextColor(textColor);

		// Re-initialised on every click, so the pane reloads its data each time it is shown.
		mRecordLayout.init((SuperVodHDApplication) getApplication(),
				chargeHandler);
		linearLayout.removeAllViews();
		linearLayout.addView(mRecordLayout, params);
	}

	public void onCutEvent(View v) {
	}

	public void onCollectBtnClick(View v) {
		v.setBackgroundResource(R.drawable.btn_uc_left_focus);
		this.recordButton.setBackgroundDrawable(null);
		this.userButton.setBackgroundDrawable(null);
		this.btn_user_category.setBackgroundDrawable(null);
		this.helpButton.setBackgroundDrawable(null);
		((Button) v).setTextColor(Color.BLACK);
		this.recordButton.setTextColor(textColor);
		this.userButton.setTextColor(textColor);
		this.btn_user_category.setTextColor(textColor);
		this.helpButton.setTextColor(textColor);

		mFavoriteLayout.init((SuperVodHDApplication) getApplication());
		linearLayout.removeAllViews();
		linearLayout.addView(mFavoriteLayout, params);
	}

	public void onUserBtnClick(View v) {
		v.setBackgroundResource(R.drawable.btn_uc_left_focus);
		this.recordButton.setBackgroundDrawable(null);
		this.collectButton.setBackgroundDrawable(null);
		this.btn_user_category.setBackgroundDrawable(null);
		this.helpButton.setBackgroundDrawable(null);
		((Button) v).setTextColor(Color.BLACK);
		this.recordButton.setTextColor(textColor);
		this.collectButton.setTextColor(textColor);
		this.btn_user_category.setTextColor(textColor);
		this.helpButton.setTextColor(textColor);

		mAccountLayout.init(getApplication(), this);
		linearLayout.removeAllViews();
		linearLayout.addView(mAccountLayout, params);
	}

	/**
	 * Besides swapping in the category pane, this fetches the user's group from the server when
	 * the network is up.
	 */
	public void onUserCategoryBtnClick(View v) {
		v.setBackgroundResource(R.drawable.btn_uc_left_focus);
		this.recordButton.setBackgroundDrawable(null);
		this.collectButton.setBackgroundDrawable(null);
		this.userButton.setBackgroundDrawable(null);
		this.helpButton.setBackgroundDrawable(null);
		((Button) v).setTextColor(Color.BLACK);
		this.recordButton.setTextColor(textColor);
		this.collectButton.setTextColor(textColor);
		this.userButton.setTextColor(textColor);
		this.helpButton.setTextColor(textColor);

		myUserCategoryLayout.init(getApplication(), this);
		linearLayout.removeAllViews();
		linearLayout.addView(myUserCategoryLayout, params);
		// With no network, an alert is shown and no request is sent, so the pane stays without
		// group data.
		if (!Verify.isNetworkAvailable(this)) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			Dialog.showAlertDialog(alertDialog, this.getResources().getString(
					R.string.dialog_msg_network_fail));
		} else {
			// Passes the current user and the MD5 of the stored password; doInBackground reads
			// them as params[0] and params[1].
			new ObtainGroupTask().execute(new String[] { application.curuser.user,
					MD5.convert(application.curuser.psd) });
		}
	}

	/**
	 * Connects to the server off the UI thread and sends the obtain-group request. The answer is
	 * not returned here; it arrives later as an OBTAINGROUP broadcast handled by
	 * videoBroadcastReceiver.
	 */
	private class ObtainGroupTask extends AsyncTask<String, Void, Boolean> {

		private String password;
		private String smartCardId;

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused on later runs.
			if (progressDialog == null)
				progressDialog = Dialog.initProgress(progressDialog, context);
			progressDialog.show();
			// Drops any existing proxy connection and clears playStatus, so each request starts on
			// a fresh connection.
			application.proxy.disconnect();
			application.playStatus = false;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean connected = false;
			smartCardId = params[0];
			password = params[1];

			connected = this.connect(application.rcmGsIp,
					application.rcmGsPort);
			if (connected) {
				application.proxy.obtainGroup(smartCardId, password);
			}
			return connected;
		}

		@Override
		protected void onPostExecute(Boolean connected) {
			super.onPostExecute(connected);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// On a failed connect, the proxy is reset the same way as before the request; success
			// leaves the connection open until the receiver closes it.
			if (!connected) {
				application.proxy.disconnect();
				application.playStatus = false;
			}
		}

		private boolean connect(String ip, int gsport) {
			return application.proxy.connectRcServer(ip, gsport);
		}

	}

	public void onHelpBtnClick(View v) {
		v.setBackgroundResource(R.drawable.btn_uc_left_focus);
		this.recordButton.setBackgroundDrawable(null);
		this.userButton.setBackgroundDrawable(null);
		this.btn_user_category.setBackgroundDrawable(null);
		this.collectButton.setBackgroundDrawable(null);
		((Button) v).setTextColor(Color.BLACK);
		this.recordButton.setTextColor(textColor);
		this.userButton.setTextColor(textColor);
		this.btn_user_category.setTextColor(textColor);
		this.collectButton.setTextColor(textColor);

		mFeedbackLayout.init(getApplication());
		linearLayout.removeAllViews();
		linearLayout.addView(mFeedbackLayout, params);
	}

	public void onFinishBtnClick(View v) {
		finish();
	}

	/**
	 * Receives charge results for the selected play record; msg.what 1 carries a List of
	 * AuthCharge and 3 a List of PayCharge, and any other value is ignored.
	 */
	Handler chargeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The asset, start time and other play details come from MyPlayRecordListAdapter's
			// static getters, so they reflect whatever record the adapter last set.
			RecordAsset recordAsset = MyPlayRecordListAdapter
					.getPlayRecordAsset();
			int beginTime = MyPlayRecordListAdapter.getBeginTime();
			String hls = "";
			switch (msg.what) {
			case 1: {
				List<AuthCharge> chargelist = (List<AuthCharge>) msg.obj;
				if (chargelist != null && chargelist.size() > 0) {
					// A null or empty list does nothing. For AuthCharge, a non-empty state code or
					// a non-zero price shows the state message instead of playing; only a charge
					// with an empty or null state code and a price of 0 plays its hls address.
					AuthCharge authCharge = chargelist.get(0);
					// If encounter error , alert error msg to user
					if ((authCharge.getStateCode() != null && !authCharge
							.getStateCode().equals(""))
							|| authCharge.getPrice() != 0) {
						AlertMessage alertMessage = new AlertMessage(
								UserCenter.this, authCharge.getStateMsg());
						alertMessage.show();
					} else {
						hls = authCharge.getHls();
						ExternalPlay.getNewInstance().playSingleVideo(
								MyPlayRecordListAdapter.getPlayAssetId(), MyPlayRecordListAdapter.getPlayName(), hls,
								MyPlayRecordListAdapter.getMediaType(),
								beginTime, MyPlayRecordListAdapter.getPlayDevices(),UserCenter.this);
					}
				}
				break;
			}
			// PayCharge is judged by state code only: price is not checked, so any charge with an
			// empty or null state code plays.
			case 3: {
				List<PayCharge> chargelist = (List<PayCharge>) msg.obj;
				if (chargelist != null && chargelist.size() > 0) {
					PayCharge payCharge = chargelist.get(0);
					// If encounter error , alert error msg to user
					if (payCharge.getStateCode() != null
							&& !payCharge.getStateCode().equals("")) {
						AlertMessage alertMessage = new AlertMessage(
								UserCenter.this, payCharge.getStateMsg());
						alertMessage.show();
					} else {
						hls = payCharge.getHls();
						ExternalPlay.getNewInstance().playSingleVideo(
								MyPlayRecordListAdapter.getPlayAssetId(), MyPlayRecordListAdapter.getPlayName(), hls,
								MyPlayRecordListAdapter.getMediaType(),
								beginTime, MyPlayRecordListAdapter.getPlayDevices(),UserCenter.this);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * UI handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Relies on progressDialog already existing from ObtainGroupTask.onPreExecute; every
			// result closes the spinner first.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// Code in arg1 is set by videoBroadcastReceiver: 1 shows the group from the "group"
			// extra, 2 toasts "success" and refreshes the pane through modifyGroup, 0 toasts the
			// "error" text.
			switch (msg.arg1) {
			case 1:
				Bundle bundle = msg.getData();
				ObtainGroup obtainGroup = (ObtainGroup) bundle
						.getSerializable("group");
				myUserCategoryLayout.showCategoryInfo(obtainGroup);
				break;
			case 2:
				Bundle bun1 = msg.getData();
				showMessage(context, bun1.get("success").toString());
				myUserCategoryLayout.modifyGroup();
				break;
			case 0:
				Bundle bundle2 = msg.getData();
				showMessage(context, bundle2.get("error").toString());
				break;
			}
		}
	};

	/**
	 * Null or empty text shows no toast, which covers error codes whose MessageCode map entry is
	 * missing.
	 */
	protected void showMessage(Context context, String msg) {
		if (msg != null && !msg.equals("")) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs the server replies through the UI handler. A broadcast without extras is ignored. One
	 * with "exception" only resets the connection. One with "data" is read as a SuperModel and
	 * routed by msgType.
	 */
	private BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)// VideoService 的广播都带数据
				return;
			if (bundle.containsKey("exception")) {
				application.playStatus = false;
				application.proxy.disconnect();
			} else if (bundle.containsKey("data")) {
				SuperModel resp = (SuperModel) bundle
						.getSerializable("data");
				// Operation codes are compared against this MessageCode instance's fields, and its
				// map supplies the user-facing error text.
				MessageCode msgCode = new MessageCode(context);
				Map<Integer, String> map;
				switch (resp.msgType) {
				// obtain user group message
				case OBTAINGROUP: {
					// Only SUCCESS, user-invalid and system-error codes post a message; any other
					// code posts nothing, so the progress dialog stays up until the task dismisses
					// it.
					if (resp.operationCode == msgCode.SUCCESS) {
						ObtainGroup obtainGroup = (ObtainGroup) resp;
						Message msg = Message.obtain();
						msg.arg1 = 1;
						Bundle bun = new Bundle();
						bun.putSerializable("group", obtainGroup);
						msg.setData(bun);
						handler.sendMessage(msg);
					}
					else if (resp.operationCode == msgCode.IG_APP_LEVEL_USER_INVALID) {
						Message msg = Message.obtain();
						msg.arg1 = 0;
						Bundle bun = new Bundle();
						map = msgCode.getMap();
						bun.putString("error",
								map.get(msgCode.IG_APP_LEVEL_USER_INVALID));
						msg.setData(bun);
						handler.sendMessage(msg);
					}
					else if (resp.operationCode == msgCode.IG_SYSTEM_LEVEL_SYSTEM_ERROR) {
						Message msg = Message.obtain();
						msg.arg1 = 0;
						Bundle bun = new Bundle();
						map = msgCode.getMap();
						bun.putString("error",
								map.get(msgCode.IG_SYSTEM_LEVEL_SYSTEM_ERROR));
						msg.setData(bun);
						handler.sendMessage(msg);
					}
					// Every obtain-group reply, whatever its code, ends the connection and clears
					// playStatus.
					application.playStatus = false;
					application.proxy.disconnect();
					break;
				}
				// modify user group message
				case MODIFYGROUP: {
					// The category pane's own progress indicator is closed before the result is
					// examined.
					myUserCategoryLayout.dismissProgress();
					// modify Group success
					if (resp.operationCode == msgCode.SUCCESS) {
						Message msg = Message.obtain();
						msg.arg1 = 2;
						Bundle bun = new Bundle();
						bun.putString("success", context.getResources()
								.getString(R.string.usergroup_edit_success));
						msg.setData(bun);
						handler.sendMessage(msg);
					}
					else if (resp.operationCode == msgCode.IG_APP_LEVEL_USER_INVALID) {
						Message msg = Message.obtain();
						msg.arg1 = 0;
						Bundle bun = new Bundle();
						map = msgCode.getMap();
						bun.putString("error",
								map.get(msgCode.IG_APP_LEVEL_USER_INVALID));
						msg.setData(bun);
						handler.sendMessage(msg);
					}
					else if (resp.operationCode == msgCode.IG_SYSTEM_LEVEL_SYSTEM_ERROR) {
						Message msg = Message.obtain();
						msg.arg1 = 0;
						Bundle bun = new Bundle();
						map = msgCode.getMap();
						bun.putString("error",
								map.get(msgCode.IG_SYSTEM_LEVEL_SYSTEM_ERROR));
						msg.setData(bun);
						handler.sendMessage(msg);
					}
					// As with OBTAINGROUP, the connection is always closed after a modify-group
					// reply.
					application.playStatus = false;
					application.proxy.disconnect();
					break;
				}
				default:
					break;
				}
			}
		}
	};
}
