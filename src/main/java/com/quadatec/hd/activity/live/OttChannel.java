/*
 * Shows a screen of live channels and plays the chosen one. A background HandlerThread downloads
 * the channel groups, flattens their items into listItem and messages OttHandler on the main
 * thread, which makes one poster button per item in the SegmentOtt and starts an AuthChargeTask
 * for the first one. chargeHandler takes what 0 (error text), 1 (AuthCharge list) or 3 (PayCharge
 * list) and either plays the HLS url in the VideoView or shows the state message. Taps and volume
 * keys show the volume controls, which hiddenViewHandler hides again after five seconds. A double
 * click, imageBtn or Back switches between a small centred video with frame_image and the desktop
 * bars shown, and a larger video with them hidden.
 */
package com.quadatec.hd.activity.live;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnGenericMotionListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.base.BaseActivity;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.model_extend.Channel;
import com.quadatec.hd.model_extend.ChannelItem;
import com.quadatec.hd.model_extend.GetPrice;
import com.quadatec.hd.pay.AlertMessage;
import com.quadatec.hd.pay.AuthChargeTask;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.view.SegmentOtt;
import com.quadatec.hd.widget.VerticalSeekBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.ottchannel)
public class OttChannel extends BaseActivity {
	@InjectView(R.id.videaview)
	VideoView videaview;
	@InjectView(R.id.imageBtn)
	ImageButton imageBtn;
	@InjectView(R.id.soundBtn)
	ImageButton soundImageButton;
	@InjectView(R.id.playtv_sound_bar)
	VerticalSeekBar soundSeekBar;
	/**
	 * Its visibility holds the size mode: GONE means the large video with the desktop bars hidden,
	 * anything else the small one.
	 */
	@InjectView(R.id.frame_image)
	FrameLayout frame_image;
	@InjectView(R.id.framelayout)
	FrameLayout framelayout;
	private SegmentOtt segment;
	private ProgressDialog mProgressDlg;
	/**
	 * Posts to the background looper, so startRunnable's network call runs off the UI thread.
	 */
	private Handler handler;
	private HandlerThread handlerThreadStart;
	/**
	 * Built in initThread on the UI thread, so its messages are handled there; arg1 0 carries an
	 * error, arg1 1 means the download is done.
	 */
	private OttHandler ottHandler;
	/**
	 * Written by startRunnable on the background thread and read on the UI thread after the arg1 1
	 * message; its indexes match the SegmentOtt button positions.
	 */
	private List<ChannelItem> listItem;
	private SuperVodHDApplication application;
	/**
	 * With clickCount, detects a second click on framelayout within 500 ms of the first.
	 */
	private long firstClickTime = 0;

	private long clickCount = 0;

	/**
	 * curVolume mirrors the seek bar and is kept within 0..maxVolume, the STREAM_MUSIC index
	 * range.
	 */
	private int maxVolume;
	private int curVolume;
	private AudioManager audioManager = null;

	/**
	 * When true, taps only flip isShow and the volume keys do nothing.
	 */
	private boolean isLock = false;
	private boolean isShow = false;
	/**
	 * Created with the activity on the UI thread, so both hide runnables run there and may change
	 * views.
	 */
	private Handler hiddenViewHandler = new Handler();
	/**
	 * Id of the last chosen channel; onResume repeats its charge check, and it stays empty until a
	 * channel is picked.
	 */
	private String assertId = "";

	/**
	 * Hides the volume controls; each show posts it again with a five-second delay.
	 */
	Runnable hiddenViewRunnable = new Runnable() {
		public void run() {
			hiddenView();

		}
	};

	/**
	 * Locked-mode counterpart: only clears isShow, since no controls are shown then.
	 */
	Runnable hiddenUnlockRunnable = new Runnable() {
		public void run() {
			hiddenUnLockView();

		}
	};

	/**
	 * While the bar is dragged the hide timers are removed so the controls stay up; releasing it
	 * restarts both five-second timers.
	 */
	private VerticalSeekBar.OnSeekBarChangeListener soundSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VerticalSeekBar vBar) {
			hiddenViewHandler.postDelayed(hiddenViewRunnable, 5 * 1000);
			hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5 * 1000);
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar vBar) {
			hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
			hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
		}

		@Override
		public void onProgressChanged(VerticalSeekBar vBar, int progress,
				boolean fromUser) {

			// The bar's max equals the stream max, so progress is used directly as the volume
			// index; flags 0 shows no system volume UI. The key handlers change volume by calling
			// setProgress, which lands here.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			curVolume = progress;
		}
	};

	/**
	 * Fed by framelayout's touch listener; a single tap and a long press both flip the controls
	 * between shown and hidden.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			new GestureDetector.OnGestureListener() {

				@Override
				public boolean onSingleTapUp(MotionEvent e) {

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

				@Override
				public void onShowPress(MotionEvent e) {

				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {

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
				public boolean onDown(MotionEvent e) {

					return false;
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the dialog must exist before show(), initThread creates the handler used
		// by post, and initUi creates listItem and application, which startRunnable reads.
		initProgress();
		initThread();
		initUi();

		mProgressDlg.show();

		// The dialog stays up until OttHandler dismisses it when the download message arrives.
		handler.post(startRunnable);

		// The screen opens in small mode with the frame and desktop bars shown.
		frame_image.setVisibility(View.VISIBLE);
		Desktop.showDesktopTop();
		Desktop.showDesktopBottom();
		Desktop.hideDesktopUserAndSearch();
		framelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// a second click within 500 ms toggles between small and full size
				if (System.currentTimeMillis() - firstClickTime > 500) {
					clickCount = 0;
				}
				clickCount++;
				if (clickCount == 1) {
					firstClickTime = System.currentTimeMillis();
				} else {
					if (getFrameVisible() == View.GONE) {
						Desktop.showDesktopTop();
						Desktop.showDesktopBottom();
						setFrameVisible(true);
						int height = (int) getResources().getDimension(
								R.dimen.ott_video_small_height);
						int width = (int) getResources().getDimension(
								R.dimen.ott_video_small_width);
						LayoutParams videoParams = new LayoutParams(width, height);
						int screen_width = getResources().getDisplayMetrics().widthPixels;
						// Centres the video horizontally, e.g. screen 1280 px and width 640 px
						// give a left margin of 320 px.
						int margin = screen_width / 2 - width / 2;
						videoParams.setMargins(margin, 0, 0, 0);
						videaview.setLayoutParams(videoParams);
						videaview.invalidate();
						framelayout.invalidate();

					} else {
						Desktop.hideDesktopTop();
						Desktop.hideDesktopBottom();
						setFrameVisible(false);
						int height = (int) getResources().getDimension(
								R.dimen.ott_video_height);
						int width = (int) getResources().getDimension(
								R.dimen.ott_video_width);
						LayoutParams videoParams = new LayoutParams(width, height);
						int screen_width = getResources().getDisplayMetrics().widthPixels;
						int margin = screen_width / 2 - width / 2;
						videoParams.setMargins(margin, 0, 0, 0);
						videaview.setLayoutParams(videoParams);
						videaview.invalidate();
						framelayout.invalidate();
					}
				}

			}
		});

		framelayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning false lets the event reach framelayout's click listener too, so a tap
				// both toggles the controls and counts toward the double click.
				return false;
			}
		});

		soundSeekBar.setOnSeekBarChangeListener(soundSeekBarChangeListener);
		hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
		hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
		// Starts the first five-second auto-hide of the controls.
		hiddenViewHandler.postDelayed(hiddenViewRunnable, 5 * 1000);
		hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5 * 1000);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back in large mode goes back to small mode and is consumed; in small mode it falls
		// through to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getFrameVisible() == View.GONE) {
				Desktop.showDesktopTop();
				Desktop.showDesktopBottom();
				setFrameVisible(true);
				int height = (int) getResources().getDimension(
						R.dimen.ott_video_small_height);
				int width = (int) getResources().getDimension(
						R.dimen.ott_video_small_width);
				LayoutParams videoParams = new LayoutParams(width, height);
				int screen_width = getResources().getDisplayMetrics().widthPixels;
				int margin = screen_width / 2 - width / 2;
				videoParams.setMargins(margin, 0, 0, 0);
				videaview.setLayoutParams(videoParams);
				return flag;

			}

		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Search is consumed and does nothing.
			return flag;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (!isLock) {
				showView();
				hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
				hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
				hiddenViewHandler.postDelayed(hiddenViewRunnable, 5 * 1000);
				hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5 * 1000);

				// Example: at 0 another press keeps 0; setProgress then drives onProgressChanged,
				// which applies the volume.
				curVolume--;
				if (curVolume < 0) {
					curVolume = 0;
				}
				soundSeekBar.setProgress(curVolume);
			}

			return flag;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (!isLock) {
				showView();
				hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
				hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
				hiddenViewHandler.postDelayed(hiddenViewRunnable, 5 * 1000);
				hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5 * 1000);
				// Example: with maxVolume 15 and curVolume 15, a press stays at 15.
				curVolume++;
				if (curVolume > maxVolume) {
					curVolume = maxVolume;
				}
				soundSeekBar.setProgress(curVolume);
			}

			return flag;
		}
		// All other keys get the default handling.
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	private void showView() {
		soundSeekBar.setVisibility(View.VISIBLE);
		soundImageButton.setVisibility(View.VISIBLE);
		isShow = true;
		// Only the unlocked hide timer restarts here; the seek bar listener and key handlers
		// restart both.
		hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
		hiddenViewHandler.postDelayed(hiddenViewRunnable, 5 * 1000);
	}

	private void showUnLockView() {
		hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
		isShow = true;
		hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5 * 1000);
	}

	private void hiddenUnLockView() {
		isShow = false;
	}

	private void hiddenView() {
		soundSeekBar.setVisibility(View.INVISIBLE);
		soundImageButton.setVisibility(View.INVISIBLE);
		isShow = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the check until a channel has been chosen; otherwise the charge check runs again,
		// and its result restarts playback stopped in onPause.
		if (assertId == null || assertId == "") {

		} else {
			new AuthChargeTask(this, chargeHandler, application)
					.execute(assertId);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videaview.stopPlayback();
	}

	private void initUi() {
		listItem = new ArrayList<ChannelItem>();
		application = (SuperVodHDApplication) this.getApplicationContext();
		segment = (SegmentOtt) this.findViewById(R.id.segment);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The seek bar range is set to the stream range, so a progress value is a volume index.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundSeekBar.setMax(maxVolume);
		soundSeekBar.setProgress(curVolume);
		// A controller is attached but kept invisible, so no playback controls appear over the
		// live video.
		MediaController mediaController = new MediaController(this);
		mediaController.setVisibility(View.INVISIBLE);
		videaview.setMediaController(mediaController);
		videaview.requestFocus();
		segment
				.setImageListener(new SegmentOtt.ImageListener() {

					@Override
					public void imageBtn(int pos) {
						// Shows the dialog only if a previous check has not already shown it;
						// chargeHandler dismisses it.
						if (mProgressDlg.isShowing()) {

						} else {
							mProgressDlg.show();
						}
						// pos indexes listItem because OttHandler adds the buttons in listItem
						// order.
						assertId = listItem.get(pos).getChannelId();
						new AuthChargeTask(OttChannel.this, chargeHandler,
								application).execute(assertId);
					}
				});

		// Same size switch as the double click, on one click.
		imageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getFrameVisible() == View.GONE) {
					Desktop.showDesktopTop();
					Desktop.showDesktopBottom();
					setFrameVisible(true);
					int height = (int) getResources().getDimension(
							R.dimen.ott_video_small_height);
					int width = (int) getResources().getDimension(
							R.dimen.ott_video_small_width);
					LayoutParams videoParams = new LayoutParams(width, height);
					int screen_width = getResources().getDisplayMetrics().widthPixels;
					int margin = screen_width / 2 - width / 2;
					videoParams.setMargins(margin, 0, 0, 0);
					videaview.setLayoutParams(videoParams);
					videaview.invalidate();
					framelayout.invalidate();

				} else {
					Desktop.hideDesktopTop();
					Desktop.hideDesktopBottom();
					setFrameVisible(false);
					int height = (int) getResources().getDimension(
							R.dimen.ott_video_height);
					int width = (int) getResources().getDimension(
							R.dimen.ott_video_width);
					LayoutParams videoParams = new LayoutParams(width, height);
					int screen_width = getResources().getDisplayMetrics().widthPixels;
					int margin = screen_width / 2 - width / 2;
					videoParams.setMargins(margin, 0, 0, 0);
					videaview.setLayoutParams(videoParams);
					videaview.invalidate();
					framelayout.invalidate();
				}
			}
		});

	}

	private void setFrameVisible(boolean flag) {
		if (flag) {
			frame_image.setVisibility(View.VISIBLE);
		} else {
			frame_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns VISIBLE, INVISIBLE or GONE; callers only test for GONE.
	 */
	private int getFrameVisible() {
		return frame_image.getVisibility();
	}

	private void initThread() {
		handlerThreadStart = new HandlerThread("OttChannelStart");
		// The thread must be started before getLooper, which waits until the looper exists.
		handlerThreadStart.start();
		// Constructed here on the UI thread, so it binds to the main looper.
		ottHandler = new OttHandler();
		handler = new Handler(handlerThreadStart.getLooper());
	}

	private void initProgress() {
		mProgressDlg = Dialog.initProgress(mProgressDlg, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a load that has not started yet and ends the background thread once a running
		// load is done. The desktop bars and user/search area hidden in onCreate are restored.
		handler.removeCallbacks(startRunnable);
		handlerThreadStart.quit();
		Desktop.showDesktopTop();
		Desktop.showDesktopBottom();
		setFrameVisible(true);
		Desktop.showDesktopUserAndSearch();
	}

	/**
	 * Runs on the background thread and always ends by sending an arg1 1 message, even after a
	 * failure.
	 */
	Runnable startRunnable = new Runnable() {

		@Override
		public void run() {
			List<Channel> list = null;
			// The TypeToken keeps the generic List<Channel> type for parsing the response.
			Type type = new TypeToken<List<Channel>>() {
			}.getType();

			Map<String, Object> map = new HashMap<String, Object>();
			try {

				list = (List<Channel>) application.downloadInstance.download(
						application.url_ottlive, map, HttpRequestType.Get, type);
			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.arg1 = 0;
				Bundle bundle = new Bundle();
				bundle.putString("error",
						application.errorCodeInstance.getErrorString(e));
				msg.setData(bundle);
				ottHandler.sendMessage(msg);
				e.printStackTrace();
			}
			if (list != null) {
				// Flattens groups in order, e.g. groups of 3 and 2 items give 5 items, group one's
				// first.
				for (Channel channel : list) {

					for (int i = 0; i < channel.getListchannel().size(); i++) {

						listItem.add(channel.getListchannel().get(i));

					}
				}
			}
			Message msg = Message.obtain();
			msg.arg1 = 1;
			ottHandler.sendMessage(msg);
		}
	};

	class OttHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message dismisses the dialog, error or not.
			mProgressDlg.dismiss();
			// 界面已关闭：下载完才到的结果不再显示，也不再鉴权
			if (isFinishing()) {
				return;
			}
			switch (msg.arg1) {
			case 0:
				Bundle bundle = msg.getData();
				showError(bundle.getString("error"));
				break;
			case 1:

				// Old buttons are removed first so a repeated load does not duplicate them.
				segment.clearButton();
				if (listItem != null) {
					for (int i = 0; i < listItem.size(); i++) {
						segment.newImageButton(listItem.get(i).getPoster(),
								listItem.get(i).getName());
					}

					if (listItem.size() > 0) {
						// Selects the first channel and starts its charge check, showing the
						// dialog again until chargeHandler answers.
						segment.selectButton(0);
						assertId = listItem.get(0).getChannelId();
						mProgressDlg.show();
						new AuthChargeTask(OttChannel.this, chargeHandler,
								application).execute(assertId);

					}

				}

				break;
			default:
				break;
			}

		}
	}

	/**
	 * Created with the activity on the UI thread; it handles the AuthChargeTask results it is
	 * passed to.
	 */
	private Handler chargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDlg.dismiss();
			switch (msg.what) {
			case 0:
				// For what 0, obj is the error text, shown by showError.
				String errmessage = (String) msg.obj;
				showError(errmessage);
				break;
			case 1:
				// Only the first AuthCharge in the list is used.
				List<AuthCharge> authchargelist = (List<AuthCharge>) msg.obj;
				if (authchargelist != null && authchargelist.size() > 0) {
					AuthCharge authcharge = authchargelist.get(0);
					// Plays only when the state code is null or empty and the price is 0, e.g. an
					// empty code with price 5 shows the state message instead.
					if (!(authcharge.getStateCode() == null || authcharge
							.getStateCode().equals(""))
							|| authcharge.getPrice() != 0) {
						new AlertMessage(OttChannel.this, authcharge
								.getStateMsg()).show();
					} else {
						String url = authcharge.getHls();
						// Stops the current stream before a new path is set, so switching channels
						// replaces playback.
						videaview.stopPlayback();
						if (url != null) {
							videaview.setVideoPath(url);

							videaview.requestFocus();
							videaview.setSaveFromParentEnabled(true);
							videaview.start();
							// The live placeholder image shows when the stream ends or fails, and
							// onPrepared clears it once video is ready.
							videaview
									.setOnCompletionListener(new OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											videaview
													.setBackgroundResource(R.drawable.ottchannel_live);

										}
									});
							videaview
									.setOnErrorListener(new OnErrorListener() {

										@Override
										public boolean onError(MediaPlayer mp,
												int what, int extra) {
											videaview
													.setBackgroundResource(R.drawable.ottchannel_live);
											return false;
										}
									});
							videaview
									.setOnPreparedListener(new OnPreparedListener() {

										@Override
										public void onPrepared(MediaPlayer mp) {
											videaview
													.setBackgroundDrawable(null);

										}
									});

							videaview.setOnGenericMotionListener(new OnGenericMotionListener() {
								@Override
								public boolean onGenericMotion(View v,
										MotionEvent event) {
									// Generic motion events are not consumed.
									return false;
								}
							});

						}

					}

				}
				break;
			case 3:

				// Unlike case 1, the price is not checked; the state code and url alone decide.
				List<PayCharge> paychargelist = (List<PayCharge>) msg.obj;
				if (paychargelist != null && paychargelist.size() > 0) {
					PayCharge paycharge = paychargelist.get(0);

					// A non-empty state code or a missing HLS url shows the state message.
					if (!(paycharge.getStateCode() == null || paycharge
							.getStateCode().equals(""))) {
						new AlertMessage(OttChannel.this, paycharge
								.getStateMsg()).show();
					} else {
						String url = paycharge.getHls();
						videaview.stopPlayback();
						if (url != null) {
							videaview.setVideoPath(url);
							videaview.requestFocus();
							videaview.setSaveFromParentEnabled(true);
							videaview.start();
							videaview
									.setOnCompletionListener(new OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											videaview
													.setBackgroundResource(R.drawable.ottchannel_live);

										}
									});
							videaview
									.setOnErrorListener(new OnErrorListener() {

										@Override
										public boolean onError(MediaPlayer mp,
												int what, int extra) {
											videaview
													.setBackgroundResource(R.drawable.ottchannel_live);
											return false;
										}
									});
							videaview
									.setOnPreparedListener(new OnPreparedListener() {

										@Override
										public void onPrepared(MediaPlayer mp) {
											videaview
													.setBackgroundDrawable(null);

										}
									});
							videaview.setOnGenericMotionListener(new OnGenericMotionListener() {
								@Override
								public boolean onGenericMotion(View v,
										MotionEvent event) {
									return false;
								}
							});
						} else {
							new AlertMessage(OttChannel.this, paycharge
									.getStateMsg()).show();
						}

					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Downloads the price for one asset id from url_asset_auth; on failure it sends OttHandler an
	 * arg1 0 error message and returns null.
	 */
	private GetPrice getPrice(String assertid) {
		GetPrice price = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("assetId", assertid);
		Type type_price = new TypeToken<GetPrice>() {
		}.getType();
		try {
			price = (GetPrice) application.downloadInstance.download(
					application.url_asset_auth, map, HttpRequestType.Get,
					type_price);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.arg1 = 0;
			Bundle bundle = new Bundle();
			bundle.putString("error",
					application.errorCodeInstance.getErrorString(e));
			msg.setData(bundle);
			ottHandler.sendMessage(msg);
		}

		return price;
	}

	private void showError(String message) {
		// Null or empty messages show nothing, so a result without text stays silent.
		if (message == null || message.equals("")) {

		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
}
