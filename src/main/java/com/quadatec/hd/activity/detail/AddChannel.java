/*
 * Adds the asset passed to addChannelData(PrepareChannel) to the locally stored channel list, then
 * calls MyChannelUtil.deliverPlayList. The checks run in order. First, the set-top type must
 * support one of the asset's play types. Second, the stored list must hold fewer than ten items
 * with a total runtime under 36000. Third, when the playlist is the one now playing, a remote
 * charge check must pass first; that check runs in AuthChargeTask and reports to the handler
 * field, which then makes the insert. Play-state fields are copied from the application in the
 * constructor and again in isPlayList.
 */
package com.quadatec.hd.activity.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.channel.MyChannel;
import com.quadatec.hd.activity.channel.MyChannelUtil;
import com.quadatec.hd.activity.detail.model.PrepareChannel;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.pay.AlertMessage;
import com.quadatec.hd.pay.AuthChargeTask;
import com.quadatec.hd.rcserver.request.PlayList;

import java.util.List;

public class AddChannel
{
	private Context context;
	private SuperVodHDApplication application;
	private PrepareChannel prepareChannel;
	private String curListId;
	private String curContentId = "";
	private int curlistType;
	private boolean playStatus;
	private String listId;
	private int listType;
	private int curPosition;

	/**
	 * The handler field is created along with this object using the no-argument Handler, so
	 * construction must happen on a thread with a Looper, normally the UI thread.
	 */
	public AddChannel(Context context, SuperVodHDApplication application)
	{
		this.context = context;
		this.application = application;
		initplaystateinfo();
	}

	public void addChannelData(PrepareChannel prepareChannel)
	{
		this.prepareChannel = prepareChannel;
		showPrepareChannelData();
	}

	private void initplaystateinfo()
	{
		curListId = application.curListId;
		curContentId = application.curContentId;
		curlistType = application.listType;
		playStatus = application.playStatus;
		listId = application.listId;
		listType = PlayList.PlayListType.PlayList.getType();
	}

	/**
	 * Each failed check shows one toast and stops. The insert and delivery happen either here,
	 * when the playlist is not playing, or later in the handler once the charge check passes.
	 */
	private void showPrepareChannelData()
	{
		if (isPlayTv())
		{
			if (totalchanneltimeAndNum())
			{
				if (isPlayList())
				{
					// 判用户鉴权
					new AuthChargeTask(context, handler, application)
							.execute(new String[] { prepareChannel.getAssetId() });
				} else
				{
					addChannelData();
					MyChannelUtil util = new MyChannelUtil(context, application);
					util.deliverPlayList();
				}
			} else
			{
				showMessage(context.getString(R.string.channel_add_limit));
			}
		} else
		{
			showMessage(context.getString(R.string.channel_no_addplaylist));
		}
	}

	/**
	 * Writes one row from the prepared asset with playstate 0. The caller delivers the list
	 * afterwards.
	 */
	private void addChannelData()
	{
		MyChannel channel = MyChannel.getNewInstance(context);
		ContentValues values = new ContentValues();
		values.put("title", prepareChannel.getTitle());
		values.put("poster", prepareChannel.getPoster());
		values.put("recommendRank", prepareChannel.getRecommendRank());
		values.put("descrip", prepareChannel.getDescrip());
		values.put("volumes", prepareChannel.getVolumes());
		values.put("assetId", prepareChannel.getAssetId());
		values.put("hasHD", prepareChannel.getSupportPlayType().getHD());
		values.put("hasSD", prepareChannel.getSupportPlayType().getSD());
		values.put("hasPhone", prepareChannel.getSupportPlayType()
				.getPhone());
		values.put("hasPad", prepareChannel.getSupportPlayType()
				.getPad());
		values.put("runtime", prepareChannel.getRuntime());
		values.put("playstate", 0);
		channel.addMyChannel(values, application);
	}

	private boolean isPlayList()
	{
		curListId = application.curListId;
		curlistType = application.listType;
		playStatus = application.playStatus;
		listId = application.listId;
		listType = PlayList.PlayListType.PlayList.getType();
		// playStatus is tested first, so curListId is only compared while something is playing.
		// The playlist counts as playing when its id matches case-insensitively and the type
		// equals the PlayList type.
		if (playStatus && curListId.equalsIgnoreCase(listId)
				&& curlistType == listType)
		{
			return true;
		} else
		{
			return false;
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// what 0 carries an error string. what 1 carries an AuthCharge list, which passes only
			// with no state code and a price of 0. what 3 carries a PayCharge list, which passes
			// when there is no state code. A null or empty list does nothing.
			switch (msg.what)
			{
				case 0:
					String errMessage = (String) msg.obj;
					showMessage(errMessage);
					break;
				// 用户鉴权
				case 1:
					List<AuthCharge> listAuth = (List<AuthCharge>) msg.obj;
					if (listAuth != null && listAuth.size() > 0)
					{
						AuthCharge chargeAuth = listAuth.get(0);
						if ((chargeAuth.getStateCode() == null || chargeAuth
								.getStateCode().equals(""))
								&& chargeAuth.getPrice() == 0)
						{
							addChannelData();
							MyChannelUtil util = new MyChannelUtil(context,
									application);
							util.deliverPlayList();
						} else
						{
							new AlertMessage(context,
									chargeAuth.getStateMsg()).show();
						}
					}
					break;

				case 3:
					List<PayCharge> listPay = (List<PayCharge>) msg.obj;
					if (listPay != null && listPay.size() > 0)
					{
						PayCharge payCharge = listPay.get(0);
						// 点播鉴权
						if (payCharge.getStateCode() != null
								&& !payCharge.getStateCode().equals(""))
						{
							new AlertMessage(context, payCharge.getStateMsg())
									.show();
						} else
						{
							addChannelData();
							MyChannelUtil util = new MyChannelUtil(context,
									application);
							util.deliverPlayList();
						}
					}
					break;
			}
		}
	};

	/**
	 * Sums runtime over all stored rows, using the play state copied in the constructor. It also
	 * records in curPosition the index of the row whose assetId matches the current content while
	 * that list plays.
	 */
	private boolean totalchanneltimeAndNum()
	{
		MyChannel myChannel = MyChannel.getNewInstance(context);
		Cursor cursor = myChannel.queryMyChannel();
		int num = cursor.getCount();
		cursor.moveToFirst();
		long channeltime = 0;
		MediaAsset mediaasset = null;
		for (int i = 0; i < cursor.getCount(); i++)
		{
			channeltime += cursor.getLong(cursor
					.getColumnIndex("runtime"));
			mediaasset = new MediaAsset();
			mediaasset.setName(cursor.getString(cursor
					.getColumnIndex("title")));
			mediaasset.setPoster(cursor.getString(cursor
					.getColumnIndex("poster")));
			mediaasset.setGrade(cursor.getFloat(cursor
					.getColumnIndex("recommendRank")));
			mediaasset.setDescrip(cursor.getString(cursor
					.getColumnIndex("descrip")));
			mediaasset.setVolumes(cursor.getInt(cursor
					.getColumnIndex("volumes")));
			mediaasset.setAssetId(cursor.getString(cursor
					.getColumnIndex("assetId")));
			MediaAsset.MediaType mediatype = new MediaAsset().new MediaType();
			mediatype.setHD(cursor.getInt(cursor.getColumnIndex("hasHD")));
			mediatype
					.setSD(cursor.getInt(cursor.getColumnIndex("hasSD")));
			mediatype.setPhone(cursor.getInt(cursor
					.getColumnIndex("hasPhone")));
			mediatype.setPad(cursor.getInt(cursor
					.getColumnIndex("hasPad")));
			mediaasset.setMediaType(mediatype);
			mediaasset.setRunTime(cursor.getLong(cursor
					.getColumnIndex("runtime")));
			if (listId != null && curContentId != null && playStatus
					&& listId.equalsIgnoreCase(curListId)
					&& listType == curlistType
					&& (curContentId.equalsIgnoreCase(cursor.getString(cursor
							.getColumnIndex("assetId")))))
			{
				curPosition = i;
			}
			cursor.moveToNext();
		}
		cursor.close();
		// Example: 9 rows totalling 35999 pass; a tenth row, or a total of 36000, fails.
		if (num < 10 && (channeltime < 36000))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 判断是否能播
	 */
	private boolean isPlayTv()
	{
		// An HD box accepts an asset flagged HD or SD, and an SD box accepts only SD. Any other
		// type string rejects the asset.
		String tvtype = SuperVodHDApplication.stbType;
		if (tvtype.equalsIgnoreCase("HD"))
		{
			if (prepareChannel.getSupportPlayType().getHD() == 1
					|| prepareChannel.getSupportPlayType().getSD() == 1)
			{
				return true;
			} else
			{
				return false;
			}
		} else if (tvtype.equalsIgnoreCase("SD"))
		{
			if (prepareChannel.getSupportPlayType().getSD() == 1)
			{
				return true;
			} else
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Null or empty text is dropped, so an empty error sent to the handler shows nothing.
	 */
	private void showMessage(String str)
	{
		if (str != null && !str.equals(""))
		{
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}
}
