/*
 * Shared static values: two durations in milliseconds, a broadcast action, a service name, two
 * command strings, and three mutable fields that any class can read or replace.
 */
package com.quadatec.hd.constant;

import android.os.Handler;

import com.quadatec.hd.activity.desktop.Desktop;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	
	//播放界面底部弹出的控制栏的消失时间 
	public final static int HIDDENVIEWTIME = 5 * 1000;
	public final static int EXITPLAYTIME = 3 * 1000;
	/**
	 * videoservice的广播
	 */
	public static final String VIDEOSERVICE_RECEIVER = "com.quadatec.hd.broadcast.playreceiver";
	/**
	 * 对应VideoService中的广播CMD
	 */
	public static final String NORMAL="NORMAL";
	public static final String PLAY="PLAY";
	/**
	 * 播放Service的名字SERVICE_NAME
	 */
	public static final String SERVICE_NAME = "com.quadatec.hd.service.videoservice";
	/**
	 * Null until other code assigns it; one instance is shared across the process.
	 */
	public static Handler handler;

	public static Map<String, Integer> upOrDownMap = new HashMap<String, Integer>();
	public static Desktop deskTop = null;
}
