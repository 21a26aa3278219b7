/*
 * Lets the user enter two server address and port pairs, boip/boport and rcip/rcport. The values
 * are saved to the private "ip" preferences and handed on to Login. init fills the four fields
 * from the last saved values. The confirm listener checks the fields, stores them, starts Login
 * with the values in a Bundle and closes this screen. The cancel listener only blanks the fields
 * on screen and saves nothing.
 */
package com.quadatec.hd.activity.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.login.Login;

/**
 * 用于配置用户的IP地址和端口号
 */
public class UserConfiguration extends Activity{

	private EditText boip;
	private EditText boport;
	private EditText rcip;
	private EditText rcport;
	
	private Button configure_btn;//登录按钮
	private Button cancel_btn;//取消按钮
	
	private SharedPreferences sharedPreferences;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_configuration);
		context = this;
		init();
	}
	
	/**
	 * 用于初始化视图控件
	 */
	private void init(){
		boip = (EditText) findViewById(R.id.boip);
		boport = (EditText) findViewById(R.id.boport);
		rcip = (EditText) findViewById(R.id.rcip);
		rcport = (EditText) findViewById(R.id.rcport);
		configure_btn = (Button) findViewById(R.id.btn_configure);
		configure_btn.setOnClickListener(configureListener);
		cancel_btn = (Button) findViewById(R.id.btn_configure_cancel);
		cancel_btn.setOnClickListener(cancelListener);
		// The "ip" file holds the four string keys written by the confirm listener; a key that was
		// never saved reads as the "" default, so its field starts blank.
		sharedPreferences = this.getSharedPreferences("ip", Context.MODE_PRIVATE);
		boip.setText(sharedPreferences.getString("boip", ""));
		boport.setText(sharedPreferences.getString("boport", ""));
		rcip.setText(sharedPreferences.getString("rcip", ""));
		rcport.setText(sharedPreferences.getString("rcport", ""));
	}
	
	private View.OnClickListener configureListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Fields are checked in screen order and only the first bad one is reported: an empty
			// address (whitespace-only text counts as filled in), or a port that is not 1 to 5 digits.
			if (boip.getText().toString().length() == 0) {
				showAlertDialog(UserConfiguration.this, context.getResources().getString(R.string.vod_hint_boip));
			} else if (!boport.getText().toString().matches("\\d{1,5}")) {
				showAlertDialog(UserConfiguration.this, context.getResources().getString(R.string.vod_hint_boport));
			} else if (rcip.getText().toString().length() == 0) {
				showAlertDialog(UserConfiguration.this, context.getResources().getString(R.string.vod_hint_rcip));
			} else if (!rcport.getText().toString().matches("\\d{1,5}")) {
				showAlertDialog(UserConfiguration.this, context.getResources().getString(R.string.vod_hint_rcport));
			} else {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("boip", boip.getText().toString());
				editor.putString("boport", boport.getText().toString());
				editor.putString("rcip", rcip.getText().toString());
				editor.putString("rcport", rcport.getText().toString());
				// commit writes synchronously, so the values are on disk before Login is started
				// below.
				editor.commit();
				Intent intent = new Intent(UserConfiguration.this,
						Login.class);
				Bundle bundle = new Bundle();
				bundle.putString("boip", boip.getText().toString());
				bundle.putString("rcip", rcip.getText().toString());
				// The ports are saved as text but handed to Login as ints; the checks above let
				// only decimal integers through, so parseInt does not throw.
				bundle.putInt("boport", Integer.parseInt(boport.getText().toString()));
				bundle.putInt("rcport", Integer.parseInt(rcport.getText().toString()));
				// Login always receives the debug flag as true when it is started from this
				// screen.
				bundle.putBoolean("debug", true);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from Login does not
				// return here.
				UserConfiguration.this.finish();
			}
		}
		
	};
	
	/**
	 * Only the text on screen is cleared; the stored preferences keep their values until the next
	 * successful confirm.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			boip.setText("");
			boport.setText("");
			rcip.setText("");
			rcport.setText("");
		}
		
	};
	
	/**
	 * Static, so any Activity can show a titled, one-button message. The button's listener is
	 * empty, so pressing it just dismisses the dialog.
	 */
	public static void showAlertDialog(Activity act ,String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.tip);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			
		});
		builder.show();
	}
}
