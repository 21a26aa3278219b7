/*
 * Groups unrelated static text helpers. Each works only on its argument; the one shared object is
 * the precompiled, case-insensitive SQL pattern.
 */
package com.quadatec.hd.utils;

import android.content.Context;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** SQL注入的关键字及字符 */
	private static final Pattern SQL_INJ = Pattern.compile(
			"'|;|--|/\\*|\\*/|\\b(select|insert|update|delete|drop|truncate|exec|execute|declare|union|alter|create)\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 获取当前资源的语言环境
	 */
	public static Locale getResLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}

	/**
	 * 秒数转为时间字符串
	 * 
	 * @param time
	 *            秒
	 * @return HH:mm:ss
	 */
	public static String timeToStr(int time) {
		// Hours are not wrapped at 24: 90000 gives "25:00:00", and 3725 gives "01:02:05".
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	/**
	 * 判断是否含有非法字符（SQL注入）
	 * 
	 * @return 含有返回true
	 */
	public static boolean sql_inj(String str) {
		// find matches anywhere in the string, and \b limits keywords to whole words. "selection"
		// passes, but "Select *" or any apostrophe returns true.
		return SQL_INJ.matcher(str).find();
	}

	/**
	 * 去掉html标签
	 */
	public static String removeHtmlTag(String str) {
		// Removes everything from a < to the next >, so a < with no closing > is left in place.
		return str.replaceAll("<[^>]*>", "");
	}

	/**
	 * byte数组转为大写十六进制字符串，每字节两位，无分隔符
	 */
	public static String toHexString(byte[] bytes) {
		return com.quadatec.mina.utils.StringUtil.toHexString(bytes);
	}
}
