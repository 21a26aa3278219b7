/*
 * Static helpers for checking input. isEmpty treats null, blank text or "null" in any case as
 * empty, and isEmail and isNumber reject such input before applying a whole-string regular
 * expression. isNetworkAvailable scans the connectivity service's networks and records the first
 * connected one's type on the application. The private ID-number checks chain checkFigure and
 * checkDate and report a numeric code.
 */
package com.quadatec.hd.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadatec.hd.application.SuperVodHDApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据验证类
 * 
 */
public class Verify {
	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return 为空 true，否则为 false
	 */
	public static boolean isEmpty(String str) {
		// trim() makes whitespace-only text count as empty; "NULL" also counts, but " null " does
		// not, because that comparison is not trimmed.
		if (null == str || str.trim().equals("") || str.trim().equals(" ") || str.equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证邮箱
	 * 
	 * @param email
	 * @return 验证通过返回true
	 */
	public static boolean isEmail(String email) {
		if (Verify.isEmpty(email)) {
			return false;
		}
		String str = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
		Pattern p = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param number
	 * @return 验证通过返回true
	 */
	public static boolean isNumber(String number) {
		// The pattern would accept an empty string, so rejecting empty input first is what makes
		// "" return false.
		if (Verify.isEmpty(number)) {
			return false;
		}
		String str = "^[0-9]*$";
		Pattern p = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(number);
		return m.matches();
	}

	/**
	 * 判断网络是否可以连接，需要用到权限：android.permission.ACCESS_NETWORK_STATE
	 * 
	 * @param act
	 *            Activity
	 * @return
	 */
	public static boolean isNetworkAvailable(Activity act) {
		ConnectivityManager cManager = (ConnectivityManager) act.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager != null) {
			NetworkInfo[] info = cManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns at the first CONNECTED entry, so only that network's type is stored
					// in netstate; with none connected, netstate is left unchanged.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						// 记录当前连接的网络类型
						((SuperVodHDApplication) act.getApplication()).netstate = info[i].getType();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 验证身份证，总是返回true
	 * 
	 * @param info
	 * @return
	 */
	public static boolean isIdentityCard(String info) {
		return true;
	}

	private static int checkCertiCode(String certiCode) {
		try {
			// Codes: 0 valid, 1 null or wrong length, 2 bad date, 4 unexpected exception, 5
			// non-digits.
			if (null == certiCode || (certiCode.length() != 15 && certiCode.length() != 18)) {
				return 1;
			}
			String year;
			String month;
			String day;
			if (certiCode.length() == 15) {
				// 检查全部都是数字
				if (!checkFigure(certiCode)) {
					return 5;
				}
				// 检查年月日是否合法
				year = "19" + certiCode.substring(6, 8);
				month = certiCode.substring(8, 10);
				day = certiCode.substring(10, 12);
				if (!checkDate(year, month, day)) {
					return 2;
				}
			}
			if (certiCode.length() == 18) {
				// 检查除了最后一位都是数字
				if (!checkFigure(certiCode.substring(0, 17))) {
					return 5;
				}
				// 检查年月日是否合法
				year = certiCode.substring(6, 10);
				month = certiCode.substring(10, 12);
				day = certiCode.substring(12, 14);
				if (!checkDate(year, month, day)) {
					return 2;
				}
			}
		} catch (Exception e) {
			return 4;
		}
		return 0;
	}

	private static boolean checkDate(String year, String month, String day) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		try {
			String date = year + month + day;
			// Non-lenient parsing rejects dates such as 19800230 instead of rolling them over into
			// March.
			df.setLenient(false);
			df.parse(date);
		} catch (ParseException ex) {
			return false;
		}
		return true;
	}

	private static boolean checkFigure(String certiCode) {
		try {
			Long.parseLong(certiCode);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
