/*
 * Opens the detail dialog for a film, a series and a music asset from Home. It checks rows filled
 * from the stub catalogue, a favourite state that survives reopening, paging of series episodes,
 * and play buttons that start PlayTV or PlayPad with the chosen asset id and its HLS address.
 * assertPlays consumes each started activity, so successive calls see successive starts.
 */
package com.quadatec.hd.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quadatec.hd.activity.BrowseTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.play.PlayPad;
import com.quadatec.hd.activity.play.PlayTV;
import com.quadatec.hd.activity.share.SharePlatformDialog;
import com.quadatec.hd.utils.HDKeyMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

public class DetailTest extends BrowseTest {

	private static final String FILM = "FILM0000000000000001";

	@Test
	public void filmShowsItsInfoTogglesFavouriteAndHandsPlayOn() {
		Activity home = home(desktop());
		Dialog film = openDetail(home, FILM, "功夫之王");
		assertText("导演：导演1", film, R.id.detail_tv_row1);
		assertText("主演：演员1、演员2", film, R.id.detail_tv_row2);
		assertText("地区：cn", film, R.id.detail_tv_row3);
		assertText("9.1", film, R.id.score_textview);
		assertEquals(4.5f, ((RatingBar) film.findViewById(R.id.detail_ratingBar)).getRating(), 0.01f);
		// Sharing is hidden for a film; the music test expects it visible.
		assertEquals(View.INVISIBLE, film.findViewById(R.id.detail_share).getVisibility());

		// favourite on, kept when reopened, then off again
		assertText(home.getString(R.string.collecte), film, R.id.detail_textfavorite);
		film.findViewById(R.id.detail_favorite).performClick();
		// The favourite change completes asynchronously, so the label is polled until it flips.
		idleUntil("collected", () -> text(film, R.id.detail_textfavorite).equals(home.getString(R.string.collected)));
		assertEquals(home.getString(R.string.collecte_successful), ShadowToast.getTextOfLatestToast());
		film.findViewById(R.id.detail_btn_close).performClick();
		Dialog again = openDetail(home, FILM, "功夫之王");
		// The reopened dialog must read the saved favourite state, not keep the previous dialog's
		// selection.
		assertTrue(again.findViewById(R.id.detail_favorite).isSelected());
		assertText(home.getString(R.string.collected), again, R.id.detail_textfavorite);
		again.findViewById(R.id.detail_favorite).performClick();
		idleUntil("not collected", () -> text(again, R.id.detail_textfavorite).equals(home.getString(R.string.collecte)));
		// A third open confirms that clearing the favourite was saved too.
		assertFalse(openDetail(home, FILM, "功夫之王").findViewById(R.id.detail_favorite).isSelected());

		// play on TV / on pad: PreparePlay asks the billing for the film and starts the player
		again.findViewById(R.id.detail_tvplay).performClick();
		assertPlays(PlayTV.class, FILM);
		again.findViewById(R.id.detail_padplay).performClick();
		assertPlays(PlayPad.class, FILM);
	}

	@Test
	public void seriesPagesOfTwentyPickTheEpisodeThatPlays() {
		Dialog series = openDetail(home(desktop()), "TV000000000000000002", "射雕英雄传");
		assertText("导演：导演2", series, R.id.detail_tv_row1);
		// The button lists 41-45, so episodes run past the "40" shown in the update text.
		assertText("更新至 40 集", series, R.id.volume);
		ViewGroup pages = segment(series, R.id.lineary_btn);
		// Pages hold 20 episodes each: 1-20, 21-40 and 41-45 give three page buttons.
		assertEquals(3, pages.getChildCount());
		assertEquals("41-45", ((TextView) pages.getChildAt(2)).getText().toString());
		// A page of 20 is split into two rows of ten: lineary1 and lineary2.
		assertEquals(10, segment(series, R.id.lineary2).getChildCount());

		// page 2 starts on episode 21 (catalogue.md slip 1); the missing episode 30 cannot be chosen
		pages.getChildAt(1).performClick();
		ViewGroup first = segment(series, R.id.lineary1);
		assertEquals("21", ((TextView) first.getChildAt(0)).getText().toString());
		// Child 9 of page 2's first row is episode 30, which must be disabled.
		assertFalse(first.getChildAt(9).isEnabled());
		series.findViewById(R.id.detail_padplay).performClick();
		// With no episode clicked, the first episode of the current page (21) is the one that
		// plays.
		assertPlays(PlayPad.class, "TV2E0000000000000021");
		// Child 2 of the second row on page 2 is episode 31 + 2 = 33.
		segment(series, R.id.lineary2).getChildAt(2).performClick();
		series.findViewById(R.id.detail_padplay).performClick();
		assertPlays(PlayPad.class, "TV2E0000000000000033");
		pages.getChildAt(2).performClick();
		// The last page has 45 - 40 = 5 episodes, so they fit in the first row and the second row
		// is left empty.
		assertEquals(5, segment(series, R.id.lineary1).getChildCount());
		assertEquals(0, ((ViewGroup) series.findViewById(R.id.lineary2)).getChildCount());
	}

	@Test
	public void musicPlaysTheChosenSongAndSharesInChinese() {
		Dialog music = openDetail(home(chineseDesktop()), "MUSIC000000000000001", "经典老歌");
		ViewGroup songs = (ViewGroup) music.findViewById(R.id.segmentButton);
		assertEquals(6, songs.getChildCount());
		assertText("歌手：歌手1", music, R.id.detail_tv_row1);
		songs.getChildAt(2).performClick();
		music.findViewById(R.id.detail_padplay).performClick();
		assertPlays(PlayPad.class, "MUSIC1S0000000000003");
		assertEquals(View.VISIBLE, music.findViewById(R.id.detail_share).getVisibility());
		music.findViewById(R.id.detail_share).performClick();
		dialog(SharePlatformDialog.class);
	}

	/**
	 * Each episode row wraps a single view group that holds the buttons.
	 */
	private static ViewGroup segment(Dialog dialog, int row) {
		return (ViewGroup) ((ViewGroup) dialog.findViewById(row)).getChildAt(0);
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so each call checks exactly one
	 * new start; StandIns.bo.hls gives the address the player is expected to receive for the id.
	 */
	private static void assertPlays(Class<?> player, String assetId) {
		idleUntil("the player", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent play = shadowOf(app()).getNextStartedActivity();
		assertEquals(player.getName(), play.getComponent().getClassName());
		assertEquals(assetId, play.getStringExtra(HDKeyMenu.KeyEnum.contentId.toString()));
		assertEquals(StandIns.bo.hls(assetId), play.getStringExtra(HDKeyMenu.KeyEnum.playHls.toString()));
	}
}
