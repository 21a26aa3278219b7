/*
 * Manages an account page inside a ViewFlipper: the first child shows the stored smart-card user
 * and city, a logoff button and three share-platform bind toggles, and the next child is a
 * password-reset form. init must run after inflation, and it sets things up in a fixed order: it
 * loads the User from preferences, wires both pages, builds one StrategyContext per platform, and
 * then labels the bind buttons from their token state. Logoff clears the application's cached data
 * and returns to Login. A password reset is validated on the UI thread, sent on a plain background
 * thread, and reported back through the proHandle Handler.
 */
package com.quadatec.hd.activity.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.login.Login;
import com.quadatec.hd.activity.login.model.User;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.constant.Constants;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.utils.MD5;
import com.quadatec.hd.utils.StringUtil;
import com.quadatec.hd.utils.Verify;
import com.widget.shareplatform.strategy.StrategyContext;
import com.widget.shareplatform.strategy.onShareListener;
import com.widget.utils.PlatformType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @类名 MyAccountLayout
 * @描述 个人账户
 */
public class MyAccountLayout extends LinearLayout {
	private Context mContext;
	private SuperVodHDApplication application;

	private TextView tvSmartcardid2;
	private EditText teRepeatpwd;
	private EditText teNewpwd;
	private EditText teIdnumber;

	private Button btnSubmit;
	private Button returnBtn;

	private ViewFlipper vf;
	private AlertDialog.Builder alertDialog;

	private User user;
	private Activity activity;
	/**
	 * 三方布局中
	 */
	private Button btnBoundSina;
	private Button btnBoundTencent;
	private Button btnBoundRenren;
	// 第三方授权相关
	private StrategyContext strategySina;
	private StrategyContext strategyTencent;
	private StrategyContext strategyRenren;
	/**
	 * Width and height of the backgroud_share drawable; the same params object is handed to all
	 * three StrategyContext instances.
	 */
	private ViewGroup.LayoutParams params;
	public MyAccountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public MyAccountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MyAccountLayout(Context context) {
		super(context);
		mContext = context;
	}

	public void init(Application application, Activity activity) {
		this.activity = activity;
		vf = (ViewFlipper) findViewById(R.id.uc_vp);
		alertDialog = new AlertDialog.Builder(mContext);

		this.application = (SuperVodHDApplication) application;
		user = new User();
		// Fills user from the preference stored under the first key of share_perference_key; if
		// that throws, the error is only printed and user keeps the values of a new User.
		try {
			this.application
					.getObjFromPreference(
							user,
							mContext.getResources().getStringArray(
									R.array.share_perference_key)[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both views read user, so they must run after the preference load; showAccountInfoView
		// also creates the bind buttons that verifyState needs.
		showAccountInfoView();
		showResetPwdView();
		// The bitmap is decoded only to read its size and is recycled right after the strategies
		// are built.
		Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.backgroud_share);// 获取图片基本宽高
		params = new ViewGroup.LayoutParams(b.getWidth(), b.getHeight());
		strategySina = new StrategyContext(PlatformType.SINA, mContext, params);
		strategyTencent = new StrategyContext(PlatformType.TENCENT, mContext,
				params);
		strategyRenren = new StrategyContext(PlatformType.RENREN, mContext,
				params);
		// Must follow the creation of the strategies and the bind buttons, since it calls
		// isTokenValid and setText on them.
		verifyState();
		b.recycle();
		System.gc();

	}

	//显示账户信息部分
	private void showAccountInfoView() {
		TextView card = (TextView) findViewById(R.id.uc_tv_smartcardid);
		TextView myCity = (TextView) findViewById(R.id.uc_tv_mycity);
		TextView accoutn_mycity = (TextView)  findViewById(R.id.accoutn_mycity);
		
		//当系统语言是为中文 ，显示所在地界面
		  if(StringUtil.getResLocale(mContext).toString().equalsIgnoreCase(Locale.CHINA.toString())){
			  myCity.setVisibility(View.VISIBLE);
			  accoutn_mycity.setVisibility(View.VISIBLE);
		  }else{
		
		  myCity.setVisibility(View.GONE);
		  accoutn_mycity.setVisibility(View.GONE);
		
		  }
		card.setText(user.user);
		myCity.setText(user.cityName);

		Button bt_logoff = (Button) findViewById(R.id.uc_btn_logoff);//注销按钮
		Button bt_resetpwd = (Button) findViewById(R.id.uc_btn_resetpwd);//重置密码按钮

		// Logoff stops the background service if one was started, cancels the app notification,
		// clears the cached home and class data and upOrDownMap, resets application.flag, opens
		// Login, and finishes both the desktop activity and the host activity.
		bt_logoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(application.intent!=null){//先停止服务
					mContext.stopService(application.intent);
				}
				NotificationManager notiManager  = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				notiManager.cancel(R.id.app_notification_id);
				
				application.share_data_home.clear();
				application.share_data_classes.clear();
				application.share_data_classId.clear();
				Constants.upOrDownMap.clear();
				application.flag = false;
				Intent intent = new Intent(mContext, Login.class);
				mContext.startActivity(intent);
				// isExit is set to false before finish, so the desktop activity closes as part of
				// logoff rather than as an exit.
				if(Constants.deskTop !=null){
					Constants.deskTop.isExit = false;
					Constants.deskTop.finish();
				}
				activity.finish();
			}
		});
		bt_resetpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the next ViewFlipper child, the reset-password form;
				// returnClickListener goes back with showPrevious.
				vf.showNext();
			}
		});
		
		btnBoundSina = (Button) findViewById(R.id.btn_sina_bound);
		btnBoundTencent = (Button) findViewById(R.id.btn_tencent_bound);
		btnBoundRenren = (Button) findViewById(R.id.btn_renren_bound);
		btnBoundSina.setOnClickListener(sinaBtnClickListener);
		btnBoundTencent.setOnClickListener(tencentBtnClickListener);
		btnBoundRenren.setOnClickListener(renrenBtnClickListener);
    }

	/**
	 * 重置密码布局
	 */
	private void showResetPwdView() {
		tvSmartcardid2 = (TextView) findViewById(R.id.uc_tv_smartcardid2);// 智能卡id

		teIdnumber = (EditText) findViewById(R.id.uc_te_idnumber);// 身份证
		teNewpwd = (EditText) findViewById(R.id.uc_te_newpwd);// 新密码
		teRepeatpwd = (EditText) findViewById(R.id.uc_te_repeatpwd);// 重复密码

		btnSubmit = (Button) findViewById(R.id.uc_btn_submit);// 提交按钮
		btnSubmit.setOnClickListener(submitClickListener);

		returnBtn = (Button) findViewById(R.id.btn_return);
		returnBtn.setOnClickListener(returnClickListener);

		tvSmartcardid2.setText(user.user);
	}

	

	/**
	 * 授权点击监听器
	 */
	private android.view.View.OnClickListener sinaBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Works as a toggle: with a valid token it unbinds and sets the label to bind;
			// otherwise it starts authorization and switches the label to unbind only in
			// onSuccess.
			if (strategySina.isTokenValid()) {

				strategySina.unbind();
				btnBoundSina.setText(mContext.getResources().getString(
						R.string.bind));
			} else {
				strategySina.bind(new onShareListener() {

					@Override
					public void onSuccess() {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_success),
								Toast.LENGTH_SHORT).show();
						btnBoundSina.setText(mContext.getResources().getString(
								R.string.unbind));
					}

					@Override
					public void onFailed(String msg) {
						// The platform's message is appended directly after the localized failure
						// text.
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_failed)
										+ msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onException(Exception e) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_exception)
										+ e.getMessage(), Toast.LENGTH_LONG)
								.show();
					}

					// A cancelled authorization leaves the button label unchanged.
					@Override
					public void onCancel() {

					}
				});

			}

		}

	};
	/**
	 * Same toggle as sinaBtnClickListener, applied to strategyTencent and btnBoundTencent.
	 */
	private android.view.View.OnClickListener tencentBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (strategyTencent.isTokenValid()) {

				strategyTencent.unbind();
				btnBoundTencent.setText(mContext.getResources().getString(
						R.string.bind));
			} else {
				strategyTencent.bind(new onShareListener() {

					@Override
					public void onSuccess() {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_success),
								Toast.LENGTH_SHORT).show();
						btnBoundTencent.setText(mContext.getResources()
								.getString(R.string.unbind));
					}

					@Override
					public void onFailed(String msg) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_failed)
										+ msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onException(Exception e) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_exception)
										+ e.getMessage(), Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onCancel() {

					}
				});

			}

		}

	};
	/**
	 * Same toggle as sinaBtnClickListener, applied to strategyRenren and btnBoundRenren.
	 */
	private android.view.View.OnClickListener renrenBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (strategyRenren.isTokenValid()) {

				strategyRenren.unbind();
				btnBoundRenren.setText(mContext.getResources().getString(
						R.string.bind));
			} else {
				strategyRenren.bind(new onShareListener() {

					@Override
					public void onSuccess() {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_success),
								Toast.LENGTH_SHORT).show();
						btnBoundRenren.setText(mContext.getResources()
								.getString(R.string.unbind));
					}

					@Override
					public void onFailed(String msg) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_failed)
										+ msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onException(Exception e) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.auth_exception)
										+ e.getMessage(), Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onCancel() {

					}
				});

			}

		}

	};
	/**
	 * 根据授权状态设置绑定按钮文字
	 */
	private void verifyState() {
		// Each button shows unbind when its platform token is valid and bind otherwise, so the
		// label always names the action a tap will take.
		if (strategySina.isTokenValid()) {
			btnBoundSina.setText(mContext.getResources().getString(
					R.string.unbind));
		} else {
			btnBoundSina.setText(mContext.getResources().getString(
					R.string.bind));
		}
		if (strategyTencent.isTokenValid()) {
			btnBoundTencent.setText(mContext.getResources().getString(
					R.string.unbind));
		} else {
			btnBoundTencent.setText(mContext.getResources().getString(
					R.string.bind));
		}
		if (strategyRenren.isTokenValid()) {
			btnBoundRenren.setText(mContext.getResources().getString(
					R.string.unbind));
		} else {
			btnBoundRenren.setText(mContext.getResources().getString(
					R.string.bind));
		}
	}

	/**
	 * 提交事件
	 */
	private android.view.View.OnClickListener submitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The card id is read back from the text view that showResetPwdView filled from
			// user.user.
			String smartCardId = (String) tvSmartcardid2.getText();// 智能卡id
			String idNumber = teIdnumber.getText().toString();// 身份证
			String newPsd = teNewpwd.getText().toString();// 新密码
			String confirmPsd = teRepeatpwd.getText().toString();// 重复密码
			// inputVerify returns the localized android OK string when every check passes and an
			// error message otherwise; the caller treats an exact, case-insensitive match with
			// that string as success.
			String result = inputVerify(idNumber, newPsd, confirmPsd);
			if (!result.equalsIgnoreCase(getResources().getString(
					android.R.string.ok))) {
				Dialog.showAlertDialog(alertDialog, result);
			} else {
				doSubmit(smartCardId, idNumber, newPsd);
			}
		}
	};
	/***
	 * 对话框取消监听
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d("cancelListener", "取消对话框被调用");
		}
	};

	/***
	 * 显示重置密码的提交结果
	 */
	private Handler proHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with this view on the UI thread, so handleMessage can show
			// dialogs; each message builds a new AlertDialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			switch (msg.what) {
			// what 0 carries the error text from errorCodeInstance in obj.
			case 0:
				builder.setIcon(R.drawable.alert_error)
						.setTitle(
								mContext.getResources().getString(
										R.string.user_failture))
						.setMessage(msg.obj.toString())
						.setPositiveButton(
								mContext.getResources().getString(
										R.string.dialog_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
				break;
			// what 1 means the reset request completed without an exception; its message comes
			// from resources, not from the server.
			case 1:
				builder.setIcon(R.drawable.alert_ok)
						.setTitle(
								mContext.getResources().getString(
										R.string.user_success))
						.setMessage(
								mContext.getResources().getString(
										R.string.user_commit_success))
						.setPositiveButton(
								mContext.getResources().getString(
										R.string.dialog_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 处理提交
	 * @param smartCardId
	 * @param idNumber
	 * @param newPsd
	 */
	private void doSubmit(final String smartCardId, final String idNumber,
			final String newPsd) {
		// Uses a raw thread rather than an AsyncTask, so no progress dialog is shown, and a second
		// tap starts a second request.
		new Thread() {
			public void run() {
				Message m = new Message();
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("user", smartCardId);
				paramsMap.put("identity", idNumber);
				// The password is hashed exactly as typed, untrimmed, although inputVerify
				// compared the trimmed values.
				paramsMap.put("psd", MD5.convert(newPsd));
				try {
					application.downloadInstance.download(
							application.url_resetpsd, paramsMap,
							HttpRequestType.Post, null);
					// Success only means download did not throw; no part of the response is
					// examined.
					m.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					String errorString = application.errorCodeInstance
							.getErrorString(e);
					m.what = 0;
					m.obj = errorString;
				}
				// Always sends exactly one message, either 1 or 0 with the error text, so the user
				// always gets a result dialog.
				proHandle.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 验证输入
	 * @param idNumber
	 * @param newPsd
	 * @param confirmPsd
	 * @return String
	 */
	private String inputVerify(String idNumber, String newPsd,
			String confirmPsd) {
		// 身份证
		if (!Verify.isIdentityCard(idNumber.trim())) {
			// The checks run in order and the first failure wins: an ID number that fails
			// Verify.isIdentityCard after trimming is reported before any password problem.
			return getResources().getString(
					R.string.reset_psd_error_identity_isnull);
		} else if (newPsd == null || newPsd.trim().equals("")
				|| confirmPsd == null || confirmPsd.trim().equals("")) {
			// Both passwords must be non-null and contain something other than whitespace.
			return getResources().getString(
					R.string.reset_psd_error_psd_isnull);
		} else if (!newPsd.trim().equals(confirmPsd.trim())) {
			// Trimmed values are compared, so "abc" and "abc " pass, while "abc" and "abd" return
			// the inconformity message.
			return getResources().getString(
					R.string.reset_psd_error_psd_inconformity);
		}
		// Returns the sentinel that submitClickListener compares against.
		return getResources().getString(android.R.string.ok);
	}

	/**
	 * 重置密码返回事件
	 */
	private android.view.View.OnClickListener returnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns from the reset form to the account info view; the values typed into the form
			// are kept.
			vf.showPrevious();
		}
	};
}
