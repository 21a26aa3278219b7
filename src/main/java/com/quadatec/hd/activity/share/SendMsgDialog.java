/*
 * Shows an editor for one share message on a chosen platform and sends it through a ShareStrategy.
 * onCreate sizes the window from a background bitmap and calls initUI. initUI wires the buttons,
 * attaches a CountTextWatcher limited by the strategy's send maximum and fills in the starting
 * text. The send button passes the text to the strategy with this dialog as the listener, so the
 * result comes back to onSuccess, onFailed or onException. Failures are posted through mHandler,
 * which shows them in a toast prefixed with the send-error tip text.
 */
package com.quadatec.hd.activity.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadatec.hd.activity.R;
import com.widget.shareplatform.strategy.ShareStrategy;
import com.widget.shareplatform.strategy.onShareListener;
import com.widget.utils.PlatformType;

public class SendMsgDialog extends Dialog implements View.OnClickListener, onShareListener {

	private Context mContext;

	private PlatformType type;// 平台
	private ShareStrategy strategy;// 分享
	private String content;// 分享内容

	private RelativeLayout relativeLayout;

	// 布局文件参数
	private ViewGroup.LayoutParams params;

	private Button returnBtn;
	private Button sendBtn;
	private Button cancelBtn;
	private Button closeBtn;

	// 显示字数
	private TextView lenTextView;
	// 内容消息
	private EditText editText;

	/**
	 * Holds the send-error tip read in onCreate; showToast puts it in front of every failure
	 * message shown.
	 */
	private StringBuilder sb;
	private TextView titleTextView;
	// 进度条
	private ProgressDialog progressDialog;
	// 提示
	private Toast toast;
	/**
	 * One builder is reused by every showAlert call; each call overwrites the title, message and
	 * button, then shows a new dialog from it.
	 */
	private AlertDialog.Builder alert;

	public SendMsgDialog(Context context) {
		super(context, R.style.SendMsgDialog);
		mContext = context;
	}

	public SendMsgDialog(Context context, PlatformType type) {
		super(context, R.style.SendMsgDialog);
		mContext = context;
		this.type = type;
	}

	/**
	 * The only constructor that sets strategy and content, which initUI and the send button read.
	 */
	public SendMsgDialog(Context context, PlatformType type, ShareStrategy shareStrategy, String content) {
		super(context, R.style.SendMsgDialog);
		mContext = context;
		this.type = type;
		this.strategy = shareStrategy;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局文件
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Window features have to be requested before content is added, so this comes ahead of
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The bitmap is decoded only to take its pixel size for the content layout params, and it
		// is recycled once the layout is added.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.backgroud_share);
		params = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.dialog_send_msg, null);
		addContentView(relativeLayout, params);
		// 组织提示信息
		sb = new StringBuilder(mContext.getResources().getString(R.string.tip_send_error));
		// 初始化界面
        initUI();
		bitmap.recycle();
		System.gc();
	}

	/**
	 * 初始化界面显示
	 */
	@SuppressLint("ShowToast")
	private void initUI() {
		titleTextView = (TextView) findViewById(R.id.textv_title);
		lenTextView = (TextView) findViewById(R.id.textv_content_num);
		editText = (EditText) findViewById(R.id.edit_msg);
		
		returnBtn = (Button) findViewById(R.id.btn_return);
		sendBtn = (Button) findViewById(R.id.btn_send);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		closeBtn = (Button) findViewById(R.id.btn_close);

		returnBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		
		progressDialog = new ProgressDialog(mContext);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
		alert = new AlertDialog.Builder(mContext);

		// The watcher is attached before setText so that the starting content already triggers it,
		// which sets the count label and the send button's enabled state.
		int maxCount = strategy.getSendMaxCount();
		editText.addTextChangedListener(new CountTextWatcher(sendBtn, editText, lenTextView, maxCount));
		editText.setText(content);
		
		// Only the three listed platforms get a title; any other type leaves the layout's own
		// text.
		switch (type) {
		case SINA:
			titleTextView.setText(mContext.getResources().getString(R.string.share_sina));
			break;
		case TENCENT:
			titleTextView.setText(mContext.getResources().getString(R.string.share_tecent));
			break;
		case RENREN:
			titleTextView.setText(mContext.getResources().getString(R.string.share_renren));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel || v.getId() == R.id.btn_return || v.getId() == R.id.btn_close) {
			this.cancel();
		} else if (v.getId() == R.id.btn_send) {
			// With no strategy the send button does nothing; empty text gets an alert instead of a
			// request.
			if (strategy != null) {
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					progressDialog.setMessage(mContext.getResources().getString(R.string.tip_send));
					progressDialog.show();
					// Passing this as the listener routes the outcome back to onSuccess, onFailed
					// or onException, and each of those three hides the progress dialog first.
					strategy.sendMessage(editText.getText().toString(), this);
				} else {
					showAlert(mContext.getResources().getString(R.string.tip_send_empty));
				}

			}
		}
	}

	/**
	 * 显示提示
	 * 
	 * @param info
	 */
	private void showToast(String info) {
		toast.setText(sb + info);
		toast.show();
	}

	/**
	 * 显示警告
	 * 
	 * @param msg
	 */
	public void showAlert(String msg) {
		alert.setTitle(R.string.dialog_tip);
		alert.setMessage(msg);
		// The button's listener is empty; pressing it only closes the alert, which AlertDialog
		// does by itself.
		alert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onSuccess() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		SendMsgDialog.this.cancel();
	}

	/**
	 * Created with no looper argument, the handler is bound to the thread that builds the dialog,
	 * so the toast runs there whatever thread the strategy calls back on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what 1 is handled; onFailed and onException both post it with the text in obj.
			case 1:
				showToast((String) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onFailed(String errMsg) {

		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		// An empty or null error message hides the progress but shows no toast.
		if (!TextUtils.isEmpty(errMsg)) {
			Message message = new Message();
			message.what = 1;
			message.obj = errMsg;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onException(Exception e) {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		// A null exception is ignored once the progress is hidden; otherwise its message text goes
		// to the toast.
		if (e != null) {
			Message message = new Message();
			message.what = 1;
			message.obj = e.getMessage();
			mHandler.sendMessage(message);
		}
	}
}
