/*
 * Reports a play position to the server in the background. addPlayRecord starts a new thread whose
 * task posts assetId and time to the play-record URL. No result reaches the caller, and a failure
 * is only printed as a stack trace.
 */
package com.quadatec.hd.utils;

import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;

import java.util.HashMap;
import java.util.Map;

public class OperatePlayRecord {
	private SuperVodHDApplication application;

	public OperatePlayRecord(SuperVodHDApplication application) {
		this.application = application;
	}

	public void addPlayRecord(String assetId, String time) {
		new Thread(new OperatePlayRecordTask(assetId, time)).start();
	}

	private class OperatePlayRecordTask implements Runnable {
		String assetId;
		String time;

		public OperatePlayRecordTask(String assetId, String time) {
			this.assetId = assetId;
			this.time = time;
		}

		@Override
		public void run() {
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("assetId", assetId);
			// time is sent as given, with no parsing or check.
			parameters.put("time", time);
			try {
				application.downloadInstance.download(application.url_user_center_playrecord_add, parameters, HttpRequestType.Post, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
