package com.quadatec.hd.activity.reset_psd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.utils.MD5;
import com.quadatec.hd.utils.Verify;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@ContentView (R.layout.reset_psd)
	public class ResetPsd extends RoboActivity {

		private final static String REQUEST_URL = "/rs/pad/v1/user/reset";

		// The key_* strings serve twice: as extra names read in onCreate and as parameter names in
		// the POST map.
		@InjectResource(R.string.key_user)
		  String key_userString;
		
		@InjectResource(R.string.key_ip)
		  String key_ipString;
		
		@InjectResource(R.string.key_port)
		  String key_portString;

		@InjectResource(R.string.post_data)
		  String postDataTipString;
		
		@InjectView(R.id.textv_smartcard)
		  TextView smartCardTextView;

		@InjectResource(R.string.key_identity)
		  String key_identityString;

		@InjectView(R.id.edit_identity)
		  EditText identityEditText;
		
		@InjectResource(R.string.key_psd)
		  String key_psdString;
		  
		@InjectView(R.id.edit_new_psd)
		  EditText newPsdEditText;
		
		@InjectResource(R.string.reset_psd_error_identity_isnull)
		  String errorIdentityIsNullString;

		@InjectResource(R.string.reset_psd_error_psd_inconformity)
		  String errorPsdInconformityString;

		@InjectResource(R.string.reset_psd_error_psd_isnull)
		  String errorPsdIsNullString;
		
		// Used as a sentinel: inputVerify returns this exact string when every check passes, and
		// onBtnFinishClick compares against it case-insensitively.
		@InjectResource(android.R.string.ok)
		  String successVerifyString;
		
		@InjectView(R.id.edit_confirm_psd)
		  EditText confirmPsdEditText;
		
		private Bundle bundle;

		private String ip;

		private String port;

		private String smartcard;

		private ProgressDialog progressDialog;

		private AlertDialog.Builder alertDialog;
		
		private SuperVodHDApplication application;
		
		/**
		 * 对话框取消
		 * */
		private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				Log.d("cancelListener", "取消对话框被调用");
			}
		};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			application = (SuperVodHDApplication) getApplication();
			
			//接收Intent传递过来的数据
			bundle = getIntent().getExtras();
			
			alertDialog = new AlertDialog.Builder(this);
			progressDialog = new ProgressDialog(this);
			
			//获取服务器IP地址
			ip = bundle.getString(key_ipString);
			
			//获取服务器端口
			port = bundle.getString(key_portString);
			
			//获取智能卡号
			smartcard = bundle.getString(key_userString);
			
			smartCardTextView.setText(smartcard);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * 完成按钮
		 * */
		public void onBtnFinishClick(View view) {
			//获取身份证号码
			String identity = identityEditText.getText().toString();
			
			//获取新密码
			String newPsd = newPsdEditText.getText().toString();
			
			//获取确认密码
			String confirmPsd = confirmPsdEditText.getText().toString();
			
			//获取输入校验结果
			String result = inputVerify(identity,newPsd,confirmPsd);
			
			// Any returned string other than the sentinel is an error message and is shown in an
			// alert, so no request is sent.
			if(!result.equalsIgnoreCase(successVerifyString)){
				Dialog.showAlertDialog(alertDialog, result);
			}else{
				//显示进度条
				Dialog.showProgressDialog(progressDialog, postDataTipString,
						cancelListener);
				
				//发送重置密码请求
				new ResetPsdTask().execute();
				
			}
			
		}

		
		/**
		 * 输入认证
		 * 
		 * @param identity 身份证号码
		 * @param newPsd 新密码
		 * @param confirmPsd 确认密码
		 * 
		 * 
		 * */
		private String inputVerify(String identity, String newPsd,
				String confirmPsd) {
			
			// Checks run in order and stop at the first failure: identity, then empty passwords,
			// then mismatch. For example, a new password of three spaces is reported as empty,
			// because only that check trims.
			if(!Verify.isIdentityCard(identity.trim())){
				return errorIdentityIsNullString;
			}else{
				if(newPsd == null || newPsd.trim().equals("") 
						|| confirmPsd == null || confirmPsd.trim().equals("")){
					return errorPsdIsNullString;
				}else{
					if(!newPsd.equals(confirmPsd)){// 发送的是未去空格的新密码，比较也不去空格
						return errorPsdInconformityString;
					}
				}
			}
			
			return successVerifyString;
		}
		
		/**
		 * 返回按钮
		 * */
		public void onBtnReturnClick(View view) {
			finish();
		}
	
		/**
		 * 重置密码请求线程
		 * 
		 * */
		private class ResetPsdTask extends AsyncTask<Void, Void, Integer> {
			
			private final int STATE_SUCCESS = 0;
			private final int STATE_EXCEPTION = 1;
			
			private String errorString;
			
			@Override
			protected Integer doInBackground(Void... params) {
				
				// ip and port come from the intent extras; if either is missing, string
				// concatenation inserts the text "null" into the URL.
				String url = "http://" + ip + ":" + port + REQUEST_URL;
				Map<String, Object> paramsMap = new HashMap<String, Object> ();
				paramsMap.put(key_userString, smartcard);
				paramsMap.put(key_identityString, identityEditText.getText().toString());
				// Both fields are read again at send time, untrimmed; the identity goes as typed
				// while the password first passes through MD5.convert.
				paramsMap.put(key_psdString, MD5.convert(newPsdEditText.getText().toString()));
				
				try {
					// The response is not inspected: success means only that download returned
					// without throwing. Any exception is turned into display text by
					// errorCodeInstance and stored for onPostExecute.
					application.downloadInstance.download(url, paramsMap,
							HttpRequestType.Post, null);
				} catch (Exception e) {
					e.printStackTrace();
					errorString = application.errorCodeInstance.getErrorString(e);
					return STATE_EXCEPTION;
				}
				
				return STATE_SUCCESS;
			}
			
			@Override
			protected void onPostExecute(Integer result) {

				// The progress dialog is dismissed before either outcome is handled, so the alert
				// or finish does not appear beneath it.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The boxed result is unboxed for the switch; the only values doInBackground
				// returns are the two state constants.
				switch (result) {
				case STATE_SUCCESS:	//成功请求，则关闭界面
					finish();
					break;
				case STATE_EXCEPTION:	//返回异常则显示具体错误
					
					Dialog.showAlertDialog(alertDialog, errorString);
					break;
				}
			}

		}

	}
