/*
 * Fetches the list of PayCharge entries for one asset and price from the application's
 * url_asset_pay address with a GET request, off the UI thread. startPayCharge launches a new
 * PayChargeTask. The task shows a progress dialog, downloads and parses the list in the
 * background, then closes the dialog and reports to the listener set by registerPayCharge. That
 * listener must be registered before the task finishes, because onPostExecute calls it directly.
 */
package com.quadatec.hd.activity.channel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.utils.Dialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayChargeProcess {
	
	private Context context;
	private SuperVodHDApplication application;
	
	private IPayCharge payCharge;
	
	public interface IPayCharge{
		public void onSuccess(List<PayCharge> pListPayCharge);
		public void onFailture(String msg);
	}
	
	public PayChargeProcess(SuperVodHDApplication appContext, Context pContext) {
		this.application = appContext;
		this.context = pContext;
	}
	
	public void registerPayCharge(PayChargeProcess.IPayCharge pPayCharge) {
		this.payCharge = pPayCharge;
	}
	
	/**
	 * Expects at least two values, the asset id first and the price second; any further values are
	 * not passed on to the task.
	 */
	public void startPayCharge(String... searchText) {
		// A new task is built on every call because an AsyncTask instance can be executed only
		// once.
		PayChargeTask payChargeTask = new PayChargeTask();  
        payChargeTask.execute(searchText[0], searchText[1]);
	}
	
	private class PayChargeTask extends AsyncTask<String, Void, Integer> {

		private ProgressDialog mProgressDlg;
        private String errorString = null;
        private List<PayCharge> paychargeList;
        
        private final int STATE_FINISH = 1;
        private final int STATE_EXCEPTION = 0;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDlg = Dialog.initProgress(mProgressDlg, context);
            mProgressDlg.show();
        }
		
		@Override
		protected Integer doInBackground(String... searchText) {
			String assetId = searchText[0];
			String price= searchText[1];
			
	    	Map<String, Object> params = new HashMap<String, Object>();
	    	params.put("assetId", assetId);
	    	params.put("price", price);
	    	try {
	    		// The anonymous TypeToken subclass keeps the generic element type, so the
	    		// downloader can parse the response into a List of PayCharge.
	    		Type typeOfList = new TypeToken<List<PayCharge>>(){}.getType();
				paychargeList = (List<PayCharge>) application.downloadInstance.download(application.url_asset_pay, params, HttpRequestType.Get, typeOfList);
			} catch (Exception e) {
				// Any failure, whether in the network call or in parsing, is turned into a display
				// message and reported as STATE_EXCEPTION.
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}
		
		@Override
        protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread, and the dialog is closed before either callback runs.
			if (mProgressDlg.isShowing()) {
	        	mProgressDlg.dismiss();
	        }
			
			switch (result) {
			case STATE_EXCEPTION:
				payCharge.onFailture(errorString);
		        break;
			case STATE_FINISH:
				payCharge.onSuccess(paychargeList);
				break;
			}
			
			
		}
		
	}

}
