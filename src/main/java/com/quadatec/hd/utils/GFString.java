/*
 * Converts text to bytes: hex strings through ArraysUtil, and dotted IPv4 text into a four-byte
 * array.
 */
package com.quadatec.hd.utils;

/**
 * 字符串与byte数组的转换
 */
public class GFString {

	/**
	 * 十六进制字符串转为byte数组，如 "050A" = {0x05, 0x0A}
	 */
	public static byte[] hex2byte(String hex) {
		return ArraysUtil.hexstring2bytes(hex);
	}

	/**
	 * 点分十进制IPv4地址转为4个字节
	 * 
	 * @return 格式不对时返回null
	 */
	public static byte[] textToNumericFormatV4(String src) {
		// The -1 limit keeps trailing empty parts. "1.2.3.4." therefore splits into five parts and
		// is rejected, where a plain split would drop the empty tail and accept it.
		String[] parts = src.split("\\.", -1);
		if (parts.length != 4) {
			return null;
		}
		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (parts[i].length() == 0 || parts[i].length() > 3 || !Verify.isNumber(parts[i])) {
				return null;
			}
			int value = Integer.parseInt(parts[i]);
			if (value > 255) {
				return null;
			}
			result[i] = (byte) value;
		}
		return result;
	}
}
