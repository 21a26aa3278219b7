/*
 * Robolectric tests for the live-TV tab that Desktop hosts, run against the back office in
 * StandIns.bo and the remote-control server in StandIns.rc. The static helpers build a signed-in
 * Desktop and open the tab through its banner grid. They wait until the channel-group strip fills,
 * then read the programme list back as plain strings. Each test walks from group to channel to
 * schedule or action, and uses idleUntil to wait for the toast or child count that the
 * asynchronous loading produces. After every test the application's proxy is disconnected, so no
 * connection carries over into the next test.
 */
package com.quadatec.hd.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.service.VideoService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.StandIns;

public class LiveChannelTest extends AppTest {

	/**
	 * The card used to sign in. StandIns.rc.box also looks up the set-top state by this card, so
	 * the two must stay the same.
	 */
	static final String CARD = "8001000000000001";

	static Desktop desktop() {
		Desktop desktop = Robolectric.buildActivity(Desktop.class, signIn(CARD, "123456")).setup().get();
		desktop.isExit = false;
		return desktop;
	}

	/** Opens Desktop's tab 5. */
	static LiveChannel tab(Desktop desktop) {
		((GridView) desktop.findViewById(R.id.gridv_banner)).performItemClick(null, 5, 5);
		return (LiveChannel) desktop.getLocalActivityManager().getActivity("LiveChannel");
	}

	/** The live tab, once its groups are there. */
	static LiveChannel open() {
		LiveChannel live = tab(desktop());
		// Channel groups arrive asynchronously. Waiting for the first button here lets callers
		// index segmentBtn1 straight away.
		idleUntil("channel groups", () -> live.segmentBtn1.getChildCount() > 0);
		return live;
	}

	/** The texts of the programme rows; the row marked "正在播放" is prefixed with "*". */
	static List<String> programmes(LiveChannel live) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < live.livelist.getChildCount(); i++) {
			View row = live.livelist.getChildAt(i);
			// Children without textView2 are not counted, so the result holds programme rows only
			// and is empty when the schedule is empty.
			if (row.findViewById(R.id.textView2) != null) {
				// A visible textView3 is the on-air marker. Such a row gets a leading "*", and the
				// later checks expect the start and end times right after it, at fixed offsets.
				boolean onAir = row.findViewById(R.id.textView3).getVisibility() == View.VISIBLE;
				rows.add((onAir ? "*" : "") + ((TextView) row.findViewById(R.id.textView1)).getText() + " "
						+ ((TextView) row.findViewById(R.id.textView2)).getText());
			}
		}
		return rows;
	}

	/** Whether the view shows a poster from the back office rather than the stub bg_poster_default. */
	static boolean poster(ImageView view) {
		// Any drawable that is not a bitmap counts as no poster. Otherwise the pixel at (5, 5) is
		// compared with the colour of the default poster.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5) != 0xFF3C3C46;
	}

	@After
	public void closeRc() {
		((SuperVodHDApplication) RuntimeEnvironment.getApplication()).proxy.disconnect();
	}

	@Test
	public void groupsChannelsProgrammesDaysAndPlayOnTv() {
		LiveChannel live = open();
		// Group 0 is the favourites group and group 2 is 央视. Group 1 is not checked by these
		// tests.
		assertEquals("收藏频道", ((Button) live.segmentBtn1.getChildAt(0)).getText());
		assertEquals("央视", ((Button) live.segmentBtn1.getChildAt(2)).getText());
		live.segmentBtn1.getChildAt(2).performClick();
		// Selecting 央视 loads the first channel's schedule for today, and the test expects exactly
		// ten rows.
		idleUntil("programmes", () -> programmes(live).size() == 10);
		ViewGroup first = (ViewGroup) live.segmentBtn2.getChildAt(0);
		assertEquals(3, live.segmentBtn2.getChildCount());
		assertEquals("CCTV-1 综合", ((TextView) first.findViewById(R.id.textview)).getText());
		// The poster loads after the channel card appears, so it is awaited on its own.
		idleUntil("poster", () -> poster((ImageView) first.findViewById(R.id.imageBtn)));
		// 今天的节目单里正在播出的一行被标出，其时段含现在
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		List<String> today = programmes(live);
		String onAir = null;
		for (String row : today) {
			if (row.startsWith("*")) {
				onAir = row;
			}
		}
		// The characters after "*" are taken as the start time (offsets 1–5) and the end time
		// (offsets 7–11); the character at offset 6 is skipped.
		String from = onAir.substring(1, 6), to = onAir.substring(7, 12);
		// An end of "00:00" means midnight, and it sorts below every current time. For example, a
		// 23:30–00:00 slot checked at 23:45 passes only through the equals branch.
		assertTrue(onAir, from.compareTo(now) <= 0 && (now.compareTo(to) < 0 || to.equals("00:00")));
		// 后天：重新加载，没有正在播出的节目
		live.listweek.getChildAt(2).performClick();
		idleUntil("another day", () -> !programmes(live).equals(today) && programmes(live).size() == 10);
		assertTrue(programmes(live).toString(), !programmes(live).toString().contains("*"));

		// 播放到电视：先 0402、0501，再 050C
		Robolectric.buildService(VideoService.class).create();
		// The current message count is recorded so that only the messages caused by this click are
		// compared.
		int before = StandIns.rc.received.size();
		first.findViewById(R.id.imageBtn1).performClick();
		idleUntil("toast", () -> "已在电视上播放".equals(ShadowToast.getTextOfLatestToast()));
		// The three messages must come in this order, directly after the recorded count.
		assertEquals(List.of("0402", "0501", "050C"), StandIns.rc.received.subList(before, before + 3));
		assertEquals("LIVE0000000000000001", StandIns.rc.box(CARD).contentId);
		// After playing, the set-top state for the card holds the first live channel's id and is
		// flagged as live.
		assertTrue(StandIns.rc.box(CARD).live);
	}

	@Test
	public void addAndRemoveFavourite() {
		LiveChannel live = open();
		// Group 4 is 卫视. The test waits for its two channels, the first of which is 湖南卫视.
		live.segmentBtn1.getChildAt(4).performClick();
		idleUntil("卫视", () -> live.segmentBtn2.getChildCount() == 2);
		View hunan = live.segmentBtn2.getChildAt(0);
		hunan.findViewById(R.id.imageBtn2).performClick();
		idleUntil("added", () -> "频道收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已收藏", ((TextView) hunan.findViewById(R.id.textcollect)).getText());

		live.segmentBtn1.getChildAt(0).performClick();
		// The favourites group always shows one child. Only a real channel card has R.id.textview,
		// so that check tells a favourite apart from the empty view.
		idleUntil("collection", () -> live.segmentBtn2.getChildCount() == 1
				&& live.segmentBtn2.getChildAt(0).findViewById(R.id.textview) != null);
		View collected = live.segmentBtn2.getChildAt(0);
		assertEquals("湖南卫视", ((TextView) collected.findViewById(R.id.textview)).getText());
		collected.findViewById(R.id.imageBtn2).performClick();
		idleUntil("removed", () -> "已取消频道收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, live.segmentBtn2.getChildCount());
		// After removal the single child left is the empty view, which has no textview.
		assertEquals(null, live.segmentBtn2.getChildAt(0).findViewById(R.id.textview));
	}

	@Test
	public void aChannelWithoutProgrammesShowsAnEmptySchedule() {
		LiveChannel live = open();
		live.segmentBtn1.getChildAt(2).performClick();
		idleUntil("programmes", () -> programmes(live).size() == 10);
		// 服务器没有这个频道这一天的节目单
		StandIns.bo.route("/livetv/programs-none", request -> new JsonArray());
		((SuperVodHDApplication) RuntimeEnvironment.getApplication()).url_livetv_programs += "-none";
		// Clicking the second channel's frame loads its schedule from the new URL.
		live.segmentBtn2.getChildAt(1).findViewById(R.id.framelayout).performClick();
		idleUntil("empty schedule", () -> programmes(live).isEmpty());
	}

	/** The collect text of the group's first channel, once the group (央视 2, 卫视 4) is shown again. */
	static CharSequence collectText(LiveChannel live, int group) {
		// The text is read right after the click with no idling, so the helper relies on the strip
		// being rebuilt during the click itself.
		live.segmentBtn1.getChildAt(group).performClick();
		return ((TextView) live.segmentBtn2.getChildAt(0).findViewById(R.id.textcollect)).getText();
	}

	@Test
	public void favouriteChangedInAGroupShowsWhenTheGroupIsShownAgain() {
		LiveChannel live = open();
		// A single child in the opening favourites group means the account starts with no
		// favourites.
		idleUntil("no favourites", () -> live.segmentBtn2.getChildCount() == 1);
		live.segmentBtn1.getChildAt(4).performClick();
		live.segmentBtn2.getChildAt(0).findViewById(R.id.imageBtn2).performClick();
		idleUntil("added", () -> "频道收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Switching to 央视 first makes showing 卫视 again rebuild its strip, instead of reusing the
		// card that was just clicked.
		collectText(live, 2);
		assertEquals("已收藏", collectText(live, 4));
		live.segmentBtn2.getChildAt(0).findViewById(R.id.imageBtn2).performClick();
		idleUntil("removed", () -> "已取消频道收藏".equals(ShadowToast.getTextOfLatestToast()));
		collectText(live, 2);
		assertEquals("收藏", collectText(live, 4));
	}

	@Test
	public void failedChannelListShowsErrorText() {
		Desktop desktop = desktop();
		// 会话失效：频道、收藏两个请求都得到服务器的错误
		String session = SuperVodHDApplication.http_session_id;
		// With an expired session cookie, both the channel request and the favourites request
		// fail. That gives two toasts, and the latest one is the server's 请先登录. The finally block
		// restores the static session for later tests.
		SuperVodHDApplication.http_session_id = "JSESSIONID=expired";
		try {
			tab(desktop);
			idleUntil("two errors", () -> ShadowToast.shownToastCount() == 2);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		} finally {
			SuperVodHDApplication.http_session_id = session;
		}
	}
}
