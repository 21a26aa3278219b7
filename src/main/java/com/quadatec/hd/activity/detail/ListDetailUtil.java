/*
 * Turns a film, or one episode of a TV asset, into a request object. It then starts either the
 * play flow, a PreparePlay given a PrepareData, or the add-to-channel flow, an AddChannel given a
 * PrepareChannel. One shared instance lives in a static field, and each getNewInstance call
 * replaces its context, so later work uses the context of the most recent caller. The public
 * methods only build the request and hand it on, with tvPlay or padPlay choosing the target
 * device.
 */
package com.quadatec.hd.activity.detail;

import android.content.Context;
import android.os.Handler;

import com.quadatec.hd.activity.detail.model.PrepareChannel;
import com.quadatec.hd.activity.detail.model.PrepareData;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.FilmAsset;
import com.quadatec.hd.model.TvAsset;

public class ListDetailUtil {

	private static ListDetailUtil listDetailUtil;
    private Context context;

	private ListDetailUtil(){

	}

	/**
	 * Creates the instance on first use and overwrites its context on every call; the handler
	 * argument is not stored.
	 */
	public static ListDetailUtil getNewInstance(Context context,Handler handler){
		if(   listDetailUtil == null){
			listDetailUtil = new ListDetailUtil();
		}
		listDetailUtil.context = context;
		return listDetailUtil;
	}




    /**
     * currentNum indexes the TV asset's episode list and must be a valid index, or the list lookup
     * throws.
     */
    public void addChannel(TvAsset tvAsset,int currentNum,SuperVodHDApplication application){
    	PrepareChannel prepareChannel =  prepareChannelTvData(tvAsset,currentNum);
    	showPrepareChannel(prepareChannel,application);
    	
    }
    
    public void addChannel(FilmAsset filmAsset,SuperVodHDApplication application){
    	PrepareChannel prepareChannel =  prepareChannelFilmData(filmAsset);
    	showPrepareChannel(prepareChannel,application);
    	
    }
    
    public void tvPlay(FilmAsset filmAsset,SuperVodHDApplication application){
    	PrepareData prepareData = prepareFilmData(filmAsset,application,ExternalPlay.PlayDevices.playTv);
    	showPreparePlay(application,prepareData);
    }
    
    public void padPlay(FilmAsset filmAsset,SuperVodHDApplication application){
    	PrepareData prepareData = prepareFilmData(filmAsset,application,ExternalPlay.PlayDevices.playPad);
    	showPreparePlay(application,prepareData);
    }
    
    /**
     * pos picks the episode from the episode list and must be within its bounds.
     */
    public void tvPlay(TvAsset tvAsset,int pos,SuperVodHDApplication application){
    	PrepareData prepareData = prepareTvData(tvAsset,pos,application,ExternalPlay.PlayDevices.playTv);
    	showPreparePlay(application,prepareData);
    }
    
    public void padPlay(TvAsset tvAsset,int pos,SuperVodHDApplication application){
    	PrepareData prepareData = prepareTvData(tvAsset,pos,application,ExternalPlay.PlayDevices.playPad);
    	showPreparePlay(application,prepareData);
    }




    /**
     * Builds a new PreparePlay on each call, with the context from the latest getNewInstance.
     */
    private void showPreparePlay(SuperVodHDApplication application,PrepareData prepareData){
    	PreparePlay preparePlay = new PreparePlay(application,context);
    	preparePlay.showPreparePlay(prepareData);
    }

    /**
     * Builds a new AddChannel on each call, with the context from the latest getNewInstance.
     */
    private void showPrepareChannel(PrepareChannel prepareChannel,SuperVodHDApplication application){
    	AddChannel addChannel = new AddChannel(context,application);
    	addChannel.addChannelData(prepareChannel);
    }
    
    
    
    /**
     * Copies the film's fields across one to one, using the original grade as the recommend rank.
     */
    private PrepareChannel prepareChannelFilmData(FilmAsset filmAsset){
    	PrepareChannel prepareChannel = new PrepareChannel();
    	prepareChannel.setSupportPlayType(filmAsset.getMediaType());
    	prepareChannel.setAssetId(filmAsset.getId());
    	prepareChannel.setDescrip(filmAsset.getDescrip());
    	prepareChannel.setPoster(filmAsset.getPosterUrl());
    	prepareChannel.setRecommendRank(filmAsset.getGrade_original());
    	prepareChannel.setRuntime(filmAsset.getRuntime());
    	prepareChannel.setTitle(filmAsset.getName());
    	prepareChannel.setVolumes(filmAsset.getVolumes());
    	return prepareChannel;
    }


    
    private PrepareChannel prepareChannelTvData(TvAsset tvAsset,int pos){
    	// Supported play types, id, runtime and title come from the chosen episode. Description,
    	// poster, grade and volumes come from the whole TV asset.
    	TvAsset.Episode episode = tvAsset.getEpisodeList().get(pos);
    	PrepareChannel prepareChannel = new PrepareChannel();
    	prepareChannel.setSupportPlayType(episode.getMediaType());  
    	prepareChannel.setAssetId(episode.getAssetId());
    	prepareChannel.setDescrip(tvAsset.getDescrip());
    	prepareChannel.setPoster(tvAsset.getPosterUrl());
    	prepareChannel.setRecommendRank(tvAsset.getGrade_original());
    	prepareChannel.setRuntime(episode.getRunTime());
    	prepareChannel.setTitle(episode.getName());
    	prepareChannel.setVolumes(tvAsset.getVolumes());
    	return prepareChannel;
    }

    /**
     * Copies only the id, name, target device and supported play types; the application parameter
     * is not read.
     */
    private PrepareData prepareFilmData(FilmAsset filmAsset,SuperVodHDApplication application,ExternalPlay.PlayDevices pd ) {
		PrepareData prepareData = new PrepareData();
		prepareData.setAssertId(filmAsset.getId());
		prepareData.setName(filmAsset.getName());
		prepareData.setPlayDevices(pd);
		prepareData.setSupportPlayType(filmAsset.getMediaType());
	    return  prepareData;
	}

    private PrepareData prepareTvData(TvAsset tvAsset,int pos,SuperVodHDApplication application,ExternalPlay.PlayDevices pd) {
    	PrepareData prepareData = new PrepareData();
    	// Play requests for TV content name the single episode at pos, not the series.
    	TvAsset.Episode episode = tvAsset.getEpisodeList().get(pos);
    	prepareData.setAssertId(episode.getAssetId());
    	prepareData.setName(episode.getName());
    	prepareData.setPlayDevices(pd);
    	prepareData.setSupportPlayType(episode.getMediaType());
    	return  prepareData;
    }
}
