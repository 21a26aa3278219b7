/*
 * Starts live playback of a channel through the application's shared proxy. The channel id is
 * first stored on the application. If playStatus is already set, the proxy plays it at once.
 * Otherwise a background task connects to the server at rcmGsIp and rcmGsPort and applies with the
 * current user's account and password. If the connection fails, the task clears playStatus,
 * disconnects the proxy and sends the handler a Message whose obj is the localized failure text.
 */
package com.quadatec.hd.activity.live;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;

public class PlayTVLiveChannel {
	private SuperVodHDApplication application;
	private Handler handler;
	public PlayTVLiveChannel(){}
	public PlayTVLiveChannel(SuperVodHDApplication application,Handler handler) {
		this.application = application;
		this.handler = handler;
	}
	
	public void playTVLive(String channelId) {
		// Stored before the branch so both paths see the same id on the shared application.
		application.channelId = channelId;
		if (application.playStatus) {  
			application.proxy.playTVLiveChannel(application.channelId); 
		} else {
			// On success the task sends no message to the handler; only a failed connection is
			// reported.
			new ConnectRCMGSTask().execute();  
		}
	}
	
	private class ConnectRCMGSTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Void... params) {
			if (application.proxy.connectRcServer(application.rcmGsIp,application.rcmGsPort)) {
				/**
				 * 鉴权
				 */
				application.proxy.applyRCMService(application.curuser.user, application.curuser.psd,application.rcmGsIp);// 鉴权
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Authentication's own result is not checked; only the connect result decides this
			// branch.
			if (!result) {
				application.playStatus = false;
				application.proxy.disconnect();
				Message message = new Message();
				message.obj = application.getString(R.string.net_connecte_fail);
				handler.sendMessage(message);
			}
		}
	}
}
