/*
 * Opens the detail screen for an asset through one shared instance, in two chained background
 * steps. First, showListDetail downloads the asset by id while a progress dialog shows. On
 * success, a second task asks for the user's favourite entry for the asset's id, and a non-empty
 * reply marks the asset collected. showDifferentDetail then hands the asset to the film, TV or
 * music screen chosen by its template number. Each call stores the context and application on the
 * shared instance, and both tasks read them from there.
 */
package com.quadatec.hd.activity.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.FilmAsset;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.TvAsset;
import com.quadatec.hd.model_extend.CollectAsset;
import com.quadatec.hd.utils.Dialog;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详细界面展示单例
 */
public class DetailShowStrategy
{
	/**
	 * Created lazily on the first request and then reused.
	 */
	private static DetailShowStrategy detailShowStrategy;

	private Context context;

	private SuperVodHDApplication application;
	
	private long curtime;
	
	/**
	 * Start time of the last task launched. Starting at 0 lets the first call through.
	 */
	private long lasttime = 0;

	private DetailShowStrategy()
	{
	}

	/**
	 * 得到单例
	 */
	public static DetailShowStrategy getInstanceDetail()
	{
		if (detailShowStrategy == null)
		{
			detailShowStrategy = new DetailShowStrategy();
		}
		return detailShowStrategy;
	}

	/**
	 * 展示详细界面
	 */
	public void showListDetail(SuperVodHDApplication application,
			Context context, String assetid)
	{
		this.application = application;
		this.context = context;
		Date date = new Date();
		curtime = date.getTime();
		// Calls within a second of the last launch are dropped without moving lasttime. For
		// example, with lasttime at 4000, a call at 4500 is ignored and a call at 5001 starts a
		// task.
		if(curtime-lasttime > 1000){
			DetailShowStrategy.ListDetailTaskShow listShow = new ListDetailTaskShow();
			listShow.execute(assetid);
			lasttime = curtime;
		}
		
	}

	/**
	 * 不同的内容
	 */
	@SuppressWarnings("static-access")
	private void showDifferentDetail(MediaAsset mediaAsset, boolean collect)
	{
		ListDetailShow listDetailShow = null;
		// Each cast needs the downloaded object to be the matching subclass. A template outside 0
		// to 2 shows nothing.
		switch (mediaAsset.getTemplate())
		{
			case Template.FILM:
				FilmAsset filmAsset = (FilmAsset) mediaAsset;
				listDetailShow = new FilmDetailShow();
				listDetailShow.showDetail(application, context, filmAsset,
						collect);
				break;

			case Template.TV:
				TvAsset tvAsset = (TvAsset) mediaAsset;
				listDetailShow = new TvDetailShow();
				listDetailShow.showDetail(application, context, tvAsset,
						collect);
				break;

			case Template.MUSIC:
				// Music is read as a TvAsset but opens its own screen.
				TvAsset musicAsset = (TvAsset) mediaAsset;
				listDetailShow = new MusicDetailShow();
				listDetailShow.showDetail(application, context, musicAsset,
						collect);
				break;

			default:
				break;
		}
	}

	/** 常量 */
	private class Template
	{
		public static final int FILM = 0; // 电影

		public static final int TV = 1; // 电视剧

		public static final int MUSIC = 2; // 音乐
	}

	/**
	 * 列表详细展示异步进程
	 */
	public class ListDetailTaskShow extends AsyncTask<String, Void, Integer>
	{
		/** 进度条 */
		private ProgressDialog progressDialog;

		/** 媒体内容 */
		private MediaAsset mediaAsset;

		/** 错误消息 */
		private String errorString = null;

		/** 结束 */
		private final int STATE_FINISH = 0;

		/** 异常 */
		private final int STATE_EXCEPTION = 1;

		private String assetId;

		/**
		 * execute之前调用
		 */
		@Override
		protected void onPreExecute()
		{
			progressDialog = Dialog.initProgress(progressDialog, context);
			progressDialog.show();
		}

		/**
		 * 异步执行部分
		 */
		@Override
		protected Integer doInBackground(String... assetIds)
		{
			// 赋值
			assetId = assetIds[0];

			// 下载信息
			Map<String, Object> applyParams = new HashMap<String, Object>();

			// 媒体信息id
			applyParams.put("assetId", assetId);

			try
			{
				mediaAsset = (MediaAsset) application.downloadInstance.download(
						application.url_detail_classid, applyParams,
						HttpRequestType.Get, new MediaAsset());
			} catch (Exception e)
			{
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}

		/**
		 * 结束后执行部分
		 */
		@Override
		protected void onPostExecute(Integer result)
		{
			// The dialog is closed for both results. On failure, the error string is shown only if
			// it is non-empty.
			progressDialog.dismiss();
			switch (result)
			{
				case STATE_FINISH:
					progressDialog.cancel();
					// The requested id is copied onto the asset before it moves on. The favourite
					// lookup is keyed by getId, not by that asset id.
					mediaAsset.setAssetId(assetId);
					GetCollect getCollect = new GetCollect(application, mediaAsset);
					getCollect.execute(mediaAsset.getId());
					break;

				case STATE_EXCEPTION:
					showMessage(context, errorString);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 查询收藏状态的异步进程
	 */
	private class GetCollect extends AsyncTask<String, Void, Integer>
	{
		/** 进度条 */
		private ProgressDialog progressDialog;

		/** 错误消息 */
		private String errorString = null;

		/** 结束 */
		private final int STATE_FINISH = 0;

		/** 异常 */
		private final int STATE_EXCEPTION = 1;

		private SuperVodHDApplication application;

		/** 媒体内容 */
		private MediaAsset mediaAsset;

		/**
		 * Favourite entries from this run, read in onPostExecute.
		 */
		List<CollectAsset> list;

		public GetCollect(SuperVodHDApplication application,
				MediaAsset mediaAsset)
		{
			this.application = application;
			this.mediaAsset = mediaAsset;
		}

		/**
		 * execute之前调用
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = Dialog.initProgress(progressDialog, context);
		}

		/**
		 * 异步执行部分
		 */
		@Override
		protected Integer doInBackground(String... params)
		{
			String assetId = params[0];
			Map<String, Object> myFavoriteParam = new HashMap<String, Object>();
			// With a null or empty id, the request goes out without an assetId parameter.
			if (assetId != null && !assetId.equals(""))
			{
				myFavoriteParam.put("assetId", assetId);
			}
			Type type = new TypeToken<List<CollectAsset>>()
			{
			}.getType();
			try
			{
				list = (List<CollectAsset>) application.downloadInstance.download(
						application.url_user_center_fav_get, myFavoriteParam,
						HttpRequestType.Get, type);
			} catch (Exception e)
			{
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}

		/**
		 * 结束后执行部分
		 */
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			switch (result)
			{
				case STATE_FINISH:
					// Any returned favourite entry, however many, marks the asset as collected.
					if (list.size() > 0)
					{
						showDifferentDetail(mediaAsset, true);
					} else
					{
						showDifferentDetail(mediaAsset, false);
					}
					break;

				case STATE_EXCEPTION:
					Toast.makeText(context, errorString, Toast.LENGTH_SHORT)
							.show();
					break;
			}

		}

	}

	/**
	 * 错误消息
	 */
	protected void showMessage(Context context, String str)
	{
		// Null and empty messages are skipped, so a failed download with no error text closes its
		// dialog silently.
		if (str != null && !str.equals(""))
		{
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}

}
