/*
 * Turns an exception into a message string for display, using string arrays loaded from resources
 * when the object is built. The common array needs at least 7 entries, the system array 5 and the
 * server array 18, or a matching lookup throws an index error. The order of the instanceof checks
 * matters, because a subclass must be tested before IOException.
 */
package com.quadatec.hd.error;

import android.content.Context;

import com.quadatec.hd.activity.R;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorCode {

	private String[] common_error_code;// 常用错误码
	private String default_error = null;// 未定义情况下的错误描述
	private String[] system_error_code;// 系统异常类的错误码
	private String[] server_error_code;// 服务器异常类的错误码

	public ErrorCode(Context con) {
		system_error_code = con.getResources().getStringArray(R.array.system_error_code);
		server_error_code = con.getResources().getStringArray(R.array.server_error_code);
		common_error_code = con.getResources().getStringArray(R.array.common_error_code);
		default_error = con.getResources().getString(R.string.system_err_id);
	}

	// 根据异常返回显示的错误信息
	public String getErrorString(Exception exception) {
		// A server error parsed into a model shows the model's own errorMsg. Without a model, the
		// message is treated as a numeric code.
		if (exception instanceof ErrorCodeException) {
			if (((ErrorCodeException) exception).model != null) {
				return ((ErrorCodeException) exception).model.errorMsg;
			}else{
				return codeToString(exception.getMessage());
			}
		} else if (exception instanceof ClientProtocolException) {
			return common_error_code[0];
		} else if (exception instanceof JSONException) {
			return common_error_code[2];
		} else if (exception instanceof ConnectTimeoutException) {
			return common_error_code[3];
		} else if (exception instanceof FileNotFoundException) {
			return common_error_code[4];
		} else if (exception instanceof IOException) {// 在它的子类之后判断
			return common_error_code[1];
		} else if (exception instanceof XmlPullParserException) {
			return common_error_code[5];
		} else if (exception instanceof ClassNotFoundException) {
			return common_error_code[6];
		}
		// Any other exception gets the default text followed by its message; a null message
		// appends "null".
		return default_error + exception.getMessage();
	}

	/**
	 * 
	 * @param error_code
	 *            错误码
	 * @return 错误码 代表的提示信息
	 */
	private final String codeToString(String error_code) {
		// Text that is not a number, and any number not listed below, returns the default text
		// followed by the raw code. For example, "20101" gives server_error_code[4] and "abc"
		// gives the default text followed by "abc".
		int code = 0;
		try {
			code = Integer.parseInt(error_code);
		} catch (NumberFormatException e) {
			return default_error + error_code;
		}
		// Codes 1000x select the system array and codes 20xxx select the server array, in the
		// order listed.
		switch (code) {
		case 10001:
			return system_error_code[0];
		case 10002:
			return system_error_code[1];
		case 10003:
			return system_error_code[2];
		case 10004:
			return system_error_code[3];
		case 10005:
			return system_error_code[4];
		case 20001:
			return server_error_code[0];
		case 20002:
			return server_error_code[1];
		case 20003:
			return server_error_code[2];
		case 20004:
			return server_error_code[3];
		case 20101:
			return server_error_code[4];
		case 20102:
			return server_error_code[5];
		case 20103:
			return server_error_code[6];
		case 20104:
			return server_error_code[7];
		case 20105:
			return server_error_code[8];
		case 20201:
			return server_error_code[9];
		case 20202:
			return server_error_code[10];
		case 20203:
			return server_error_code[11];
		case 20301:
			return server_error_code[12];
		case 20302:
			return server_error_code[13];
		case 20303:
			return server_error_code[14];
		case 20304:
			return server_error_code[15];
		case 20401:
			return server_error_code[16];
		case 20404:
			return server_error_code[17];
		}
		return default_error + error_code;
	}
}
