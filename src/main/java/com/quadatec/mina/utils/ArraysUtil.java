package com.quadatec.mina.utils;

import java.util.Arrays;

/**
 * byte数组工具类（报文解码）
 * 
 * 多字节整数为大端（网络字节序），高字节在前，toInt 按无符号读；
 * com.quadatec.hd.utils.ArraysUtil 用的也是这两个方法（卡号为压缩BCD，见该类说明）。
 */
public class ArraysUtil {

	/**
	 * 从 pos 处读 len 个字节（大端，无符号）
	 */
	public static int toInt(byte[] b, int pos, int len) {
		int value = 0;
		for (int i = pos; i < pos + len; i++) {
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	/**
	 * 连接两个数组，b 为 null 时当作空数组
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		if (b == null) {
			b = new byte[0];
		}
		byte[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
