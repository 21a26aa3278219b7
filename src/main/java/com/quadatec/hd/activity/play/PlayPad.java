/*
 * Plays a video on the device itself through VideoView and runs an overlay of controls that hides
 * itself five seconds after the last interaction; a lock mode leaves only an unlock button.
 * onCreate builds the views, helpers and listeners, and then doCheckPlay copies the intent extras
 * into fields of the shared SuperVodHDApplication and hands its play URL to the VideoView. Once a
 * duration is known, onVideoSizeChanged shows the controls and starts seekBarRunnable, which polls
 * the position each second and moves on to the next episode near the end. Episode switches from
 * the drawer, the previous and next buttons or completion stage the target in operatePosition and
 * payEpisode and run AuthChargeTask; chargeHandler then commits the new URL, name and index. The
 * application fields outlive the activity, so changeToTv keeps them for PlayTV, while onDestroy
 * otherwise resets them.
 */
package com.quadatec.hd.activity.play;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.base.BaseActivity;
import com.quadatec.hd.adapter.PlaySelectionsAdapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.constant.Constants;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.model.MediaAsset.MediaType;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.model.TvAsset;
import com.quadatec.hd.model.TvAsset.Episode;
import com.quadatec.hd.model_extend.CollectAsset;
import com.quadatec.hd.model_extend.PlayControlAsset;
import com.quadatec.hd.pay.AuthChargeTask;
import com.quadatec.hd.rcserver.define.MessageCode;
import com.quadatec.hd.rcserver.request.PlayControl;
import com.quadatec.hd.rcserver.request.PlayControl.PlayControlType;
import com.quadatec.hd.rcserver.request.PlayList.PlayListType;
import com.quadatec.hd.rcserver.request.PlayList.ValidFieldFlag;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.service.VideoService;
import com.quadatec.hd.utils.HDKeyMenu.KeyEnum;
import com.quadatec.hd.utils.OperateCollect;
import com.quadatec.hd.utils.OperatePlayRecord;
import com.quadatec.hd.utils.OperateUpAndDown;
import com.quadatec.hd.utils.StringUtil;
import com.quadatec.hd.view.VideoView;
import com.quadatec.hd.widget.HdSlidingDrawer;
import com.quadatec.hd.widget.VerticalSeekBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayPad extends BaseActivity {

	private static final String TAG = "PlayPad";

	private VideoView videoView;
	private ImageButton playBtn, previousBtn, nextBtn, backBtn, lockBtn,
			padBtn, playtv_unlock_btn;
	private Button stopBtn;
	private TextView tv_playtime, tv_durationTime, tv_videoName, collectView,
			upView, downView;
	private SeekBar seekbar;
	private ListView playListView;
	private HdSlidingDrawer slidingDrawer;
	private ViewGroup playtv_header_group, playtv_right_group,
			playtv_footer_group;
	private RelativeLayout playtv_backgroud_view,tvorpad_processLayout_view;
	private AlertDialog.Builder alertBuilder;
	private Dialog alertDialog;
	private Toast toast;
	/**
	 * When true, taps and long presses toggle only the unlock button instead of the full control
	 * set, and the volume keys are consumed without effect.
	 */
	private boolean isLock = false;
	/**
	 * Shared by both overlay modes: it is true while either the controls or the unlock button is
	 * showing, and the tap handler uses it to decide whether to hide or show.
	 */
	private boolean isShow = false;

	/**
	 * Starts as Pause and becomes Play in onPrepared. seekBarRunnable advances the position
	 * display only while this is Play.
	 */
	private PlayControl.PlayControlType playControlType = PlayControl.PlayControlType.Pause;
	/**
	 * Both handlers are created with the activity, so they post to the main thread. seekBarHandler
	 * carries only the position poll. hiddenViewHandler carries both hide runnables.
	 */
	private Handler seekBarHandler = new Handler();
	private Handler hiddenViewHandler = new Handler();
	/**
	 * duration and currentPosition are in seconds, converted from VideoView milliseconds.
	 * operatePosition is the episode index being switched to; it becomes
	 * SuperVodHDApplication.curPlayingIndex only when chargeHandler accepts the episode.
	 */
	private int duration = 0, currentPosition = 0, operatePosition = 0;
	/**
	 * Last favourite state reported through collectHandler. It decides whether a tap on the
	 * favourite view deletes or adds.
	 */
	private boolean collectFlag = false;
	/**
	 * setIntentData replaces a missing extra with the empty string, so this is never null
	 * afterwards.
	 */
	private String currentListId = "";

	/**
	 * Reset to zero whenever seekBarRunnable triggers an automatic advance, so the next video
	 * starts counting afresh.
	 */
	private int stalledPolls = 0;

	private MessageCode msgCode;

	private SuperVodHDApplication application;

	private PlaySelectionsAdapter playSelectionsAdapter;
	private Bundle bundle;
	private int listType;
	private String currentAssetId;
	private String currentName;
	private OperateCollect operateCollect;
	private OperateUpAndDown operateUpAndDown;
	private OperatePlayRecord operatePlayRecord;
	// 音量调节
	private AudioManager audioManager = null;
	/**
	 * Both are STREAM_MUSIC volume indexes. curVolume follows the volume bar so that the volume
	 * keys step from the level last dragged to.
	 */
	private int maxVolume;
	private int curVolume;
	private VerticalSeekBar soundSeekBar;
	private ImageButton soundImageButton;
	/**
	 * Set only by changeToTv. It tells onDestroy to keep the shared application values that the
	 * PlayTV activity is started with.
	 */
	private boolean isClickTv = false;
	/**
	 * Set from the built episode list in setIntentData and again in setEpisodeListView.
	 * previousAndNextClick, showPlayNextOrPreEpisode and setPreAndNextBtnEnable treat it as the
	 * bound of the episode index.
	 */
	private int listDataSize;//list列表item数量

	/**
	 * The order matters. initView must run before initResource, which sets the range of the volume
	 * bar found there. setListener must run before doCheckPlay so the VideoView listeners are in
	 * place when the path is set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("wanglin", Runtime.getRuntime().freeMemory()+"freememory playpad");
		
		setContentView(R.layout.playtv);		
		initView();
		initResource();
		registerPlayBroadcast();
		setListener();
		doCheckPlay();
		
		Log.i("wanglin", Runtime.getRuntime().freeMemory()+"freememory playpad  end");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Reads the intent extras into bundle, which setIntentData and the seek callbacks read later.
	 * Binds the favourite and vote helpers to the handlers that receive their results, and sizes
	 * the volume bar to the device's music stream range.
	 */
	private void initResource() {
		application = (SuperVodHDApplication) getApplication();
		msgCode = new MessageCode(this);
		bundle = getIntent().getExtras();
		operateCollect = new OperateCollect(collectHandler, application);
		operateUpAndDown = new OperateUpAndDown(upAndDownHandler, application);
		operatePlayRecord = new OperatePlayRecord(application);

		// 从系统服务中获取音量管理器对象
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundSeekBar.setMax(maxVolume);
		soundSeekBar.setProgress(curVolume); // 设置初始音量大小
	}

	/**
	 * The single Toast built here is reused by showToastMessage, so repeated messages replace each
	 * other instead of queuing. At start the loading overlay is visible and the right and footer
	 * groups are hidden until onVideoSizeChanged. The header group stays visible.
	 */
	@SuppressLint("ShowToast")
	private void initView() {
		alertBuilder = new AlertDialog.Builder(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		playBtn = (ImageButton) findViewById(R.id.playtv_play_btn);
		previousBtn = (ImageButton) findViewById(R.id.playtv_previous_btn);
		nextBtn = (ImageButton) findViewById(R.id.playtv_next_btn);
		backBtn = (ImageButton) findViewById(R.id.playtv_nav_back_btn);
		lockBtn = (ImageButton) findViewById(R.id.playtv_lock_btn);
		padBtn = (ImageButton) findViewById(R.id.playtv_pad_btn);
		tv_playtime = (TextView) findViewById(R.id.playtv_playtime);
		tv_durationTime = (TextView) findViewById(R.id.playtv_duration);
		tv_videoName = (TextView) findViewById(R.id.playtv_nav_title);
		seekbar = (SeekBar) findViewById(R.id.playtv_seekbar_btn);
		// Progress is in thousandths of the duration. For example, 300 s into a 1200 s video gives
		// 300 * 1000 / 1200 = 250.
		seekbar.setMax(1000);
		slidingDrawer = (HdSlidingDrawer) findViewById(R.id.slidingDrawer);
		collectView = (TextView) findViewById(R.id.tv_fav);
		upView = (TextView) findViewById(R.id.tvUp);
		downView = (TextView) findViewById(R.id.tvNext);
		playListView = (ListView) findViewById(R.id.content);

		playtv_header_group = (ViewGroup) findViewById(R.id.playtv_header);
		playtv_right_group = (ViewGroup) findViewById(R.id.playtv_right);
		playtv_footer_group = (ViewGroup) findViewById(R.id.playtv_footer);
		playtv_unlock_btn = (ImageButton) findViewById(R.id.playtv_unlock_btn);

		videoView = (VideoView) findViewById(R.id.playpad_videoview);
		stopBtn = (Button) findViewById(R.id.playtv_nav_stop_btn);
		soundSeekBar = (VerticalSeekBar) findViewById(R.id.playtv_sound_bar);
		soundImageButton = (ImageButton) findViewById(R.id.soundBtn);

		stopBtn.setVisibility(View.INVISIBLE);

		playtv_backgroud_view = (RelativeLayout) findViewById(R.id.playtv_backgroud);
		tvorpad_processLayout_view = (RelativeLayout) findViewById(R.id.tvorpad_processLayout);
		
		playtv_backgroud_view.setVisibility(View.INVISIBLE);
		tvorpad_processLayout_view.setVisibility(View.VISIBLE);
		playtv_unlock_btn.setVisibility(View.INVISIBLE);
		playtv_right_group.setVisibility(View.INVISIBLE);
		playtv_footer_group.setVisibility(View.INVISIBLE);
		padBtn.setImageResource(R.drawable.pc_c_tv);
	}

	/**
	 * Hides only the full control set. The unlock button has its own hide path in
	 * hiddenUnLockView.
	 */
	private void hiddenView() {
		playtv_header_group.setVisibility(View.INVISIBLE);
		playtv_right_group.setVisibility(View.INVISIBLE);
		playtv_footer_group.setVisibility(View.INVISIBLE);
		soundSeekBar.setVisibility(View.INVISIBLE);
		soundImageButton.setVisibility(View.INVISIBLE);
		isShow = false;
	}

	/**
	 * Cancelling first means repeated calls restart the five-second timer instead of stacking
	 * several hide callbacks.
	 */
	private void showView() {
		// 重新计算隐藏时间
		hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
		playtv_header_group.setVisibility(View.VISIBLE);
		playtv_right_group.setVisibility(View.VISIBLE);
		playtv_footer_group.setVisibility(View.VISIBLE);
		soundSeekBar.setVisibility(View.VISIBLE);
		soundImageButton.setVisibility(View.VISIBLE);
		isShow = true;
		// 一定时长后自动隐藏
		hiddenViewHandler.postDelayed(hiddenViewRunnable, 5000);
	}

	private void setListener() {
		playBtn.setOnClickListener(onClickListener);
		previousBtn.setOnClickListener(onClickListener);
		nextBtn.setOnClickListener(onClickListener);
		backBtn.setOnClickListener(onClickListener);
		lockBtn.setOnClickListener(onClickListener);
		collectView.setOnClickListener(onClickListener);
		upView.setOnClickListener(onClickListener);
		downView.setOnClickListener(onClickListener);
		playtv_unlock_btn.setOnClickListener(onClickListener);
		padBtn.setOnClickListener(onClickListener);
		seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		slidingDrawer.setOnDrawerOpenListener(onDrawerOpenListener);
		slidingDrawer.setOnDrawerCloseListener(onDrawerCloseListener);
		videoView.setmOnPreparedListener(onPreparedListener);
		videoView.setmOnCompletionListener(onCompletionListener);
		videoView.setmOnBufferingUpdateListener(onBufferingUpdateListener);
		videoView.setmOnVideoSizeChangedListener(onVideoSizeChangedListener);
		videoView.setmOnSeekCompleteListener(onSeekCompleteListener);
		videoView.setmOnErrorListener(onErrorListener);
		videoView.setmOnInfoListener(onInfoListener);
		playListView.setOnItemClickListener(onItemClickListener);
		soundSeekBar.setOnSeekBarChangeListener(soundSeekBarChangeListener);
	}

	/**
	 * Disables the TV switch, the seek bar and previous/next until onVideoSizeChanged enables them
	 * for the loaded video. This also runs again after a STOP_PLAY broadcast. When the extras
	 * carry playDiviceInner, the URL used is whatever application.curPlayUrl already holds,
	 * because setIntentData does not rewrite it in that case.
	 */
	private void doCheckPlay() {
		setPadBtnEnabled(false);
		seekbar.setEnabled(false);
		
		setDisablePreAndNextBtn();
		
		setIntentData();

		// An empty or missing URL shows a dismiss-only message and leaves the loading overlay up.
		if (application.curPlayUrl != null && !application.curPlayUrl.equals("")) {
			videoView.setVideoPath(application.curPlayUrl);
		} else {
			showCommonMessage(getString(R.string.playurl_invalide));
		}
	}

	/**
	 * Copies the identity of the content into the shared application fields, which other screens
	 * and changeToTv read back. The URL, media type, valid-field flags and start time come from
	 * the extras only when playDiviceInner is absent or false. For a PlayList, the episode list
	 * for the drawer and for previous/next is also built here, and favourite and voting are
	 * disabled.
	 */
	private void setIntentData() {
		currentAssetId = bundle.getString(KeyEnum.contentId.toString());
		currentName = bundle.getString(KeyEnum.name.toString());
		
		
		currentListId = bundle.getString(KeyEnum.listID.toString());
		if (currentListId == null)
			currentListId = "";

		listType = bundle.getInt(KeyEnum.listType.toString(), PlayListType.NonList.getType());

		application.curName = currentName;
		application.curContentId = currentAssetId;
		application.curListId = currentListId;
		application.listType = listType;
		application.isnotification=bundle.getBoolean(KeyEnum.notification.toString(), false);

		if (!bundle.getBoolean(KeyEnum.playDiviceInner.toString(), false)) {
			Log.i("wl", "------------------pad");
			application.curPlayUrl = bundle.getString(KeyEnum.playHls.toString());
			application.supportPlayType = (MediaType) bundle.getSerializable(KeyEnum.supportPlayType.toString());
			application.validField = bundle.getInt(KeyEnum.validField.toString(), ValidFieldFlag.NptBegin.getFlag());
			// The start position is in seconds. onVideoSizeChanged multiplies it by 1000 before
			// seeking, and 0 means start from the beginning.
			application.curPlayTime = bundle.getInt(KeyEnum.nptBegin.toString(), 0);
			Log.i("wanglin", "application.curPlayTime" + application.curPlayTime);

			if (listType == PlayListType.PlayList.getType()) {
				SuperVodHDApplication.curPlayingIndex = bundle.getInt(KeyEnum.playingIndex.toString(), 0);
				application.contentList = (List) bundle.getSerializable(KeyEnum.contentList.toString());

				if (application.contentList != null) {
					PlayControlAsset controlAsset = new PlayControlAsset();
					List<Episode> controlEpisodes = new ArrayList<Episode>();
					controlAsset.setEpisode(controlEpisodes);

					if (application.contentList != null) {
						TvAsset tvAsset = new TvAsset();
						for (int index = 0; index < application.contentList.size(); index++) {
							// Episode is an inner class of TvAsset, so a throwaway TvAsset
							// instance is needed to create each one.
							Episode cEpisode = tvAsset.new Episode();
							cEpisode.setAssetId(application.contentList.get(index).getId());
							cEpisode.setName(application.contentList.get(index).getName());
							cEpisode.setMediaType(application.contentList.get(index).getMediaType());
							controlEpisodes.add(cEpisode);
						}
					}
					// The size comes from the built list, which has one entry per contentList
					// item.
					listDataSize= controlEpisodes.size();
					application.padOrTvPlayControlAsset = controlAsset;
				}
			}
		}

		if (listType == PlayListType.PlayList.getType()) {
			setCollectUpDownDisabled();
		}

	}

	/**
	 * Polling stops so no update fires while this activity finishes. isClickTv keeps onDestroy
	 * from resetting the application values that these extras are taken from. The extras name the
	 * current content by the application fields rather than by this activity's own fields.
	 */
	private void changeToTv() {
		setPadBtnEnabled(false);

		seekBarHandler.removeCallbacks(seekBarRunnable);

		isClickTv = true;
		Bundle extras = new Bundle();
		extras.putString(KeyEnum.listID.toString(), application.curListId);
		extras.putInt(KeyEnum.listType.toString(), application.listType);
		extras.putString(KeyEnum.contentId.toString(), application.curContentId);
		extras.putString(KeyEnum.name.toString(), application.curName);
		extras.putBoolean(KeyEnum.playDiviceInner.toString(), true);

		Intent intent = new Intent();
		intent.setClass(this, PlayTV.class);
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	/**
	 * This toggles between Play and Pause. Polling is posted again one second later in both
	 * cases, and stops at once while paused.
	 */
	private void playControl() {
		seekBarHandler.removeCallbacks(seekBarRunnable);
		switch (playControlType) {
		case Play:
			playControlType = PlayControlType.Pause;
			playBtn.setImageResource(R.drawable.pc_c_play);

			// Pausing also cancels any poll posted by this point.
			videoView.pause();
			seekBarHandler.removeCallbacks(seekBarRunnable);
			break;
		case Pause:
			playControlType = PlayControlType.Play;
			playBtn.setImageResource(R.drawable.pc_c_pause);

			videoView.start();
			break;
		default:
			break;
		}
		seekBarHandler.postDelayed(seekBarRunnable, 1000);
	}

	/**
	 * The TV switch and previous/next are disabled, and the loading overlay shown, until a new
	 * video reports its size. The target index is staged in operatePosition. Going "up" from index
	 * 0 restores the index and goes no further. Going "down" past the end resets the shared values
	 * and closes the player; for example, with 3 episodes at index 2, the target 3 fails the
	 * bound.
	 */
	private void previousAndNextClick(String upOrDown) {
		setDisablePreAndNextBtn();
		setPadBtnEnabled(false);
		
		tvorpad_processLayout_view.setVisibility(View.VISIBLE);
		operatePosition = SuperVodHDApplication.curPlayingIndex;
		if (upOrDown.equals("up")) {
			operatePosition--;
			if (operatePosition >= 0) {
				// Index lookups assume padOrTvPlayControlAsset's episode list has listDataSize
				// entries.
				Episode episode = application.padOrTvPlayControlAsset.getEpisode()
						.get(operatePosition);
		
				changePlayListAndSelectionsForNextOrPre(episode, upOrDown);
			} else {
				operatePosition++;
				SuperVodHDApplication.curPlayingIndex = operatePosition;
			}
		} else {
			operatePosition++;
			if (operatePosition < listDataSize) {
				Episode episode = application.padOrTvPlayControlAsset.getEpisode()
						.get(operatePosition);		
				changePlayListAndSelectionsForNextOrPre(episode, upOrDown);
			} else {
				operatePosition--;
				SuperVodHDApplication.curPlayingIndex = operatePosition;	
				seekBarHandler.removeCallbacks(seekBarRunnable);
				
				application.resetPlayPadValues();
				finish();
			}
		}
	}

	private void updateUI() {
	}

	/**
	 * A vote is sent only when the asset has no entry in Constants.upOrDownMap and its isComent is
	 * neither 1 nor 2. The callers pass 10 for the tvUp view and 1 for tvNext. The outcome arrives
	 * in upAndDownHandler.
	 */
	private void upAndDownClick(int upOrDownValue) {
		String assetId = application.padOrTvPlayControlAsset.getAssetId();
		if ((!Constants.upOrDownMap.containsKey(assetId))) {
			if (application.padOrTvPlayControlAsset.getIsComent() == 1
					|| application.padOrTvPlayControlAsset.getIsComent() == 2)
				return;
			operateUpAndDown.handleUpAndDown(assetId, upOrDownValue);
		}
	}

	/**
	 * The play record stores the last polled position in seconds, as a string, before the activity
	 * finishes.
	 */
	private void playBack() {
		operatePlayRecord.addPlayRecord(currentAssetId, String.valueOf(currentPosition));
		seekBarHandler.removeCallbacks(seekBarRunnable);
		Log.i("wanglin", "playBack------------");
		finish();
	}

	private void stopPlay() {
		seekBarHandler.removeCallbacks(seekBarRunnable);
		finish();
	}

	@SuppressWarnings("unused")
	private void exitPlayPad() {
		operatePlayRecord.addPlayRecord(currentAssetId, String.valueOf(currentPosition));
		if(application.isplayTVpushPlayPad){
			finish();
		}	
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Runs when a drag on the seek bar ends. The seek itself was already issued in
	 * onProgressChanged, so this only restarts polling one second later and shows the pause icon.
	 */
	private void seekbarControl() {
		// 拖动后
		seekBarHandler.removeCallbacks(seekBarRunnable);
		playBtn.setImageResource(R.drawable.pc_c_pause);

		seekBarHandler.postDelayed(seekBarRunnable, 1000);
	}

	/**
	 * Disconnects the proxy before showing the dialog. Confirming finishes the activity, while
	 * cancelling with back only closes the dialog. alertDialog keeps the dialog last shown.
	 */
	private void showErrorMessage(String message) {
		application.proxy.disconnect();

		if (alertBuilder != null)
			alertDialog = alertBuilder.setTitle(R.string.tip).setMessage(message)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					}).setCancelable(true).show();
	}

	/**
	 * Both arguments are in seconds. For example, begin 90 and total 3600 give progress 90 * 1000
	 * / 3600 = 25. The progress is set only for a positive total, which avoids dividing by zero.
	 * Polling is restarted one second later in every case, so each call here also resumes the
	 * position updates.
	 */
	private void setDisplayDuration(int begin, int total) {
		seekBarHandler.removeCallbacks(seekBarRunnable);
		duration = total;
		currentPosition = begin;
		application.curPlayTime = currentPosition;
		seekbar.setMax(1000);
		if (duration > 0) {
			seekbar.setProgress(currentPosition * 1000 / duration);
		}

		tv_durationTime.setText(StringUtil.timeToStr(duration));
		tv_playtime.setText(StringUtil.timeToStr(currentPosition));
		seekBarHandler.postDelayed(seekBarRunnable, 1000);
	}

	/**
	 * Cannot be cancelled with back. Its only button dismisses the dialog and leaves playback as
	 * it is.
	 */
	private void showCommonMessage(String message) {
		new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setCancelable(false).show();
	}

	private void showToastMessage(String message) {
		Log.i("wanglin", "PlaySingle-message");
		toast.setText(message);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * One listener serves every control and branches on the view id. Locking hides the controls
	 * before showing the unlock button, so only one set is visible at a time. Back resets the
	 * shared application values before playBack records the position and finishes.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.playtv_lock_btn) {
				hiddenView();
				showUnLockView();
				isLock = true;
			} else if (v.getId() == R.id.playtv_unlock_btn) {
				hiddenUnLockView();
				showView();
				isLock = false;
			} else if (v.getId() == R.id.playtv_play_btn) {
				playControl();
			} else if (v.getId() == R.id.playtv_nav_back_btn) {
				application.resetPlayPadValues();
				playBack();
			} else if (v.getId() == R.id.tv_fav) {
				// collectFlag, kept current by collectHandler, decides whether the tap removes or
				// adds the favourite.
				if (collectFlag) {
					operateCollect.delCollects(application.padOrTvPlayControlAsset.getAssetId());
				} else {
					operateCollect.addCollect(application.padOrTvPlayControlAsset.getAssetId(),
							application.padOrTvPlayControlAsset.getName());
				}
			} else if (v.getId() == R.id.tvUp) {
				upAndDownClick(10);
			} else if (v.getId() == R.id.tvNext) {
				upAndDownClick(1);
			} else if (v.getId() == R.id.playtv_previous_btn) {
				previousAndNextClick("up");
			} else if (v.getId() == R.id.playtv_next_btn) {
				previousAndNextClick("down");
			} else if (v.getId() == R.id.playtv_pad_btn) {
				changeToTv();
			}

			// 重新计算隐藏时间
			hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
			hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
			hiddenViewHandler.postDelayed(hiddenViewRunnable, 5000);
			hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5000);
		}
	};

	/**
	 * seekTime is in seconds and survives between callbacks only as the last value computed.
	 */
	private android.widget.SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new android.widget.SeekBar.OnSeekBarChangeListener() {
		int seekTime = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.i("wanglin", "111++++++++stop");
			
			// The hide timers were cancelled when the drag started, so they are reposted here once
			// it ends.
			seekbarControl();
			hiddenViewHandler.postDelayed(hiddenViewRunnable, 5000);
			hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.i("wanglin", "111++++++++start");
			// Polling and auto-hide stop for the whole drag, so the bar is not moved back and the
			// controls do not vanish under the finger.
			seekBarHandler.removeCallbacks(seekBarRunnable);
			hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
			hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Each change made by the user seeks at once. For example, a duration of 1200 s and
			// progress 250 give 300 s, sent as seekTo(300000) in milliseconds. Changes made by
			// code, such as the polling updates, are ignored here.
			if (fromUser) {
				seekBarHandler.removeCallbacks(seekBarRunnable);
				seekTime = duration * progress / 1000;

				videoView.seekTo(seekTime * 1000);
				
				application.curPlayTime = seekTime;
				
				tv_playtime.setText(StringUtil.timeToStr(seekTime));
			}
		}
	};

	private VerticalSeekBar.OnSeekBarChangeListener soundSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(VerticalSeekBar vBar, int progress,
				boolean fromUser) {
			// The progress is used directly as the stream volume index, and flags 0 show no system
			// volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			curVolume = progress;
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar vBar) {
			hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
			hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar vBar) {
			// 重新计算隐藏时间
			hiddenViewHandler.postDelayed(hiddenViewRunnable, 5000);
			hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5000);
		}
	};

	/**
	 * Any playback error simply closes the player.
	 */
	MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
			 Log.i(TAG, "onErrorListener");
			finish();
			return false;
		}
	};

	MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
			 Log.i(TAG, "onInfoListener");
			return false;
		}
	};

	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Log.i(TAG, "onSeekCompleteListener");
			// The position is read in milliseconds and kept in seconds. Both branches then pass
			// this freshly read position to setDisplayDuration, which refreshes the labels and
			// restarts polling.
			application.curPlayTime = videoView.getCurrentPosition() / 1000;

			if (bundle.getBoolean(KeyEnum.playDiviceInner.toString(), false)) {
				setDisplayDuration(application.curPlayTime, videoView.getDuration() / 1000);
			} else {
				setDisplayDuration(videoView.getCurrentPosition() / 1000, videoView.getDuration() / 1000);
			}
		}
	};

	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.i(TAG, "OnCompletionListener--------------------");
			// Records the full duration as the play position, so the episode counts as watched
			// through. The advance then loads the next episode, or closes the player after the
			// last one.
			operatePlayRecord.addPlayRecord(currentAssetId, duration + "");

			previousAndNextClick("down");
		}
	};

	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.i(TAG, "onPreparedListener");
			// Marks playback as running, which lets seekBarRunnable advance once a duration is
			// known.
			playControlType = PlayControlType.Play;

			// The control asset is already present for playlists, built in setIntentData, or when
			// it was loaded earlier. It then fills the drawer at once. Otherwise
			// CommonSelectedListTask downloads it and does the same work when it finishes.
			// Favourite and vote state are queried only for single items marked collectable 1.
			if (application.padOrTvPlayControlAsset != null) {
				setEpisodeListView(currentAssetId, application.padOrTvPlayControlAsset);
				if (application.listType == PlayListType.NonList.getType()) {
					if (application.padOrTvPlayControlAsset.getCollectable() == 1) {
						operateCollect.getCollects(application.padOrTvPlayControlAsset.getAssetId());

						setUpandDownView(application.padOrTvPlayControlAsset.getAssetId());
					} else {
						setCollectUpDownDisabled();
					}
				}
			} else {
				new CommonSelectedListTask().execute(currentAssetId);
			}
		}
	};

	MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Log.i(TAG, "onBufferingUpdateListener" + percent);
		}
	};

	/**
	 * This is where the UI goes live, and only once VideoView reports a positive duration. The
	 * saved start is handed over in milliseconds, the labels are set in seconds, the overlay is
	 * removed, and the TV switch, seek bar and previous/next are enabled for the current episode.
	 * setDisplayDuration restarts polling each time this fires with a known duration.
	 */
	MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
			Log.i(TAG, "OnVideoSizeChangedListener" + videoView.getDuration());

			if (videoView.getDuration() > 0) {

				// A start of 0 passes nothing, so a new episode, whose start chargeHandler sets to
				// 0, plays from the beginning.
				if (application.curPlayTime > 0) {
					videoView.setmSeekWhenPrepared(application.curPlayTime* 1000);
				}
				
				if (bundle.getBoolean(KeyEnum.playDiviceInner.toString(), false)) {
					setDisplayDuration(application.curPlayTime, videoView.getDuration() / 1000);
				} else {
					setDisplayDuration(videoView.getCurrentPosition() / 1000, videoView.getDuration() / 1000);
				}

				tvorpad_processLayout_view.setVisibility(View.INVISIBLE);
				showView();
				tv_videoName.setText(currentName);
				setPadBtnEnabled(isPlayTV(application.supportPlayType, SuperVodHDApplication.stbType));
				seekbar.setEnabled(true);
				
				setPreAndNextBtnEnable();
			}
		}
	};

	// 判断点击时，隐藏view，或者显示view
	private GestureDetector gestureDetector = new GestureDetector(
			new GestureDetector.OnGestureListener() {

				// Returning false here lets the activity's own touch handling also see the down
				// event. The detector still receives the rest of the gesture through onTouchEvent.
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					// A long press toggles the overlay in the same way as a single tap.
					if (isShow) {
						if (isLock) {
							hiddenUnLockView();
						} else {
							hiddenView();
						}
					} else {
						if (isLock) {
							showUnLockView();
						} else {
							showView();
						}
					}
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return false;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// If anything is showing, the set that matches the lock mode is hidden;
					// otherwise that set is shown. Returning true consumes the tap.
					if (isShow) {
						if (isLock) {
							hiddenUnLockView();
						} else {
							hiddenView();
						}
					} else {
						if (isLock) {
							showUnLockView();
						} else {
							showView();
						}
					}
					return true;
				}
			});

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's default handling sees an event only when the gesture detector does not
		// consume it.
		boolean result = gestureDetector.onTouchEvent(event);
		if (!result) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Cancelling first restarts the unlock button's five-second timer instead of adding a second
	 * one.
	 */
	private void showUnLockView() {
		hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);

		playtv_unlock_btn.setVisibility(View.VISIBLE);
		isShow = true;
		hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5000);
	}

	private void hiddenUnLockView() {
		playtv_unlock_btn.setVisibility(View.INVISIBLE);
		isShow = false;
	}

	/**
	 * Polls about once a second while playing. Positions are kept in seconds and VideoView reports
	 * milliseconds, hence the divisions by 1000. If the duration is still unknown (zero or less) or
	 * the user paused, the runnable does not post itself again, so polling stops until
	 * setDisplayDuration, playControl or seekbarControl posts it.
	 */
	Runnable seekBarRunnable = new Runnable() {
		@Override
		public void run() {
			// A duration still unknown is fetched again on each poll, in seconds. While VideoView
			// reports zero or less, nothing else runs and the poll is not reposted.
			if (duration == 0) {
				duration = videoView.getDuration() / 1000;
			}
			if (duration > 0 && playControlType == PlayControlType.Play) {
				int nowCurrentPosition = videoView.getCurrentPosition() / 1000;
				// stalledPolls counts consecutive polls with no change in position, and the loading
				// overlay stays up during them. Any progress resets the count and hides the
				// overlay.
				if (currentPosition == nowCurrentPosition) {
					stalledPolls += 1;
					tvorpad_processLayout_view.setVisibility(View.VISIBLE);
				} else {
					stalledPolls = 0;
					tvorpad_processLayout_view.setVisibility(View.INVISIBLE);
				}
				
				// Two polls in a row without movement within the last 10 s are treated as the end.
				// For example, with duration 600 and the position stuck at 595, the full duration
				// is recorded and the next episode loads. Neither advancing branch reposts the
				// poll; the next video restarts it through setDisplayDuration.
				if (stalledPolls == 2 && (duration - nowCurrentPosition < 10)) {
					stalledPolls = 0;
					operatePlayRecord.addPlayRecord(currentAssetId, duration+"");
					
					previousAndNextClick("down");
				} else if (duration - currentPosition > 0	&& duration - currentPosition < 10	&& nowCurrentPosition == 0) {
					stalledPolls = 0;					
					operatePlayRecord.addPlayRecord(currentAssetId, duration+"");
					
					previousAndNextClick("down");
				} else {
					// Normal progress: the position is stored in seconds for the play record and
					// the shared start time, and the poll reposts itself.
					currentPosition = nowCurrentPosition;
					application.curPlayTime = currentPosition;
					if (duration > 0) {
						seekbar.setProgress(currentPosition * 1000 / duration);
					}

					tv_durationTime.setText(StringUtil.timeToStr(duration));
					tv_playtime.setText(StringUtil.timeToStr(currentPosition));

					seekBarHandler.postDelayed(seekBarRunnable, 1000);
				}
			}
		}
	};

	Runnable hiddenViewRunnable = new Runnable() {
		@Override
		public void run() {
			hiddenView();
		}
	};

	Runnable hiddenUnlockRunnable = new Runnable() {
		@Override
		public void run() {
			hiddenUnLockView();
		}
	};

	/**
	 * Finds the playing index by a case-insensitive asset ID match. If several episodes match, the
	 * last one wins, and with no match the current index is left unchanged. The adapter is created
	 * only on the first call, so later calls only refresh the list it was first given. The drawer
	 * is shown only for a non-empty list; otherwise its handle is greyed and disabled.
	 */
	private void setEpisodeListView(String assetId, PlayControlAsset inplayControlAsset) {
		if (inplayControlAsset != null) {
			if (inplayControlAsset.getEpisode() != null) {

				for (int i = 0; i < inplayControlAsset.getEpisode().size(); i++) {
					if (assetId.equalsIgnoreCase(inplayControlAsset.getEpisode().get(i).getAssetId())) {
						SuperVodHDApplication.curPlayingIndex = i;
					}
				}
				listDataSize = inplayControlAsset.getEpisode().size();
				
				if (playSelectionsAdapter == null) {
					playSelectionsAdapter = new PlaySelectionsAdapter(this, inplayControlAsset.getEpisode());
					playListView.setAdapter(playSelectionsAdapter);
				}
			
				if (listDataSize > 0) {
					slidingDrawer.setVisibility(View.VISIBLE);
					playSelectionsAdapter.notifyDataSetChanged();					
				} else {
					setSelectionEnabled(false);
				}
			} else {
				setSelectionEnabled(false);
			}

		} else {
			setSelectionEnabled(false);
		}
	}

	private void updateNowPlayView() {
		tv_videoName.setText(currentName);
	}

	/**
	 * The flag is the result of isPlayTV. It sets both the enabled state and the matching icon, so
	 * the two cannot disagree.
	 */
	private void setPadBtnEnabled(boolean isTV) {
		if (isTV) {
			padBtn.setImageResource(R.drawable.pc_c_tv);
			padBtn.setEnabled(true);
		} else {
			padBtn.setImageResource(R.drawable.pc_c_tv_disabled);
			padBtn.setEnabled(false);
		}
	}

	/**
	 * Styles and enables the drawer handle. Green with the normal icon means available; grey with
	 * the disabled icon means not.
	 */
	private void setSelectionEnabled(boolean flag) {
		if (flag) {
			slidingDrawer.getTvPlayer().setEnabled(true);
			slidingDrawer.getTvPlayer()
					.setTextColor(getResources().getColor(R.color.play_green));
			slidingDrawer.getTvPlayer().setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
							R.drawable.selection), null, null);
		} else {
			slidingDrawer.getTvPlayer().setEnabled(false);
			slidingDrawer.getTvPlayer()
					.setTextColor(getResources().getColor(R.color.play_gray));
			slidingDrawer.getTvPlayer().setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
							R.drawable.selection_disabled), null, null);
		}
	}

	/**
	 * Yellow with the used icon marks a favourite; green with the plain icon marks one not yet
	 * collected.
	 */
	private void showCollectState(boolean isCollect) {
		if (isCollect) {
			collectView.setTextColor(getResources().getColor(
					R.color.play_yellow));
			collectView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
							R.drawable.collect_used), null, null);
		} else {
			collectView.setTextColor(getResources()
					.getColor(R.color.play_green));
			collectView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
							R.drawable.collect), null, null);
		}
	}

	/**
	 * With no vote recorded and isComent neither 1 nor 2, both vote views are shown green and
	 * active. Otherwise both are disabled and the cast vote is highlighted. A stored value of 1,
	 * which is what tvNext sends, or an isComent of 1 highlights down and greys up. Any other case
	 * highlights up and greys down.
	 */
	private void setUpandDownView(String assetId) {
		if (!Constants.upOrDownMap.containsKey(assetId)
				&& application.padOrTvPlayControlAsset.getIsComent() != 1
				&& application.padOrTvPlayControlAsset.getIsComent() != 2) {
			upView.setTextColor(getResources().getColor(R.color.play_green));
			upView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
							R.drawable.up), null, null);

			downView.setTextColor(getResources().getColor(R.color.play_green));
			downView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.down), null, null);
		} else {
			upView.setEnabled(false);
			downView.setEnabled(false);

			if ((Constants.upOrDownMap.get(assetId) != null && Constants.upOrDownMap.get(assetId) == 1)
					|| application.padOrTvPlayControlAsset.getIsComent() == 1) {
				upView.setTextColor(getResources().getColor(R.color.play_gray));
				upView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources()
								.getDrawable(R.drawable.up_disabled), null,
						null);

				downView.setTextColor(getResources().getColor(
						R.color.play_yellow));
				downView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.down_used), null,
						null);
			} else {
				upView.setTextColor(getResources().getColor(R.color.play_yellow));
				upView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.up_used), null,
						null);
				downView.setTextColor(getResources().getColor(R.color.play_gray));
				downView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.down_disabled),
						null, null);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with registerPlayBroadcast in onCreate.
		unregisterReceiver(videoReceiver);
		seekBarHandler.removeCallbacks(seekBarRunnable);
		// The shared values are kept when switching to the TV or when
		// application.isplayTVpushPlayPad is set; only otherwise are they reset.
		if (isClickTv) {
			isClickTv = false;
		} else {			
			if (!application.isplayTVpushPlayPad) {
				application.resetPlayPadValues();
			}
		}
		Log.i("wanglin", "---------释放");
		// Playback stops before the view reference is dropped. Handlers that check isFinishing,
		// such as chargeHandler, ignore results that arrive afterwards.
		videoView.stopPlayBack();
		videoView = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The play record is saved and playBack finishes the activity; the key stops here, since
		// BaseActivity's back handling would also pop Desktop's current tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			playBack();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 搜索键不做处理
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Each volume key steps curVolume by one, clamped to 0..maxVolume, and moves the
			// volume bar. It also shows the controls and restarts both hide timers. While locked
			// the key does nothing, but it is still consumed.
			if (!isLock) {
				showView();
				// 重新计算隐藏时间
				hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
				hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
				hiddenViewHandler.postDelayed(hiddenViewRunnable, 5000);
				hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5000);
				curVolume--;
				if (curVolume < 0)
					curVolume = 0;
				soundSeekBar.setProgress(curVolume);
			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (!isLock) {
				showView();
				// 重新计算隐藏时间
				hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
				hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
				hiddenViewHandler.postDelayed(hiddenViewRunnable, 5000);
				hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5000);
				curVolume++;
				if (curVolume > maxVolume)
					curVolume = maxVolume;
				soundSeekBar.setProgress(curVolume);
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * While the episode drawer is open, both hide timers are cancelled so the controls stay up
	 * during a choice. Closing restyles the handle and restarts them.
	 */
	HdSlidingDrawer.OnDrawerOpenListener onDrawerOpenListener = new HdSlidingDrawer.OnDrawerOpenListener() {
		@Override
		public void onDrawerOpened() {
			slidingDrawer.getTvPlayer().setTextColor(getResources().getColor(R.color.play_yellow));
			slidingDrawer.getTvPlayer().setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
							R.drawable.selection_used), null, null);
			hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
			hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
		}
	};

	HdSlidingDrawer.OnDrawerCloseListener onDrawerCloseListener = new HdSlidingDrawer.OnDrawerCloseListener() {
		@Override
		public void onDrawerClosed() {
			slidingDrawer.getTvPlayer().setTextColor(getResources().getColor(R.color.play_green));
			slidingDrawer.getTvPlayer().setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
							R.drawable.selection), null, null);
			hiddenViewHandler.postDelayed(hiddenViewRunnable, 5000);
			hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5000);
		}
	};

	/**
	 * Disables the favourite, up and down views together, each greyed with its disabled icon.
	 */
	private void setCollectUpDownDisabled() {
		collectView.setEnabled(false);
		collectView.setTextColor(getResources().getColor(R.color.play_gray));
		collectView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.collect_disabled), null, null);
		upView.setEnabled(false);
		upView.setTextColor(getResources().getColor(R.color.play_gray));
		upView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.up_disabled), null, null);
		downView.setEnabled(false);
		downView.setTextColor(getResources().getColor(R.color.play_gray));
		downView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.down_disabled), null, null);
	}

	/**
	 * The episode waiting for AuthChargeTask's answer. chargeHandler reads its ID, name and media
	 * type when the answer allows playback.
	 */
	private TvAsset.Episode payEpisode;
	
	/**
	 * Receives results from AuthChargeTask. what 0 is an error, which shows a dialog that closes
	 * the activity on confirm. what 1 is an authorization result and what 3 a payment result. Any
	 * other value is ignored, and so is every result that arrives after the user left.
	 */
	Handler chargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 已返回退出时结果作废：播放器已释放
			if (isFinishing())
				return;
			switch (msg.what) {
			case 0:
				updateUI();
				String message = msg.obj.toString();
				showErrorMessage(message);
				break;
			case 1:
				List<AuthCharge> authList = (List<AuthCharge>) msg.obj;
				
				if (authList != null && authList.size() > 0) {					
					AuthCharge authCharge = authList.get(0);
					// Plays only when the answer has no state code and a price of 0. For example,
					// a null state code, price 0 and a non-empty hls switch to the new episode.
					// Any other answer shows its state message.
					if ((authCharge.getStateCode() == null || authCharge.getStateCode().equals(""))
							&& authCharge.getPrice() == 0) {
						String hls = authCharge.getHls();
						if (hls != null && !hls.equals("")) {
							application.curPlayUrl = hls;
							
							currentAssetId = payEpisode.getAssetId();
							currentName = payEpisode.getName();
							
							// Only now does the staged index become the playing index, so a
							// refused episode leaves the current one in place.
							SuperVodHDApplication.curPlayingIndex = operatePosition;
							
							application.curContentId = currentAssetId;
							application.curName = currentName;
							application.supportPlayType = payEpisode.getMediaType();
							
							// Resetting the start time makes the new episode play from the start,
							// because onVideoSizeChanged seeks only for a value above 0.
							application.curPlayTime = 0;
						
							if (hls != null && !hls.equals("")) {
								videoView.setVideoPath(hls);
							} else {
								showCommonMessage(getString(R.string.playurl_invalide));
							}

							updateNowPlayView();
							setPadBtnEnabled(isPlayTV(((Episode) playSelectionsAdapter.getItem(SuperVodHDApplication.curPlayingIndex)).getMediaType(),SuperVodHDApplication.stbType));
							
							if(playSelectionsAdapter!= null){
								playSelectionsAdapter.notifyDataSetChanged();
							}
						}
					} else {
						showCommonMessage(authCharge.getStateMsg());
					}
				}	
				
				break;
			case 3:
				List<PayCharge> payList = (List<PayCharge>) msg.obj;
				if (payList != null && payList.size() > 0) {
					PayCharge payCharge = payList.get(0);
					// A payment answer needs only an empty state code. Here the media type is
					// taken from the adapter row at the new index rather than from payEpisode.
					if (payCharge.getStateCode() == null || payCharge.getStateCode().equals("")) {
						String hls = payCharge.getHls();
						if (hls != null && !hls.equals("")) {
							application.curPlayUrl = hls;
							
							currentAssetId = payEpisode.getAssetId();
							currentName = payEpisode.getName();
							
							SuperVodHDApplication.curPlayingIndex = operatePosition;
							
							application.curContentId = currentAssetId;
							application.curName = currentName;
							application.supportPlayType = ((Episode) playSelectionsAdapter.getItem(SuperVodHDApplication.curPlayingIndex)).getMediaType();
							
							application.curPlayTime = 0;
						
							if (hls != null && !hls.equals("")) {
								videoView.setVideoPath(hls);
							} else {
								showCommonMessage(getString(R.string.playurl_invalide));
							}

							updateNowPlayView();
							setPadBtnEnabled(isPlayTV(((Episode) playSelectionsAdapter.getItem(SuperVodHDApplication.curPlayingIndex)).getMediaType(),SuperVodHDApplication.stbType));

							if (playSelectionsAdapter != null) {
								playSelectionsAdapter.notifyDataSetChanged();
							}
						}
					} else {
						showCommonMessage(payCharge.getStateMsg());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used for a drawer pick. An episode that cannot play on the pad only shows a message, and the
	 * current video keeps playing.
	 */
	private void changePlayListAndSelections(Episode episode){
		if (episode.getMediaType().isSupportPad()) { 
			setDisablePreAndNextBtn();
			setPadBtnEnabled(false);
			
			payEpisode = episode;
			new AuthChargeTask(PlayPad.this, chargeHandler, application).execute(payEpisode.getAssetId());		
		} else {
			showCommonMessage(getString(R.string.playvideo_nosupport_pad));
		}
	}
	/**
	 * Used for previous, next and automatic advance. An episode that cannot play on the pad leads
	 * to a dialog that offers to skip further in the same direction.
	 */
	private void changePlayListAndSelectionsForNextOrPre(Episode episode, String upOrDown){
		if (episode.getMediaType().isSupportPad()) {
			payEpisode = episode;
			new AuthChargeTask(PlayPad.this, chargeHandler, application).execute(payEpisode.getAssetId());		
		} else {
			showPlayNextOrPreEpisode(upOrDown);
		}		
	}
	/**
	 * Confirming moves operatePosition one more step in the same direction and tries again, so
	 * runs of unsupported episodes are skipped one dialog at a time. For example, from index 1 of
	 * 4 going next: index 2 is unsupported, and confirming tries index 3. Running off either end
	 * restores the buttons for the current episode and closes the player.
	 */
	private void showPlayNextOrPreEpisode(final String upOrDown) {
		String description = "";
		if(upOrDown.equals("up")){
			description = getString(R.string.play_auto_pre);
		} else {
			description = getString(R.string.play_auto_next);
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(getString(R.string.playvideo_nosupport_pad) + description)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if(upOrDown.equals("up"))
									operatePosition--;
								else 
									operatePosition++;
								
								if (operatePosition >= 0 && operatePosition < listDataSize) {
									Episode episode = application.padOrTvPlayControlAsset.getEpisode()
											.get(operatePosition);
									changePlayListAndSelectionsForNextOrPre(episode, upOrDown);
									
								} else if (operatePosition < 0 || operatePosition >= listDataSize) {
									Log.i("wanglin", "+++++++"+ SuperVodHDApplication.curPlayingIndex);
									setPadBtnEnabled(isPlayTV(((Episode) playSelectionsAdapter.getItem(SuperVodHDApplication.curPlayingIndex)).getMediaType(),SuperVodHDApplication.stbType));
									setPreAndNextBtnEnable();
									
									stopPlay();
								}
							}

						}).setCancelable(false).show();
	}
	/**
	 * what 0 carries an error text. Any other value carries the asset ID whose vote views are
	 * refreshed.
	 */
	Handler upAndDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				showCommonMessage(msg.obj.toString());
			else
				setUpandDownView(msg.obj.toString());

		}

	};
	@SuppressLint("HandlerLeak")
	Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is a query whose non-empty result means collected; 2 is a successful add and
			// 3 a successful delete. After what 0 or any other value, the view falls back to not
			// collected.
			boolean isCollect = false;
			if (msg.what == 1) {
				List<CollectAsset> list = (List<CollectAsset>) msg.obj;
				if (list != null && list.size() > 0) {
					isCollect = true;
				} else {
					isCollect = false;
				}
			} else if (msg.what == 2) {
				isCollect = true;
			} else if (msg.what == 3) {
				isCollect = false;
			} else if (msg.what == 0) {
				showCommonMessage(application.errorCodeInstance
						.getErrorString((Exception) msg.obj));
			}

			collectFlag = isCollect;
			showCollectState(isCollect);
		}
	};

	/**
	 * Loads the control asset for the given asset ID into the application. If the download throws,
	 * the exception is only printed, and the favourite and vote controls are disabled.
	 */
	private class CommonSelectedListTask extends
			AsyncTask<String, Void, Void> {
		/**
		 * Captures PlayControlAsset as a reflective Type for the downloader to decode the response
		 * into.
		 */
		Type type = new TypeToken<PlayControlAsset>() {
		}.getType();

		@Override
		protected Void doInBackground(String... params) {
			try {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("assetId", params[0]);
				application.padOrTvPlayControlAsset = (PlayControlAsset) application.downloadInstance.download(
						application.url_asset_getcontrol, paramsMap,
						HttpRequestType.Get, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread. It uses the shared current content ID and treats a missing
			// asset in the same way as one that is not collectable.
			setEpisodeListView(application.curContentId, application.padOrTvPlayControlAsset);
			if (application.listType == PlayListType.NonList.getType()) {			
				// 没取到（网络出错）时同不可收藏处理
				if (application.padOrTvPlayControlAsset != null && application.padOrTvPlayControlAsset.getCollectable() == 1) {
					operateCollect.getCollects(application.padOrTvPlayControlAsset.getAssetId());
					setUpandDownView(application.padOrTvPlayControlAsset.getAssetId());
				} else {
					setCollectUpDownDisabled();
				}
			}
		}
	}

	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The overlay shows and the drawer closes right away, before authorization answers.
			// onDrawerClosed is called directly to restyle the handle and restart the hide timers.
			tvorpad_processLayout_view.setVisibility(View.VISIBLE);
			operatePosition = position;
			Episode episode = (Episode) playSelectionsAdapter.getItem(position);
			onDrawerCloseListener.onDrawerClosed();
			slidingDrawer.toggle();
			changePlayListAndSelections(episode);				
		}
	};

	/**
	 * A missing media type falls back to that of the current episode in the control asset. An "SD"
	 * box needs SD support, and an "HD" box accepts SD or HD. Any other box type, or no media type
	 * at all, gives false.
	 */
	private boolean isPlayTV(MediaType mediaType, String stbType) {
		if (mediaType == null
				&& application.padOrTvPlayControlAsset != null
				&& application.padOrTvPlayControlAsset.getEpisode() != null
				&& application.padOrTvPlayControlAsset.getEpisode().get(
						SuperVodHDApplication.curPlayingIndex) != null
				&& application.padOrTvPlayControlAsset.getEpisode()
						.get(SuperVodHDApplication.curPlayingIndex)
						.getMediaType() != null) {
			mediaType = application.padOrTvPlayControlAsset.getEpisode().get(SuperVodHDApplication.curPlayingIndex)
					.getMediaType();
		}

		if (mediaType != null) {
			if (stbType.equals("SD") && mediaType.isSupportSD()) {
				return true;
			} else if (stbType.equals("HD") && (mediaType.isSupportSD() || mediaType.isSupportHD())) {
				return true;
			}
		}

		return false;
	}

	private void stopTv() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(R.id.app_notification_id);// 删除通知
		
		application.proxy.stopPlay();		
	}

	private void registerPlayBroadcast() {
		IntentFilter videoFilter = new IntentFilter("com.quadatec.hd.broadcast.playreceiver");
		VideoService.registerPlayReceiver(this, videoReceiver, videoFilter);// 不导出，只收本应用的广播
	}

	private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The bundle carries either "exception", shown as a closing error dialog, or "data", a
			// SuperModel response.
			Bundle receiveBundle = intent.getExtras();
			if (receiveBundle == null)// VideoService 的广播都带数据
				return;

			if (receiveBundle.containsKey("exception")) {
				showErrorMessage(receiveBundle.getString("exception"));

			} else if (receiveBundle.containsKey("data")) {
				SuperModel response = (SuperModel) receiveBundle.getSerializable("data");
				switch (response.msgType) {
				case STOP_PLAY:
					Log.i(TAG, "pad stop tv " + response.msgType);
					// A stop from the TV side disconnects, resets the shared values and reloads
					// playback from this activity's own extras.
					application.proxy.disconnect();
					
					application.resetPlayPadValues();
					doCheckPlay();					
					break;
				default:
					// The OK code is passed over silently. Any other code shows an error
					// dialog that closes the activity.
					if (response.operationCode != msgCode.SUCCESS) {
						showErrorMessage(msgCode.getMap().get(response.operationCode));
					}
				}
			}
		}
	};
	
	/**
	 * With a single episode both buttons are disabled. Otherwise the ends disable one side. For
	 * example, with 5 episodes, index 0 allows only next, index 4 only previous, and 1 to 3 allow
	 * both.
	 */
	private void setPreAndNextBtnEnable() {
		if (listDataSize == 1) {
			previousBtn.setEnabled(false);
			nextBtn.setEnabled(false);
			
			previousBtn.setImageResource(R.drawable.pc_c_fb_invalide);
			nextBtn.setImageResource(R.drawable.pc_c_ff_invalide);
		} else {
			if(SuperVodHDApplication.curPlayingIndex == 0) {
				previousBtn.setEnabled(false);
				nextBtn.setEnabled(true);
				
				previousBtn.setImageResource(R.drawable.pc_c_fb_invalide);
				nextBtn.setImageResource(R.drawable.pc_c_ff);
			} else if(SuperVodHDApplication.curPlayingIndex == listDataSize - 1) {
				previousBtn.setEnabled(true);
				nextBtn.setEnabled(false);
				
				previousBtn.setImageResource(R.drawable.pc_c_fb);
				nextBtn.setImageResource(R.drawable.pc_c_ff_invalide);
			} else {
				previousBtn.setEnabled(true);
				nextBtn.setEnabled(true);
				
				previousBtn.setImageResource(R.drawable.pc_c_fb);
				nextBtn.setImageResource(R.drawable.pc_c_ff);
			}
		}
	}
	
	/**
	 * Disables both buttons together with their icons. It is called while a switch is pending, and
	 * setPreAndNextBtnEnable sets them again afterwards.
	 */
	private void setDisablePreAndNextBtn() {
		previousBtn.setEnabled(false);
		nextBtn.setEnabled(false);
		
		previousBtn.setImageResource(R.drawable.pc_c_fb_invalide);
		nextBtn.setImageResource(R.drawable.pc_c_ff_invalide);
	}
}
