/*
 * Shows live TV channels grouped by category, with a favourites group always first, a strip of
 * seven days starting today, and the schedule of the chosen channel for the chosen day. onCreate
 * builds the day strip and starts GetChannelTask and GetCollect; their results feed
 * initChannelType and setCollectData, which fill the channel strip and start GetProgramTask, whose
 * result setProgramData draws. The fields channelId, date, flag_collect and list_collect are
 * shared by the click listeners and the task callbacks, while channel, list_collect and program
 * are also written from the tasks' background threads. flag_channel stops a second play-to-TV
 * request until a reply comes back through handler or through the receiver, which is registered
 * only between onResume and onPause.
 */
package com.quadatec.hd.activity.live;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.base.BaseActivity;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model_extend.Channel;
import com.quadatec.hd.model_extend.ChannelItem;
import com.quadatec.hd.model_extend.Collect;
import com.quadatec.hd.model_extend.Program;
import com.quadatec.hd.rcserver.define.MessageCode;
import com.quadatec.hd.rcserver.response.StartService;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.service.VideoService;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.view.SegmentButton;
import com.quadatec.hd.view.SegmentData;
import com.quadatec.hd.view.SegmentImageButton;
import com.quadatec.hd.view.SegmentWeek;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.livechannel)
public class LiveChannel extends BaseActivity {
	/**
	 * Holds seven day buttons; the button at index i is i days after today, so its index is also
	 * the day offset given to getDate.
	 */
	@InjectView(R.id.listweek)
	SegmentWeek listweek;// 周显示列表
	@InjectView(R.id.livelist)
	SegmentData livelist;// 节目单显示
	/**
	 * Index 0 is always the favourites group; index k from 1 up maps to channel.get(k - 1).
	 */
	@InjectView(R.id.segmentBtn1)
	SegmentButton segmentBtn1;// 频道类型显示
	/**
	 * Each channel button has a main area that loads its schedule, a first sub-button that plays
	 * it on the TV and a second that toggles the favourite; indices point into list_collect in
	 * favourites mode, otherwise into the current category's list.
	 */
	@InjectView(R.id.segmentBtn2)
	SegmentImageButton segmentBtn2;// 频道显示

	private SuperVodHDApplication application;
	/**
	 * Null until GetChannelTask finishes, because it is assigned from doInBackground.
	 */
	private List<Channel> channel;// 所有的频道，频道得类型
	/**
	 * An empty string means no channel is selected; the day listener and GetCollect fetch a
	 * schedule only when it is neither null nor empty.
	 */
	private String channelId;
	private Context context;// 当前类的上下文
	private Program program;// 存储当前频道的节目单
	private MessageCode messageCode;// 存储HashMap信息，线程传输
	private NotificationManager notificationManager;
	/**
	 * Passed to every channel button as it is created, so it must be set before setChannel or
	 * setCollectData run.
	 */
	private boolean flag_tv;// 用来判断点播频道还是播放电影
	/**
	 * Tells the channel-button listeners whether an index points into list_collect (true) or into
	 * the category list.
	 */
	private boolean flag_collect = true;// 判断当前点击的是收藏分类，false就是其他分类
	/**
	 * Always has the yyyy-MM-dd form made by getDate, and is sent as the date of every schedule
	 * request.
	 */
	private String date;// 当前点击的那天得日期
	/**
	 * Cleared when a play-to-TV request is sent and set again when a reply arrives, so only one
	 * request is in flight at a time.
	 */
	private boolean flag_channel = true;// 是否可以点击频道，如果是true就是可以点，false就不行
	/**
	 * Replaced as a whole by GetCollect and by DelFavTask outside favourites mode; AddFavTask
	 * appends to it and DelFavTask removes from it in favourites mode.
	 */
	private List<Collect> list_collect;// 这里存储所有收藏的频道

	/**
	 * Handles replies to play-to-TV requests; handler is passed to each PlayTVLiveChannel.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with a null obj is ignored and leaves flag_channel unchanged, so only
			// messages that carry text re-enable playing.
			if (msg.obj != null) {
				flag_channel = true;
				showMessage(msg.obj.toString());
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle receiveBundle = intent.getExtras();
			if (receiveBundle == null)// VideoService 的广播都带数据
				return;
			// An exception entry takes priority; a bundle that has only other keys is ignored.
			if (receiveBundle.containsKey("exception")) {
				String exception = receiveBundle.getString("exception");
				showMessage(exception);
			} else if (receiveBundle.containsKey("data")) {
				SuperModel response = (SuperModel) receiveBundle.getSerializable("data");
				switch (response.msgType) {
				case START_SERVICE:
					StartService startService = (StartService) response;
					// A failed start re-enables playing at once; on success flag_channel stays
					// false until the PLAY_TVLIVE reply.
					if (startService.operationCode != messageCode.SUCCESS)
						flag_channel = true;
					handleStartService(startService);
					break;
				case PLAY_TVLIVE:
					// 返回播放到电视
					flag_channel = true;
					handlePlayTvLive(response);
					break;
				default:
					// Any other message type is reported only when it failed, using the text that
					// messageCode maps to its code.
					if (response.operationCode != messageCode.SUCCESS) {
						showMessage(messageCode.getMap().get(response.operationCode));
					}
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (SuperVodHDApplication) getApplication();
		context = this;
		messageCode = new MessageCode(context);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Order matters: initUi styles segmentBtn1 before categories are added, initTvState sets
		// flag_tv before any channel button is made, and initWeekData sets date before a task can
		// ask for a schedule.
		initUi();
		initTvState();
		initWeekData();
		// 请求频道列表
		new GetChannelTask(context, application).execute();
		// 请求收藏
		new GetCollect(application).execute();
	}

	/*
	 * 判断当前点击的是什么类型
	 */
	private void initTvState() {
		// Only the value 1 selects the flag_tv mode; every other value clears it.
		if (application.livechange == 1)
			flag_tv = true;
		else
			flag_tv = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.quadatec.hd.broadcast.playreceiver");
		// Registered on every resume and unregistered in onPause, so the two calls stay paired.
		VideoService.registerPlayReceiver(context, receiver, intentfilter);// 不导出，只收本应用的广播
	}

	@Override
	protected void onPause() {
		super.onPause();
		context.unregisterReceiver(receiver);
	}

	/**
	 * 初始化周列表的数据
	 */
	private void initWeekData() {
		List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
		// Monday is 0 and Saturday 5, but Sunday gives -1, which makes i + currentDate land on
		// Monday for i = 1.
		int currentDate = getDateOfWeek();
		for (int i = 0; i < 7; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// 将当前天显示为今天
			if (i == 0)
				map.put("week", context.getString(R.string.today));
			else {
				// Example: on a Thursday currentDate is 3, so i = 1 gives 4 (Friday) and i = 4
				// gives 7 % 7 = 0 (Monday).
				map.put("week", getWeek(i + currentDate));
			}
			// The date is figured again from the clock on each call, so each button holds the real
			// date of its day.
			map.put("date", getDate(i));
			listdata.add(map);
		}
		listweek.setParam(0, 10, 0, 10);
		for (int i = 0; i < listdata.size(); i++) {
			listweek.newButton(listdata.get(i).get("week"), listdata.get(i).get("date"));
		}
		listweek.setOnSegmentChangedListener(new SegmentWeek.OnSegmentChangedListener() {
			@Override
			public void onSegmentChanged(int idx) {
				// The button index is the day offset, so index 2 asks for the date two days ahead.
				date = getDate(idx);
				// When no channel is selected only date changes, and the next channel choice uses
				// it.
				if (channelId != null && !channelId.equals("")) {
					// 进行获取当天的节目单
					new GetProgramTask(context, application).execute(channelId, date);
				}
			}
		});
		listweek.setAllButtonDefaultDrawable();
		// Today is selected by default, matching date = getDate(0) below.
		listweek.selectButton(0);
		date = getDate(0);// 第一次默认是当前天day
	}

	/**
	 * 获取当前天在当前周的第几天（周一为0）
	 */
	private int getDateOfWeek() {
		Calendar calendar = Calendar.getInstance();
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar.DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so subtracting 2 makes Monday
		// 0.
		return i - 2;
	}

	/**
	 * 返回指定日期的字符串
	 * 
	 * @param d
	 *            距当前天的天数
	 * @return 格式为 yyyy-MM-dd 的日期
	 */
	private String getDate(int d) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so one day after the last day of a month
		// gives the first of the next.
		calendar.add(Calendar.DATE, d);
		// A new formatter per call, using the default locale and time zone.
		SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd");
		return sdfd.format(calendar.getTime());
	}

	/**
	 * 返回指定天对应的星期
	 */
	private String getWeek(int i) {
		String str = null;
		// Callers pass values from 0 to 11 (day index 1..6 plus an offset from -1 to 5), so the
		// remainder is never negative and str is always set.
		switch (i % 7) {
		case 0:
			str = context.getString(R.string.monday1);
			break;
		case 1:
			str = context.getString(R.string.tuesday1);
			break;
		case 2:
			str = context.getString(R.string.wednesday1);
			break;
		case 3:
			str = context.getString(R.string.thursday1);
			break;
		case 4:
			str = context.getString(R.string.friday1);
			break;
		case 5:
			str = context.getString(R.string.saturday1);
			break;
		case 6:
			str = context.getString(R.string.sunday1);
			break;
		}
		return str;
	}

	/**
	 * 初始化频道类型
	 */
	private void initChannelType() {
		// 第一次加入频道类型---》收藏
		segmentBtn1.newButton(context.getString(R.string.collection_channel), true);
		// Category buttons follow the favourites button, which is why later lookups subtract 1
		// from the index.
		for (int i = 0; i < channel.size(); i++) {
			segmentBtn1.newButton(channel.get(i).getType(), true);
		}
		segmentBtn1.setOnSegmentChangedListener(new SegmentButton.OnSegmentChangedListener() {

			@Override
			public void onSegmentChanged(int idx) {
				segmentBtn1.selectButton(idx);
				if (idx == 0) {
					/*
					 * 显示为收藏频道分类
					 */
					flag_collect = true;
					// Choosing favourites reloads the list from the server and rebuilds the
					// channel strip in GetCollect's onPostExecute.
					new GetCollect(application).execute();
				} else {
					// 点击的是频道类型的其他分类
					flag_collect = false;
					// The first channel of the category becomes current and its schedule is
					// fetched; an empty category clears channelId so day changes fetch nothing.
					if (channel.get(idx - 1).getListchannel().size() > 0) {
						channelId = channel.get(idx - 1).getListchannel().get(0).getChannelId();
						new GetProgramTask(context, application).execute(channelId, date);
					} else
						channelId = "";
					setChannel(channel.get(idx - 1).getListchannel());
				}
			}
		});
		segmentBtn1.selectButton(0);
	}

	/**
	 * 设置频道图片列表 ,flag_tv-当前频道是点播频道还是直播
	 */
	private void setChannel(final List<ChannelItem> listItem) {
		// The old channel buttons and schedule are dropped, and the schedule shows one blank entry
		// until GetProgramTask returns.
		segmentBtn2.clearButton();
		livelist.clearAll();
		livelist.newBlankButton();
		// Set per channel by scanning list_collect; the scan stops at the first match, and if
		// nothing matches the last comparison leaves it false.
		boolean channel_flag = false;
		if (listItem != null && listItem.size() > 0) {
			for (int j = 0; j < listItem.size(); j++) {
				segmentBtn2.newButton(listItem.get(j).getName(), listItem.get(j).getPoster(), flag_tv);
				// 需要判断当前频道是否收藏
				Collect collect = new Collect();
				collect.setChannelId(listItem.get(j).getChannelId());
				collect.setPoster(listItem.get(j).getPoster());
				collect.setTitle(listItem.get(j).getName());
				if (list_collect != null) {
					for (Collect collect2 : list_collect) {
						if (collect2.getChannelId().equals(collect.getChannelId())) {
							channel_flag = true;
							break;
						} else
							channel_flag = false;
					}
				}
				// Marks the second sub-button and its label so a favourite channel shows as
				// collected.
				if (channel_flag) {
					segmentBtn2.setBtn2Selected(j, true);
					segmentBtn2.setCollectText(j, context.getString(R.string.collected));
				} else {
					segmentBtn2.setBtn2Selected(j, false);
					segmentBtn2.setCollectText(j, context.getString(R.string.collecte));
				}
			}

			segmentBtn2.selectButton(0);
			segmentBtn2.setOnSegmentChangedListener(new SegmentImageButton.OnSegmentChangedListener() {
				@Override
				public void onSegmentChanged(View v, int idx) {
					// 点击的是收藏频道类型的频道列表
					if (flag_collect) {
						if (list_collect != null && list_collect.size() > 0) {
							// The schedule is fetched only when another channel is tapped; ids are
							// compared ignoring case, so tapping the current channel does nothing.
							if (!list_collect.get(idx).getChannelId().equalsIgnoreCase(channelId)) {
								channelId = list_collect.get(idx).getChannelId();
								new GetProgramTask(context, application).execute(channelId, date);
							}
						} else {
							channelId = "";
							livelist.clearAll();
							livelist.newBlankButton();
						}
					} else {// 点击的是频道列表的其他分类
						if (listItem != null && listItem.size() > 0) {
							if (!listItem.get(idx).getChannelId().equalsIgnoreCase(channelId)) {
								channelId = listItem.get(idx).getChannelId();
								new GetProgramTask(context, application).execute(channelId, date);
							}
						} else {
							channelId = "";
							livelist.clearAll();
							livelist.newBlankButton();
						}
					}
				}

				@Override
				public void onSegmentChangedbtn1(View v, int idx) {
					if (flag_collect) {// 当前是否点击的收藏频道列表
						// While a play request is pending, taps on the play sub-button are
						// ignored.
						if (flag_channel) {
							// 点击的时播放到---频道播发到
							if (list_collect != null && list_collect.size() > 0) {
								channelId = list_collect.get(idx).getChannelId();
								// A new PlayTVLiveChannel is made for each request; its reply
								// reaches handler, which sets flag_channel back to true.
								PlayTVLiveChannel playTVLiveChannel = new PlayTVLiveChannel(application, handler);
								playTVLiveChannel.playTVLive(channelId);
								flag_channel = false;
							} else
								channelId = "";
						}
					} else {
						// 当前频道列表
						if (flag_channel) {
							if (listItem != null && listItem.size() > 0) {
								channelId = listItem.get(idx).getChannelId();
								// 播发到
								PlayTVLiveChannel playTVLiveChannel = new PlayTVLiveChannel(application, handler);
								playTVLiveChannel.playTVLive(channelId);
								flag_channel = false;
							} else
								channelId = "";
						}
					}
				}

				@Override
				public void onSegmentChangedbtn2(View v, int idx) {
					if (flag_collect) {
						if (list_collect != null && list_collect.size() > 0) {
							channelId = list_collect.get(idx).getChannelId();
							// The toggle state flips at once, before the server replies, and the
							// label text changes only when the task succeeds.
							if (segmentBtn2.getBtn2Selected(idx)) {
								// 取消收藏
								segmentBtn2.setBtn2Selected(idx, false);
								new DelFavTask(context, application, idx).execute(channelId);
							} else {
								// 收藏
								segmentBtn2.setBtn2Selected(idx, true);
								new AddFavTask(context, application, idx).execute(channelId);
							}
						} else
							channelId = "";
					} else {
						if (listItem != null && listItem.size() > 0) {
							channelId = listItem.get(idx).getChannelId();
							if (segmentBtn2.getBtn2Selected(idx)) {
								// 取消收藏
								segmentBtn2.setBtn2Selected(idx, false);
								new DelFavTask(context, application, idx).execute(channelId);
							} else {
								// 收藏
								segmentBtn2.setBtn2Selected(idx, true);
								new AddFavTask(context, application, idx).execute(channelId);
							}
						} else {
							channelId = "";
						}
					}
				}
			});
		} else {// 处理点击分类下没有频道，至少存在一个空的频道
			// A category with no channels still shows one blank button.
			segmentBtn2.newBlankButton();
		}
	}

	/**
	 * 设置频道前面详细信息
	 * 
	 * @param program
	 */
	private void setProgramData(Program program) {
		livelist.clearAll();
		// Compared with each entry's assetId so that the programme playing now is selected.
		String curAsset = program.getCurAsset();
		if (program.getPrograms() != null) {
			if (program.getPrograms().size() > 0) {
				for (int i = 0; i < program.getPrograms().size(); i++) {
					// Start and run times are in seconds; the end is start plus run time, so a
					// 20:00 start with a run time of 1800 reads 20:00-20:30.
					String time = formatTime(program.getPrograms().get(i).getStartTime());
					time += "-";
					time += formatTime(program.getPrograms().get(i).getStartTime()
							+ program.getPrograms().get(i).getRunTime());
					livelist.newButton(time, program.getPrograms().get(i).getTitle());
					// 选中当前正在播放的节目
					if (curAsset.equals(program.getPrograms().get(i).getAssetId())) {
						livelist.selectButton(i);
					}
				}
			} else { // 这里要创建一个空的SegmentButton
				livelist.newBlankButton();
			}
		} else { // 这里要创建一个空的SegmentButton
			livelist.newBlankButton();
		}
		// The listener is set but does nothing, so tapping a schedule entry has no effect.
		livelist.setOnSegmentChangedListener(new SegmentData.OnSegmentChangedListener() {
			@Override
			public void onSegmentChanged(int idx) {
				// 点击节目单不做处理
			}
		});

	}

	private String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		// The value is multiplied by 1000 because Date takes milliseconds, and it is shown in the
		// default time zone.
		return formatter.format(new Date(time * 1000));
	}

	/**
	 * 设置UI
	 */
	private void initUi() {
		segmentBtn1.setDefaultDrawable(R.drawable.live_channel);
		segmentBtn1.setSelectDrawable(R.drawable.live_channel_selected);
		segmentBtn1.setTextSize(20);
		// Colors are ARGB ints: grey for unselected text, white for selected text.
		segmentBtn1.setDefaultColor(0xffb4b4b4);
		segmentBtn1.setSelectColor(0xffffffff);
	}

	protected void showMessage(String message) {
		// Null or empty text is ignored, so callers can pass a code lookup that found nothing.
		if (message != null && !message.equals("")) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置收藏的频道列表
	 */
	private void setCollectData() {
		segmentBtn2.clearButton();
		livelist.clearAll();
		livelist.newBlankButton();
		// The first favourite becomes current so that the caller can fetch its schedule; with no
		// favourites channelId is cleared.
		if (list_collect != null && list_collect.size() > 0)
			channelId = list_collect.get(0).getChannelId();
		else
			channelId = "";
		if (list_collect != null && list_collect.size() > 0) {
			for (int j = 0; j < list_collect.size(); j++) {
				segmentBtn2.newButton(list_collect.get(j).getTitle(), list_collect.get(j).getPoster(), flag_tv);
				// Every entry comes from the favourites list, so all are marked as collected
				// without a lookup.
				segmentBtn2.setBtn2Selected(j, true);
				segmentBtn2.setCollectText(j, context.getString(R.string.collected));
			}
			if (list_collect != null && list_collect.size() > 0) {
				segmentBtn2.selectButton(0);
				segmentBtn2.setOnSegmentChangedListener(new SegmentImageButton.OnSegmentChangedListener() {

					@Override
					public void onSegmentChanged(View v, int idx) {
						// 重新加载该频道的节目单
						if (list_collect != null && list_collect.size() > 0) {
							// The current channel is ignored; another channel sets channelId and
							// fetches its schedule.
							if (list_collect.get(idx).getChannelId().equalsIgnoreCase(channelId)) {

							} else if (!list_collect.get(idx).getChannelId().equalsIgnoreCase(channelId)) {
								channelId = list_collect.get(idx).getChannelId();
								new GetProgramTask(context, application).execute(channelId, date);
							}
						} else {
							channelId = "";
						}
					}

					@Override
					public void onSegmentChangedbtn1(View v, int idx) {
						// Same single-request guard as in setChannel: playing is blocked until a
						// reply sets flag_channel back to true.
						if (flag_channel) {
							if (list_collect != null && list_collect.size() > 0) {
								channelId = list_collect.get(idx).getChannelId();
								// 播发到
								PlayTVLiveChannel playTVLiveChannel = new PlayTVLiveChannel(application, handler);
								playTVLiveChannel.playTVLive(channelId);
								flag_channel = false;
							} else
								channelId = "";
						}
					}

					@Override
					public void onSegmentChangedbtn2(View v, int idx) {
						if (list_collect != null && list_collect.size() > 0) {
							channelId = list_collect.get(idx).getChannelId();
							// The toggle state flips before the request; in favourites mode a
							// successful delete then rebuilds this strip from list_collect.
							if (segmentBtn2.getBtn2Selected(idx)) {
								// 取消收藏
								segmentBtn2.setBtn2Selected(idx, false);
								new DelFavTask(context, application, idx).execute(channelId);
							} else {
								// 收藏
								segmentBtn2.setBtn2Selected(idx, true);
								new AddFavTask(context, application, idx).execute(channelId);
							}
						} else
							channelId = "";
					}
				});
			}
		} else {
			// 这里需要设置空的Button
			segmentBtn2.newBlankButton();
		}
	}

	/**
	 * 正在请求频道列表
	 * 
	 */
	private class GetChannelTask extends AsyncTask<String, Void, Integer> {

		private ProgressDialog mProgressDlg;
		private String errorString = null;
		private final int STATE_FINISH = 0;
		private final int STATE_EXCEPTION = 1;
		private Context context;
		private SuperVodHDApplication application;

		public GetChannelTask(Context context, SuperVodHDApplication application) {
			this.context = context;
			this.application = application;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each task opens its own progress dialog and closes it in onPostExecute, whether it
			// succeeded or failed.
			mProgressDlg = Dialog.initProgress(mProgressDlg, context);
			mProgressDlg.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			Type type = new TypeToken<List<Channel>>() {
			}.getType();
			Map<String, Object> params2 = new HashMap<String, Object>();
			try {
				// Writes the activity's channel field from the background thread; onPostExecute
				// reads it only after this returns.
				channel = (List<Channel>) application.downloadInstance.download(application.url_livetv_channels,
						params2, HttpRequestType.Get, type);

			} catch (Exception e) {
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;

			}
			return STATE_FINISH;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressDlg.dismiss();
			switch (result) {
			case STATE_FINISH:
				// Categories are built only when the first category has at least one channel;
				// otherwise segmentBtn1 stays empty.
				if (channel.size() > 0 && channel.get(0).getListchannel().size() > 0)
					initChannelType();
				break;
			case STATE_EXCEPTION:
				showMessage(errorString);
				break;
			}
		}
	}

	private class GetCollect extends AsyncTask<String, Void, Integer> {

		private ProgressDialog mProgressDlg;
		private String errorString = null;
		private final int STATE_FINISH = 0;
		private final int STATE_EXCEPTION = 1;
		private SuperVodHDApplication application;

		public GetCollect(SuperVodHDApplication application) {
			this.application = application;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the activity's context field, because this task keeps no context of its own.
			mProgressDlg = Dialog.initProgress(mProgressDlg, context);
			mProgressDlg.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			Map<String, Object> params2 = new HashMap<String, Object>();
			Type type = new TypeToken<List<Collect>>() {
			}.getType();
			try {
				// A successful download replaces the whole favourites list, including entries that
				// AddFavTask appended locally.
				list_collect = (List<Collect>) application.downloadInstance.download(application.url_livetv_getFav,
						params2, HttpRequestType.Get, type);

			} catch (Exception e) {
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressDlg.dismiss();
			switch (result) {
			case STATE_FINISH:
				// setCollectData sets channelId to the first favourite or to an empty string, and
				// that decides whether a schedule is fetched next.
				setCollectData();
				if (channelId != null && !channelId.equals("")) {
					// 进行获取当天的节目单
					new GetProgramTask(context, application).execute(channelId, date);
				}
				break;
			case STATE_EXCEPTION:
				showMessage(errorString);
				break;
			}
		}
	}

	/**
	 * 获取频道节目单，传递当前的频道id和日期
	 * 
	 * 
	 */
	private class GetProgramTask extends AsyncTask<String, Void, Integer> {

		private ProgressDialog mProgressDlg;
		private String errorString = null;
		private final int STATE_FINISH = 0;
		private final int STATE_EXCEPTION = 1;
		private Context context;
		private SuperVodHDApplication application;

		public GetProgramTask(Context context, SuperVodHDApplication application) {
			this.context = context;
			this.application = application;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg = Dialog.initProgress(mProgressDlg, context);
			mProgressDlg.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Callers pass the channel id first and the date second.
			String channelId = params[0];
			String date = params[1];
			Map<String, Object> params2 = new HashMap<String, Object>();
			params2.put("channelId", channelId);
			params2.put("date", date);
			try {
				Type type = new TypeToken<List<Program>>() {
				}.getType();
				List<Program> programs = (List<Program>) application.downloadInstance.download(
						application.url_livetv_programs, params2, HttpRequestType.Get, type);
				// Exactly one Program is expected; an empty list, a null result or more than one
				// entry all fall to the empty Program.
				if (programs != null && programs.size() == 1) {
					program = programs.get(0);
				} else {
					// 没有节目单：显示空的节目单，而不是上一个频道的
					program = new Program();
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressDlg.dismiss();
			switch (result) {
			case STATE_FINISH:
				// Draws whichever Program was stored, including the empty one, so the old
				// channel's schedule never stays on screen.
				setProgramData(program);
				break;
			case STATE_EXCEPTION:
				showMessage(errorString);
				break;
			}
		}
	}

	/**
	 * 添加到收藏
	 * 
	 * 
	 */
	private class AddFavTask extends AsyncTask<String, Void, Integer> {

		private ProgressDialog mProgressDlg;
		private String errorString;
		private final int STATE_FINISH = 0;
		private final int STATE_EXCEPTION = 1;
		private Context context;
		private SuperVodHDApplication application;
		/**
		 * Index of the channel button whose label is set to collected on success.
		 */
		private int pos;
		/**
		 * Keeps the id sent, so onPostExecute can add it to list_collect; it hides the activity's
		 * own channelId.
		 */
		private String channelId;

		public AddFavTask(Context context, SuperVodHDApplication application, int pos) {
			this.context = context;
			this.application = application;
			this.pos = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg = Dialog.initProgress(mProgressDlg, context);
			mProgressDlg.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			channelId = params[0];
			Map<String, Object> params2 = new HashMap<String, Object>();
			params2.put("channelId", channelId);
			try {
				Type type = new TypeToken<Object>() {
				}.getType();
				application.downloadInstance.download(application.url_livetv_addFav, params2, HttpRequestType.Post,
						type);

			} catch (Exception e) {
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressDlg.dismiss();
			switch (result) {
			case STATE_FINISH:
				// A failed request shows the error, but the toggle state set before the request is
				// not undone.
				Toast.makeText(context, R.string.collecte_add_successful, Toast.LENGTH_SHORT).show();
				segmentBtn2.setCollectText(pos, context.getString(R.string.collected));
				if (!flag_collect && list_collect != null) {
					// 其他分类里收藏的频道也记入收藏列表，再切回该分类时显示已收藏
					Collect collect = new Collect();
					collect.setChannelId(channelId);
					// Only the id is set, which is all the collected check in setChannel compares.
					list_collect.add(collect);
				}
				break;
			case STATE_EXCEPTION:
				showMessage(errorString);
				break;
			}
		}
	}

	/**
	 * 取消收藏，获取更新之后的收藏列表
	 * 
	 * 
	 */
	private class DelFavTask extends AsyncTask<String, Void, Integer> {

		private ProgressDialog mProgressDlg;
		private String errorString;
		private final int STATE_FINISH = 0;
		private final int STATE_EXCEPTION = 1;
		private Context context;
		private SuperVodHDApplication application;
		/**
		 * The favourites list the server returns after the delete; it is used only outside
		 * favourites mode.
		 */
		private List<Collect> listcollect;
		/**
		 * Position of the button in the current strip; in favourites mode it is also the position
		 * in list_collect.
		 */
		private int index;

		public DelFavTask(Context context, SuperVodHDApplication application, int index) {
			this.context = context;
			this.application = application;
			this.index = index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg = Dialog.initProgress(mProgressDlg, context);
			mProgressDlg.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			String channelId = params[0];
			Type type = new TypeToken<List<Collect>>() {
			}.getType();
			Map<String, Object> params2 = new HashMap<String, Object>();

			params2.put("channelId", channelId);
			try {
				listcollect = (List<Collect>) application.downloadInstance.download(application.url_livetv_delFav,
						params2, HttpRequestType.Post, type);
			} catch (Exception e) {
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressDlg.dismiss();
			switch (result) {
			case STATE_FINISH:
				Toast.makeText(context, R.string.collecte_delete_my_successful, Toast.LENGTH_SHORT).show();
				segmentBtn2.setCollectText(index, context.getString(R.string.collecte));
				// In favourites mode the entry at index is removed locally and the strip rebuilt,
				// which moves channelId to the first remaining favourite and fetches its schedule.
				if (flag_collect) {
					list_collect.remove(index);
					setCollectData();
					if (channelId != null && !channelId.equals("")) {
						// 进行获取当天的节目单
						new GetProgramTask(context, application).execute(channelId, date);
					}
				} else if (listcollect != null) {
					// 其他分类里取消收藏：换成服务器返回的收藏列表
					list_collect = listcollect;
				}
				break;
			case STATE_EXCEPTION:
				showMessage(errorString);
				break;
			}
		}
	}

	protected void handleStartService(StartService response) {
		if (response.operationCode == messageCode.SUCCESS) {
			cancelNotification();
			// Plays application.channelId, not this activity's channelId field, once the service
			// reports it has started.
			application.proxy.playTVLiveChannel(application.channelId);
		} else {
			showMessage(messageCode.getMap().get(response.operationCode));
		}
	}

	protected void handlePlayTvLive(SuperModel response) {
		// Success removes the app notification before showing the toast; failure shows the text
		// for the code.
		if (response.operationCode == messageCode.SUCCESS) {
			cancelNotification();
			Toast.makeText(context, R.string.playontv_successful, Toast.LENGTH_SHORT).show();
		} else {
			showMessage(messageCode.getMap().get(response.operationCode));
		}
	}

	/**
	 * Always cancels the one notification with the id R.id.app_notification_id.
	 */
	private void cancelNotification() {
		notificationManager.cancel(R.id.app_notification_id);
	}
}
