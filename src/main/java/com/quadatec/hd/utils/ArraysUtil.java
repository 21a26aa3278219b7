/*
 * Builds and reads byte arrays for protocol messages by joining, slicing and converting between
 * ints, hex strings and decimal digit strings. Every method is static and keeps no state.
 */
package com.quadatec.hd.utils;

import java.util.Arrays;

/**
 * byte数组工具类（RC协议报文）
 * 
 * 多字节整数一律为大端（网络字节序），高字节在前：int2bytes(0x0258, 2) = {0x02, 0x58}，
 * toInt 按无符号读；concat、toInt 即 com.quadatec.mina.utils.ArraysUtil 的。
 * 
 * 智能卡号 intstring2bytes：压缩BCD，每两位十进制数字占一个字节，高半字节在前；
 * 位数为奇数时前面补一个0半字节。"8001234567890123" = 80 01 23 45 67 89 01 23（8字节），
 * "123" = 01 23。字节数 N = (位数 + 1) / 2。
 */
public class ArraysUtil {

	/**
	 * 连接两个数组，b 为 null 时当作空数组
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		return com.quadatec.mina.utils.ArraysUtil.concat(a, b);
	}

	/**
	 * 数组末尾追加一个字节
	 */
	public static byte[] concat(byte[] a, byte b) {
		// The copy is one byte longer and the new byte goes in the last slot. A null a throws
		// NullPointerException.
		byte[] result = Arrays.copyOf(a, a.length + 1);
		result[a.length] = b;
		return result;
	}

	/**
	 * int 转为 len 个字节（大端）
	 */
	public static byte[] int2bytes(int value, int len) {
		byte[] result = new byte[len];
		// Fills from the last byte backwards, shifting right by 8 each step. Bytes above len are
		// dropped, so int2bytes(0x012345, 2) gives {0x23, 0x45}.
		for (int i = len - 1; i >= 0; i--) {
			result[i] = (byte) value;
			value >>= 8;
		}
		return result;
	}

	/**
	 * 从 pos 处读 len 个字节（大端，无符号）
	 */
	public static int toInt(byte[] b, int pos, int len) {
		return com.quadatec.mina.utils.ArraysUtil.toInt(b, pos, len);
	}

	/**
	 * 取 b[pos..pos+len) 的拷贝
	 */
	public static byte[] subset(byte[] b, int pos, int len) {
		// A range that runs past the end is padded with zero bytes, while a pos beyond b.length
		// throws.
		return Arrays.copyOfRange(b, pos, pos + len);
	}

	/**
	 * 十六进制字符串转为byte数组，两个字符一个字节，大小写均可
	 */
	public static byte[] hexstring2bytes(String hex) {
		// Each byte takes two characters, so a string of odd length drops its last character.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
					| Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return result;
	}

	/**
	 * 十进制数字串（卡号）转为压缩BCD，奇数位时前补0
	 */
	public static byte[] intstring2bytes(String digits) {
		if (digits.length() % 2 != 0) {
			digits = "0" + digits;
		}
		byte[] result = new byte[digits.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (((digits.charAt(2 * i) - '0') << 4)
					| ((digits.charAt(2 * i + 1) - '0') & 0x0F));
		}
		return result;
	}
}
