/*
 * Static helpers for the app's common dialogs: preparing and showing a ProgressDialog, showing an
 * AlertDialog under the tip title, and short toasts. Callers keep the ProgressDialog returned by
 * initProgress and pass it back to showProgressDialog. showProgressDialog replaces its message and
 * cancel listener before showing it.
 */
package com.quadatec.hd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quadatec.hd.activity.R;

/**
 * 对话框工具类
 */
public class Dialog {

	/**
	 * 初始化进度框（不显示）
	 * 
	 * @param progressDialog
	 *            为null时新建
	 */
	public static ProgressDialog initProgress(ProgressDialog progressDialog, Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		// The loading message is set on an existing dialog too, so reusing one resets any earlier
		// message.
		progressDialog.setMessage(context.getString(R.string.progress_loading));
		return progressDialog;
	}

	/**
	 * 显示提示框
	 */
	public static void showAlertDialog(AlertDialog.Builder builder, String message) {
		// The caller's builder is changed in place, so a reused builder keeps this title and
		// message.
		builder.setTitle(R.string.dialog_tip);
		builder.setMessage(message);
		builder.show();
	}

	/**
	 * 显示提示框
	 * 
	 * @param resId
	 *            提示内容的字符串id
	 */
	public static void showAlertDialog(AlertDialog.Builder builder, int resId) {
		builder.setTitle(R.string.dialog_tip);
		builder.setMessage(resId);
		builder.show();
	}

	/**
	 * 显示进度框
	 */
	public static void showProgressDialog(ProgressDialog progressDialog, String message,
			DialogInterface.OnCancelListener cancelListener) {
		progressDialog.setMessage(message);
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();
	}

	/**
	 * 显示短消息
	 */
	public static void showMessage(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
