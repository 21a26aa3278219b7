package com.quadatec.hd.utils;

/**
 * 此类为数据库数据的数据类型
 *
 */
public class DBDataType {
	/**
	 * Java String 类型
	 */
	public static String STRING = "STRING";
	/**
	 * Java int 类型
	 */
	public static String INT = "INT";
	/**
	 * Java byte[] 类型
	 */
	public static String BLOB = "BLOB";
	/**
	 * Java double 类型
	 */
	public static String DOUBLE = "DOUBLE";
	/**
	 * Java float 类型
	 */
	public static String FLOAT = "FLOAT";

	/**
	 * Java short 类型
	 */
	public static String SHORT = "SHORT";

	/**
	 * Java long 类型
	 */
	public static String LONG = "LONG";
}
