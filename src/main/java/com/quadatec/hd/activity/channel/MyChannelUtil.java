/*
 * Drives playback of the user's own channel list. playList wraps the given assets and asks
 * GetPrice for charges on their comma-joined ids. The price callback drops items that the stbType
 * setting cannot play or that the server rejects, and records each item in the MyChannel store as
 * NORMAL or DELETE. If any kept item has a price, a dialog asks the user to pay, and the pay
 * callback removes items whose charge fails before handing the rest to ExternalPlay; a list where
 * every item is free plays at once. Throughout, pos is shifted so it still points at the chosen
 * item, and flag_curState records whether that item was lost.
 */
package com.quadatec.hd.activity.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.channel.model.PreparePlayData;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.adapter.Channeladapter.ChannelState;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.model_extend.MediaTypeId;
import com.quadatec.hd.rcserver.request.PlayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyChannelUtil {
	
	private Context context;
	/**播放设备*/
	private ExternalPlay.PlayDevices playDevice;
	
	private SuperVodHDApplication application;
	/**
	 * Working list. playList fills it with every asset, each wrapped with price 0 and an empty HLS
	 * address, and the callbacks narrow it in place. pos and listcurprice both index into it.
	 */
	private List<PreparePlayData> listplaydata;
	/**
	 * A second, separate wrapping of the same assets, made by playList.
	 */
	private List<PreparePlayData> listmediaAsset;
	/**
	 * Indices into listplaydata of the items with a non-zero price. The price callback fills it.
	 * The pay request and the pay callback rely on it, pairing the i-th entry with the i-th pay
	 * result.
	 */
	private List<Integer> listcurprice = new ArrayList<Integer>();
	/**
	 * Becomes false once the item at pos is dropped, which stops or redirects playback.
	 */
	private boolean flag_curState = true;
	private MyChannel myChannel;
	/**
	 * Index of the chosen item in listplaydata. It is adjusted whenever items before it are
	 * removed.
	 */
	private int pos;
	private PlayDataListChange playDataListChange;
	/**
	 * Snapshots copied from the application by initplaystateinfo. listType is fixed to the
	 * PlayList type so isPlay can compare it with the type of the list playing now.
	 */
	private int listType;
	private int curlistType;
	private String curListId;
	private String curContentId = "";
	private String listId;//listId订购列表id
	private boolean playStatus = false;

	
	/**
	 * The MyChannel instance fetched here is the one the callbacks use to write each item's state.
	 */
	public MyChannelUtil(Context context,SuperVodHDApplication application) {
		this.context = context;
		this.application = application;
		myChannel = MyChannel.getNewInstance(context);
	}
	
	/**
	 * 监听我的频道列表数据发生变化的接口
	 */
	public interface PlayDataListChange
	{
		void dataChange();
		void priceChange(List<Map> listprice);
	}
	
	/**
	 * Only one listener is held, so a later call replaces it. When none is set, the callbacks skip
	 * notifying.
	 */
	public void register(PlayDataListChange playDataListChange)
	{
		this.playDataListChange = playDataListChange;
	}

	/**
	 * Must run before either callback fires, because the callbacks read listplaydata, pos and
	 * playDevice, which are set here. The price request covers every asset in list order, so the
	 * callback can pair result i with item i.
	 */
	public void playList(List<MediaAsset> listmediaasset,int pos,ExternalPlay.PlayDevices playDevice)
	{
		listplaydata = parseMediaAssetToPreparePlayData(listmediaasset);
		listmediaAsset = parseMediaAssetToPreparePlayData(listmediaasset);
		this.pos = pos;
		// 每个列表重新判断选中的影片能否播放
		flag_curState = true;
		this.playDevice = playDevice;
		GetPrice getPrice = new GetPrice(application,context);
		getPrice.registerGetPriceListener(getPriceChange);
		getPrice.startGetPrice(getListIds());
	}
	
	/**播放我的频道节目列表*/
	public void playCurList() {
		initplaystateinfo();
		// Re-delivers playing only when the list in progress is this one, meaning the playlist
		// type and the same list id.
		if (isPlay()) {
			ExternalPlay externalPlay = ExternalPlay.getNewInstance();
			externalPlay.deliverPlaying(context);			
		}
	}
	
	/**
	 * Refreshes the snapshots first. It then requires play to be on, the playing list's type to be
	 * the PlayList type, and its id to match application.listId, ignoring case.
	 */
	private boolean isPlay() {
		initplaystateinfo();
		return playStatus && listType == curlistType && listId.equalsIgnoreCase(curListId);
	}
	
	private void initplaystateinfo() {
		curListId = application.curListId;
		curContentId = application.curContentId;
		curlistType = application.listType;
		playStatus = application.playStatus;
		listId = application.listId;
		listType = PlayList.PlayListType.PlayList.getType();		
	}
	
	/**
	 * Rebuilds the list from the channel database instead of using listplaydata. queryChannelData
	 * also resets pos to the playing row, and that pos is passed along with the list.
	 */
	public void deliverPlayList(){
		if (isPlay()) {
			List<MediaAsset> listmediaAsset = queryChannelData();
			ExternalPlay externalPlay = ExternalPlay.getNewInstance();
			externalPlay.deliverPlayList(application,pos,listmediaAsset);
			}
	}	
	
	private List<MediaAsset> queryChannelData(){
		List<MediaAsset> list = new ArrayList<MediaAsset>();
		MyChannel myChannel2 = MyChannel.getNewInstance(context);
		Cursor cursor = myChannel2.queryMyChannel();
		// The loop is bounded by getCount, so an empty cursor yields an empty list.
		cursor.moveToFirst();
		// pos stays -1 unless the asset playing now, in this same list, matches a row. In that
		// case pos takes that row's index in the returned list.
		pos = -1;
		for (int i = 0; i < cursor.getCount(); i++) {
			MediaAsset mediaAsset = new MediaAsset();
			mediaAsset.setName(cursor.getString(cursor.getColumnIndex("title")));
			mediaAsset.setPoster(cursor.getString(cursor.getColumnIndex("poster")));
			mediaAsset.setGrade(cursor.getFloat(cursor.getColumnIndex("recommendRank")));
			mediaAsset.setDescrip(cursor.getString(cursor.getColumnIndex("descrip")));
			mediaAsset.setVolumes(cursor.getInt(cursor.getColumnIndex("volumes")));
			mediaAsset.setAssetId(cursor.getString(cursor.getColumnIndex("assetId")));
			// MediaType is an inner class and needs an enclosing MediaAsset instance, so a
			// throwaway one is created for that.
			MediaAsset.MediaType mediaType = new MediaAsset().new MediaType();
			mediaType.setHD(cursor.getInt(cursor.getColumnIndex("hasHD")));
			mediaType.setSD(cursor.getInt(cursor.getColumnIndex("hasSD")));
			mediaType.setPhone(cursor.getInt(cursor.getColumnIndex("hasPhone")));
			mediaType.setPad(cursor.getInt(cursor.getColumnIndex("hasPad")));
			mediaAsset.setMediaType(mediaType);
			mediaAsset.setRunTime(cursor.getLong(cursor.getColumnIndex("runtime")));
			if(listId != null && curContentId != null && playStatus && listId.equalsIgnoreCase(curListId) && listType == curlistType && curContentId.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("assetId")))){
				pos = list.size();
			}
			int playstate = cursor.getInt(cursor.getColumnIndex("playstate"));
			// Rows whose playstate is 2 are left out of the result, but the cursor still advances
			// past them.
			if( playstate != 2)
				list.add(mediaAsset);
			
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * 将MediaAsset的列表转换MyChannelUtil自定的数据结构
	 */
	private List<PreparePlayData> parseMediaAssetToPreparePlayData( List<MediaAsset> listmediaasset)
	{
		// Each wrapper starts with price 0 and an empty HLS address, and the price callback fills
		// in both. An empty input gives an empty list.
		List<PreparePlayData> listplaydata = new ArrayList<PreparePlayData>();
		for (int i = 0; i < listmediaasset.size(); ++i) {
			PreparePlayData preparePlayData = new PreparePlayData();
			preparePlayData.setPlayHls("");
			preparePlayData.setPrice(0);
			preparePlayData.setMediaAsset(listmediaasset.get(i));
			listplaydata.add(preparePlayData);
		}
		return listplaydata;
	}
	
	
	/**
	 * 将MyChannelUtil自定的数据结构转换为MediaAsset列表
	 */
	private List<MediaAsset> parsePreparePlayDataToMediaAsset(List<PreparePlayData> listplaydata)
	{
		// Returns null rather than an empty list when the input is null or empty. The pay callback
		// checks that its list is non-empty before calling this.
		List<MediaAsset> listMedia = new ArrayList<MediaAsset>();
		if (listplaydata != null && listplaydata.size() > 0) {
			for (PreparePlayData preparePlayData : listplaydata) {
				listMedia.add(preparePlayData.getMediaAsset());
			}
		}else {
			listMedia = null;
		}
		return listMedia;
	}

	

	/**
	 * 获取价格回调函数
	 */	
	GetPrice.IGetPrice getPriceChange = new GetPrice.IGetPrice() {
		
		// Result i is paired by index with listplaydata item i, matching the id order that
		// getListIds sent.
		@Override
		public void onSuccess(List<AuthCharge> listauthcharge) {
			int i;
			// Every item is first reset to NORMAL in the store, so only this round's failures end
			// up marked DELETE.
			for(i = 0;i < listplaydata.size();i++)
			{
				int state = ChannelState.NORMAL.ordinal();
				String assertId = listplaydata.get(i).getMediaAsset().getId();
				myChannel.update(state, assertId); 
			}
			List<AuthCharge> getPriceList = listauthcharge;
			if (getPriceList != null && getPriceList.size()>0) {
				// canplaypos goes down once for each dropped item before pos, so after the rebuild
				// pos still names the same item. For example, with four items and pos 2, dropping
				// item 0 makes pos 1, the chosen item's new index.
				int canplaypos = pos;
				List<PreparePlayData> list_play_state = new ArrayList<PreparePlayData>();
				List<HashMap<String, String>> errListMessage = new ArrayList<HashMap<String,String>>();
				for (i = 0; i < getPriceList.size(); i++) {
					// An item is kept only if the stbType can play it and its charge has no state
					// code. Any non-empty state code counts as a failure.
					if (isTvPaly(i)) {
						if (getPriceList.get(i) != null && getPriceList.get(i).getStateCode() != null && !getPriceList.get(i).getStateCode().equalsIgnoreCase("")) {
							// Losing the chosen item clears flag_curState, which stops playback
							// further down.
							if (i == pos) {
								flag_curState = false;
							}
							if (i < pos) {
								canplaypos--;
							}
							HashMap<String,String> map = new HashMap<String, String>();
							map.put("stateMsg", getPriceList.get(i).getStateMsg());
							map.put("assertId", listplaydata.get(i).getMediaAsset().getId());
							errListMessage.add(map);
							myChannel.update(ChannelState.DELETE.ordinal(), listplaydata.get(i).getMediaAsset().getId());
						}else {
							// Kept items take the server's price and HLS address and are
							// collected, in order, into list_play_state.
							listplaydata.get(i).setPrice(getPriceList.get(i).getPrice());
							listplaydata.get(i).setPlayHls(getPriceList.get(i).getHls());
							myChannel.update(ChannelState.NORMAL.ordinal(), listplaydata.get(i).getMediaAsset().getId());
							list_play_state.add(listplaydata.get(i));
						}
					}else {
						if (i == pos) {
							flag_curState = false;
						}
						if (i < pos) {
							canplaypos--;
						}
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("stateMsg", getPriceList.get(i).getStateMsg());
						map.put("assertId", listplaydata.get(i).getMediaAsset().getId());
						map.put("name", listplaydata.get(i).getMediaAsset().getName());
						errListMessage.add(map);
						myChannel.update(ChannelState.DELETE.ordinal(), listplaydata.get(i).getMediaAsset().getId());
					}
				}
				if (playDataListChange != null) {
					playDataListChange.dataChange();
				}
				pos = canplaypos;
				
				// listplaydata is refilled in place with only the kept items; pos was already
				// adjusted to match just above.
				listplaydata.clear();
				listplaydata.addAll(list_play_state);
				float totalPrice = 0;
				i = 0;
				List<Map> listprice = new ArrayList<Map>();
				// indices of paid items refer to the current list only
				listcurprice.clear();
				// i counts positions in the rebuilt list. For example, prices 0, 300, 0, 150 give
				// listcurprice entries 1 and 3 and a total of 450.
				for (Iterator iterator = listplaydata.iterator(); iterator.hasNext();) {
					PreparePlayData preparePlayData = (PreparePlayData) iterator.next();
					totalPrice += preparePlayData.getPrice();
					if (preparePlayData.getPrice() != 0)
					{
						Map map = new HashMap<String, String>();
						map.put("assertId", preparePlayData.getMediaAsset().getId());
						map.put("price", String.valueOf(preparePlayData.getPrice()));
						listprice.add(map);
						listcurprice.add(i);
					}
					i++;
				}				
				if (playDataListChange != null) {
					playDataListChange.priceChange(listprice);
				}
				// If the chosen item was dropped, only a toast is shown; nothing plays and nothing
				// is charged.
				if(!flag_curState)
				{
					showError("此影片资源不存在");
					return;
				}
				// Any priced item sends the flow through the pay dialog. Only a list where every
				// item is free plays straight away at pos.
				if (totalPrice != 0) { 
							showPayPrompt(totalPrice);
				}else {
					if (!flag_curState) {
						pos = 0;
					}
					String playHls = listplaydata.get(pos).getPlayHls();
					List<MediaAsset> listmedia = parsePreparePlayDataToMediaAsset(listplaydata);
					ExternalPlay play = ExternalPlay.getNewInstance();
					play.playListVideo(pos,listmedia.get(pos).getId(),listmedia.get(pos).getName(),playHls,listmedia.get(pos).getMediaType(),listmedia,playDevice,application,context);
				}
			}
		}

		// A failed price request only shows the message and leaves the list unchanged.
		@Override
		public void onFailture(String errorString) {
			showError(errorString);
		}
		
		
	};
	
	/**
	 * 获取将要计费的影片id列表
	 */
	private String getListIds(){
		// Joins the ids in list order with commas, so ids a, b and c give "a,b,c". An empty list
		// gives an empty string.
		String listAssetId = "";
		for (int i = 0; i < listplaydata.size(); i++) {
			if (i == 0) {
				listAssetId += listplaydata.get(i).getMediaAsset().getId();
			}else {
				listAssetId += ","+listplaydata.get(i).getMediaAsset().getId();
			}		
		}
		return listAssetId;
		
	}
	
	
	/**
	 * 获取将要计费的影片价格列表
	 */
	private String getListPrice(){
		// Prices of the items at the listcurprice indices, comma-joined in that order. This lines
		// up entry by entry with getListnoPriceIds.
		String listPrice = "";
		for (int i = 0; i < listcurprice.size(); i++) {
			if (i == 0) {
				listPrice += listplaydata.get(listcurprice.get(i)).getPrice();
			}else {
				listPrice += ","+listplaydata.get(listcurprice.get(i)).getPrice();
			}		
		}
		return listPrice;
		
	}
	
	/**
	 * 获取将要计费的影片id列表
	 */
	private String getListnoPriceIds(){
		// Ids of the same priced items, in the same order as getListPrice, so the pay request
		// pairs id i with price i.
		String listId = "";
		for (int i = 0; i < listcurprice.size(); i++) {
			if (i == 0) {
				listId += listplaydata.get(listcurprice.get(i)).getMediaAsset().getId();
			}else {
				listId += ","+listplaydata.get(listcurprice.get(i)).getMediaAsset().getId();
			}		
		}
		return listId;
		
	}
	
	/**
	 * 判断影片是否可以被当前信源播放
	 */
	private boolean isTvPaly(int i)
	{
		// With stbType "HD", an item plays if it has an HD or SD source; with "SD", only if it has
		// an SD source. Any other value rejects every item. i indexes listplaydata.
		String stbType = SuperVodHDApplication.stbType;
		if (stbType.equals("HD")) {
			if (listplaydata.get(i).getMediaAsset().getMediaType().getHD() == 1 || listplaydata.get(i).getMediaAsset().getMediaType().getSD() == 1) {
				return true;
			}
		}else if(stbType.equals("SD"))
		{
			if (listplaydata.get(i).getMediaAsset().getMediaType().getSD() == 1) {
				return true;
			}
		}
		return false;
	}
	

	
	/**
	 * 显示错误信息
	 */
	private void showError(String message)
	{
		// Null and empty messages are ignored, so callers can pass server text that may be
		// missing.
		if(message!=null && message!="" && !message.equals(""))
		{
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		
	}

	
	/**
	 * 支付弹出框森成
	 */
	private void showPayPrompt(float totalPrice){
		AlertDialog.Builder bd = new AlertDialog.Builder(context);
		bd.setTitle(R.string.tip);

			// The total is divided by 100 before formatting, so a total of 450 reaches the format
			// string as 4.5.
			bd.setMessage(String.format(context.getString(R.string.detail_txt_price), totalPrice/100.0));

		bd.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dlg, int which) {	
					// Payment covers only the priced items, because the price callback already
					// gave the free ones their HLS address.
					PayChargeProcess payChargeProcess = new PayChargeProcess(application,context);
					payChargeProcess.registerPayCharge(payChargeChange);
					String[] params = {getListnoPriceIds(),getListPrice()};
					payChargeProcess.startPayCharge(params);
			}
		});
		bd.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog cannot be cancelled, so the user must pick a button. Cancel only closes the
		// dialog, and nothing plays.
		bd.setCancelable(false);
		bd.show();
	}
	
	/**
	 * 支付回调函数
	 */
	PayChargeProcess.IPayCharge payChargeChange = new PayChargeProcess.IPayCharge() {

		// Result i is paired with listcurprice index i, that is, with the i-th priced item sent
		// through getListnoPriceIds.
		@Override
		public void onSuccess(List<PayCharge> listpaycharge) {
			List<PayCharge> paylist = listpaycharge;
			List<PreparePlayData> preparePlayDataList = new ArrayList<PreparePlayData>();
			List<HashMap<String,String>> errListMsg = new ArrayList<HashMap<String,String>>();
			int i,j;
			for (i = 0;i < paylist.size();i++) 
			{ 	
				if ( paylist.get(i).getStateCode() != null&& !paylist.get(i).getStateCode().equalsIgnoreCase("") ) {
						// listpos maps the result back to its item in listplaydata. Losing the
						// chosen item clears flag_curState.
						int listpos = listcurprice.get(i);
						if(listpos == pos)
						{
							flag_curState = false;
						}
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("stateMsg", paylist.get(i).getStateMsg());
						map.put("assertId", listplaydata.get(listpos).getMediaAsset().getId());
						map.put("name", listplaydata.get(listpos).getMediaAsset().getName());
						// The index is stored as text so the removal loop below can compare it
						// with pos.
						map.put("listpos", String.valueOf(listpos));
						errListMsg.add(map);						
						myChannel.update(ChannelState.DELETE.ordinal(), listplaydata.get(listpos).getMediaAsset().getId());
				}else {
					// A successful charge supplies the HLS address for that priced item.
					listplaydata.get(listcurprice.get(i)).setPlayHls(paylist.get(i).getHls());
					preparePlayDataList.add(listplaydata.get(i));
				}
			}
			// Failed items are removed by matching id, not by index, so earlier removals do not
			// shift later lookups. canplaypos goes down once for each removed item whose
			// pre-removal index was before pos.
			int canplaypos = pos;
			for (i = 0; i < errListMsg.size(); i++) {
				for (j = 0;j < listplaydata.size();j++) {
					if (errListMsg.get(i).get("assertId").equalsIgnoreCase(listplaydata.get(j).getMediaAsset().getId())) {
						if (Integer.parseInt(errListMsg.get(i).get("listpos")) == pos) {
							flag_curState = false;
						}
						if (Integer.parseInt(errListMsg.get(i).get("listpos")) < pos) {
							canplaypos--;
						}
						listplaydata.remove(j);
						break;
					}
				}
			}			
			pos = canplaypos;
			if (playDataListChange != null) {
				playDataListChange.dataChange();
			}		
			// Each failure is shown as a toast with the item's name and the server message.
			for (HashMap<String, String> errMsg : errListMsg) {
				showError(context.getResources().getString(R.string.playchannel_movice)+errMsg.get("name")+":"+errMsg.get("stateMsg"));
			}
			// If the chosen item failed, playback starts from the first remaining item instead.
			if(!flag_curState)
			{
				pos = 0;
			}	
			// Nothing plays when every item was removed.
			if (listplaydata != null && listplaydata.size() > 0) {
				String playHls = listplaydata.get(pos).getPlayHls();
				List<MediaAsset> listmedia = parsePreparePlayDataToMediaAsset(listplaydata);
				ExternalPlay play = ExternalPlay.getNewInstance();
				play.playListVideo(pos,listmedia.get(pos).getId(),listmedia.get(pos).getName(),playHls,listmedia.get(pos).getMediaType(),listmedia,playDevice,application,context);
			}
		
		}

		// A failed pay request only shows the message, and listplaydata keeps its priced items.
		@Override
		public void onFailture(String errorString) {
			showError(errorString);
		}

		
	};
	
	/**
	 * 从列表中移除不匹配的ID
	 */
	private void removeListMediaAsset(List<MediaTypeId> listMediaType)
	{
		// Keeps each item whose id matches, ignoring case, a MediaTypeId with an HD or SD source.
		// Only the first matching entry is checked, and an item with no match is dropped. Dropped
		// items clear flag_curState when they sit at pos and are marked DELETE in the store. If
		// stbType is neither HD nor SD, no item is kept.
		String stbType = SuperVodHDApplication.stbType;
		List<MediaAsset> listmedia = new ArrayList<MediaAsset>();
		List<HashMap> listplay_state = new ArrayList<HashMap>();
		// As in the price callback, canplaypos moves back once for each dropped item before pos.
		int canplaypos = pos;
		if (stbType.equals("HD")) {			
			for (int i = 0; i < listplaydata.size(); i++) {
				boolean flag = true;
				for (int j = 0; j < listMediaType.size(); j++) {
					if (listplaydata.get(i).getMediaAsset().getId().equalsIgnoreCase(listMediaType.get(j).getAssetid())) {
						if (listMediaType.get(j).getMediaType().getHD() == 1 || listMediaType.get(j).getMediaType().getSD() == 1) {
							listmedia.add(listplaydata.get(i).getMediaAsset());	
							flag = false;
							HashMap map = new HashMap();
							map.put("assertId", listplaydata.get(i).getMediaAsset().getId());
							map.put("playstate", ChannelState.NORMAL);
							listplay_state.add(map);
						}
						// The first id match ends the search, whether or not that entry had a
						// usable source.
						break;
					}
				}
				if (flag) {
					if (i == pos) {
						flag_curState = false;
					}	
					HashMap map = new HashMap();
					map.put("assertId", listplaydata.get(i).getMediaAsset().getId());
					map.put("playstate", ChannelState.DELETE);
					listplay_state.add(map);
					if (i < pos) {
						canplaypos --;
					}
					String assertId = (String) listplay_state.get(i).get("assertId");
					myChannel.update(ChannelState.DELETE.ordinal(), assertId);
				}
			}
		}else if(stbType.equals("SD"))
		{	
			for (int i = 0; i < listplaydata.size(); i++) {
				boolean flag = true;
				for (int j = 0; j < listMediaType.size(); j++) {
					if (listplaydata.get(i).getMediaAsset().getId().equalsIgnoreCase(listMediaType.get(j).getAssetid())) {
						if (listMediaType.get(j).getMediaType().getHD() == 1 || listMediaType.get(j).getMediaType().getSD() == 1) {
							listmedia.add(listplaydata.get(i).getMediaAsset());
							flag = false;
							HashMap map = new HashMap();
							map.put("assertId", listplaydata.get(i).getMediaAsset().getId());
							map.put("playstate", ChannelState.NORMAL);
							listplay_state.add(map);
						}
						break;						
					}		
				}
				if (flag) {
					if (i == pos) {
						flag_curState = false;
					}	
					HashMap map = new HashMap();
					map.put("assertId", listplaydata.get(i).getMediaAsset().getId());
					map.put("playstate", ChannelState.DELETE);
					listplay_state.add(map);
					if (i < pos) {
						canplaypos --;
					}
					String assertId = (String) listplay_state.get(i).get("assertId");
					myChannel.update(ChannelState.DELETE.ordinal(), assertId);
				}
				
			}
		}
		// Kept assets are rewrapped with price 0 and an empty HLS address, so a new price request
		// is needed before they can play.
		listplaydata.clear();
		listplaydata.addAll(parseMediaAssetToPreparePlayData(listmedia));
		pos = canplaypos;
	}
	
	
	/**
	 * Media-type callback. It resets every item to NORMAL and filters the list by source type. It
	 * then either asks for prices on what remains, reusing the same price callback, or, when
	 * nothing remains, only reports the data change.
	 */
	PlayCategory.GetListenerChange getListenerChange = new PlayCategory.GetListenerChange() {
		
		@Override
		public void onSuccess(List<MediaTypeId> listMediaType) {			
			for(int i = 0;i < listplaydata.size();i++)
			{
				int state = ChannelState.NORMAL.ordinal();
				String assertId = listplaydata.get(i).getMediaAsset().getId();
				myChannel.update(state, assertId); 
			}
			removeListMediaAsset(listMediaType);	
			if (listplaydata != null && listplaydata.size() > 0) {
				GetPrice getPrice = new GetPrice(application,context);
				getPrice.registerGetPriceListener(getPriceChange);
				getPrice.startGetPrice(getListIds());				
			}else {
				if (playDataListChange != null) {
					playDataListChange.dataChange();
				}
			}

		}
		
		@Override
		public void onFailture(String errMessage) {
			// On failure only the message is shown, and the list is not filtered.
			showError(errMessage);
		}
	};
	
}
