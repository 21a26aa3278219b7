/*
 * Robolectric tests that drive PlayPad, the on-device player, from a detail popup: play and pause,
 * seeking, volume, episode moves, payment prompts, favourite and vote, stream errors, and the play
 * record written on leaving. Each test signs in a Desktop and registers the shadow media player's
 * streams with stream before asking the detail to play. It then builds the launched PlayPad with
 * started and polls with await or idleUntil. That order matters: a stream unknown to the shadow
 * player when PlayPad opens it cannot play, and player() and playing() read the VideoView that
 * started sets.
 */
package com.quadatec.hd.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.detail.ListDetailUtil;
import com.quadatec.hd.model.FilmAsset;
import com.quadatec.hd.model.TvAsset;
import com.quadatec.hd.widget.HdSlidingDrawer;
import com.quadatec.hd.widget.VerticalSeekBar;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import stubs.PlayApi;
import stubs.StandIns;

public class PlayPadTest extends PlayerTest {

	/**
	 * Free film used by most tests here; its detail title is expected to read 功夫之王.
	 */
	static final String FILM = "FILM0000000000000001";

	@Test
	public void playsAFreeFilmFromItsDetailWithItsControls() {
		Desktop desktop = desktop(NORMAL, "123456");
		// A 600-second stream, so the duration label reads 00:10:00 once the player is prepared.
		stream(FILM, 600);
		detail(desktop).padPlay(asset(FILM, FilmAsset.class), app);
		PlayPad pad = started(PlayPad.class);
		// await moves the clock a millisecond per look so the shadow player prepares and starts;
		// the duration check waits until the controls have read it.
		await("the film", () -> FILM.equals(playing()) && text(pad, R.id.playtv_duration).equals("00:10:00"));
		assertEquals("功夫之王", text(pad, R.id.playtv_nav_title));

		// The play button toggles: the first click pauses, the second resumes.
		pad.findViewById(R.id.playtv_play_btn).performClick();
		assertFalse(player().isPlaying());
		pad.findViewById(R.id.playtv_play_btn).performClick();
		assertTrue(player().isPlaying());

		// 拖到进度条中间
		SeekBar seek = (SeekBar) pad.findViewById(R.id.playtv_seekbar_btn);
		float y = seek.getHeight() / 2f;
		// Centre of the track between the paddings: with width 500 and paddings of 20, 20 + 460 /
		// 2 = 250. Half of a 600-second film is about 300 s, hence 301 with a delta of 2 below.
		float mid = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2f;
		tap(seek, mid, y);
		// Two idle seconds let the seek finish and playback run a little past the seek point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(301, player().getCurrentPosition() / 1000, 2);

		AudioManager audio = (AudioManager) pad.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The volume key goes through the activity's dispatchKeyEvent and raises the music stream
		// by one step.
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		VerticalSeekBar bar = (VerticalSeekBar) pad.findViewById(R.id.playtv_sound_bar);
		// A tap one pixel from the top of the vertical bar sets the music stream to its maximum.
		tap(bar, bar.getWidth() / 2f, 1);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Position in seconds just before leaving, matched within one second against the newest
		// play record's time.
		int at = player().getCurrentPosition() / 1000;
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pad.isFinishing());
		// The record reaches the back office in the background, so the records are polled rather
		// than checked at once.
		idleUntil("the play record", () -> records().get(0).getAsJsonObject().get("assetId").getAsString().equals(FILM)
				&& Math.abs(records().get(0).getAsJsonObject().get("time").getAsInt() - at) <= 1);
		// Back leaves the Desktop as it was
		assertFalse(quitAsked());
	}

	static String episode(int series, int n) {
		// Asset id of an episode: episode(1, 5) gives TV1E0000000000000005, the number zero-padded
		// to 16 digits.
		return String.format("TV%dE%016d", series, n);
	}

	@Test
	public void playsASeriesEpisodeByEpisodeEachThroughAuth() {
		Desktop desktop = desktop(NORMAL, "123456");
		// All six episodes of series 1 get 60-second streams, because the test plays through to
		// episode 6.
		for (int n = 1; n <= 6; n++) {
			stream(episode(1, n), 60);
		}
		detail(desktop).padPlay(asset("TV000000000000000001", TvAsset.class), 0, app);
		PlayPad pad = started(PlayPad.class);
		ListView list = (ListView) pad.findViewById(R.id.content);
		// Next is checked only once the episode list has loaded, so the list count and the
		// button's state are awaited together with playback.
		await("episode 1 and the episode list", () -> episode(1, 1).equals(playing()) && list.getCount() == 12
				&& pad.findViewById(R.id.playtv_next_btn).isEnabled());
		// Each episode change passes auth again before its stream plays, so every switch is
		// awaited rather than asserted.
		pad.findViewById(R.id.playtv_next_btn).performClick();
		await("episode 2", () -> episode(1, 2).equals(playing()) && pad.findViewById(R.id.playtv_previous_btn).isEnabled());
		assertEquals("家有儿女 第2集", text(pad, R.id.playtv_nav_title));
		pad.findViewById(R.id.playtv_previous_btn).performClick();
		await("episode 1 again", () -> episode(1, 1).equals(playing()));

		// 点开选集抽屉，选第 5 集
		HdSlidingDrawer drawer = (HdSlidingDrawer) pad.findViewById(R.id.slidingDrawer);
		View handle = pad.findViewById(R.id.dragger);
		TextView tab = drawer.getTvPlayer();
		// Drawer-relative centre of the tab: the handle's offset in the drawer, plus the tab's
		// offset in the handle, plus half the tab's size.
		float x = handle.getLeft() + tab.getLeft() + tab.getWidth() / 2f, y = handle.getTop() + tab.getTop() + tab.getHeight() / 2f;
		tap(drawer, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// After half a second the tab turns yellow, showing the drawer has opened on the episode
		// list.
		assertEquals(pad.getResources().getColor(R.color.play_yellow), tab.getCurrentTextColor());
		// Position 4 in the zero-based list is episode 5.
		list.performItemClick(null, 4, 4);
		await("episode 5", () -> episode(1, 5).equals(playing()));

		// 播完自动放下一集，并记下看完的一集
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The 61 idle seconds above run the 60-second episode 5 past its end.
		await("episode 6", () -> episode(1, 6).equals(playing()));
		// The finished episode's record holds 60, the full length of its stream.
		idleUntil("the record of episode 5", () -> records().get(0).getAsJsonObject().get("assetId").getAsString().equals(episode(1, 5))
				&& records().get(0).getAsJsonObject().get("time").getAsInt() == 60);
	}

	@Test
	public void aPricedFilmAsksForPaymentAndPlaysOnlyOncePaid() {
		// A priced film; PlayApi.markPaid below lets the third attempt through, and the finally
		// clears that mark for later tests.
		String priced = "FILM0000000000000003";
		Desktop desktop = desktop(NORMAL, "123456");
		ListDetailUtil detail = detail(desktop);
		String ask = "本次播放需支付3.00元，是否确认支付？";
		try {
			detail.padPlay(asset(priced, FilmAsset.class), app);
			idleUntil("the charge dialog", () -> ask.equals(dialogText()));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Declining closes the dialog and starts no activity.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(null, dialogText());
			assertNull(shadowOf(app).peekNextStartedActivity());

			detail.padPlay(asset(priced, FilmAsset.class), app);
			idleUntil("the charge dialog", () -> ask.equals(dialogText()));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming before the film is marked paid brings the balance failure message and
			// still no player.
			idleUntil("the billing answer", () -> "账户余额不足，支付失败".equals(dialogText()));
			assertNull(shadowOf(app).peekNextStartedActivity());

			detail.padPlay(asset(priced, FilmAsset.class), app);
			idleUntil("the charge dialog", () -> ask.equals(dialogText()));
			// Marked paid before the confirm click, so the billing call that follows succeeds.
			PlayApi.markPaid(priced);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Registering the stream after the click still works, because the PlayPad is only
			// built inside started.
			stream(priced, 600);
			started(PlayPad.class);
			await("the paid film", () -> priced.equals(playing()));
		} finally {
			PlayApi.clearPaid();
		}
	}

	@Test
	public void keepsAndVotesForTheFilmItPlays() {
		String film = "FILM0000000000000002";
		Desktop desktop = desktop(NORMAL, "123456");
		stream(film, 600);
		detail(desktop).padPlay(asset(film, FilmAsset.class), app);
		PlayPad pad = started(PlayPad.class);
		// Both controls show their state by text colour: green for off, yellow for on.
		TextView fav = (TextView) pad.findViewById(R.id.tv_fav), up = (TextView) pad.findViewById(R.id.tvUp);
		int yellow = pad.getResources().getColor(R.color.play_yellow), green = pad.getResources().getColor(R.color.play_green);
		// The favourite state is fetched after playback starts; green means not kept.
		await("the favourite state", () -> film.equals(playing()) && fav.getCurrentTextColor() == green);
		fav.performClick();
		idleUntil("kept", () -> fav.getCurrentTextColor() == yellow);
		fav.performClick();
		idleUntil("no longer kept", () -> fav.getCurrentTextColor() == green);
		up.performClick();
		idleUntil("voted up", () -> up.getCurrentTextColor() == yellow);
		// Once up turns yellow, both tvUp and tvNext are disabled, so a vote is cast only once.
		assertFalse(up.isEnabled());
		assertFalse(pad.findViewById(R.id.tvNext).isEnabled());
	}

	@Test
	public void aStreamErrorClosesThePlayerInsteadOfSkippingToTheNextEpisode() {
		Desktop desktop = desktop(NORMAL, "123456");
		stream(episode(2, 1), 60);
		stream(episode(2, 2), 60);
		// Episode 1's stream fails five seconds in; the player must then close rather than go on
		// to episode 2.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(StandIns.bo.hls(episode(2, 1)))).scheduleErrorAtOffset(5000, 1, -1004);
		detail(desktop).padPlay(asset("TV000000000000000002", TvAsset.class), 0, app);
		PlayPad pad = started(PlayPad.class);
		await("episode 1", () -> episode(2, 1).equals(playing()));
		// Six seconds carries playback past the error offset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(pad.isFinishing());
		// Two more seconds would give a next episode time to start; none may.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(null, playing());
	}

	@Test
	public void aPauseNearTheEndStaysOnTheEpisodeUntilPlayGoesOn() {
		PlayPad pad = playingSeriesOneOnThePad();
		// At 52 s into the one-minute episode it pauses; after 5 more seconds, at 57 s, the
		// progress layout is hidden and the source is still episode 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(52));
		pad.findViewById(R.id.playtv_play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.INVISIBLE, pad.findViewById(R.id.tvorpad_processLayout).getVisibility());
		assertTrue(shadowOf(player()).getSourceUri().toString().contains(episode(1, 1)));
		// Play time while paused, compared after resuming to show that playback moved on.
		String at = text(pad, R.id.playtv_playtime);

		pad.findViewById(R.id.playtv_play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(at.equals(text(pad, R.id.playtv_playtime)));
		// Three plus six seconds after resuming at about 52 s passes 60 s, so the next episode
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		await("episode 2", () -> episode(1, 2).equals(playing()));
	}

	@Test
	public void leavingWhileTheNextEpisodeIsCheckedEndsQuietly() {
		PlayPad pad = playingSeriesOneOnThePad();
		// the auth's request waits until the user has left
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTasks now queue on this executor until runAll, which holds the Next request back.
		ShadowPausedAsyncTask.overrideExecutor(background);
		pad.findViewById(R.id.playtv_next_btn).performClick();
		// Back closes the loading dialog, a second Back leaves the player
		ShadowDialog.getLatestDialog().cancel();
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The finished PlayPad is paused, stopped and destroyed before the held request runs.
		destroyFinished();
		// The held request now completes and posts its result to a player that is gone; no stream
		// may start.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(playing());
	}

	@Test
	public void aFilmPlaysWithoutItsControlDataWhenThatCannotBeFetched() throws IOException {
		Desktop desktop = desktop(NORMAL, "123456");
		// Binding to port 0 takes a free port; closing it at once leaves a local port that refuses
		// connections, so the control-data fetch fails.
		ServerSocket closed = new ServerSocket(0);
		app.url_asset_getcontrol = "http://127.0.0.1:" + closed.getLocalPort() + "/asset/getcondition";
		closed.close();
		stream(FILM, 600);
		detail(desktop).padPlay(asset(FILM, FilmAsset.class), app);
		PlayPad pad = started(PlayPad.class);
		await("the film", () -> FILM.equals(playing()) && text(pad, R.id.playtv_duration).equals("00:10:00"));
		// The fetch fails over a real socket, so the test waits one second of wall time while
		// idling.
		long until = System.currentTimeMillis() + 1000;
		idleUntil("the failed fetch", () -> System.currentTimeMillis() > until);
		// Without control data the favourite control stays disabled while the film keeps playing.
		assertFalse(pad.findViewById(R.id.tv_fav).isEnabled());
		assertTrue(player().isPlaying());
	}

	@Test
	public void aPositionAskedForBeforeTheStreamIsReadyIsWhereItStarts() {
		Desktop desktop = desktop(NORMAL, "123456");
		// a stream whose picture size the host does not report
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandIns.bo.hls(FILM)), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Unlike stream(), this MediaInfo schedules no size event, so the size and surface-changed
		// callbacks never fire.
		detail(desktop).padPlay(asset(FILM, FilmAsset.class), app);
		started(PlayPad.class);
		// The seek is asked of the VideoView before the player is prepared; the film must start at
		// 120 s, within one second.
		videoView.seekTo(120000);
		await("the film", () -> FILM.equals(playing()));
		assertEquals(120, player().getCurrentPosition() / 1000, 1);
	}

	/** Series 1 on the pad from its first episode (both first episodes a minute long), once Next is on. */
	private PlayPad playingSeriesOneOnThePad() {
		Desktop desktop = desktop(NORMAL, "123456");
		// Only episodes 1 and 2 get streams, so tests using this go no further than episode 2.
		stream(episode(1, 1), 60);
		stream(episode(1, 2), 60);
		detail(desktop).padPlay(asset("TV000000000000000001", TvAsset.class), 0, app);
		PlayPad pad = started(PlayPad.class);
		await("episode 1", () -> episode(1, 1).equals(playing()) && pad.findViewById(R.id.playtv_next_btn).isEnabled());
		return pad;
	}

	/** The user's play records in the back office, newest first. */
	private static com.google.gson.JsonArray records() {
		// Keyed by the NORMAL card number, so only that user's records are read.
		return StandIns.bo.data.getAsJsonObject("playRecords").getAsJsonArray(NORMAL);
	}
}
