/*
 * Fetches charge data for an asset on a background thread and reports it to a registered IGetPrice
 * listener. startGetPrice runs a task that first shows a progress dialog. It then requests the
 * asset-auth URL with the ids as the assetId parameter and parses the reply as a list of
 * AuthCharge. Back on the UI thread it dismisses the dialog and calls onSuccess or onFailture.
 */
package com.quadatec.hd.activity.channel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.AuthCharge;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPrice {
	private Context context;
	private SuperVodHDApplication application;
	
	private IGetPrice getPrice;
	
	public GetPrice(SuperVodHDApplication application,Context context){
		this.application=application;
		this.context=context;
	}
	
	
	/**
	 * The listener must be set before the task finishes, because onPostExecute calls it directly.
	 */
	public void registerGetPriceListener(IGetPrice gprice){
		this.getPrice=gprice;
	}
	
	public void startGetPrice(String ids){
		new GetPriceTask().execute(new String[]{ids});
	}
	
	
	private class GetPriceTask extends AsyncTask<String, Void, Integer> {
		private ProgressDialog mProgressDlg;
		private List<AuthCharge> authChargeList;
		private String errorString = null;
		private final int STATE_FINISH = 1;
		private final int STATE_EXCEPTION = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg = new ProgressDialog(context);
			mProgressDlg.setMessage("数据加载中...");
			mProgressDlg.setIndeterminate(true);
			// Cancelling only closes the dialog; the task keeps running and still reports its
			// result.
			mProgressDlg.setCancelable(true);
			mProgressDlg.show();
		}

		protected Integer doInBackground(String... params) {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("assetId", params[0]);
			try {
				// The TypeToken carries the generic List<AuthCharge> type so the download layer
				// can parse the reply into that list.
				Type type = new TypeToken<List<AuthCharge>>() {
				}.getType();
				authChargeList = (List<AuthCharge>) application.downloadInstance.download(
						application.url_asset_auth, map, HttpRequestType.Get,
						(Type) type);
				
			} catch (Exception e) {
				// Any failure is turned into a message by the application's error-code helper and
				// reported as STATE_EXCEPTION.
				errorString = application.errorCodeInstance
						.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			 if(mProgressDlg.isShowing())
		     {
				 mProgressDlg.dismiss();
		     }
			switch (result) {
			case STATE_FINISH:
				getPrice.onSuccess(authChargeList);
				break;
			case STATE_EXCEPTION:
				getPrice.onFailture(errorString);
				break;
			}
		}
	}	
	
	
     public interface IGetPrice{
    	 abstract void onSuccess(List<AuthCharge> listCharge);
    	 abstract void onFailture(String errString);
     }

}
