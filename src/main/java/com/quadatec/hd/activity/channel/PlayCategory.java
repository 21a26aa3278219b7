/*
 * Fetches the MediaTypeId list for a given asset id string from the application's url_play_types
 * address with a GET request, off the UI thread. startGetPlayCategory starts a new TvPlayListTask.
 * The task shows a progress dialog, downloads and parses the list in the background, then closes
 * the dialog. It then passes either the list or an error message to the listener from
 * registerPlayCategory, which must be set before the task completes.
 */
package com.quadatec.hd.activity.channel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model_extend.MediaTypeId;
import com.quadatec.hd.utils.Dialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayCategory {
	
	private Context context;
	private SuperVodHDApplication application;
	
	private GetListenerChange getListenerChange;
	
	public interface GetListenerChange{
		public void onSuccess(List<MediaTypeId> pListMediaType);
		public void onFailture(String msg);
	}
	
	public void registerPlayCategory(PlayCategory.GetListenerChange pChange){
		this.getListenerChange = pChange;
	}
	
	/**
	 * The whole string is sent unchanged as the single assetIds request parameter.
	 */
	public void startGetPlayCategory(String pAssetIds){
		TvPlayListTask task = new TvPlayListTask();
		task.execute(pAssetIds);
	}
	
	public PlayCategory(SuperVodHDApplication appContext, Context pContext) {
		this.application = appContext;
		this.context = pContext; 
	}
	
	private class TvPlayListTask extends AsyncTask<String, Void, Integer>{

		private final static int STATE_ERROR = 0;
		private final static int STATE_FINISH = 1;
		
        private ProgressDialog mProgressDlg;
        private String errorString;
        private List<MediaTypeId> listMediaType;
        
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressDlg = Dialog.initProgress(mProgressDlg, context);
			mProgressDlg.show();
		}
		
		@Override
		protected Integer doInBackground(String... pArrAssetId) {
			// The TypeToken keeps the generic List of MediaTypeId type so the response can be
			// parsed into that element type.
			Type typeList = new TypeToken<List<MediaTypeId>>(){}.getType();
			Map<String, Object> params = new HashMap<String, Object>();
	    	params.put("assetIds", pArrAssetId[0]);
	    	
	    	try {
	    		
				listMediaType = (List<MediaTypeId>) application.downloadInstance.download(application.url_play_types, params, HttpRequestType.Get, typeList);
			} catch (Exception e) {
				// The stack trace is printed first. The exception is then turned into a display
				// message and reported as STATE_ERROR.
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_ERROR;
			}
	    	return STATE_FINISH;
		}
		
		@Override
		protected void onPostExecute(Integer pState) {
			super.onPostExecute(pState);
			
			if (mProgressDlg.isShowing()) {
	        	mProgressDlg.dismiss();
	        }

			// A state other than the two constants calls no listener method, though doInBackground
			// only ever returns those two.
			switch (pState) {
			case STATE_FINISH:
				getListenerChange.onSuccess(listMediaType);
				break;
			case STATE_ERROR:
				getListenerChange.onFailture(errorString);
				break;
			default:
				break;
			}
		}
		
	}

}
