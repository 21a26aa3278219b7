/*
 * Hosts the app's main screen as an activity group: a bottom tab grid and a popup grid of further
 * categories launch child activities whose decor views are stacked in a ViewFlipper. A per-tab
 * TaskStack of tags mirrors that stacking, so Back either pops one child screen, returns to Home,
 * or asks to quit when already at the Home root. The static currDesktop reference, set in
 * onCreate, lets other screens call switchActivity, switchActivityBack and the show/hide helpers.
 * A broadcast receiver and a background task keep the application's playStatus and proxy
 * connection in step, and a Handler published through Constants shows or hides the "playing"
 * button text.
 */
package com.quadatec.hd.activity.desktop;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.channel.MyChannelShow;
import com.quadatec.hd.activity.home.Home;
import com.quadatec.hd.activity.list.ListShow;
import com.quadatec.hd.activity.live.LiveChannel;
import com.quadatec.hd.activity.live.OttChannel;
import com.quadatec.hd.activity.play.PlayTV;
import com.quadatec.hd.activity.search.SearchDialog;
import com.quadatec.hd.activity.tvback.TvBack;
import com.quadatec.hd.activity.usercenter.UserCenter;
import com.quadatec.hd.adapter.PopAdapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.constant.Constants;
import com.quadatec.hd.rcserver.define.MessageCode;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.service.VideoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivityGroup;
import roboguice.inject.ContentView;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@ContentView(R.layout.desktop)
public class Desktop extends RoboActivityGroup {
	/**
	 * Static entry point for the static helpers below; it is null until onCreate runs, so calling
	 * any of them earlier throws a NullPointerException.
	 */
	public static Desktop currDesktop = null;

	@InjectView(R.id.vf)
	ViewFlipper viewFlipper;
	@InjectView(R.id.textv_playing)
	Button playingTextView;

	@InjectView(R.id.rlayout_top)
	RelativeLayout topRelativeLayout;
	@InjectView(R.id.gridv_banner)
	GridView gridView;
	@InjectView(R.id.btn_search)
	Button searchButton;
	@InjectView(R.id.imgbtn_user)
	Button userCenterButton;

	@InjectResource(R.string.dialog_tip)
	String dialogTipString;
	@InjectResource(R.string.dialog_msg_quit)
	String dialogQuitMsgString;
	@InjectResource(R.string.dialog_ok)
	String dialogOkString;
	@InjectResource(R.string.dialog_cancel)
	String dialogCancelString;

	@InjectResource(R.array.tab_item_name)
	String[] tabArray;
	private TabAdapter adapter;
	/**
	 * One TaskStack per tab name, indexed by currFocusId; each holds the tags of the child
	 * activities currently stacked in the flipper for that tab.
	 */
	private ArrayList<TaskStack> mTabStack = new ArrayList<TaskStack>();

	private AlertDialog.Builder alertDialog;
	@InjectView(R.id.imgbtn_user)
	Button imgbtn_user;
	@InjectView(R.id.btn_search)
	Button btn_search;
	private final String TAG = "Desktop";

	private PopupWindow popupWindow;

	/**
	 * Index of the selected tab; startActivity and endActivity use it to pick which TaskStack to
	 * read and push to.
	 */
	private int currFocusId = 0;
	/**
	 * Positions in the popup list, -1 meaning none; lastPopFocus keeps the previous pick so its
	 * highlight can be cleared when the popup reopens.
	 */
	private int popCurFocus = -1;
	private int lastPopFocus = -1;
	private List<HashMap<String, String>> list;
	private BaseAdapter popAdapter;
	/**
	 * True once the popup has been opened from position 7; every other tab resets it, which
	 * decides how the highlight is restored on the next opening.
	 */
	private boolean ismore = false;

	/**
	 * When true, onDestroy ends the whole process.
	 */
	public boolean isExit = true;

	private SuperVodHDApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Makes later java.net name lookups in this process prefer IPv4 addresses.
		System.setProperty("java.net.preferIPv6Addresses", "false");

		application = (SuperVodHDApplication) getApplication();
		currDesktop = this;
		alertDialog = new AlertDialog.Builder(this);
		// Published globally so code elsewhere can post the currently playing text to this screen.
		Constants.handler = playingTextHandler;

		// Order matters: the first switchActivity needs the adapter from initUI, the stacks from
		// initTabTaskStack and currDesktop, so Home is started last.
		initUI();
		initTabTaskStack();
		registerVideoReceiver();

		initService();
		Constants.deskTop = this;

		switchActivity("Home", new Intent(this, Home.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Tab positions beyond tabArray.length have no stack, and mTabStack.get would throw for them.
	 */
	private void initTabTaskStack() {
		for (int i = 0; i < tabArray.length; i++) {
			mTabStack.add(new TaskStack());
		}
	}

	private BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle receiveBundle = intent.getExtras();
			if (receiveBundle == null)// VideoService 的广播都带数据
				return;
			// A reported exception is treated as loss of playback: the flag is cleared and the
			// proxy connection dropped.
			if (receiveBundle.containsKey("exception")) {
				application.playStatus = false;
				application.proxy.disconnect();
			} else if (receiveBundle.containsKey("data")) {
				SuperModel response = (SuperModel) receiveBundle
						.getSerializable("data");

				// Only START_SERVICE replies are examined; a non-success operation code gets the
				// same teardown as an exception.
				switch (response.msgType) {
				case START_SERVICE:
					MessageCode msgCode = new MessageCode(context);
					if (response.operationCode != msgCode.SUCCESS) {
						application.playStatus = false;
						application.proxy.disconnect();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private void initUI() {
		playingTextView.setVisibility(View.INVISIBLE);

		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(8);

		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Map map;
		List<Map> listmap = new ArrayList<Map>();
		// The two tab entries come from the first two shared classes; later classes go to the
		// popup.
		if (application.share_data_classes != null
				&& application.share_data_classes.size() >= 2) {
			for (int i = 0; i < 2; i++) {
				map = new HashMap();
				map.put("name", application.share_data_classes.get(i).getName());
				map.put("image", application.share_data_classes.get(i)
						.getImage());
				map.put("imageselected", application.share_data_classes.get(i)
						.getImageSelected());
				listmap.add(map);
			}
		} else {
			// fewer than two classes (or none): the missing tabs get empty entries
			for (int i = 0; i < 2; i++) {
				// With exactly one class, i = 0 copies class 0 and i = 1 falls through to a blank
				// entry; with null or zero classes both entries are blank.
				if (i == 0 && application.share_data_classes != null
						&& application.share_data_classes.size() == 1) {
					map = new HashMap();
					map.put("name", application.share_data_classes.get(i)
							.getName());
					map.put("image", application.share_data_classes.get(i)
							.getImage());
					map.put("imageselected", application.share_data_classes
							.get(i).getImageSelected());
					listmap.add(map);
				} else {
					map = new HashMap();
					map.put("name", "");
					map.put("image", "");
					map.put("imageselected", "");
					listmap.add(map);
				}
			}
		}
		adapter = new TabAdapter(this, listmap);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(clickListener);

		// 弹框
		final View view = ((LayoutInflater) getSystemService(Desktop.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop, null);
		GridView gridpop = (GridView) view.findViewById(R.id.gv);
		list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map2;

		// Popup position p corresponds to shared class p + 2; entries that fail the name check are
		// still added as empty maps so that correspondence holds.
		for (int i = 2; application.share_data_classes != null
				&& i < application.share_data_classes.size(); i++) {
			map2 = new HashMap<String, String>();
			if (application.share_data_classes.get(i).getName() != null
					&& application.share_data_classes.get(i).getName() != "") {
				map2.put("image", application.share_data_classes.get(i)
						.getImage());
				map2.put("imageSelected",
						application.share_data_classes.get(i)
								.getImageSelected());
				map2.put("text", application.share_data_classes.get(i)
						.getName());
				map2.put("state", "false");
			}
			list.add(map2);
		}

		popAdapter = new PopAdapter(this, list);
		gridpop.setAdapter(popAdapter);
		gridpop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The old pick is kept before overwriting so the next opening of the popup can
				// switch its state back to "false".
				lastPopFocus = popCurFocus;
				popCurFocus = position;

				Intent intent = new Intent(Desktop.this, ListShow.class);
				// the first two entries are shown as tabs, the rest in the popup
				intent.putExtra("pos", position + 2);
				// The tag includes the position, so each popup entry is a distinct screen; isInner
				// is false, so the flipper and local activities are cleared first.
				Desktop.currDesktop.startActivity("FilmListShow" + position,
						intent, false);
				popupWindow.dismiss();
			}

		});

		// Fixed pixel size; setting a background drawable is what lets outside touches dismiss the
		// focusable popup.
		popupWindow = new PopupWindow(view, 360, 180);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long arg3) {
			// Any tab click restores the top bar and tab grid that child screens may have hidden.
			showTop();
			showBottom();

			adapter.setCurrFocusId(pos);
			currFocusId = pos;
			// Clearing first means the duplicate-tag check in startActivity does not match the
			// previous screen, so tapping the current tab again restarts its root screen.
			TaskStack stack = mTabStack.get(currFocusId);
			stack.clear();

			// Positions 1 and 2 both open ListShow and pass 0 and 1 as the class index, matching
			// the two tab entries built in initUI.
			switch (pos) {
			case 0:
				ismore = false;

				Desktop.currDesktop.startActivity("Home", new Intent(
						Desktop.this, Home.class), false);
				break;
			case 1:
				ismore = false;

				Intent intent = new Intent(Desktop.this, ListShow.class);
				intent.putExtra("pos", 0);
				Desktop.currDesktop.startActivity("FilmListShow", intent, false);
				break;

			case 2:
				ismore = false;

				Intent intent1 = new Intent(Desktop.this, ListShow.class);
				intent1.putExtra("pos", 1);
				Desktop.currDesktop.startActivity("TvListShow", intent1, false);
				break;
			case 3:
				ismore = false;

				Desktop.currDesktop.startActivity("TvBack", new Intent(
						Desktop.this, TvBack.class), false);
				break;

			case 4:
				ismore = false;

				Desktop.currDesktop.startActivity( "MyChannel",
						new Intent(Desktop.this, MyChannelShow.class), false);
				break;
			case 5:
				ismore = false;

				Intent intent5 = new Intent(Desktop.this, LiveChannel.class);
				Desktop.currDesktop.startActivity( "LiveChannel", intent5, false);
				break;
			case 6:
				ismore = false;
				Intent intent6 = new Intent(Desktop.this, OttChannel.class);
				Desktop.currDesktop.startActivity( "OttChannel", intent6, false);
				break;
			case 7:
				// "more" tab: toggles the popup and marks the selected popup entry
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// Reopening after a popup pick moves the "true" state to the current entry:
					// previous pick 3 then 5 gives entry 3 "false" and entry 5 "true". Coming from
					// another tab instead clears the highlight and forgets the pick.
					if (ismore) {
						if (popCurFocus != -1) {
							if (lastPopFocus != -1) {
								// Each entry is replaced by a new map holding the copied image,
								// imageSelected and text with the new state, and the adapter is
								// then notified.
								HashMap lastEntry = new HashMap<String, String>();
								lastEntry.put("image", list.get(lastPopFocus).get("image"));
								lastEntry.put("imageSelected", list.get(lastPopFocus)
										.get("imageSelected"));
								lastEntry.put("text",
										list.get(lastPopFocus).get("text"));
								lastEntry.put("state", ("false"));

								list.set(lastPopFocus, lastEntry);
							}
							HashMap maStr = new HashMap<String, String>();
							maStr.put(
									"image",
									list.get(popCurFocus).get("image"));
							maStr.put(
									"imageSelected",
									list.get(popCurFocus)
											.get("imageSelected"));
							maStr.put(
									"text",
									list.get(popCurFocus).get("text"));
							maStr.put("state", ("true"));

							list.set(popCurFocus, maStr);
							popAdapter.notifyDataSetChanged();
						}
					} else {
						if (popCurFocus != -1) {
							HashMap maStr = new HashMap<String, String>();
							maStr.put(
									"image",
									list.get(popCurFocus).get("image"));
							maStr.put(
									"imageSelected",
									list.get(popCurFocus)
											.get("imageSelected"));
							maStr.put(
									"text",
									list.get(popCurFocus).get("text"));
							maStr.put("state", ("false"));

							list.set(popCurFocus, maStr);
							popAdapter.notifyDataSetChanged();
							popCurFocus = -1;
						}
					}
					ismore = true;

					// offx centres the popup over the clicked item, then shifts it left by the
					// margin: item width 100, popup 360, margin 20 gives 50 - 180 - 20 = -150. The
					// negative offy lifts it above the anchor by the grid height plus its own
					// height.
					int leftMargin = (int) getResources().getDimension(
							R.dimen.more_left_margin);
					int offx = view.getWidth() / 2 - popupWindow.getWidth()
							/ 2 - leftMargin;
					int offy = gridView.getHeight() + popupWindow.getHeight();
					popupWindow.showAsDropDown(view, offx, -offy);
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(videoBroadcastReceiver);
		if (this.application.intent != null) {
			stopService(this.application.intent);
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(R.id.app_notification_id);
		Constants.deskTop = null;

		if (isExit) {
			System.exit(0);
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			endActivity();
			consumed = true;
			break;

		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}

		return consumed;
	}

	public void onPlayingBtnClick(View view) {
		// Opens the player marked as coming from the notification; CLEAR_TOP reuses an existing
		// PlayTV instance in the task.
		Intent intent = new Intent(this, PlayTV.class);
		intent.putExtra("notification", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}

	public void onUserCenterBtnClick(View view) {
		Intent intent = new Intent(this, UserCenter.class);
		this.startActivity(intent);
	}

	public void onSearchBtnClick(View view) {
		SearchDialog searchDialog=new SearchDialog(this);
		searchDialog.show();
	}

	/**
	 * Inner switches keep the current flipper children, so endActivity can step back to them.
	 */
	public static void switchActivity( String tag, Intent intent) {
		currDesktop.startActivity(tag, intent, true);
	}

	/**
	 * Private overload of Activity.startActivity that shows a child activity inside the flipper.
	 * It refreshes the tab highlight, skips a tag already on top of the current tab's stack, and
	 * otherwise launches through the LocalActivityManager using the tag as its id, adds the decor
	 * view filling the flipper and pushes the tag.
	 */
	private void startActivity( String tag, Intent intent,
			Boolean isInner) {
		adapter.notifyDataSetChanged();


		TaskStack stack = mTabStack.get(currFocusId);
		
		
		// Prevents stacking the same screen twice, for example two switchActivity calls with one
		// tag.
		if (!tag.equals(stack.top())) {
			// inner screens keep the earlier ones (views and activities) for Back
			if (!isInner) {
				viewFlipper.removeAllViews();
				getLocalActivityManager().removeAllActivities();
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window window = getLocalActivityManager().startActivity(tag, intent);
			View view = window.getDecorView();
	        DisplayMetrics dm = new DisplayMetrics();        
	        getWindowManager().getDefaultDisplay().getMetrics(dm);        
	        // Display density is stored on the application for other code to read.
	        application.density = dm.density;
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(param);
			viewFlipper.addView(view);
			// The new view was appended last, so showNext displays it.
			viewFlipper.showNext();

			// The tag is pushed only after the view is shown, keeping stack size equal to the
			// number of flipper children for inner navigation.
			mTabStack.get(currFocusId).push(tag);
		}
	}

	public static void switchActivityBack() {
		currDesktop.endActivity();
	}

	/**
	 * With more than one screen on the stack, the displayed view's index is read before
	 * showPrevious so the view being left is the one removed, and its activity is destroyed by the
	 * top tag before popping. A root screen on another tab resets every stack and goes back to
	 * Home on tab 0; the Home root asks to quit.
	 */
	private void endActivity() {
		if (mTabStack.get(currFocusId).size() > 1) {
			int viewIndex = viewFlipper.getDisplayedChild();
			viewFlipper.showPrevious();
			viewFlipper.removeViewAt(viewIndex);
			getLocalActivityManager().destroyActivity(
					mTabStack.get(currFocusId).top(), true);
			mTabStack.get(currFocusId).pop();

		} else {
			if (currFocusId != 0) {
				for (TaskStack it : mTabStack) {
					it.clear();
				}

				viewFlipper.removeAllViews();
				getLocalActivityManager().removeAllActivities();
				currFocusId = 0;
				adapter.setCurrFocusId(0);

				// The flipper was just emptied, so this inner switch starts Home as the only
				// screen.
				switchActivity("Home", new Intent(this, Home.class));

			} else {
				showQuitDialog();
			}
		}
	}

	/**
	 * Static wrappers for child screens; each one dereferences currDesktop.
	 */
	public static void hideDesktopTop() {
		currDesktop.hideTop();
	}

	public static void hideDesktopBottom() {
		currDesktop.hideBottom();
	}

	public static void showDesktopTop() {
		currDesktop.showTop();
	}

	public static void showDesktopBottom() {
		currDesktop.showBottom();
	}

	public static void hideDesktopUserAndSearch() {
		currDesktop.hideUserAndSearch();
	}

	public static void showDesktopUserAndSearch() {
		currDesktop.showUserAndSearch();
	}

	/**
	 * GONE also releases the buttons' layout space.
	 */
	private void hideUserAndSearch() {
		imgbtn_user.setVisibility(View.GONE);
		btn_search.setVisibility(View.GONE);
	}

	private void showUserAndSearch() {
		btn_search.setVisibility(View.VISIBLE);
		imgbtn_user.setVisibility(View.VISIBLE);
	}

	private void hideTop() {
		topRelativeLayout.setVisibility(View.GONE);
	}

	/**
	 * Visibility is set only when it differs, avoiding redundant layout requests on every tab
	 * click.
	 */
	private void showTop() {
		if (topRelativeLayout.getVisibility() != View.VISIBLE)
			topRelativeLayout.setVisibility(View.VISIBLE);
	}

	private void hideBottom() {
		gridView.setVisibility(View.GONE);
	}

	private void showBottom() {
		if (gridView.getVisibility() != View.VISIBLE)
			gridView.setVisibility(View.VISIBLE);
	}

	/**
	 * Null, empty or whitespace-only text hides the playing button; any other text shows it with
	 * that text.
	 */
	Handler playingTextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null || msg.obj.toString().trim().equals("")) {
				playingTextView.setVisibility(View.INVISIBLE);
				playingTextView.setText(msg.obj == null ? "" : msg.obj.toString());
			} else {
				playingTextView.setVisibility(View.VISIBLE);
				playingTextView.setText(msg.obj.toString());
			}
		}
	};

	/**
	 * One Builder is reused and its title, message and buttons are reset on each call; OK finishes
	 * the activity, which reaches onDestroy, while Cancel only closes the dialog.
	 */
	private void showQuitDialog() {
		alertDialog.setTitle(dialogTipString);
		alertDialog.setMessage(dialogQuitMsgString);
		alertDialog.setPositiveButton(dialogOkString,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertDialog.setNegativeButton(dialogCancelString,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	/**
	 * Status "NORMAL" marks nothing playing, "PLAY" marks playing and reconnects in the
	 * background; any other status leaves playStatus unchanged.
	 */
	private void initService() {

		if (application.status.equalsIgnoreCase("NORMAL")) {
			application.playStatus = false;
		} else if (application.status.equalsIgnoreCase("PLAY")) {
			application.playStatus = true;
			ConnectGSServerTask mInitTask = new ConnectGSServerTask();
			mInitTask.execute();
		}
	}

	private void registerVideoReceiver() {
		// Only broadcasts with this action reach videoBroadcastReceiver, which onDestroy
		// unregisters.
		IntentFilter intentFilter = new IntentFilter(
				"com.quadatec.hd.broadcast.playreceiver");
		VideoService.registerPlayReceiver(this, videoBroadcastReceiver, intentFilter);// 不导出，只收本应用的广播
	}

	/**
	 * Connects to the RC server and applies for the service with the current user's credentials;
	 * the result is true whenever the connection succeeded, whatever applyRCMService does. On
	 * false, onPostExecute drops the proxy connection and clears playStatus on the UI thread.
	 */
	private class ConnectGSServerTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			if (application.proxy.connectRcServer(application.rcmGsIp,
					application.rcmGsPort)) {
				application.proxy.applyRCMService(application.curuser.user,
						application.curuser.psd, application.rcmGsIp);
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				application.proxy.disconnect();
				application.playStatus = false;
			}
		}

	}
}
