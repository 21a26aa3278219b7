package com.quadatec.mina.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * byte数组转为大写十六进制字符串，每字节两位，无分隔符
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02X", b & 0xFF));
		}
		return builder.toString();
	}
}
