/*
 * Keeps the user's saved channel list in a local database and shows a toast for the outcome of
 * adds and deletes. A single shared instance, made on the first call to getNewInstance, holds the
 * Database and the context passed that first time. Rows are keyed by assetId and also carry a
 * playstate number taken from Channeladapter.ChannelState.
 */
package com.quadatec.hd.activity.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.adapter.Channeladapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.database.Database;
import com.quadatec.hd.model.MediaAsset;

import java.util.List;

public class MyChannel {
	private Context context;
	private Database db;
	
	public static MyChannel mychannel=null;
 
	private MyChannel(Context context) {
		this.context = context;
		db = Database.getNewInstance(context);
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static MyChannel getNewInstance(Context context){
		if(mychannel==null){
			mychannel=new MyChannel(context);
		}
		return mychannel;
	}
 
	/**
	 * A row whose assetId already exists is not inserted again.
	 */
	public void addMyChannel(ContentValues values,SuperVodHDApplication application) { 
		
		// This lookup guards against duplicates: the insert is tried only when no row has this
		// assetId.
		Cursor cursor=db.queryByAssetId(values.getAsString("assetId"));
		if(cursor.getCount()<=0){
			if (db.insert(values) > 0) {
				Toast.makeText(context, context.getResources().getString(R.string.playchannel_add), Toast.LENGTH_LONG)
						.show();
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.playchannel_del), Toast.LENGTH_LONG)
				.show();
			}
			
			
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.playchannel_repeat), Toast.LENGTH_LONG)
			.show();
		}
		// The cursor is closed on every path, but the database itself stays open here.
		cursor.close();

	}

	public void delMyChannel(String assetId){
		
		Cursor cursor=db.queryByAssetId(assetId);
		if(cursor.getCount()>0){
			if(db.delete(assetId)>0){
				Toast.makeText(context, context.getResources().getString(R.string.playchannel_delSuccessed), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.playchannel_delFailture), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.playchannel_repeatSuccess), Toast.LENGTH_LONG).show();
		}
		cursor.close();
		// Unlike addMyChannel, both delete methods close the database after use.
		db.closeDb();
		
	}
	
	
	public void delMyChannel(int _id){
		if(db.delete(_id)>0){
			Toast.makeText(context, context.getResources().getString(R.string.playchannel_delSuccessed), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.playchannel_delFailture), Toast.LENGTH_LONG).show();
		}
		db.closeDb();
	}
	
	public void delAllChannel(){
		db.delete();
	}

	/**
	 * Pairs list and listflag by index, so listflag needs at least as many entries as list. Each
	 * row's playstate becomes the state's ordinal.
	 */
	public void update(List<MediaAsset> list,List<Channeladapter.ChannelState> listflag){
		for(int i=0;i<list.size();i++){
			db.update(listflag.get(i).ordinal(), list.get(i).getId());
		}
		
	}
	
	public void update(int state,String assetId){
		 db.update(state, assetId);

	}
	
	public void insert(List<MediaAsset> list,List<Channeladapter.ChannelState> listflag){
		for(int i=0;i<list.size();i++){
			ContentValues values = new ContentValues();
			values.put("title", list.get(i).getName());
			values.put("poster", list.get(i).getPosterUrl());
			// A grade of 8.5 is stored as a recommendRank of 85.0.
			values.put("recommendRank", list.get(i).getGrade()*10.0f);
			values.put("descrip", list.get(i).getDescrip());
			values.put("volumes", list.get(i).getVolumes());
			values.put("assetId", list.get(i).getId());
			MediaAsset.MediaType mediaType=list.get(i).getMediaType();
			values.put("hasHD", mediaType.getHD());
			values.put("hasSD", mediaType.getSD());
			values.put("hasPhone", mediaType.getPhone());
			values.put("hasPad", mediaType.getPad());
			values.put("runtime", list.get(i).getRuntime());
			// The value stays -1 for any ChannelState other than the three handled cases.
			int ordinal=-1;
			switch(listflag.get(i)){
			case NORMAL:
				ordinal=0;
				break;
			case PLAY:
				ordinal=1;
				break;
			case DELETE:
				ordinal=2;
				break;		
			}
			values.put("playstate", ordinal);
            db.insert(values);
		}
		
	}
	
	/**
	 * Returns an open Cursor over all saved rows, which the caller closes.
	 */
	public Cursor queryMyChannel() { 
		return db.query();
	}
	
	public Cursor queryByAssetId(String assetId) { 
		return db.queryByAssetId(assetId);
	}
	
	public void closeDb(){
		db.closeDb();
	}
	

}
