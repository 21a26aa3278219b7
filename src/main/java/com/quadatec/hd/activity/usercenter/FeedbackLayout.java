/*
 * Hosts a feedback form where the user picks one of five type buttons, enters content, phone and
 * email, and posts them to the server. init must run after the child views exist, because it looks
 * them up and attaches the click listeners. typeClick keeps one type selected by swapping
 * drawables and records its tag in focusId. submitClick validates the input and strips HTML tags,
 * then starts SubmitTask. SubmitTask sends the request off the UI thread, shows a progress dialog
 * meanwhile, and reports success with a toast or failure through the shared alertDialog builder.
 */
package com.quadatec.hd.activity.usercenter;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @类名 FeedbackLayout
 */
public class FeedbackLayout extends LinearLayout {
	private EditText contentEditText;
	private EditText phoneEditText;
	private EditText emailEditText;
	private Button submitBtn;
	private Button typeAdvisoryBtn;
	private Button typeDemandBtn;
	private Button typeQuestionBtn;
	private Button typeSuggestBtn;
	private Button typeOtherBtn;
	private AlertDialog.Builder alertDialog;
	/**
	 * View id of the currently selected type button; 0 means none has been chosen yet, and the
	 * value survives repeated init calls.
	 */
	private int btnId = 0;
	private  SuperVodHDApplication application;
	private ProgressDialog prgDialog;
	private Context mContext;
	/**
	 * submitClick fills these three on every tap, and SubmitTask's log line reads them instead of
	 * its arguments, so the log shows the text before HTML tags are removed.
	 */
	private String contentStr;
	private String mobPhoneStr;
	private String emailStr;
	private String type;
	/**
	 * 标签类型标识
	 */
	private String focusId="0";

	public FeedbackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public FeedbackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FeedbackLayout(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * The application passed in is cast to SuperVodHDApplication, so any other Application
	 * subclass fails here; the builder is shared by every alert this layout shows.
	 */
	public void init(Application application) {
		this.application=(SuperVodHDApplication) application;
		alertDialog = new AlertDialog.Builder(mContext);
		// ------------------控件初始化---------------------
		submitBtn = (Button) findViewById(R.id.feedback_submit);
		typeAdvisoryBtn = (Button) findViewById(R.id.radioBtn_advisory);
		typeDemandBtn = (Button) findViewById(R.id.radioBtn_demand);
		typeQuestionBtn = (Button) findViewById(R.id.radioBtn_question);
		typeSuggestBtn = (Button) findViewById(R.id.radioBtn_suggestion);
		typeOtherBtn = (Button) findViewById(R.id.radioBtn_other);
		contentEditText = (EditText) findViewById(R.id.feedback_content);
		phoneEditText = (EditText) findViewById(R.id.feedback_mobphone);
		emailEditText = (EditText) findViewById(R.id.feedback_email);
		typeAdvisoryBtn.setOnClickListener(typeClick);
		typeDemandBtn.setOnClickListener(typeClick);
		typeQuestionBtn.setOnClickListener(typeClick);
		typeSuggestBtn.setOnClickListener(typeClick);
		typeOtherBtn.setOnClickListener(typeClick);
		if (btnId == 0) // 再次进入时保留已选的类型
			btnId = typeQuestionBtn.getId();
		submitBtn.setOnClickListener(submitClick);
	}

	/**
	 * 反馈类型按钮点击，切换选中状态
	 */
	private OnClickListener typeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the already-selected button does nothing, so the selection can be changed
			// but never cleared.
			if (btnId != v.getId()) {
				// The button's tag is the type code sent as "type"; until the user taps a type,
				// focusId stays "0" even though btnId already points at the question button.
				focusId=(String)v.getTag();
				((Button) v).setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_select, 0, 0, 0);
				// Resets the previously selected button to the unselected drawable; when btnId
				// matches none of the five ids, nothing is reset.
				switch (btnId) {
				case R.id.radioBtn_question:
					typeQuestionBtn
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.btn_undelete_bg, 0, 0, 0);
					break;
				case R.id.radioBtn_suggestion:
					typeSuggestBtn
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.btn_undelete_bg, 0, 0, 0);
					break;
				case R.id.radioBtn_demand:
					typeDemandBtn
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.btn_undelete_bg, 0, 0, 0);
					break;
				case R.id.radioBtn_advisory:
					typeAdvisoryBtn
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.btn_undelete_bg, 0, 0, 0);
					break;
				case R.id.radioBtn_other:
					typeOtherBtn
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.btn_undelete_bg, 0, 0, 0);
					break;
				default:
					break;
				}
				// Updated only after the old button is reset, because the switch above reads the
				// previous id.
				btnId = v.getId();
			}
		}
	};

	/**
	 * 提交按钮点击
	 */
	private OnClickListener submitClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			contentStr =contentEditText.getText().toString();
			mobPhoneStr = phoneEditText.getText().toString();
			emailStr = emailEditText.getText().toString();
			// Only the content is required; phone and email may be empty and are still checked and
			// sent.
			if(TextUtils.isEmpty(contentStr)){
				Dialog.showAlertDialog(alertDialog, R.string.user_center_error_content_null);
				return;
			}
			/* 当用户输入含有非法字符 */
			if (StringUtil.sql_inj(contentStr)||StringUtil.sql_inj(mobPhoneStr)||StringUtil.sql_inj(emailStr)) {
				Dialog.showAlertDialog(alertDialog, R.string.user_center_error_content_illegal);
				return;
			}
			// The order content, phone, email must match arr[0], arr[1], arr[2] in doInBackground.
			String strs[] = new String[] { StringUtil.removeHtmlTag(contentStr),
					StringUtil.removeHtmlTag(mobPhoneStr),
					StringUtil.removeHtmlTag(emailStr) };
			// 防注入
			new SubmitTask().execute(strs);
		}
	};
    /**
     * @类名 SubmitTask
     */
    private class SubmitTask extends AsyncTask<String, Void, Integer> {
        private final int STATE_SUCCESS = 0;
        private final int STATE_EXCEPTION = 1;
        private String errorString;
        /**
         * Runs on a worker thread and returns STATE_SUCCESS when download completes without
         * throwing; the response itself is not used.
         */
        protected Integer doInBackground(String... arr) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", focusId);
            params.put("content", arr[0]);
            params.put("telephone", arr[1]);
            params.put("email", arr[2]);
            Log.i("FeedbackLayout", focusId+"---"+contentStr+"---"+mobPhoneStr+"---"+emailStr);
            try {
                application.downloadInstance.download(application.url_user_center_help, params, HttpRequestType.Post, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Turns the exception into a user-facing message, which onPostExecute later shows
                // on the UI thread.
                errorString=application.errorCodeInstance.getErrorString(e);
                return STATE_EXCEPTION;
            }
            return STATE_SUCCESS;
        }
        @Override
        protected void onPreExecute() {
        	// Runs on the UI thread before doInBackground; the previous prgDialog is passed in and
        	// the returned dialog replaces it.
        	prgDialog = Dialog.initProgress(prgDialog, mContext);
        	prgDialog.show();
        }
        @Override
        protected void onPostExecute(Integer result) {
    		// The dialog is cancelled before either outcome is shown, so it never stays up after
    		// the task ends.
    		prgDialog.cancel();
    		switch (result) {
    		case STATE_SUCCESS:
    			Toast.makeText(mContext, R.string.feedbackok, Toast.LENGTH_SHORT)
    					.show();
    			break;
    		case STATE_EXCEPTION:
    			showAlertDialog(errorString);
    			break;
    		default:
    			break;
    		}
        }
    }

	/**
	 * The positive button's listener is empty, so tapping it only dismisses the dialog; because
	 * the builder is shared, this button stays set for later alerts from submitClick as well.
	 */
	private void showAlertDialog(String str) {
		alertDialog.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		Dialog.showAlertDialog(alertDialog, str);
	}
}
