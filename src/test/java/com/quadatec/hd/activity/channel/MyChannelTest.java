package com.quadatec.hd.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.detail.ListDetailUtil;
import com.quadatec.hd.activity.play.PlayPad;
import com.quadatec.hd.activity.play.PlayTV;
import com.quadatec.hd.adapter.Channeladapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.database.Database;
import com.quadatec.hd.model.FilmAsset;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.TvAsset;
import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.request.PlayList;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.service.VideoService;
import com.quadatec.mina.client.RcClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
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

/** My channel: adding from a detail popup, the tab, its detail dialog and play on TV / pad. */
public class MyChannelTest extends AppTest {

	static final String F1 = "FILM0000000000000001", F2 = "FILM0000000000000002", F3 = "FILM0000000000000003";
	/** A title the catalogue no longer has: the back office refuses it. */
	static final String GONE = "FILM0000000000000099";

	SuperVodHDApplication app;
	Desktop desktop;

	@Before
	@After
	public void forgetList() {
		// 单例留着前一个测试的 Context 与数据库
		MyChannel.mychannel = null;
		ReflectionHelpers.setStaticField(Database.class, "db", null);
		MyChannelShow.edit = false;
	}

	/** Signs in and returns Home, the context a detail popup works in. */
	Activity open(String card, String psd) {
		desktop = Robolectric.buildActivity(Desktop.class, signIn(card, psd)).setup().get();
		desktop.isExit = false;
		app = (SuperVodHDApplication) desktop.getApplication();
		return desktop.getLocalActivityManager().getActivity("Home");
	}

	/** The film popup's "my channel" button, with the asset as /detail gives it. */
	void add(Activity popupContext, String id, JsonObject asset) {
		FilmAsset film = new Gson().fromJson(asset, FilmAsset.class);
		film.setAssetId(id);
		ListDetailUtil.getNewInstance(popupContext, null).addChannel(film, app);
		ShadowLooper.idleMainLooper();
	}

	void add(Activity popupContext, String... ids) {
		for (String id : ids) {
			add(popupContext, id, StandIns.bo.playable(id.equals(GONE) ? F2 : id));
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

	Intent started() {
		return shadowOf(desktop).getNextStartedActivity();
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

	/** The STB state that the RC replies leave while this list plays (PlayTV and VideoService fill it). */
	void listPlays(String contentId) {
		app.playStatus = true;
		app.curListId = app.listId;
		app.listType = PlayList.PlayListType.PlayList.getType();
		app.curContentId = contentId;
	}

	void refused(String id) {
		MyChannel.getNewInstance(app).update(Channeladapter.ChannelState.DELETE.ordinal(), id);
	}

	static int icon(View row) {
		return shadowOf(row.findViewById(R.id.imageview_curplay).getBackground()).getCreatedFromResId();
	}

	/** Card 2 (login state PLAY): Desktop opens the RC session, VideoService binds it to the card's TV (0402, 0501). */
	Activity rcSession() {
		Robolectric.setupService(VideoService.class);
		Activity home = open("8001000000000002", "654321");
		idleUntil("RC session", () -> {
			for (Intent reply : shadowOf(app).getBroadcastIntents()) {
				if (reply.hasExtra("data") && ((SuperModel) reply.getSerializableExtra("data")).msgType == MessageType.START_SERVICE) {
					return true;
				}
			}
			return false;
		});
		return home;
	}

	@After
	public void stopTheTv() {
		// 停掉卡 2 的电视（050B），应答后 VideoService 断开 RC 连接
		if (app != null && RcClient.getInstance().isConnected()) {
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

	/** Runs until the card's TV has these titles as its list. */
	static RcServer.Box tvList(int sent, String... ids) {
		RcServer.Box box = StandIns.rc.box("8001000000000002");
		idleUntil("0508", () -> {
			synchronized (box) {
				List<String> now = new ArrayList<String>();
				for (RcServer.Item item : box.list) {
					now.add(item.id);
				}
				return StandIns.rc.received.subList(sent, StandIns.rc.received.size()).contains("0508") && now.equals(Arrays.asList(ids));
			}
		});
		return box;
	}

	@Test
	public void addsTvPlayableTitlesWithinTenTitlesAndTenHours() {
		Activity home = open("8001000000000001", "123456");
		add(home, F1);
		assertEquals(text(R.string.playchannel_add), ShadowToast.getTextOfLatestToast());
		add(home, F1);
		assertEquals(text(R.string.playchannel_repeat), ShadowToast.getTextOfLatestToast());
		JsonObject padOnly = StandIns.bo.playable("FILM0000000000000006").deepCopy();
		padOnly.getAsJsonObject("videoTypes").addProperty("hasHD", 0);
		padOnly.getAsJsonObject("videoTypes").addProperty("hasSD", 0);
		add(home, "FILM0000000000000006", padOnly);
		assertEquals(text(R.string.channel_no_addplaylist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows());
		// 5400+5100+7200+6000+7500+7000 s: the seventh passes ten hours
		add(home, F2, F3, "FILM0000000000000004", "FILM0000000000000005", "FILM0000000000000006", "DOC00000000000000001");
		assertEquals(text(R.string.channel_add_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(6, rows());
		// ten short titles fill the list
		MyChannel.getNewInstance(app).delAllChannel();
		add(home, "DOC00000000000000001", "DOC00000000000000002", F1, F2);
		TvAsset songs = new Gson().fromJson(StandIns.bo.playable("MUSIC000000000000001"), TvAsset.class);
		for (int i = 0; i < 6; i++) {
			ListDetailUtil.getNewInstance(home, null).addChannel(songs, i, app);
		}
		assertEquals(10, rows());
		add(home, F3);
		assertEquals(text(R.string.channel_add_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows());
	}

	@Test
	public void whileTheListPlaysATitleIsAddedOnlyWhenAuthorisedAndTheTvGetsTheNewList() {
		Activity home = rcSession();
		add(home, F1);
		listPlays(F1);
		int sent = StandIns.rc.received.size();
		add(home, "FILM0000000000000005");
		alert(String.format(text(R.string.detail_txt_price), 5.0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		alert("账户余额不足，支付失败");
		assertEquals(1, rows());
		add(home, F2);
		idleUntil("added", () -> rows() == 2);
		assertEquals(text(R.string.playchannel_add), ShadowToast.getTextOfLatestToast());
		assertEquals(F1, tvList(sent, F1, F2).contentId);
	}

	@Test
	public void tabShowsTheListAndPlaysItOnTvAfterAuthAndPay() {
		Activity home = open("8001000000000001", "123456");
		add(home, F1, F3, GONE, F2);
		MyChannelShow show = tab();
		assertEquals(4, ((GridView) show.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals("功夫之王", title(show, 0));
		String poster = StandIns.bo.playable(F1).get("poster").getAsString();
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(
				(android.widget.ImageView) row(show, 0).findViewById(R.id.image)).startsWith(SuperVodHDApplication.pub_img_url + poster));

		// 详情框，在电视上播放第 4 个
		GridView grid = (GridView) show.findViewById(R.id.grid);
		grid.performItemClick(null, 3, 3);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals(StandIns.bo.playable(F2).get("descrip").getAsString(),
				((TextView) detail.findViewById(R.id.descript)).getText().toString());
		detail.findViewById(R.id.playtv).performClick();
		AlertDialog prompt = alert(String.format(text(R.string.detail_txt_price), 3.0));
		assertEquals("3.0" + text(R.string.rmb), ((TextView) row(show, 1).findViewById(R.id.price)).getText().toString());
		assertEquals(View.VISIBLE, row(show, 2).findViewById(R.id.imageview_curplay).getVisibility());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil("PlayTV", () -> shadowOf(desktop).peekNextStartedActivity() != null);
		assertEquals(text(R.string.playchannel_movice) + "星际远航:账户余额不足，支付失败", ShadowToast.getTextOfLatestToast());
		Intent play = started();
		assertEquals(PlayTV.class.getName(), play.getComponent().getClassName());
		List<MediaAsset> list = (List<MediaAsset>) play.getSerializableExtra("contentList");
		assertEquals(2, list.size());
		assertEquals(F2, list.get(1).getId());
		assertEquals(1, play.getIntExtra("playingIndex", -1));
		assertEquals(F2, play.getStringExtra("contentId"));
		assertEquals(StandIns.bo.hls(F2), play.getStringExtra("playHls"));
	}

	@Test
	public void editReordersDeletesAndSendsTheSavedListToTheTv() {
		Activity home = rcSession();
		add(home, GONE, F1, F2, "FILM0000000000000004");
		refused(GONE);
		listPlays(F2);
		MyChannelShow show = tab();

		show.findViewById(R.id.btnedit).performClick();
		assertEquals(text(R.string.playchannel_complete), ((TextView) show.findViewById(R.id.btnedit)).getText().toString());
		assertEquals(View.VISIBLE, row(show, 0).findViewById(R.id.btn).getVisibility());
		ShadowLooper.idleMainLooper();
		drag(show, 1, 0);
		assertEquals("功夫之王", title(show, 0));
		row(show, 2).findViewById(R.id.btn).performClick();
		assertEquals(4, ((GridView) show.findViewById(R.id.grid)).getAdapter().getCount());
		alert(text(R.string.playchannel_playing));
		row(show, 3).findViewById(R.id.btn).performClick();
		assertEquals(3, ((GridView) show.findViewById(R.id.grid)).getAdapter().getCount());

		int sent = StandIns.rc.received.size();
		show.findViewById(R.id.btnedit).performClick();
		assertEquals(text(R.string.playchannel_edit), ((TextView) show.findViewById(R.id.btnedit)).getText().toString());
		Cursor c = MyChannel.getNewInstance(app).queryMyChannel();
		List<String> saved = new ArrayList<String>();
		while (c.moveToNext()) {
			saved.add(c.getString(c.getColumnIndex("assetId")) + ":" + c.getInt(c.getColumnIndex("playstate")));
		}
		c.close();
		assertEquals(Arrays.asList(F1 + ":0", GONE + ":2", F2 + ":1"), saved);
		assertEquals(F2, tvList(sent, F1, F2).contentId);
	}

	@Test
	public void thePlayingTitleReopensPlayTvAndARefusedOnePlaysFromItsIcon() {
		Activity home = open("8001000000000001", "123456");
		add(home, F1, F2);
		refused(F2);
		listPlays(F1);
		MyChannelShow show = tab();
		assertEquals(R.drawable.mychannel_curplay, icon(row(show, 0)));
		assertEquals(R.drawable.mychannel_error, icon(row(show, 1)));
		row(show, 0).findViewById(R.id.imageview_curplay).performClick();
		Intent back = started();
		assertEquals(PlayTV.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("notification", false));
		row(show, 1).findViewById(R.id.imageview_curplay).performClick();
		idleUntil("PlayTV", () -> shadowOf(desktop).peekNextStartedActivity() != null);
		Intent play = started();
		assertEquals(F2, play.getStringExtra("contentId"));
		assertEquals(1, play.getIntExtra("playingIndex", -1));
		assertEquals(R.drawable.mychannel_curplay, icon(row(show, 0)));
		assertEquals(View.GONE, row(show, 1).findViewById(R.id.imageview_curplay).getVisibility());
	}

	@Test
	public void dragAndDeleteKeepPricesAndTheFreeRowsInStep() {
		Activity home = open("8001000000000001", "123456");
		add(home, F1, F3, F2);
		MyChannelShow show = tab();
		((GridView) show.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.playtv).performClick();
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
		Activity home = open("8001000000000001", "123456");
		add(home, F1, F3, F2, "FILM0000000000000005");
		MyChannelShow show = tab();
		((GridView) show.findViewById(R.id.grid)).performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.playtv).performClick();
		AlertDialog prompt = alert(String.format(text(R.string.detail_txt_price), 8.0));
		try {
			PlayApi.markPaid(F3); // 只有星际远航付款成功
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idleUntil("PlayTV", () -> shadowOf(desktop).peekNextStartedActivity() != null);
		} finally {
			PlayApi.clearPaid();
		}
		Intent play = started();
		assertEquals(3, ((List<?>) play.getSerializableExtra("contentList")).size());
		assertEquals(F2, play.getStringExtra("contentId"));
		assertEquals(2, play.getIntExtra("playingIndex", -1));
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
		Activity home = open("8001000000000001", "123456");
		app.url_asset_auth += "-nostate";
		app.url_asset_pay += "-nostate";
		add(home, F1, F3);
		MyChannelShow show = tab();
		((GridView) show.findViewById(R.id.grid)).performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.playpad).performClick();
		alert(String.format(text(R.string.detail_txt_price), 3.0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil("PlayPad", () -> shadowOf(desktop).peekNextStartedActivity() != null);
		Intent play = started();
		assertEquals(PlayPad.class.getName(), play.getComponent().getClassName());
		assertEquals(2, ((List<?>) play.getSerializableExtra("contentList")).size());
		assertEquals(1, play.getIntExtra("playingIndex", -1));
		assertEquals(StandIns.bo.hls(F3), play.getStringExtra("playHls"));
	}
}
