/*
 * Shows a title-less dialog describing one media asset, with one play button for TV and one for a
 * pad device. Each button press builds a new MyChannelUtil, registers the internal adapter with
 * it, and starts playback of the list from the chosen position. The adapter forwards data and
 * price changes to whatever listener was set with registerChangeData.
 */
package com.quadatec.hd.activity.channel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.MediaAsset;

import java.util.List;
import java.util.Map;

public class ChannelDetail {
	
	private Dialog dialog;
	private Context context;
	private SuperVodHDApplication application;
	
	/**
	 * Every callback is forwarded to changeListener, so registerChangeData must be called before a
	 * play button is pressed.
	 */
	private MyChannelUtil.PlayDataListChange playDataListChange=new MyChannelUtil.PlayDataListChange() {
		
		@Override
		public void dataChange() {
			changeListener.dataChange();
		}
		
		@Override
		public void priceChange(List<Map> listPrice) {
			changeListener.priceChange(listPrice);
		}
	};
	
	
	public void registerChangeData(MyChannelUtil.PlayDataListChange playDataListChange){
		this.changeListener=playDataListChange;
	}
	
	
	private MyChannelUtil.PlayDataListChange changeListener;
	
	/**
	 * One Dialog is created here and reused, and each detailShow call replaces its content view.
	 */
	public ChannelDetail(Context context,SuperVodHDApplication application){
		this.context=context;
		this.application=application;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	
	
	/**
	 * position indexes into list and must be within its bounds; both click handlers capture the
	 * same list and position.
	 */
	public void detailShow(final int position,final List<MediaAsset> list){
		View view = (LayoutInflater.from(context)).inflate(R.layout.dialog,
				null);
		int width=(int) context.getResources().getDimension(R.dimen.search_width);
		int height=(int) context.getResources().getDimension(R.dimen.search_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		dialog.setContentView(view, params);
		TextView title = (TextView) view.findViewById(R.id.title);
		Button playtv = (Button) view.findViewById(R.id.playtv);
		Button playpad = (Button) view.findViewById(R.id.playpad);
		TextView descrip = (TextView) view.findViewById(R.id.descript);
		title.setText(list.get(position).getName());
		descrip.setText(list.get(position).getDescrip());
		// The TV button state is set only when stbType is "HD", so on other box types it keeps the
		// layout's defaults. It is disabled when the asset has neither an HD nor an SD version,
		// that is, when both flags are 0.
		if(SuperVodHDApplication.stbType.equals("HD")){
			if(list.get(position).getMediaType().getHD()==0&&list.get(position).getMediaType().getSD()==0){
				playtv.setSelected(true);
				playtv.setEnabled(false);
			}else{
				playtv.setSelected(false);
				playtv.setEnabled(true);
			}
		}
		// A pad flag of 0 means there is no pad version, so that button is disabled and drawn as
		// selected.
		if(list.get(position).getMediaType().getPad()==0){
			playpad.setSelected(true);
			playpad.setEnabled(false);
		}else{
			playpad.setSelected(false);
			playpad.setEnabled(true);
		}
		dialog.show();
		playtv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyChannelUtil myChannelUtil=new MyChannelUtil(context,application);
				myChannelUtil.register(playDataListChange);
				myChannelUtil.playList(list, position, ExternalPlay.PlayDevices.playTv);
			}
		});

		playpad.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyChannelUtil myChannelUtil=new MyChannelUtil(context,application);
						myChannelUtil.register(playDataListChange);
						myChannelUtil.playList(list, position,ExternalPlay.PlayDevices.playPad);
					}
				});
	
	}


}
