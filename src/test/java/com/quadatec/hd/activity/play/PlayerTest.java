/*
 * Common setup and helpers for the player tests. Before each test it takes the VideoService start
 * that the application queued at launch, runs it, and records the type of every RC reply
 * VideoService broadcasts; after each test it disconnects the app's RC proxy and reseeds the
 * user-center data. The helpers sign in a Desktop, read assets from the back office, and register
 * shadow-player streams whose size event drives the VideoView's surface callbacks. They also build
 * each launched activity while tearing down those that finished, and read what the player is
 * playing. started must have built a PlayPad before a stream's size event fires or player() and
 * playing() are called, since all of them read videoView.
 */
package com.quadatec.hd.activity.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.detail.ListDetailUtil;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.service.VideoService;
import com.quadatec.hd.view.VideoView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.StandIns;

/** What the player tests share: the app's VideoService, a signed-in Desktop, the host's streams and surfaces. */
public abstract class PlayerTest extends AppTest {

	/**
	 * Card numbers of the two users: NORMAL for most tests, PLAY for the one whose Desktop opens
	 * an RC session on sign-in.
	 */
	protected static final String NORMAL = "8001000000000001";
	static final String PLAY = "8001000000000002";

	protected SuperVodHDApplication app;
	/**
	 * The running VideoService; tests deliver later service starts to it with withIntent.
	 */
	ServiceController<VideoService> service;

	/** The host starts the service that the application asked for in onCreate. */
	@Before
	public void startVideoService() {
		app = (SuperVodHDApplication) RuntimeEnvironment.getApplication();
		// Takes the queued service intent, checks its action, then creates the service and
		// delivers that start as id 1.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("com.quadatec.hd.service.videoservice", intent.getAction());
		service = Robolectric.buildService(VideoService.class, intent).create().startCommand(0, 1);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only broadcasts with a data extra count as replies; their message type is
				// recorded in order.
				if (intent.hasExtra("data")) {
					replies.add(((SuperModel) intent.getSerializableExtra("data")).msgType);
				}
			}
		}, new IntentFilter("com.quadatec.hd.broadcast.playreceiver"));
	}

	/** The RC replies VideoService passed on, in order. */
	final List<MessageType> replies = new ArrayList<MessageType>();

	/** How many replies of a type VideoService passed on so far. */
	protected int replies(MessageType type) {
		int n = 0;
		// Counts the type's occurrences over a snapshot of the list.
		for (MessageType t : new ArrayList<MessageType>(replies)) {
			n += t == type ? 1 : 0;
		}
		return n;
	}

	/** The RC link is the app's one static client: leave it closed for the next test. */
	@After
	public void closeRcLink() {
		app.proxy.disconnect();
		stubs.UserCenterApi.seed(stubs.StandIns.bo);
	}

	Desktop desktop(String card, String password) {
		Desktop desktop = Robolectric.buildActivity(Desktop.class, signIn(card, password)).setup().get();
		desktop.isExit = false;
		return desktop;
	}

	/** What the detail popups, shown over Desktop's Home, play through. */
	static ListDetailUtil detail(Desktop desktop) {
		return ListDetailUtil.getNewInstance(desktop.getLocalActivityManager().getActivity("Home"), null);
	}

	/** An asset as the detail screens have it, from the back office's data. */
	<T> T asset(String id, Class<T> type) {
		// Deserialises the back office's playable JSON into the model type asked for.
		return new Gson().fromJson(StandIns.bo.playable(id), type);
	}

	/** The host's part: its media player knows the stand-in's stream of this id and reports a 1280x720 picture. */
	void stream(String id, int seconds) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
		// One millisecond into playback the event reports 1280x720: it sets the shadow's size
		// fields, calls the VideoView's size listener, then sends surfaceChanged to every holder
		// callback.
		info.scheduleEventAtOffset(1, (mp, smp) -> {
			// sized compares by identity, so each MediaPlayer instance reports its size only once
			// even if the event runs on it again.
			if (!sized.add(mp)) {
				return;
			}
			ReflectionHelpers.setField(smp, "videoWidth", 1280);
			ReflectionHelpers.setField(smp, "videoHeight", 720);
			MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
			l.onVideoSizeChanged(mp, 1280, 720);
			// the window gives the surface the picture's size
			for (SurfaceHolder.Callback c : holder().getCallbacks()) {
				// holder() reads videoView, so started must have built a PlayPad before this event
				// fires.
				c.surfaceChanged(holder(), 0, 1280, 720);
			}
		});
		// Keyed by the HLS url the back office gives for the id, which is the url the player is
		// expected to open.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandIns.bo.hls(id)), info);
	}

	/**
	 * Set by started when it builds a PlayPad; player(), holder() and the size event all read it.
	 */
	VideoView videoView;
	/** Players that reported their picture size: each does once. */
	private final Set<MediaPlayer> sized = Collections.newSetFromMap(new IdentityHashMap<MediaPlayer, Boolean>());

	/** As idleUntil, the clock moving a millisecond at each look, so that a player goes on. */
	static void await(String what, BooleanSupplier condition) {
		idleUntil(what, () -> {
			// Moving the main looper a millisecond per check advances the shadow player's clock;
			// plain idleUntil could wait with playback standing still.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			return condition.getAsBoolean();
		});
	}

	private ShadowSurfaceView.FakeSurfaceHolder holder() {
		ShadowSurfaceView surface = org.robolectric.shadow.api.Shadow.extract(videoView);
		return surface.getFakeSurfaceHolder();
	}

	/**
	 * Controllers of every activity started here, kept until destroyFinished tears down those that
	 * finished.
	 */
	private final List<ActivityController<? extends Activity>> built = new ArrayList<ActivityController<? extends Activity>>();

	/** The activity the last step started, built as the system would, after the players that finished are gone. */
	protected <T extends Activity> T started(Class<T> type) {
		// Finished activities are destroyed both before and after the wait, since one may finish
		// while the next one starts.
		destroyFinished();
		idleUntil(type.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
		destroyFinished();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		built.add(controller);
		T activity = controller.get();
		if (activity instanceof PlayPad) {
			// the window creates the player's surface
			videoView = (VideoView) activity.findViewById(R.id.playpad_videoview);
			// Each holder callback gets surfaceCreated here, standing in for the window, so the
			// VideoView has a surface to play on.
			for (SurfaceHolder.Callback c : holder().getCallbacks()) {
				c.surfaceCreated(holder());
			}
		}
		return activity;
	}

	/** Lets the screen's own loads post their results, which read the play state that Back and Stop clear. */
	protected static void screenLoadsDone() {
		idleUntil("the screen's loads", PlayerTest::backgroundTasksDone);
	}

	protected void destroyFinished() {
		// Iterates a copy, because finished controllers are removed inside the loop.
		for (ActivityController<? extends Activity> old : new ArrayList<ActivityController<? extends Activity>>(built)) {
			if (old.get().isFinishing()) {
				// Pause, stop and destroy, in lifecycle order.
				old.pause().stop().destroy();
				built.remove(old);
			}
		}
	}

	MediaPlayer player() {
		// The VideoView's private mMediaPlayer, read by reflection.
		return ReflectionHelpers.getField(videoView, "mMediaPlayer");
	}

	/** The id whose stand-in stream the player is playing, or null. */
	String playing() {
		MediaPlayer mp = player();
		// A missing or paused player counts as playing nothing.
		if (mp == null || !mp.isPlaying()) {
			return null;
		}
		String url = shadowOf(mp).getSourceUri().toString();
		// The id is the url's last path segment before its last dot: ".../FILM0000000000000001.x"
		// gives FILM0000000000000001.
		return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
	}

	/** The message of the latest dialog shown, or null. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog counts, and only while it is an AlertDialog still showing.
		return d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getMessage().toString() : null;
	}

	/** A shown dialog with this message, or null. */
	static AlertDialog shown(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf keeps a dialog without a message from throwing; such a dialog never
			// matches.
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Whether Desktop's quit dialog was ever shown. */
	static boolean quitAsked() {
		// Every dialog shown so far is searched, so a quit dialog already dismissed still counts.
		return shown(RuntimeEnvironment.getApplication().getString(R.string.dialog_msg_quit)) != null;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger tapping a view at (x, y) of its own. */
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up 40 ms apart at the same point, with coordinates relative to the view.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
	}
}
