/*
 * Checks whether an asset can be played on the chosen device and, if it can, asks for charging
 * authorisation before playback starts. showPreparePlay stores the PrepareData and tests its
 * supported formats against the device and SuperVodHDApplication.stbType. An unsupported case only
 * shows a toast. Otherwise AuthChargeTask runs and reports back through the handler. The handler
 * either shows the returned state message, or stores the returned HLS address in the PrepareData
 * and hands everything to ExternalPlay.
 */
package com.quadatec.hd.activity.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.detail.model.PrepareData;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.pay.AlertMessage;
import com.quadatec.hd.pay.AuthChargeTask;

import java.util.List;

public class PreparePlay {
	private PrepareData prepareData;
	private Context context;
	private SuperVodHDApplication application;
	
	public PreparePlay(SuperVodHDApplication application, Context context){
		this.application = application;
		this.context = context;
	}
	
	
	/**
	 * Entry point. The support checks, the handler and play all read the PrepareData stored here.
	 */
	public void showPreparePlay(PrepareData prepareData){
		this.prepareData = prepareData;
		showPrepare();
	}
	/**
	 * Only what values 0, 1 and 3 are handled; any other value is ignored. Case 0 expects a String
	 * error text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				String errMessage = (String) msg.obj;
				showMessage(errMessage);
				break;
			}
			case 1: {
				@SuppressWarnings("unchecked")
				List<AuthCharge> authChargeList = (List<AuthCharge>) msg.obj;
				if (authChargeList != null && authChargeList.size() > 0) {
					AuthCharge authCharge = authChargeList.get(0);
					// && binds tighter than ||, so playback is blocked when a non-empty state code
					// is present or the price is non-zero. A code of "" with price 0 plays. A
					// price of 5 with no code shows the state message instead.
					if(authCharge.getStateCode()!=null && !authCharge.getStateCode().equals("") || authCharge.getPrice()!=0){
						new AlertMessage(context,authCharge.getStateMsg()).show();
					}else{
						String hls = authCharge.getHls();
						PreparePlay.this.prepareData.setHls(hls);
						play();
					}
				}
				break;
			}

			// Same flow for a pay result, except that only the state code decides, not the price.
			case 3: {
				@SuppressWarnings("unchecked")
				List<PayCharge> payChargeList = (List<PayCharge>) msg.obj;
				if (payChargeList != null && payChargeList.size() > 0) {
					PayCharge payCharge = payChargeList.get(0);
					if(payCharge.getStateCode()!=null && !payCharge.getStateCode().equals("")){
						new AlertMessage(context,payCharge.getStateMsg()).show();
					}else{
						String hls = payCharge.getHls();
						PreparePlay.this.prepareData.setHls(hls);
						play();
					}
				}
				break;
			}
			
			}

		};
	};

	/**
	 * 展示播放页面逻辑
	 */
	private void showPrepare() {
		if (isPlay()) {
			pay(); // 计费
		} else {
			showMessage(context.getString(R.string.play_device_nosupport));
		}
	}

	/**
	 * 是否支持播放，如果支持返回true
	 */
	private boolean isPlay() {
		if(prepareData.getPlayDevices()==ExternalPlay.PlayDevices.playTv){
			return isPlayTv();
		}else if(prepareData.getPlayDevices()==ExternalPlay.PlayDevices.playPad){
			return isPlayPad();
		}
		return false;
	}

	/**
	 * 是否支持tv播放 ，如果是支持返回true
	 */
	private boolean isPlayTv() {
		String stb = SuperVodHDApplication.stbType;
		// The box type is compared ignoring case. A type other than HD or SD falls through to
		// false.
		if (stb.equalsIgnoreCase("HD")) {
			// 当前机顶盒解析度是HD，判断是否支持HD或SD解析度
			if (prepareData.getSupportPlayType().getHD() == 1 || prepareData.getSupportPlayType().getSD() == 1) {
				return true;
			} else {
				return false;
			}
		} else if (stb.equalsIgnoreCase("SD")) {
			// 当前的机顶盒解析度是 SD， 判断当前 tv 支持的分辨率
			if (prepareData.getSupportPlayType().getSD() == 1) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * 是否支持pad播放，如果支持返回true
	 */
	private boolean isPlayPad() {
		String stbType = SuperVodHDApplication.stbType; 
		if(prepareData.getSupportPlayType().getPad()==1){
			return true;
		}
		return false;
	}

	/**
	 *  计费逻辑
	 */
	private void pay() {
		AuthChargeTask authChargeTask = new AuthChargeTask(context,handler,application);
		// The asset id is the only task argument; the result comes back through the handler.
		authChargeTask.execute(prepareData.getAssertId());
	}
	
	private void showMessage(String str){
		// Null or empty text is dropped instead of showing a blank toast.
		if(str!=null && !str.equals("")){
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void play(){
		ExternalPlay externalPlay = ExternalPlay.getNewInstance();
		// The hls passed here is the one the handler stored just before calling play.
		externalPlay.playSingleVideo(prepareData.getAssertId(), prepareData.getName(), 
				prepareData.getHls(), prepareData.getSupportPlayType(), 0, prepareData.getPlayDevices(), 
				context);
	}
}
