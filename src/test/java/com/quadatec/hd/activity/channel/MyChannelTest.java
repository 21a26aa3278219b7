package com.quadatec.hd.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadatec.hd.activity.BrowseTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.activity.play.PlayPad;
import com.quadatec.hd.activity.play.PlayTV;
import com.quadatec.hd.activity.play.PlayerTest;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.database.Database;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.mina.client.RcClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.PlayApi;
import stubs.RcServer;
import stubs.StandIns;

/** My channel: adding from the detail popups, the tab, its detail dialog, play on the TV stand-in and on the pad. */
public class MyChannelTest extends PlayerTest {

	static final String F1 = "FILM0000000000000001", F2 = "FILM0000000000000002", F3 = "FILM0000000000000003";
	/** A title the catalogue withdraws after it was added: the back office refuses it. */
	static final String GONE = "FILM0000000000000099";

	ActivityController<Desktop> desktopRun;
	Desktop desktop;

	@Before
	@After
	public void forgetList() {
		// 单例留着前一个测试的 Context 与数据库
		MyChannel.mychannel = null;
		ReflectionHelpers.setStaticField(Database.class, "db", null);
		MyChannelShow.edit = false;
	}

	/** Signs in as the first card and returns Home, the context the detail popups work in. */
	Activity open() {
		desktopRun = Robolectric.buildActivity(Desktop.class, signIn(NORMAL, "123456")).setup();
		desktop = desktopRun.get();
		desktop.isExit = false;
		return desktop.getLocalActivityManager().getActivity("Home");
	}

	/** Each title's detail popup, opened as a poster tap does: its "my channel" button, then close. */
	static void add(Activity home, String... ids) {
		for (String id : ids) {
			Dialog popup = BrowseTest.openDetail(home, id, StandIns.bo.playable(id).get("title").getAsString());
			popup.findViewById(R.id.detail_mychannel).performClick();
			ShadowLooper.idleMainLooper();
			popup.findViewById(R.id.detail_btn_close).performClick();
		}
	}

	/** Adds GONE while the catalogue has it, then the catalogue withdraws it. */
	static void addWithdrawn(Activity home) {
		JsonArray assets = StandIns.bo.table("assets"), more = new JsonArray();
		assets.forEach(more::add);
		JsonObject gone = StandIns.bo.playable(F2).deepCopy();
		gone.addProperty("assetId", GONE);
		gone.addProperty("title", "下架影片");
		more.add(gone);
		// 整表替换，服务线程不会读到改了一半的表
		StandIns.bo.data.add("assets", more);
		try {
			add(home, GONE);
		} finally {
			StandIns.bo.data.add("assets", assets);
		}
	}

	String text(int res) {
		return app.getString(res);
	}

	int rows() {
		Cursor c = MyChannel.getNewInstance(app).queryMyChannel();
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Desktop tab 4. */
	MyChannelShow tab() {
		((GridView) desktop.findViewById(R.id.gridv_banner)).performItemClick(null, 4, 4);
		idleUntil("my channel", () -> desktop.getLocalActivityManager().getActivity("MyChannel") != null);
		return (MyChannelShow) desktop.getLocalActivityManager().getActivity("MyChannel");
	}

	static View row(MyChannelShow show, int i) {
		GridView grid = (GridView) show.findViewById(R.id.grid);
		return grid.getAdapter().getView(i, null, grid);
	}

	static String title(MyChannelShow show, int i) {
		return ((TextView) row(show, i).findViewById(R.id.title)).getText().toString();
	}

	/** A row's ChannelDetail and one of its play buttons. */
	static void play(MyChannelShow show, int i, int button) {
		((GridView) show.findViewById(R.id.grid)).performItemClick(null, i, i);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Drags one cell onto another as a finger does: press, hold, move, lift. */
	static void drag(MyChannelShow show, int from, int to) {
		GridView grid = (GridView) show.findViewById(R.id.grid);
		View a = grid.getChildAt(from - grid.getFirstVisiblePosition()), b = grid.getChildAt(to - grid.getFirstVisiblePosition());
		float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
		float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
		t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bx, by, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bx, by, 0));
		ShadowLooper.idleMainLooper();
	}

	static String price(MyChannelShow show, int i) {
		View row = row(show, i);
		return row.findViewById(R.id.lineayChannel).getVisibility() == View.VISIBLE
				? ((TextView) row.findViewById(R.id.price)).getText().toString() : "";
	}

	static int icon(View row) {
		return shadowOf(row.findViewById(R.id.imageview_curplay).getBackground()).getCreatedFromResId();
	}

	@After
	public void stopTheTv() {
		// 停掉电视上的列表（050B），应答后 VideoService 断开 RC 连接
		if (RcClient.getInstance().isConnected()) {
			// 一次只能有一个请求在途，先等在途的应答
			idleUntil("RC reply", () -> ReflectionHelpers.<Boolean>getField(RcClient.getInstance(), "isMsgBack"));
			app.proxy.stopPlay();
			idleUntil("TV stopped", () -> !RcClient.getInstance().isConnected());
		}
	}

	/** Runs until an alert with this message shows. */
	static AlertDialog alert(String message) {
		idleUntil(message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs until VideoService passed on the TV's answer to one more list (0508); the card's TV then has these titles. */
	RcServer.Box tvList(int played, String... ids) {
		idleUntil("0508", () -> replies(MessageType.PLAY_LIST) > played);
		RcServer.Box box = StandIns.rc.box(NORMAL);
		List<String> now = new ArrayList<String>();
		synchronized (box) {
			for (RcServer.Item item : box.list) {
				now.add(item.id);
			}
		}
		assertEquals(Arrays.asList(ids), now);
		return box;
	}

	/** The PlayTV that the last step started, covering Desktop, runs until the TV plays these titles; then Back. */
	RcServer.Box tvPlays(int played, String... ids) {
		PlayTV tv = playTv();
		RcServer.Box box = tvList(played, ids);
		back(tv);
		return box;
	}

	/** The PlayTV that the last step started, covering Desktop. */
	PlayTV playTv() {
		PlayTV tv = started(PlayTV.class);
		desktopRun.pause().stop();
		return tv;
	}

	/**
	 * Back from PlayTV, after its own loads, leaves the TV playing; Desktop shows again and the tab reads the play
	 * state a second later.
	 */
	void back(PlayTV tv) {
		screenLoadsDone();
		tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		destroyFinished();
		desktopRun.restart().resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void addsTvPlayableTitlesWithinTenTitlesAndTenHours() {
		Activity home = open();
		add(home, F1);
		assertEquals(text(R.string.playchannel_add), ShadowToast.getTextOfLatestToast());
		add(home, F1);
		assertEquals(text(R.string.playchannel_repeat), ShadowToast.getTextOfLatestToast());
		// 电视放不了的影片：详情框的“我的频道”按钮不可用
		JsonObject types = StandIns.bo.playable("FILM0000000000000006").getAsJsonObject("videoTypes");
		types.addProperty("hasHD", 0);
		types.addProperty("hasSD", 0);
		try {
			Dialog padOnly = BrowseTest.openDetail(home, "FILM0000000000000006", "龙门飞甲");
			assertFalse(padOnly.findViewById(R.id.detail_mychannel).isEnabled());
			padOnly.findViewById(R.id.detail_btn_close).performClick();
		} finally {
			types.addProperty("hasHD", 1);
			types.addProperty("hasSD", 1);
		}
		assertEquals(1, rows());
		// 5400+5100+7200+6000+7500+7000 s: the seventh passes ten hours
		add(home, F2, F3, "FILM0000000000000004", "FILM0000000000000005", "FILM0000000000000006", "DOC00000000000000001");
		assertEquals(text(R.string.channel_add_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(6, rows());
		// ten short titles fill the list: four films, then six songs of the music popup
		MyChannel.getNewInstance(app).delAllChannel();
		add(home, "DOC00000000000000001", "DOC00000000000000002", F1, F2);
		Dialog music = BrowseTest.openDetail(home, "MUSIC000000000000001", "经典老歌");
		ViewGroup songs = (ViewGroup) music.findViewById(R.id.segmentButton);
		for (int i = 0; i < 6; i++) {
			songs.getChildAt(i).performClick();
			music.findViewById(R.id.detail_mychannel).performClick();
		}
		music.findViewById(R.id.detail_btn_close).performClick();
		assertEquals(10, rows());
		add(home, F3);
		assertEquals(text(R.string.channel_add_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows());
	}

	@Test
	public void whileTheListPlaysATitleIsAddedOnlyWhenAuthorisedAndTheTvGetsTheNewList() {
		Activity home = open();
		add(home, F1);
		int played = replies(MessageType.PLAY_LIST);
		play(tab(), 0, R.id.playtv);
		tvPlays(played, F1);
		add(home, "FILM0000000000000005");
		alert(String.format(text(R.string.detail_txt_price), 5.0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		alert("账户余额不足，支付失败");
		assertEquals(1, rows());
		played = replies(MessageType.PLAY_LIST);
		add(home, F2);
		idleUntil("added", () -> rows() == 2);
		assertEquals(text(R.string.playchannel_add), ShadowToast.getTextOfLatestToast());
		assertEquals(F1, tvList(played, F1, F2).contentId);
	}

	@Test
	public void tabShowsTheListAndPlaysItOnTvAfterAuthAndPay() {
		Activity home = open();
		add(home, F1, F3);
		addWithdrawn(home);
		add(home, F2);
		MyChannelShow show = tab();
		assertEquals(4, ((GridView) show.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals("功夫之王", title(show, 0));
		String poster = StandIns.bo.playable(F1).get("poster").getAsString();
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(
				(android.widget.ImageView) row(show, 0).findViewById(R.id.image)).startsWith(SuperVodHDApplication.pub_img_url + poster));

		// 详情框，在电视上播放第 4 个
		((GridView) show.findViewById(R.id.grid)).performItemClick(null, 3, 3);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals(StandIns.bo.playable(F2).get("descrip").getAsString(),
				((TextView) detail.findViewById(R.id.descript)).getText().toString());
		int played = replies(MessageType.PLAY_LIST);
		detail.findViewById(R.id.playtv).performClick();
		AlertDialog prompt = alert(String.format(text(R.string.detail_txt_price), 3.0));
		assertEquals("3.0" + text(R.string.rmb), ((TextView) row(show, 1).findViewById(R.id.price)).getText().toString());
		assertEquals(R.drawable.mychannel_error, icon(row(show, 2)));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil("PlayTV", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(text(R.string.playchannel_movice) + "星际远航:账户余额不足，支付失败", ShadowToast.getTextOfLatestToast());
		RcServer.Box box = tvPlays(played, F1, F2);
		assertEquals(F2, box.contentId);
		assertEquals(1, box.index);
	}

	@Test
	public void editReordersDeletesAndSendsTheSavedListToTheTv() {
		Activity home = open();
		add(home, F1);
		addWithdrawn(home);
		add(home, F2, "FILM0000000000000004");
		MyChannelShow show = tab();
		// 在电视上播放第 3 个：下架的不进列表
		int played = replies(MessageType.PLAY_LIST);
		play(show, 2, R.id.playtv);
		tvPlays(played, F1, F2, "FILM0000000000000004");

		show.findViewById(R.id.btnedit).performClick();
		assertEquals(text(R.string.playchannel_complete), ((TextView) show.findViewById(R.id.btnedit)).getText().toString());
		assertEquals(View.VISIBLE, row(show, 0).findViewById(R.id.btn).getVisibility());
		ShadowLooper.idleMainLooper();
		drag(show, 1, 0);
		assertEquals("下架影片", title(show, 0));
		row(show, 2).findViewById(R.id.btn).performClick();
		assertEquals(4, ((GridView) show.findViewById(R.id.grid)).getAdapter().getCount());
		alert(text(R.string.playchannel_playing));
		row(show, 3).findViewById(R.id.btn).performClick();
		assertEquals(3, ((GridView) show.findViewById(R.id.grid)).getAdapter().getCount());

		played = replies(MessageType.PLAY_LIST);
		show.findViewById(R.id.btnedit).performClick();
		assertEquals(text(R.string.playchannel_edit), ((TextView) show.findViewById(R.id.btnedit)).getText().toString());
		Cursor c = MyChannel.getNewInstance(app).queryMyChannel();
		List<String> saved = new ArrayList<String>();
		while (c.moveToNext()) {
			saved.add(c.getString(c.getColumnIndex("assetId")) + ":" + c.getInt(c.getColumnIndex("playstate")));
		}
		c.close();
		assertEquals(Arrays.asList(GONE + ":2", F1 + ":0", F2 + ":1"), saved);
		assertEquals(F2, tvList(played, F1, F2).contentId);
	}

	@Test
	public void thePlayingTitleReopensPlayTvAndARefusedOnePlaysFromItsIcon() {
		Activity home = open();
		add(home, F1, F3, F2);
		MyChannelShow show = tab();
		int played = replies(MessageType.PLAY_LIST);
		play(show, 0, R.id.playtv);
		alert(String.format(text(R.string.detail_txt_price), 3.0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tvPlays(played, F1, F2);
		assertEquals(R.drawable.mychannel_curplay, icon(row(show, 0)));
		assertEquals(R.drawable.mychannel_error, icon(row(show, 1)));
		row(show, 0).findViewById(R.id.imageview_curplay).performClick();
		PlayTV again = playTv();
		idleUntil("the TV's status", () -> text(again, R.id.playtv_nav_title).equals("功夫之王"));
		back(again);
		// 别处付过款后，出错的影片从它的图标播放
		PlayApi.markPaid(F3);
		try {
			played = replies(MessageType.PLAY_LIST);
			row(show, 1).findViewById(R.id.imageview_curplay).performClick();
			assertEquals(F3, tvPlays(played, F1, F3, F2).contentId);
		} finally {
			PlayApi.clearPaid();
		}
		assertEquals(View.GONE, row(show, 0).findViewById(R.id.imageview_curplay).getVisibility());
		assertEquals(R.drawable.mychannel_curplay, icon(row(show, 1)));
	}

	@Test
	public void dragAndDeleteKeepPricesAndTheFreeRowsInStep() {
		Activity home = open();
		add(home, F1, F3, F2);
		MyChannelShow show = tab();
		play(show, 0, R.id.playtv);
		alert(String.format(text(R.string.detail_txt_price), 3.0)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("3.0" + text(R.string.rmb), price(show, 1));

		show.findViewById(R.id.btnedit).performClick();
		ShadowLooper.idleMainLooper();
		drag(show, 1, 0);
		assertEquals("星际远航", title(show, 0));
		assertEquals("3.0" + text(R.string.rmb), price(show, 0));
		assertEquals("", price(show, 1));
		// 没有节目在播，第一行可以删
		row(show, 0).findViewById(R.id.btn).performClick();
		assertEquals(2, ((GridView) show.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals("功夫之王", title(show, 0));
		assertEquals("", price(show, 0));
	}

	@Test
	public void aPaymentThatFailsAfterAPaidOneKeepsTheChosenTitle() {
		Activity home = open();
		add(home, F1, F3, F2, "FILM0000000000000005");
		MyChannelShow show = tab();
		int played = replies(MessageType.PLAY_LIST);
		play(show, 2, R.id.playtv);
		AlertDialog prompt = alert(String.format(text(R.string.detail_txt_price), 8.0));
		try {
			PlayApi.markPaid(F3); // 只有星际远航付款成功
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(F2, tvPlays(played, F1, F3, F2).contentId);
		} finally {
			PlayApi.clearPaid();
		}
	}

	@Test
	public void aListAfterOneWhoseChosenTitleIsRefusedPlaysItsChosenTitle() {
		Activity home = open();
		add(home, F1);
		addWithdrawn(home);
		MyChannelShow show = tab();
		List<MediaAsset> list = ReflectionHelpers.getField(show, "list");
		// 选中的下架影片被拒后，同一个 MyChannelUtil 再放选中可播影片的列表
		MyChannelUtil util = new MyChannelUtil(show, app);
		util.playList(list, 1, ExternalPlay.PlayDevices.playPad);
		idleUntil("refusal", () -> "此影片资源不存在".equals(ShadowToast.getTextOfLatestToast()));
		util.playList(list, 0, ExternalPlay.PlayDevices.playPad);
		idleUntil("PlayPad", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(StandIns.bo.hls(F1), shadowOf(app).getNextStartedActivity().getStringExtra("playHls"));
	}

	@Test
	public void leavingTheTabWithinASecondLeavesTheDatabaseClosed() {
		open();
		tab();
		// 一秒内回到首页：onStart 安排的重读不再打开已关闭的数据库
		((GridView) desktop.findViewById(R.id.gridv_banner)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Object db = ReflectionHelpers.getStaticField(Database.class, "db");
		assertFalse(ReflectionHelpers.<SQLiteDatabase>getField(db, "sqLiteDatabase").isOpen());
	}

	@Test
	public void playsOnThePadWhenBillingLeavesOutAnEmptyStateCode() {
		// 成功时不带 stateCode 的鉴权、付款应答（其余调用方都把 null 当作成功）；这里付款总成功
		for (String path : new String[] { "/asset/auth-nostate", "/asset/pay-nostate" }) {
			StandIns.bo.route(path, request -> {
				JsonArray result = new JsonArray();
				for (String id : request.param("assetId").split(",")) {
					JsonObject answer = new JsonObject();
					if (path.contains("auth")) {
						answer.add("price", StandIns.bo.playable(id).get("price"));
					}
					answer.addProperty("hls", StandIns.bo.hls(id));
					result.add(answer);
				}
				return result;
			});
		}
		Activity home = open();
		app.url_asset_auth += "-nostate";
		app.url_asset_pay += "-nostate";
		add(home, F1, F3);
		MyChannelShow show = tab();
		play(show, 1, R.id.playpad);
		alert(String.format(text(R.string.detail_txt_price), 3.0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil("PlayPad", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayPad.class.getName(), play.getComponent().getClassName());
		assertEquals(2, ((List<?>) play.getSerializableExtra("contentList")).size());
		assertEquals(1, play.getIntExtra("playingIndex", -1));
		assertEquals(StandIns.bo.hls(F3), play.getStringExtra("playHls"));
	}
}
