/*
 * Static access to one shared MyErrorCodeHashMap created at class load; unknown codes give null.
 */
package com.weibo.sdk.android.util;

public class ErrorCodeConstants {
	private static MyErrorCodeHashMap myErrorCodeHashMap = new MyErrorCodeHashMap();
	public static String getErrmsg(String errcode){
		return myErrorCodeHashMap.get(errcode);
	}
	
}
