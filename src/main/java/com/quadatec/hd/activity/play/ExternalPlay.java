/*
 * Starts the playback screens and passes play lists on to the application's proxy. Callers get one
 * shared instance from getNewInstance; playSingleVideo and playListVideo pack the content fields
 * into a Bundle keyed by HDKeyMenu.KeyEnum names and start PlayTV or PlayPad according to
 * PlayDevices. deliverPlaying brings PlayTV back with a notification extra. deliverPlayList reads
 * the list id, list type and valid field from the application and forwards them with the index and
 * assets to backPlayList.
 */
package com.quadatec.hd.activity.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.rcserver.request.PlayList;
import com.quadatec.hd.utils.HDKeyMenu;

import java.io.Serializable;
import java.util.List;

/**
 * 启动播放界面的入口
 * 
 * */

public class ExternalPlay {
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ExternalPlay getNewInstance(){
		if (play == null) {
			play = new ExternalPlay();
		}
		return play;
	}
	private static ExternalPlay play = null;
	private ExternalPlay(){}
	 
	/**
	 * In both play methods playTv opens PlayTV, and any other value, including null, falls to the
	 * else branch and opens PlayPad.
	 */
	public enum PlayDevices{playTv,playPad}
	
	/**
	 * 将播放列表传递给播放界面
	 * 
	 * @param application 全局类，从中读取播放单、列表类型、视频的有效字段
	 * @param playIndex 播放序号
	 * @param assets 待播放的列表
	 * 
	 * */
	public void deliverPlayList(SuperVodHDApplication application,
			int playIndex,List<MediaAsset> assets) {
		// listId, listType and validField come from the application object, so the caller must
		// have set them before calling; only playIndex and assets vary per call.
		application.proxy.backPlayList(
				application.listId,
				application.listType,
				0,
				0,
				playIndex,
				application.validField,
				assets,
				0
				);
	}
	
	public void deliverPlaying(Context context){
		Intent intent = new Intent(context, PlayTV.class);
		intent.putExtra("notification", true);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a PlayTV is already in the task, the activities above
		// it are closed and it receives the intent instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		context.startActivity(intent);
	}
	
	/**
	 * 单个视频点播
	 * @param playDevices 播放设备
	 * @param playHls 可播放媒体资产中hls媒体，有的话就给出
	 * @param supportPlayType 可播放的媒体
	 * @param beginTime 开始播放位置
	 * 
	 * */
	public  void playSingleVideo(
			String contentId,
			String name,
			String playHls,
			MediaAsset.MediaType supportPlayType,
			int beginTime,
			PlayDevices playDevices,
			Context context) {
		Bundle bundle = new Bundle();
		// NonList marks a lone item, so the player gets no listID, contentList or playingIndex
		// here, unlike playListVideo.
		bundle.putInt(HDKeyMenu.KeyEnum.listType.toString(), (PlayList.PlayListType.NonList)
				.getType());
		//影片信息设置
		bundle.putString(HDKeyMenu.KeyEnum.contentId.toString(), contentId);
		bundle.putString(HDKeyMenu.KeyEnum.name.toString(), name);
		bundle.putString(HDKeyMenu.KeyEnum.playHls.toString(), playHls);
		bundle.putSerializable(HDKeyMenu.KeyEnum.supportPlayType.toString(), supportPlayType);
		// The NptBegin flag in validField tells the receiver that the nptBegin value below is
		// meaningful, so playback starts at beginTime.
		bundle.putInt(HDKeyMenu.KeyEnum.validField.toString(), PlayList.ValidFieldFlag.NptBegin.getFlag());
		bundle.putInt(HDKeyMenu.KeyEnum.nptBegin.toString(), beginTime);
		
		Intent intent;
		if (playDevices == PlayDevices.playTv) {
			intent = new Intent(context, PlayTV.class);
		} else {
			intent = new Intent(context, PlayPad.class);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 播放有列表的视频，如回看带列表、电视直播带列表
	 * @param playDevices 播放设备
	 * @param playHls 可播放媒体资产中hls媒体，有的话就给出
	 * @param supportPlayType 可播放的媒体
	 * */
	public  void playListVideo(
			int playIndex,String contentId,String name,
			String playHls,MediaAsset.MediaType supportPlayType,
			List<MediaAsset> contentList,
			PlayDevices playDevices,
			SuperVodHDApplication application, Context context) {
			Bundle bundle = new Bundle();
			//召回串
			bundle.putString(HDKeyMenu.KeyEnum.listID.toString(), application.listId);
			// PlayList type tells the player to expect listID, contentList and playingIndex
			// alongside the current item's fields.
			bundle.putInt(HDKeyMenu.KeyEnum.listType.toString(), (PlayList.PlayListType.PlayList)
					.getType());
			//影片信息设置
			bundle.putString(HDKeyMenu.KeyEnum.contentId.toString(), contentId);
			bundle.putString(HDKeyMenu.KeyEnum.name.toString(), name);
			bundle.putString(HDKeyMenu.KeyEnum.playHls.toString(), playHls);
			bundle.putSerializable(HDKeyMenu.KeyEnum.supportPlayType.toString(), supportPlayType);
			bundle.putInt(HDKeyMenu.KeyEnum.validField.toString(), PlayList.ValidFieldFlag.NptBegin.getFlag());
			//播放列表
			bundle.putSerializable(HDKeyMenu.KeyEnum.contentList.toString(), (Serializable) contentList);
			bundle.putInt(HDKeyMenu.KeyEnum.playingIndex.toString(), playIndex);
			
			Intent intent;
			if (playDevices == PlayDevices.playTv) {
				intent = new Intent(context, PlayTV.class);
			} else {
				intent = new Intent(context, PlayPad.class);
			}
			intent.putExtras(bundle);
			context.startActivity(intent);
	}
}
