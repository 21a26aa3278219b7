/*
 * Runs favourite-list requests off the main thread. Each public method starts a new Thread with a
 * task naming one operation, and the task calls the application's download instance. The outcome
 * is posted to the handler as a Message: what is 1 with the fetched list for select, 2 for add, 3
 * for delete, and 0 with the caught exception on any failure. Calls are not serialized, so two
 * quick requests may finish in either order.
 */
package com.quadatec.hd.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model_extend.CollectAsset;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要处理收藏的数据请求，查询，添加，删除
 */
public class OperateCollect {
	private SuperVodHDApplication application;
	private Handler collectHandler;

	public OperateCollect(Handler collectHandler, SuperVodHDApplication application) {
		this.collectHandler = collectHandler;
		this.application = application;
	}

	/**
	 * 用来获取收藏列表
	 */
	public void getCollects(String assetId) {
		new Thread(new OperateCollectTask(OperateCollectType.select.toString(), assetId, null)).start();
	}

	/**
	 * 用来添加收藏
	 */
	public void addCollect(String assetId, String title) {
		new Thread(new OperateCollectTask(OperateCollectType.add.toString(), assetId, title)).start();
	}

	/**
	 * 用来取消收藏
	 */
	public void delCollects(String delCollectsIds) {
		new Thread(new OperateCollectTask(OperateCollectType.delete.toString(), delCollectsIds, null)).start();
	}

	private enum OperateCollectType {
		select, add, delete
	}

	private class OperateCollectTask implements Runnable {
		String type;
		String assetId;
		String title;

		public OperateCollectTask(String type, String assetId, String title) {
			this.type = type;
			this.assetId = assetId;
			this.title = title;
		}

		@Override
		public void run() {
			Message msg = new Message();
			if (type.equals(OperateCollectType.select.toString())) {
				Map<String, Object> parameters = null;
				// A null or empty assetId leaves parameters null, so the fetch is sent with no
				// assetId filter.
				if (null != assetId && !assetId.equals("")) {
					parameters = new HashMap<String, Object>();
					parameters.put("assetId", assetId);
				}
				// The anonymous TypeToken subclass keeps the generic List<CollectAsset> type, so
				// download can turn the response into that list.
				Type listType = new TypeToken<List<CollectAsset>>() {
				}.getType();
				try {
					List<CollectAsset> collectAssets = (List<CollectAsset>) application.downloadInstance.download(
							application.url_user_center_fav_get, parameters, HttpRequestType.Get, listType);
					msg.what = 1;
					msg.obj = collectAssets;
				} catch (Exception e) {
					// 发送异常消息
					msg.what = 0;
					msg.obj = e;
				}
			} else if (type.equals(OperateCollectType.add.toString())) {
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("assetId", assetId);
				try {
					application.downloadInstance.download(application.url_user_center_fav_add, parameters, HttpRequestType.Post, null);
					msg.what = 2;
				} catch (Exception e) {
					// 发送异常消息
					msg.what = 0;
					msg.obj = e;
				}
			} else if (type.equals(OperateCollectType.delete.toString())) {

				Map<String, Object> parameters = new HashMap<String, Object>();
				// delCollectsIds is passed through unchanged under the plural key assetIds.
				parameters.put("assetIds", assetId);
				try {
					application.downloadInstance.download(application.url_user_center_fav_del, parameters, HttpRequestType.Post, null);
					msg.what = 3;
				} catch (Exception e) {
					// 发送异常消息
					msg.what = 0;
					msg.obj = e;
				}
			}
			// Sent from the worker thread; the Handler delivers it on the looper thread it was
			// bound to.
			collectHandler.sendMessage(msg);

		}
	}
}
