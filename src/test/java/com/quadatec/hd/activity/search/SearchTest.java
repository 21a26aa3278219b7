package com.quadatec.hd.activity.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.quadatec.hd.activity.BrowseTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.list.SearchResultShow;
import com.quadatec.hd.model.MediaAsset;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;

public class SearchTest extends BrowseTest {

	@Test
	public void hotKeywordsTypedWordsClassBarAndNoMatch() {
		Desktop desktop = desktop();
		SearchDialog search = open(desktop);
		ListView rows = (ListView) search.findViewById(R.id.search_list);
		// The hot list has four class rows. Each row's label is the class name in brackets plus a
		// trailing space, and next to it sit that class's keyword buttons.
		assertEquals(4, rows.getAdapter().getCount());
		View docRow = rows.getAdapter().getView(3, null, rows);
		assertEquals("[纪录片] ", ((TextView) docRow.findViewById(R.id.search_tv)).getText().toString());
		ViewGroup docKeywords = (ViewGroup) docRow.findViewById(R.id.search_button);
		assertEquals("宇宙探索", ((TextView) docKeywords.getChildAt(1)).getText().toString());

		// An empty field is refused locally with a toast, before any request. A word with no
		// matches only raises the no-match alert once the asynchronous search returns, so that
		// case is polled rather than asserted at once.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals(desktop.getString(R.string.search_limit_blank), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_text)).setText("不存在");
		search.findViewById(R.id.search_btn).performClick();
		idleUntil("no match", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& desktop.getString(R.string.search_no_match).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// a typed word: results of every class, with a bar of their classes
		((EditText) search.findViewById(R.id.search_text)).setText("长江");
		search.findViewById(R.id.search_btn).performClick();
		// results returns only after Desktop has swapped its current local activity to
		// SearchResultShow, so the grid looked up below belongs to the new results.
		SearchResultShow results = results(desktop);
		GridView grid = (GridView) results.findViewById(R.id.film_grid);
		shows(grid, "长江七号", "长江之歌");
		// Desktop hides its top bar while results are shown, and the Back step below checks that
		// it reappears.
		assertEquals(View.GONE, desktop.findViewById(R.id.rlayout_top).getVisibility());
		// The class bar is the first child of the search layout. Its buttons are the "all" entry
		// followed by one per class found, so index 2 narrows the same grid to the second class.
		ViewGroup classes = (ViewGroup) ((ViewGroup) results.findViewById(R.id.lineaySearch)).getChildAt(0);
		assertEquals(asList("全部", "电影", "纪录片"), texts(classes));
		classes.getChildAt(2).performClick();
		shows(grid, "长江之歌");

		// Back returns to the screen the search started from, with the bars back
		desktop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ViewFlipper frame = (ViewFlipper) desktop.findViewById(R.id.vf);
		// Back must drop the results screen so that the flipper again holds only the grid screen
		// the search began from.
		assertEquals(1, frame.getChildCount());
		assertTrue(frame.getCurrentView().findViewById(R.id.gridGroup) != null);
		assertEquals(View.VISIBLE, desktop.findViewById(R.id.rlayout_top).getVisibility());

		// a tapped keyword searches its class
		search = open(desktop);
		rows = (ListView) search.findViewById(R.id.search_list);
		((ViewGroup) rows.getAdapter().getView(1, null, rows).findViewById(R.id.search_button)).getChildAt(0).performClick();
		results = results(desktop);
		shows((GridView) results.findViewById(R.id.film_grid), "家有儿女");
	}

	@Test
	public void reSearchesKeepTheGridTheirDetailsAndCloseTheirProgress() {
		Desktop desktop = desktop();
		SearchDialog search = open(desktop);
		((EditText) search.findViewById(R.id.search_text)).setText("长江");
		search.findViewById(R.id.search_btn).performClick();
		SearchResultShow results = results(desktop);
		GridView grid = (GridView) results.findViewById(R.id.film_grid);
		ViewGroup classes = (ViewGroup) ((ViewGroup) results.findViewById(R.id.lineaySearch)).getChildAt(0);
		shows(grid, "长江七号", "长江之歌");

		// a detail opened from the results does not narrow the next search (catalogue.md slip 7)
		grid.performItemClick(null, 1, 1);
		detail("长江之歌").dismiss();
		results.findViewById(R.id.newestBtn).performClick();
		// The search is over once the latest dialog is no longer a showing ProgressDialog. No
		// alert may be up, because a stale filter would have produced the no-match alert.
		idleUntil("the search", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shows(grid, "长江七号", "长江之歌");

		// a re-search that finds nothing leaves the grid, whose posters still open their own detail (slip 7)
		JsonObject song = asset("长江之歌");
		song.addProperty("title", "黄河之歌");
		try {
			classes.getChildAt(2).performClick();
			idleUntil("no match", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& desktop.getString(R.string.search_no_match).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} finally {
			song.addProperty("title", "长江之歌");
		}
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// After the alert is dismissed, position 0 must still open its own asset's detail, which
		// shows the grid and its items survived the empty re-search.
		allowNextDetail();
		grid.performItemClick(null, 0, 0);
		detail("长江七号").dismiss();

		// a failed re-search closes its progress dialog (slip 6)
		String searchUrl = app().url_asset_search;
		app().url_asset_search = "http://127.0.0.1:1/rs/pad/v1/search/assets";
		try {
			classes.getChildAt(0).performClick();
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			idleUntil("the error", () -> ShadowToast.getLatestToast() != null);
			assertFalse(progress.isShowing());
		} finally {
			app().url_asset_search = searchUrl;
		}
	}

	/**
	 * Clicks Desktop's search button, takes the SearchDialog that appeared and waits until its
	 * keyword list becomes visible, which is when the hot keywords have loaded.
	 */
	private static SearchDialog open(Desktop desktop) {
		desktop.findViewById(R.id.btn_search).performClick();
		SearchDialog search = dialog(SearchDialog.class);
		idleUntil("hot keywords", () -> search.findViewById(R.id.search_list).getVisibility() == View.VISIBLE);
		return search;
	}

	private static SearchResultShow results(Desktop desktop) {
		// Polls Desktop's local activity manager rather than the started-activity queue, because
		// results replace Desktop's current embedded activity.
		idleUntil("the results", () -> desktop.getLocalActivityManager().getCurrentActivity() instanceof SearchResultShow);
		return (SearchResultShow) desktop.getLocalActivityManager().getCurrentActivity();
	}

	private static JsonObject asset(String title) {
		for (com.google.gson.JsonElement e : StandIns.bo.table("assets")) {
			if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Polls until the adapter lists exactly these names in this order. Called with no titles, it
	 * would wait for an empty grid.
	 */
	private static void shows(GridView grid, String... titles) {
		idleUntil("the results " + asList(titles), () -> {
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				shown.add(((MediaAsset) grid.getAdapter().getItem(i)).getName());
			}
			return shown.equals(asList(titles));
		});
	}

	/**
	 * Collects each child's text in child order, so the assertion also checks the order of the
	 * class buttons.
	 */
	private static List<String> texts(ViewGroup buttons) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			texts.add(((TextView) buttons.getChildAt(i)).getText().toString());
		}
		return texts;
	}
}
