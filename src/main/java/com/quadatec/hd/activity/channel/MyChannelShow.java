/*
 * An Android activity that shows the user's saved channels in a drag-sortable grid, read from a
 * local database through MyChannel. setData rebuilds two parallel lists, the assets and a per-item
 * state, and setPrice fills a third list of price strings. The adapter reads all three by index,
 * so they must stay the same length and order. The application object's play state decides which
 * row is marked PLAY. Edit mode, held in the static flag edit, turns on dragging and deletion.
 * Leaving edit mode writes the reordered list back to the database, reloads it, and calls
 * deliverPlayList.
 */
package com.quadatec.hd.activity.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.base.BaseActivity;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.adapter.Channeladapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.rcserver.request.PlayList;
import com.quadatec.hd.widget.DragSortGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.mychannel)
public class MyChannelShow extends BaseActivity {

	/**
	 * Database helper created in onCreate and closed in onDestroy.
	 */
	private MyChannel myChannel = null;

	private Context context;

	/**
	 * Posts the delayed reload from onStart; its pending callbacks are dropped in onDestroy.
	 */
	private Handler handler_play = new Handler();

	private BaseAdapter adapter = null;

	@InjectView(R.id.btnedit)
	Button btnedit;

	@InjectView(R.id.grid)
	DragSortGridView gridView;

	private List<MediaAsset> list = new ArrayList<MediaAsset>();

    private List<Channeladapter.ChannelState> listflag = new ArrayList<Channeladapter.ChannelState>();

	/**
	 * One price string per item, at the same index as list; an empty string means no price is
	 * known.
	 */
	private List<String> listprice = new ArrayList<String>();

	private int curPosition = -1;

	/**
	 * Index of the playing row as the grid is reordered or rows are removed; deleteChannel refuses
	 * to remove this index.
	 */
	private int original_curPosition = -1;

	private String curContentId = "";

	private String curListId;

	private int curlistType;

	private boolean playStatus;

	private String listId;

	private int listType;

	private SuperVodHDApplication application;

	/**
	 * Static, so the mode is shared by all instances of this activity; applyEditMode in onStart
	 * rebuilds the button and grid from it.
	 */
	public static boolean edit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myChannel = MyChannel.getNewInstance(this);
		application = (SuperVodHDApplication) getApplication();
		context = this;
		// Must run before setData, because the PLAY check there reads listId, curListId,
		// curlistType and playStatus.
		initplaystateinfo();
		setData();
		// Must follow setData, so listprice gets one empty entry per loaded item; it appends
		// without clearing and is called only from onCreate.
		setPrice();
		setUiData();
		initListener();
	}

	private void setPrice() {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				listprice.add("");
			}
		}
	}

	/**
	 * 初始化本地存储的播放状态信息
	 */

	private void initplaystateinfo() {
		curListId = application.curListId;
		curContentId = application.curContentId;
		curlistType = application.listType;
		playStatus = application.playStatus;
		listId = application.listId;
		// Only a playing list of this type can mark a row as PLAY.
		listType = PlayList.PlayListType.PlayList.getType();
	}

	private void setUiData() {
		// The adapter gets the same list objects, so in-place changes show after
		// notifyDataSetChanged.
		adapter = new Channeladapter(getApplicationContext(), list, listflag, listprice);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		applyEditMode();
		// After 1000 ms, re-reads the play state and the database, so playback changes made while
		// the activity was away show up.
		handler_play.postDelayed(new Runnable() {

			@Override
			public void run() {
				updatePlay();
				adapter.notifyDataSetChanged();
			}
		}, 1000);
	}

	private void applyEditMode() {
		if (edit) {
			gridView.setFlag(true);
			btnedit.setText(context.getResources().getString(R.string.playchannel_complete));
			// The reorder listener is attached again whenever edit mode is restored.
			gridView.setOnReorderingListener(dragSortListener);
		} else {
			gridView.setFlag(false);
			btnedit.setText(context.getResources().getString(R.string.playchannel_edit));
		}
	}

	private void updatePlay() {
		curListId = application.curListId;
		curContentId = application.curContentId;
		curlistType = application.listType;
		playStatus = application.playStatus;
		// listId and listType keep their onCreate values; setData leaves listprice untouched.
		setData();
	}

	// 加载数据库数据
	private void setData() {

		list.clear();
        listflag.clear();
		curPosition = -1;
		original_curPosition = -1;
		Cursor mCursor = myChannel.queryMyChannel();
		// An empty cursor has count 0, so the loop is skipped and the lists stay empty.
		mCursor.moveToFirst();
		for (int i = 0; i < mCursor.getCount(); i++) {
			MediaAsset mediaAsset = new MediaAsset();
			mediaAsset.setName(mCursor.getString(mCursor.getColumnIndex("title")));
			mediaAsset.setPoster(mCursor.getString(mCursor.getColumnIndex("poster")));
			mediaAsset.setGrade(mCursor.getFloat(mCursor.getColumnIndex("recommendRank")));
			mediaAsset.setDescrip(mCursor.getString(mCursor.getColumnIndex("descrip")));
			mediaAsset.setVolumes(mCursor.getInt(mCursor.getColumnIndex("volumes")));
			mediaAsset.setAssetId(mCursor.getString(mCursor.getColumnIndex("assetId")));
			// MediaType is an inner class, so a spare MediaAsset is created to supply its
			// enclosing instance.
			MediaAsset.MediaType mediaType = new MediaAsset().new MediaType();
			mediaType.setHD(mCursor.getInt(mCursor.getColumnIndex("hasHD")));
			mediaType.setSD(mCursor.getInt(mCursor.getColumnIndex("hasSD")));
			mediaType.setPhone(mCursor.getInt(mCursor.getColumnIndex("hasPhone")));
			mediaType.setPad(mCursor.getInt(mCursor.getColumnIndex("hasPad")));
			mediaAsset.setMediaType(mediaType);
			mediaAsset.setRunTime(mCursor.getLong(mCursor.getColumnIndex("runtime")));

			boolean curPlay = false;
			// Marks PLAY only if playback is active, the ids match ignoring case with equal types,
			// and curContentId equals this row's assetId. Example: listId "ABC", curListId "abc",
			// same type, and row 3 matching gives listflag[3] = PLAY and both positions set to 3.
			if (playStatus && listId.equalsIgnoreCase(curListId) && listType == curlistType
					&& curContentId.equalsIgnoreCase(mCursor.getString(mCursor.getColumnIndex("assetId")))) {
                listflag.add(Channeladapter.ChannelState.PLAY);
				curPlay = true;
				curPosition = i;
				original_curPosition = i;
			}

			// Each pass adds exactly one flag, which keeps listflag aligned with list.
			if (!curPlay) {
				// A stored playstate of 2 gives DELETE; any other value gives NORMAL.
				if (mCursor.getInt(mCursor.getColumnIndex("playstate")) == 2) {
                    listflag.add(Channeladapter.ChannelState.DELETE);
				} else {
                    listflag.add(Channeladapter.ChannelState.NORMAL);
				}
			}

			list.add(mediaAsset);
			mCursor.moveToNext();
		}
		mCursor.close();
	}

	/**
	 * 绑定事件监听的事件
	 */
	private void initListener() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!edit) {
					ChannelDetail channelDetail = new ChannelDetail(context, application);
					// Registering lets changes made from the detail view reload this grid.
					channelDetail.registerChangeData(playDataListChange);
					channelDetail.detailShow(position, list);
				}
			}
		});

		btnedit.setOnClickListener(editListener);

        ((Channeladapter)gridView.getAdapter()).setImageListener(new Channeladapter.ImageButtonListener() {
            @Override
            public void onStateClick(Channeladapter.ChannelState channelState, int position) {

                switch (channelState) {
                    // Outside edit mode, PLAY replays the current list, and DELETE plays list
                    // starting at the tapped position on the TV target.
                    case PLAY:
                        if (!edit) {
                            MyChannelUtil myChannelUtil = new MyChannelUtil(context, application);
                            myChannelUtil.register(playDataListChange);
                            myChannelUtil.playCurList();
                        }
                        break;
                    case DELETE:
                        if (!edit) {
                            MyChannelUtil myChannelUtil = new MyChannelUtil(context, application);
                            myChannelUtil.register(playDataListChange);
                            myChannelUtil.playList(list, position, ExternalPlay.PlayDevices.playTv);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void deleteList(int position) {
                // Removes the row from all three lists at the same index, but not from the
                // database; saveChannel later rewrites the table from list.
                if (deleteChannel(position)) {
                    list.remove(position);
                    listflag.remove(position);
                    listprice.remove(position);
                    // Keeps the playing index pointing at the same item. Example: playing at 5 and
                    // row 2 removed, so it becomes 4; rows after it do not shift it.
                    if (position < original_curPosition) {
                        original_curPosition--;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
	}

	/**
	 * 删除频道时的逻辑处理 true:可以删除频道 false:不可以删除频道
	 * 
	 * @param position
	 */
	private boolean deleteChannel(int position) {

		boolean delete = true;
		// The playing row cannot be removed; both dialog buttons only close it.
		if (position == original_curPosition) {
			delete = false;
			AlertDialog.Builder alBuilder = new AlertDialog.Builder(MyChannelShow.this);
			alBuilder.setTitle(context.getResources().getString(R.string.dialog_tip));
			alBuilder.setMessage(context.getResources().getString(R.string.playchannel_playing));
			alBuilder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alBuilder.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			AlertDialog dialog = alBuilder.create();
			dialog.show();
		}

		return delete;
	}

	/**
	 * 编辑/完成按钮点击事件监听
	 */
	View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			adapter.notifyDataSetChanged();
			if (!edit) {
				edit = true;
				gridView.setFlag(true);
				btnedit.setText(context.getResources().getString(R.string.playchannel_complete));
				gridView.setOnReorderingListener(dragSortListener);
			} else {
				edit = false;
				gridView.setFlag(false);
				btnedit.setText(context.getResources().getString(R.string.playchannel_edit));
				// Saving must come before updatePlay, which reloads from the database; in the
				// other order the new ordering would be overwritten.
				saveChannel();
				updatePlay();
				MyChannelUtil myChannelUtil = new MyChannelUtil(context, application);
				// Sent only after the new order is stored.
				myChannelUtil.deliverPlayList();
			}
		}
	};

	/**
	 * 拖动监听
	 */
	private DragSortGridView.OnReorderingListener dragSortListener = new DragSortGridView.OnReorderingListener() {

		@Override
		public void onReordering(int fromPosition, int toPosition) {

			// The adapter moves the item and returns the playing row's new index, which keeps
			// deleteChannel's check correct.
			original_curPosition = ((Channeladapter) gridView.getAdapter()).reorder(fromPosition, toPosition, original_curPosition);
		}

	};

	/**
	 * 播放数据变化监听
	 */
	private MyChannelUtil.PlayDataListChange playDataListChange = new MyChannelUtil.PlayDataListChange() {

		@Override
		public void dataChange() {
			updatePlay();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void priceChange(List<Map> list_price) {
			// Rebuilds listprice so each item's price sits at its own index.
			updatePlay();
			listprice.clear();
			for (int i = 0; i < list.size(); i++) {
				boolean flag_price = true;
				for (int j = 0; j < list_price.size(); j++) {
					// Matches the item id against the map's "assertId" entry; the break keeps only
					// the first match.
					if (list.get(i).getId().equalsIgnoreCase(list_price.get(j).get("assertId").toString())) {
						String price = (String) list_price.get(j).get("price");
						// The price string is divided by 100, so "1250" becomes 12.5.
						float floatprice = (Float.valueOf(price))/100;
						listprice.add(String.valueOf(floatprice));
						flag_price = false;
						break;
					}
				}

				if (flag_price) {
					// Items with no match get "", keeping listprice the same length as list.
					listprice.add("");
				}
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending reload of onStart, then closes the database handle opened by MyChannel
		// in onCreate.
		handler_play.removeCallbacksAndMessages(null);
		myChannel.closeDb();
	}

	/**
	 * 确认后从数据库和列表中删除指定频道
	 * 
	 * @param pos
	 */

	private void confirmDelete(final int pos) {

		// Unlike deleteList, this deletes from the database right away, once OK is pressed.
		AlertDialog.Builder alBuilder = new AlertDialog.Builder(MyChannelShow.this);
		alBuilder.setTitle(context.getResources().getString(R.string.dialog_tip));
		alBuilder.setMessage(context.getResources().getString(R.string.playchannel_confirmDel));
		alBuilder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After confirmation, removes the channel from the database and from the parallel
				// lists.
				myChannel.delMyChannel(list.get(pos).getId());
				// The id is read before the removals, so the correct record is deleted.
				list.remove(pos);
				listflag.remove(pos);
				listprice.remove(pos);
				adapter.notifyDataSetChanged();
			}
		});
		alBuilder.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = alBuilder.create();
		dialog.show();
	}

	// 保存拖动数据
	private void saveChannel() {
		// Rewrites the table: all rows are deleted, then list and listflag are inserted in their
		// current order, which keeps the dragged order.
		myChannel.delAllChannel();
		myChannel.insert(list, listflag);
	}
}
