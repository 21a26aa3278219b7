/*
 * Submits a like or dislike for an asset on a new thread and reports back through a Handler. On
 * success the message's what is the upOrDown value and obj is the assetId, and the value is
 * recorded in Constants.upOrDownMap. On failure what is 0 and obj is the application's error
 * string for the exception.
 */
package com.quadatec.hd.utils;

import android.os.Handler;
import android.os.Message;

import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.constant.Constants;
import com.quadatec.hd.download.HttpRequestType;

import java.util.HashMap;
import java.util.Map;

public class OperateUpAndDown {
	private SuperVodHDApplication application;
	private Handler upAndDownHandler;

	public OperateUpAndDown(Handler upAndDownHandler, SuperVodHDApplication application) {
		this.upAndDownHandler = upAndDownHandler;
		this.application = application;
	}

	/**
	 * 提交赞或踩
	 */
	public void handleUpAndDown(String assetId, int upOrDown) {
		new Thread(new OperateUpAndDownTask(assetId, upOrDown)).start();
	}

	private class OperateUpAndDownTask implements Runnable {
		String assetId;
		int upOrDown = 1;

		public OperateUpAndDownTask(String assetId, int upOrDown) {
			this.assetId = assetId;
			this.upOrDown = upOrDown;
		}

		@Override
		public void run() {
			Message msg = new Message();
			Map<String, Object> parameters = null;
			if (null != assetId && !assetId.equals("")) {
				parameters = new HashMap<String, Object>();
				parameters.put("assetId", assetId);
				// upOrDown is sent as its decimal text under the key coment, e.g. 1 becomes "1".
				parameters.put("coment", upOrDown + "");
			}
			try {
				application.downloadInstance.download(application.url_myvod_coment, parameters, HttpRequestType.Post, null);
				msg.what = upOrDown;
				msg.obj = assetId;
				Constants.upOrDownMap.put(assetId, upOrDown);
			} catch (Exception e) {
				// 发送异常消息
				msg.what = 0;
				msg.obj = application.errorCodeInstance.getErrorString(e);
			}
			upAndDownHandler.sendMessage(msg);
		}
	}
}
