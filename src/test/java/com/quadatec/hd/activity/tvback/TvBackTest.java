/*
 * Tests the tab for programmes already broadcast, reached as item 3 of Desktop's banner grid. It
 * covers the channel list, a seven-day strip relative to today, the programme rows, and handing an
 * aired programme to PlayTV. open signs in and waits until the first channel's programmes are
 * listed, and every test starts with it. row inflates a fresh row view straight from the adapter,
 * and title reads its title. day taps a strip entry and waits until the adapter holds a new list
 * that starts with the expected title.
 */
package com.quadatec.hd.activity.tvback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.login.LoginTest;
import com.quadatec.hd.activity.play.PlayTV;
import com.quadatec.hd.activity.play.PlayerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.Collections;
import java.time.format.DateTimeFormatter;

public class TvBackTest extends PlayerTest {

	/**
	 * Set by open to the embedded TvBack that Desktop's local activity manager holds under the id
	 * "TvBack".
	 */
	TvBack tvBack;

	/** Desktop's tab 3, once today's programmes of the first channel are listed. */
	void open() {
		Desktop desktop = Robolectric.buildActivity(Desktop.class, signIn("8001000000000001", "123456")).setup().get();
		desktop.isExit = false;
		((GridView) desktop.findViewById(R.id.gridv_banner)).performItemClick(null, 3, 3);
		tvBack = (TvBack) desktop.getLocalActivityManager().getActivity("TvBack");
		idleUntil("programmes", () -> tvBack.programListView.getAdapter() != null && tvBack.programListView.getAdapter().getCount() > 0);
	}

	View row(int i) {
		return tvBack.programListView.getAdapter().getView(i, null, tvBack.programListView);
	}

	String title(int i) {
		return ((TextView) row(i).findViewById(R.id.tvTitle)).getText().toString();
	}

	/** Shows the programmes of a day of the strip. */
	void day(TextView day, String firstTitle) {
		// The current list object is kept so that the wait passes only once a different list
		// replaces it. Matching the first title alone can be fooled when two days start alike:
		// Tuesday's first programme below is the same as the day already shown.
		Object shown = ((ChannelItemAdapter) tvBack.programListView.getAdapter()).list;
		day.performClick();
		idleUntil(firstTitle, () -> ((ChannelItemAdapter) tvBack.programListView.getAdapter()).list != shown && title(0).equals(firstTitle));
	}

	@Test
	public void channelsWeekProgrammesAndPlayOnTv() {
		open();
		// The strip is computed from the run date. Its first entry reads as today and is tagged
		// with today's ISO date, and the last is tagged six days later, giving seven days in all.
		LocalDate today = LocalDate.now();
		assertEquals(3, tvBack.channelListView.getAdapter().getCount());
		assertEquals("今天", tvBack.tvMonday.getText());
		assertEquals(today.toString(), tvBack.tvMonday.getTag());
		assertEquals(today.plusDays(6).toString(), tvBack.tvSunday.getTag());
		assertEquals("夜间剧场", title(0));
		tvBack.channelListView.performItemClick(null, 1, 1);
		idleUntil("湖南卫视", () -> title(0).equals("午夜剧场"));
		day(tvBack.tvTuesday, "午夜剧场");
		// The second programme's title carries the day-of-year number, which tells one day's list
		// apart from another's.
		idleUntil("tomorrow", () -> title(1).equals("天天向上 第" + today.plusDays(1).getDayOfYear() + "期"));

		// 今天 00:00 的节目已播出：鉴权后交给 PlayTV 在电视上播放
		tvBack.tvMonday.performClick();
		idleUntil("today", () -> title(1).equals("天天向上 第" + today.getDayOfYear() + "期"));
		row(0).findViewById(R.id.btn_play).performClick();
		idleUntil("PlayTV", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent playTv = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayTV.class.getName(), playTv.getComponent().getClassName());
		// The content id is the programme code, then the day as yyyyMMdd, then 0000 for the 00:00
		// slot. listType 1 and a start position of 0 go along with it.
		assertEquals("PROG0004" + today.format(DateTimeFormatter.BASIC_ISO_DATE) + "0000", playTv.getStringExtra("contentId"));
		assertEquals("午夜剧场", playTv.getStringExtra("name"));
		assertEquals(1, playTv.getIntExtra("listType", 0));
		assertEquals(0, playTv.getIntExtra("nptBegin", -1));
		// 电视播放中：节目的播控信息到达，没有提示框
		PlayTV playing = Robolectric.buildActivity(PlayTV.class, playTv).setup().get();
		// The wait ends on either the control data list or any message. A failure therefore shows
		// up as a non-empty message list rather than as a timeout.
		idleUntil("control data", () -> ((ListView) playing.findViewById(R.id.content)).getAdapter() != null
				|| !LoginTest.messages().isEmpty());
		assertEquals(Collections.emptyList(), LoginTest.messages());
	}

	@Test
	public void notYetAiredProgrammeIsRefused() {
		open();
		// Wednesday is two days ahead, so its first programme has not aired, and tapping play is
		// answered with a refusal alert.
		day(tvBack.tvWednesday, "夜间剧场");
		row(0).findViewById(R.id.btn_play).performClick();
		idleUntil("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "节目不存在".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void selectedRowTextIsTvbackGray() {
		open();
		View selected = row(0);
		// Row 0 is the selected row and draws both its time and title in 0xFF444444, while the
		// other rows keep white titles.
		assertEquals(0xFF444444, ((TextView) selected.findViewById(R.id.tvTime)).getCurrentTextColor());
		assertEquals(0xFF444444, ((TextView) selected.findViewById(R.id.tvTitle)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) row(1).findViewById(R.id.tvTitle)).getCurrentTextColor());
	}
}
