/*
 * Tests of PlayTV, which plays on the set-top box over the RC link, against the RC server in
 * StandIns whose per-user Box holds the box's content, scale, volume, mute, position and list. A
 * control is clicked, then the test waits for VideoService to broadcast the matching reply before
 * reading the Box, so each check sees the box after the command. Other tests cover handover
 * between pad and TV, reopening from the Desktop's now-playing text or the notification, and
 * gateway failures: refusal, no listener, silence, an unresolved name and a start reply without
 * items. Before Back or Stop, screenLoadsDone lets the screen's loads finish, since they read the
 * play state those steps clear.
 */
package com.quadatec.hd.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.model.FilmAsset;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.mina.client.OnEventListener;
import com.quadatec.mina.client.RcClient;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.RcServer;
import stubs.StandIns;

public class PlayTVTest extends PlayerTest {

	static final String FILM = "FILM0000000000000001";

	/** Asks the detail's way to play the film on the TV and returns the PlayTV it opens. */
	PlayTV playOnTv(Desktop desktop) {
		detail(desktop).tvPlay(asset(FILM, FilmAsset.class), app);
		return started(PlayTV.class);
	}

	static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the click's handler, which here finishes the player, runs
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a control and waits for the RC reply it asks for. */
	void control(Activity a, int id, MessageType reply) {
		// Counts before clicking, so the wait ends on exactly the one reply this click brings and
		// earlier replies of the same type cannot satisfy it.
		int n = replies(reply);
		a.findViewById(id).performClick();
		idleUntil(reply + " reply", () -> replies(reply) == n + 1);
	}

	/** A horizontal fling across the player's screen. */
	static void fling(Activity a, float fromX, float toX) {
		// Down, move and up within 50 ms over 150 px: 400 to 250 flings left, expected to rewind,
		// and 250 to 400 flings right for fast forward; y drifts a few pixels.
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 305, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 310, 0));
	}

	@Test
	public void playsOnTheTvAndKeepsPlayingAfterBack() {
		Desktop desktop = desktop(PLAY, "654321");
		// the PLAY user's Desktop opens the RC session: 0402, then VideoService's 0501
		idleUntil("the RC session", () -> app.supportVolume == 1);
		RcServer.Box box = StandIns.rc.box(PLAY);
		PlayTV tv = playOnTv(desktop);
		idleUntil("the film on the TV", () -> FILM.equals(box.contentId) && text(tv, R.id.playtv_nav_title).equals("功夫之王"));
		// The box's film lasts 45 minutes; three idle seconds later the play time reads 00:00:03,
		// so the label follows the clock.
		assertEquals("00:45:00", text(tv, R.id.playtv_duration));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:00:03", text(tv, R.id.playtv_playtime));

		// The play button toggles the box's scale: 0 when paused, back to 1 on the second click.
		control(tv, R.id.playtv_play_btn, MessageType.PLAY_CONTROL);
		assertEquals(0, box.scale);
		control(tv, R.id.playtv_play_btn, MessageType.PLAY_CONTROL);
		assertEquals(1, box.scale);
		// Flings and taps are not clicks, so control() cannot wait for them; the count is followed
		// from n by hand: +1 rewind, +2 forward, +3 seek.
		int n = replies(MessageType.PLAY_CONTROL);
		fling(tv, 400, 250);
		idleUntil("rewinding", () -> replies(MessageType.PLAY_CONTROL) == n + 1);
		assertEquals(-2, box.scale);
		assertEquals("-2X", text(tv, R.id.play_scale_text));
		fling(tv, 250, 400);
		idleUntil("fast forward", () -> replies(MessageType.PLAY_CONTROL) == n + 2);
		assertEquals("2X", text(tv, R.id.play_scale_text));

		SeekBar seek = (SeekBar) tv.findViewById(R.id.playtv_seekbar_btn);
		float mid = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2f;
		tap(seek, mid, seek.getHeight() / 2f);
		idleUntil("the seek", () -> replies(MessageType.PLAY_CONTROL) == n + 3);
		// The middle of a 2700-second film is 1350 s, 00:22:30, within two seconds.
		assertEquals(1350, box.npt(), 2);
		assertEquals("00:22:30", text(tv, R.id.playtv_playtime));

		int volume = box.volume;
		assertEquals(View.VISIBLE, tv.findViewById(R.id.sound_big_btn).getVisibility());
		control(tv, R.id.sound_big_btn, MessageType.ADJUST_VOLUME);
		// Big raises the box volume by 5, silence toggles mute on and then off, and low brings the
		// volume back to its start.
		assertEquals(volume + 5, box.volume);
		control(tv, R.id.sound_silence_btn, MessageType.ADJUST_VOLUME);
		assertTrue(box.mute);
		control(tv, R.id.sound_silence_btn, MessageType.ADJUST_VOLUME);
		control(tv, R.id.sound_low_btn, MessageType.ADJUST_VOLUME);
		assertEquals(volume, box.volume);

		// Back: the TV goes on, VideoService shows it playing (after the screen's loads, which read the play state)
		screenLoadsDone();
		tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tv.isFinishing());
		assertFalse(quitAsked());
		// The Back queued a service start; it reaches the running VideoService as start id 2,
		// after the first from setup.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(nm).getNotification(R.id.app_notification_id);
		assertEquals("正在播放：功夫之王", notice.tickerText.toString());
		// The notice's intent reopens PlayTV flagged as coming from the notification.
		Intent reopen = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(PlayTV.class.getName(), reopen.getComponent().getClassName());
		assertTrue(reopen.getBooleanExtra("notification", false));
		TextView nowPlaying = (TextView) desktop.findViewById(R.id.textv_playing);
		assertEquals("正在播放：功夫之王", nowPlaying.getText().toString());
		assertTrue(FILM.equals(box.contentId));

		// the now-playing text reopens PlayTV on the running session (0505)
		int asked = StandIns.rc.received.size();
		// Only messages the RC server received after asked come from this reopening.
		nowPlaying.performClick();
		PlayTV again = started(PlayTV.class);
		idleUntil("the status", () -> text(again, R.id.playtv_nav_title).equals("功夫之王"));
		assertTrue(StandIns.rc.received.subList(asked, StandIns.rc.received.size()).contains("0505"));
		// No new 0402 means no new session was opened.
		assertFalse(StandIns.rc.received.subList(asked, StandIns.rc.received.size()).contains("0402"));

		screenLoadsDone();
		again.findViewById(R.id.playtv_nav_stop_btn).performClick();
		// Stop must end the box's playback and close the player.
		idleUntil("stopped", () -> !box.playing() && again.isFinishing());
	}

	@Test
	public void pushesAListToTheTvAndMovesOnThroughIt() {
		Desktop desktop = desktop(NORMAL, "123456");
		RcServer.Box box = StandIns.rc.box(NORMAL);
		List<MediaAsset> list = new ArrayList<MediaAsset>();
		// Three films; the second is played first, so the list starts at index 1.
		for (String id : new String[] { FILM, "FILM0000000000000002", "FILM0000000000000004" }) {
			list.add(asset(id, MediaAsset.class));
		}
		// 我的频道播放列表的入口
		ExternalPlay.getNewInstance().playListVideo(1, list.get(1).getId(), list.get(1).getName(), "", list.get(1).getMediaType(),
				list, ExternalPlay.PlayDevices.playTv, app, desktop.getLocalActivityManager().getActivity("Home"));
		PlayTV tv = started(PlayTV.class);
		// The box has the whole three-item list; Next is enabled because an item follows the
		// current one.
		idleUntil("the list on the TV", () -> box.list.size() == 3 && text(tv, R.id.playtv_nav_title).equals("长江七号")
				&& tv.findViewById(R.id.playtv_next_btn).isEnabled());
		assertEquals(1, box.index);
		// Next moves the box to index 2, the third film.
		control(tv, R.id.playtv_next_btn, MessageType.PLAY_LIST);
		assertEquals(2, box.index);
		assertEquals("FILM0000000000000004", box.contentId);

		// 返回后从桌面的“正在播放”回来：列表与各项的媒体类型（/types/getTypes）都从机顶盒的状态重建
		screenLoadsDone();
		tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The Desktop's now-playing text reopens PlayTV, which must rebuild the three-item list
		// from the box's state.
		desktop.findViewById(R.id.textv_playing).performClick();
		PlayTV again = started(PlayTV.class);
		idleUntil("the list's media types", () -> text(again, R.id.playtv_nav_title).equals("城市猎人")
				&& again.findViewById(R.id.playtv_pad_btn).isEnabled());
		assertEquals(3, ((ListView) again.findViewById(R.id.content)).getCount());
		screenLoadsDone();
		control(again, R.id.playtv_nav_stop_btn, MessageType.STOP_PLAY);
		assertFalse(box.playing());
	}

	@Test
	public void handsOverFromThePadToTheTvAndBackAtTheCurrentPosition() {
		Desktop desktop = desktop(NORMAL, "123456");
		RcServer.Box box = StandIns.rc.box(NORMAL);
		// A 2700-second stream, matching the box's 45-minute film.
		stream(FILM, 2700);
		detail(desktop).padPlay(asset(FILM, FilmAsset.class), app);
		PlayPad pad = started(PlayPad.class);
		await("the film on the pad", () -> FILM.equals(playing()) && pad.findViewById(R.id.playtv_pad_btn).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Position after 30 s of play; the TV must start within two seconds of it.
		int at = player().getCurrentPosition() / 1000;
		// The pad button hands the film to the TV and finishes the PlayPad.
		pad.findViewById(R.id.playtv_pad_btn).performClick();
		assertTrue(pad.isFinishing());
		PlayTV tv = started(PlayTV.class);
		idleUntil("the film on the TV", () -> FILM.equals(box.contentId) && text(tv, R.id.playtv_nav_title).equals("功夫之王"));
		assertEquals(at, box.npt(), 2);

		// 在电视上拖到 20 分钟处，再交回本机
		SeekBar seek = (SeekBar) tv.findViewById(R.id.playtv_seekbar_btn);
		// 1200 of 2700 seconds along the track, the 20-minute mark: on a 450 px track, 200 px past
		// the left padding.
		float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 1200f / 2700;
		int n = replies(MessageType.PLAY_CONTROL);
		tap(seek, x, seek.getHeight() / 2f);
		idleUntil("the seek", () -> replies(MessageType.PLAY_CONTROL) == n + 1);
		assertEquals(1200, box.npt(), 2);
		tv.findViewById(R.id.playtv_pad_btn).performClick();
		PlayPad back = started(PlayPad.class);
		// Handing back stops the box at once; the pad then resumes at 1200 s, within two seconds.
		assertFalse(box.playing());
		await("the film on the pad again", () -> FILM.equals(playing()) && Math.abs(player().getCurrentPosition() / 1000 - 1200) <= 2);
	}

	@Test
	public void anRcServerThatRefusesShowsWhyAndClosesThePlayer() {
		Desktop desktop = desktop(NORMAL, "123456");
		// The server refuses sessions with the invalid-auth code; the finally resets it so later
		// tests connect.
		StandIns.rc.refuseWith = RcServer.AUTH_INVALID;
		try {
			PlayTV tv = playOnTv(desktop);
			idleUntil("the refusal", () -> shown("授权无效") != null);
			confirm(shown("授权无效"));
			assertTrue(tv.isFinishing());
		} finally {
			StandIns.rc.refuseWith = 0;
		}
	}

	@Test
	public void aGatewayThatCannotBeReachedShowsTheSocketError() throws IOException {
		Desktop desktop = desktop(NORMAL, "123456");
		// Binding port 0 on loopback and then closing it leaves a port with no listener, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		app.rcmGsPort = closed.getLocalPort();
		closed.close();
		PlayTV tv = playOnTv(desktop);
		idleUntil("the socket error", () -> shown("Network connection failed") != null);
		confirm(shown("Network connection failed"));
		assertTrue(tv.isFinishing());
	}

	/** A gateway that takes connections and never answers. */
	static ServerSocket silentGateway(List<Socket> held) throws IOException {
		// Backlog of 5 on loopback; every accepted socket is kept open in held and never read or
		// written, so no request gets a reply.
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try {
				while (true) {
					held.add(silent.accept());
				}
			} catch (IOException e) {
				// closed
			}
		});
		// A daemon thread, so the blocked accept cannot keep the JVM alive; closing the server
		// socket makes accept throw and ends the loop.
		t.setDaemon(true);
		t.start();
		return silent;
	}

	static int waiting(Socket socket) {
		try {
			// Bytes sent to this socket and not yet read; an IOException counts as none.
			return socket.getInputStream().available();
		} catch (IOException e) {
			return 0;
		}
	}

	@Test
	public void aReplyTimeoutLeavesTheLinkUsable() throws IOException {
		Desktop desktop = desktop(NORMAL, "123456");
		List<Socket> held = new ArrayList<Socket>();
		// try-with-resources closes the silent gateway, which ends its accept thread.
		try (ServerSocket silent = silentGateway(held)) {
			// RcClient is one static instance for the whole app; the short send timeout makes the
			// unanswered request time out soon.
			RcClient.getInstance().setSendTimeout(2);
			app.rcmGsPort = silent.getLocalPort();
			PlayTV first = playOnTv(desktop);
			String timeout = "Sending the message timed out, please try again later!";
			idleUntil("the reply timeout", () -> shown(timeout) != null);
			confirm(shown(timeout));
			assertTrue(first.isFinishing());

			// Pointing the app back at the working server's port shows that the link works again
			// after the timeout.
			app.rcmGsPort = StandIns.rc.port();
			PlayTV second = playOnTv(desktop);
			idleUntil("the film on the TV", () -> FILM.equals(StandIns.rc.box(NORMAL).contentId)
					&& text(second, R.id.playtv_nav_title).equals("功夫之王"));
			screenLoadsDone();
			second.findViewById(R.id.playtv_nav_stop_btn).performClick();
			idleUntil("stopped", () -> !StandIns.rc.box(NORMAL).playing());
		}
	}

	@Test
	public void aRequestLeftUnansweredDoesNotCloseTheNextSession() throws IOException {
		Desktop desktop = desktop(NORMAL, "123456");
		List<Socket> held = new ArrayList<Socket>();
		try (ServerSocket silent = silentGateway(held)) {
			RcClient.getInstance().setSendTimeout(2);
			app.rcmGsPort = silent.getLocalPort();
			PlayTV first = playOnTv(desktop);
			// Waits until at least six bytes of the first request sit unread at the silent
			// gateway, so that request is really pending before Back.
			idleUntil("the 0402 sent", () -> !held.isEmpty() && waiting(held.get(0)) >= 6);
			screenLoadsDone();
			first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

			app.rcmGsPort = StandIns.rc.port();
			RcServer.Box box = StandIns.rc.box(NORMAL);
			PlayTV second = playOnTv(desktop);
			idleUntil("the film on the TV", () -> FILM.equals(box.contentId) && text(second, R.id.playtv_nav_title).equals("功夫之王"));
			// Three seconds of wall time let the unanswered request's timeout fall due during the
			// second session; the pause after it must still get its reply and reach the box.
			long until = System.currentTimeMillis() + 3000;
			idleUntil("the old request's time", () -> System.currentTimeMillis() > until);
			control(second, R.id.playtv_play_btn, MessageType.PLAY_CONTROL);
			assertEquals(0, box.scale);
			screenLoadsDone();
			second.findViewById(R.id.playtv_nav_stop_btn).performClick();
			idleUntil("stopped", () -> !box.playing());
		}
	}

	@Test
	public void eachReplyFreesTheLinkWhateverItsLockAndTimerSettings() {
		Desktop desktop = desktop(NORMAL, "123456");
		RcServer.Box box = StandIns.rc.box(NORMAL);
		RcClient rc = RcClient.getInstance();
		// one request at a time, no reply timer: each reply lets the next request go
		ReflectionHelpers.setField(rc, "isTimeout", false);
		// isTimeout is private, so it was switched off above by reflection; each reply must still
		// free the link for the next request.
		PlayTV tv = playOnTv(desktop);
		idleUntil("the film on the TV", () -> FILM.equals(box.contentId) && text(tv, R.id.playtv_nav_title).equals("功夫之王"));
		control(tv, R.id.playtv_play_btn, MessageType.PLAY_CONTROL);
		assertEquals(0, box.scale);

		// a reply timer without the lock: a reply in time stops it
		rc.setIsMsgLock(false);
		// Lock off and timeout on: a reply in time must cancel the timer.
		rc.setSendTimeout(2);
		control(tv, R.id.playtv_play_btn, MessageType.PLAY_CONTROL);
		long until = System.currentTimeMillis() + 3000;
		// Waiting past the timeout period shows that no timeout dialog appears.
		idleUntil("the timer's time", () -> System.currentTimeMillis() > until);
		assertNull(shown("Sending the message timed out, please try again later!"));
		control(tv, R.id.playtv_play_btn, MessageType.PLAY_CONTROL);
		assertEquals(0, box.scale);
		screenLoadsDone();
		control(tv, R.id.playtv_nav_stop_btn, MessageType.STOP_PLAY);
		assertFalse(box.playing());
	}

	@Test
	public void aGatewayNameThatDoesNotResolveShowsTheFailure() {
		Desktop desktop = desktop(NORMAL, "123456");
		// the connector's failure for an unknown name carries no message
		app.rcmGsIp = "rc-gateway.invalid";
		PlayTV tv = playOnTv(desktop);
		// With no message from the connector, the dialog is expected to show the app's own
		// connection-failure string.
		String fail = app.getString(R.string.net_connecte_fail);
		idleUntil("the connection failure", () -> shown(fail) != null);
		confirm(shown(fail));
		assertTrue(tv.isFinishing());
	}

	@Test
	public void aStartReplyPlayingWithoutItsItemsStillShowsTheNotice() {
		desktop(NORMAL, "123456");
		// 0501: OK, volume, state 2 (playing), positions, scale, list id, type, modes, index, no items
		byte[] frame = new BigInteger("1" + "0100" + "0501" + "001E" + "10" + "01" + "00" + "02" + "00000000" + "01"
				+ "00".repeat(16) + "01000000" + "00", 16).toByteArray();
		// The client's private listener is read by reflection and fed the frame directly, as if it
		// came from the gateway.
		OnEventListener listener = ReflectionHelpers.getField(RcClient.getInstance(), "listener");
		// The leading "1" makes the hex 73 digits long, so toByteArray yields an extra first byte
		// that keeps the frame's leading zero digits and needs no sign byte; starting at index 1
		// drops it.
		listener.onReceived(Arrays.copyOfRange(frame, 1, frame.length));
		idleUntil("the reply passed on", () -> replies(MessageType.START_SERVICE) == 1);
		// Even without items, the start reply sets the play status and posts the notice with an
		// empty name.
		assertTrue(app.playStatus);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("正在播放：", shadowOf(nm).getNotification(R.id.app_notification_id).tickerText.toString());
	}
}
