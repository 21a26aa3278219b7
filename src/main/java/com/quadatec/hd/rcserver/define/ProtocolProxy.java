/*
 * Sends remote-control protocol requests through the shared RcClient singleton. Each request
 * method fills a request object, encodes it with the builder for its MessageType ID, and passes
 * the framed bytes to client.sendRequest. Replies and errors come back asynchronously through the
 * MsgHandler installed by setListener, never as return values. All instances share one client, and
 * each constructor call reconfigures its framing, send timeout, message locking and heartbeat.
 * Callers connect with connectRcServer before sending requests.
 */
package com.quadatec.hd.rcserver.define;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.rcserver.request.ApplyRcm;
import com.quadatec.hd.rcserver.request.ApplyRcmBuilder;
import com.quadatec.hd.rcserver.request.Content;
import com.quadatec.hd.rcserver.request.ModifyGroup;
import com.quadatec.hd.rcserver.request.ModifyGroupBuilder;
import com.quadatec.hd.rcserver.request.NullBuilder;
import com.quadatec.hd.rcserver.request.ObtainGroup;
import com.quadatec.hd.rcserver.request.ObtainGroupBuilder;
import com.quadatec.hd.rcserver.request.PlayControl;
import com.quadatec.hd.rcserver.request.PlayControlBuilder;
import com.quadatec.hd.rcserver.request.PlayList;
import com.quadatec.hd.rcserver.request.PlayListBuilder;
import com.quadatec.hd.rcserver.request.PlaySingle;
import com.quadatec.hd.rcserver.request.PlaySingleBuilder;
import com.quadatec.hd.rcserver.request.PlayTvLiveChannel;
import com.quadatec.hd.rcserver.request.PlayTvLiveChannelBuilder;
import com.quadatec.hd.rcserver.request.StartService;
import com.quadatec.hd.rcserver.request.StartServiceBuilder;
import com.quadatec.hd.rcserver.request.VolumeControl;
import com.quadatec.hd.rcserver.request.VolumeControlBuilder;
import com.quadatec.hd.utils.MD5;
import com.quadatec.mina.client.RcClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProtocolProxy {
	
	private RcClient client;
	private Context context;
	
	/**
	 * These are passed to the client as its send timeout and heartbeat idle timeout, in whatever
	 * unit RcClient expects.
	 */
	private final int MESSAGE_TIMEOUT = 30;
	private final int IDLE_TIMEOUT=50;
	public ProtocolProxy(Context context) {
		client = RcClient.getInstance();
		// These must match PacketHeader so the client reads a two-byte body length at offset 4 of
		// a six-byte header when splitting incoming data.
		client.setHeader(PacketHeader.HEADLENGTH,
				PacketHeader.BODYBYTENUM, PacketHeader.BODYBYTEPOS);
		client.setSendTimeout(MESSAGE_TIMEOUT);
		client.setIsMsgLock(true);
		this.context = context;
		
		// Registers the heartbeat packet before any connection exists; the client decides when to
		// send it.
		heartBeat();
	}
	
	public void setListener(Handler handler) {
		client.setListener(new MsgHandler(handler, context));
	}
	
	public boolean connectRcServer(String ip, int port) {
		boolean connected = false;
		if (client != null) {
			Log.i("devuser", client.isConnected()+"--"+"client.isConnected()");
			// An existing connection is reused and reported as success, even if ip and port differ
			// from it.
			if (client.isConnected())
				connected = true;
			else
				connected = client.connect(ip, port);
		}
		return connected;
	}
	
	public void disconnect() {
		// Does nothing when not connected.
		if (client != null && client.isConnected()) {
			client.disconnect();
		}
	}

	public void applyRCMService(String smartcardId, String psd, String rcmIp)
	{
    	ApplyRcmBuilder applyRcmBuilder = 
    			new ApplyRcmBuilder(MessageType.getMessageIdByType(MessageType.APPLY_RCMIP));
    	ApplyRcm applyRcm = new ApplyRcm();
    	applyRcm.smartCardId = smartcardId;
    	// Only the password is hashed with MD5; the card ID and IP are sent as given.
    	applyRcm.md5Psd = MD5.convert(psd);
    	applyRcm.rcmGsIp = rcmIp;
    	client.sendRequest(applyRcmBuilder.build(applyRcm));
    }
    
	public void startService(byte[] authorization) {
		StartServiceBuilder startServiceBuilder = new StartServiceBuilder(
				MessageType.getMessageIdByType(MessageType.START_SERVICE));
		StartService startService = new StartService();
		startService.authorizationCode = authorization;
		client.sendRequest(startServiceBuilder.build(startService));
	}
    
	public void stopService() {
		NullBuilder nullBuilder = new NullBuilder(
				MessageType.getMessageIdByType(MessageType.STOP_SERVICE));
		// Stop, query, heartbeat and stop-play requests carry no fields, so null is passed as the
		// request object.
		client.sendRequest(nullBuilder.build(null));
	}
    
	public void volumeAdjust(int volume, int mute, int percent) {
    	VolumeControlBuilder volumeControlBuilder = 
    			new VolumeControlBuilder(MessageType.getMessageIdByType(MessageType.ADJUST_VOLUME));
    	VolumeControl volumeControl = new VolumeControl();
    	volumeControl.mute = mute;
    	volumeControl.percent = percent;
    	volumeControl.volume = volume;
    	client.sendRequest(volumeControlBuilder.build(volumeControl));
	}
    
	public void queryStatus() {
		NullBuilder nullBuilder = new NullBuilder(
				MessageType.getMessageIdByType(MessageType.QUERY_STATUS));
		client.sendRequest(nullBuilder.build(null));
	}
    
	public void heartBeat() {
		NullBuilder nullBuilder = new NullBuilder(
				MessageType.getMessageIdByType(MessageType.HEART_BEAT));
		client.setHeartBeat(nullBuilder.build(null), IDLE_TIMEOUT);
	}
    
    
	public void playSingle(String contentID,String name,  int validFieldFlag, int nptBegin) {
		PlaySingleBuilder playSingleBuilder = new PlaySingleBuilder(
				MessageType.getMessageIdByType(MessageType.PLAY_SINGLE));
		PlaySingle playSingle = new PlaySingle();
		Content content = new Content();
		playSingle.validFieldFlag = validFieldFlag;
		// The expression ~flag & 0x01 is 1 when the flag's lowest bit is 0, and 0 otherwise: flag
		// 0 gives bookmark and nptBegin 1, while flag 1 gives 0. Both default this way, then
		// nptBegin alone is replaced by the argument when the flag equals PlayList's NptBegin
		// flag.
		playSingle.bookmark = ~validFieldFlag & 0x01;
		playSingle.nptBegin = ~validFieldFlag & 0x01;

		if (validFieldFlag == PlayList.ValidFieldFlag.NptBegin.getFlag())
			playSingle.nptBegin = nptBegin;
		content.contentID = contentID;
		content.name = name;
		try {
			// The length is counted in UTF-8 bytes, not characters, so a three-byte Chinese
			// character counts as 3. A null name throws NullPointerException here.
			content.nameLength = name.getBytes("utf-8").length;
		} catch (UnsupportedEncodingException e) {
			System.out.println("devtest:error_构造请求内容名称编码格式utf-8不支持");
			e.printStackTrace();
		}
		
		Log.i("devuser", "contentID"+content.contentID);
		Log.i("devuser", "name"+content.name);
		Log.i("devuser", "nameLength"+content.nameLength);
		playSingle.content = content;
		client.sendRequest(playSingleBuilder.build(playSingle));
	}
    
	public void playList(String listId, int listType, int playMode,
			int loopMode, int playingIndex, int validFieldFlag,
			List<Content> contentList, int nptBegin) {
		PlayListBuilder playListBuilder = new PlayListBuilder(
				MessageType.getMessageIdByType(MessageType.PLAY_LIST));
		PlayList playList = new PlayList();
		playList.listID = listId;
		playList.listType = listType;
		playList.playMode = playMode;
		playList.loopMode = loopMode;
		playList.playingIndex = playingIndex;
		playList.validFieldFlag = validFieldFlag;
		// Uses the same bookmark and nptBegin derivation as playSingle.
		playList.bookmark = ~validFieldFlag & 0x01;
		playList.nptBegin = ~validFieldFlag & 0x01;

		if (validFieldFlag == PlayList.ValidFieldFlag.NptBegin.getFlag())
			playList.nptBegin = nptBegin;
		playList.contentList = new ArrayList<Content>();
		// Only contentID and name are copied into fresh Content objects, and nameLength is not set
		// here. A null contentList throws NullPointerException.
		for (Content cont : contentList) {
			Content content = new Content();
			content.contentID = cont.contentID;
			content.name = cont.name;
			playList.contentList.add(content);
		}
		client.sendRequest(playListBuilder.build(playList));
	}
    
    public void backPlayList(String listId, int listType, int playMode,
			int loopMode, int playingIndex, int validFieldFlag,
			List<MediaAsset> assets, int nptBegin) {
		// A null asset list becomes an empty content list rather than an error.
		List<Content> list = new ArrayList<Content>();
		if (assets != null) {
			for (int i = 0; i < assets.size(); i++) {
				Content content = new Content();
				content.contentID = assets.get(i).getId();
				content.name = assets.get(i).getName();
				list.add(content);
			}
		}

		playList(listId, listType, playMode,
				loopMode, playingIndex, validFieldFlag,
				 list, nptBegin);
	}
    
	public void playControl(int playControl, int validFieldFlag,
			int nptBegin) {
		PlayControlBuilder playControlBuilder = new PlayControlBuilder(
				MessageType.getMessageIdByType(MessageType.PLAY_CONTROL));
		PlayControl playcontrol = new PlayControl();
		// Unlike the play requests, the flag and nptBegin are passed through unchanged, with no
		// bookmark derivation.
		playcontrol.nptBegin = nptBegin;
		playcontrol.playControl = playControl;
		playcontrol.validFieldFlag = validFieldFlag;
		client.sendRequest(playControlBuilder.build(playcontrol));
	}
    
	public void stopPlay() {
		NullBuilder nullBuilder = new NullBuilder(
				MessageType.getMessageIdByType(MessageType.STOP_PLAY));
		client.sendRequest(nullBuilder.build(null));
	}
    
	public void playTVLiveChannel(String channelId)
	{	
		Log.i("devuser", "playTVLiveChannel-------");
		PlayTvLiveChannelBuilder playTvLiveChannelBuilder = 
				new PlayTvLiveChannelBuilder(MessageType.getMessageIdByType(MessageType.PLAY_TVLIVE));
		PlayTvLiveChannel playTvLiveChannel = new PlayTvLiveChannel();
		playTvLiveChannel.channelId = channelId;
    	client.sendRequest(playTvLiveChannelBuilder.build(playTvLiveChannel));
	}
    
	public void obtainGroup(String smartCardId, String password)
	{
		ObtainGroupBuilder obtainGroupBuilder= new ObtainGroupBuilder(MessageType.getMessageIdByType(MessageType.OBTAINGROUP));
		ObtainGroup obtainGroup = new ObtainGroup();
		obtainGroup.smartCardId = smartCardId;
		// The password is sent as given, without the MD5 step that applyRCMService uses.
		obtainGroup.password = password;
		client.sendRequest(obtainGroupBuilder.build(obtainGroup));
	}
	
	public void modifyGroup(String smartCardId, String password,int serviceGroup)
	{
		ModifyGroupBuilder modifyGroupBuilder = new ModifyGroupBuilder(MessageType.getMessageIdByType(MessageType.MODIFYGROUP));
		ModifyGroup modifyGroup = new ModifyGroup();
		modifyGroup.smartCardId = smartCardId;
		modifyGroup.password = password;
		modifyGroup.serviceGroup = serviceGroup;
	    client.sendRequest(modifyGroupBuilder.build(modifyGroup));
	}

}
