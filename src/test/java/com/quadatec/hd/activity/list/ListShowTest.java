/*
 * Exercises ListShow's film grid: filter rows, newest sort, order and HD narrowing the titles,
 * item clicks opening detail, footer paging in pages of 20 with a failed page asked for again, and
 * Category.del. Titles are read from the adapter's items, so the checks do not depend on which
 * grid children are laid out; shows waits until the adapter holds exactly the expected list.
 */
package com.quadatec.hd.activity.list;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quadatec.hd.activity.BrowseTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model_extend.Category;
import com.quadatec.hd.view.PullToRefreshView;
import com.quadatec.hd.view.SegmentButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ListShowTest extends BrowseTest {

	@Test
	public void filtersSortsBandwidthAndOrderChangeTheListAndPostersOpenDetail() {
		Desktop desktop = desktop();
		clickTab(desktop, 1);
		ListShow films = (ListShow) desktop.getLocalActivityManager().getActivity("FilmListShow");
		GridView grid = (GridView) films.findViewById(R.id.film_grid);
		shows(grid, "功夫之王", "长江七号", "星际远航", "城市猎人", "海上钢琴师", "龙门飞甲");
		LinearLayout filters = (LinearLayout) films.findViewById(R.id.lineary);
		// There are four filter rows; row 3 is the sort order, used below.
		assertEquals(4, filters.getChildCount());
		films.findViewById(R.id.furtherBtn).performClick();
		assertEquals(View.VISIBLE, filters.getVisibility());

		films.findViewById(R.id.newestBtn).performClick();
		shows(grid, "城市猎人", "星际远航", "龙门飞甲", "功夫之王", "海上钢琴师", "长江七号");
		row(filters, 0).getChildAt(1).performClick(); // 类型：动作
		shows(grid, "城市猎人", "龙门飞甲", "功夫之王");
		row(filters, 2).getChildAt(1).performClick(); // 地区：内地, with 年份：全部 between them
		shows(grid, "龙门飞甲", "功夫之王");
		// Child 0 of the region row resets it to "all", giving back the list of the action filter
		// alone.
		row(filters, 2).getChildAt(0).performClick();
		shows(grid, "城市猎人", "龙门飞甲", "功夫之王");
		row(filters, 3).getChildAt(1).performClick(); // 升序
		shows(grid, "功夫之王", "龙门飞甲", "城市猎人");
		// The HD switch narrows the three ascending titles to two.
		films.findViewById(R.id.hd).performClick();
		shows(grid, "功夫之王", "龙门飞甲");

		// Position 1 of the two remaining titles is 龙门飞甲.
		grid.performItemClick(null, 1, 1);
		detail("龙门飞甲");
	}

	@Test
	public void pullUpLoadsTheNextPageAndStopsAtTheLast() {
		Desktop desktop = desktop();
		clickTab(desktop, 7);
		GridView classes = (GridView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv);
		classes.performItemClick(null, 1, 1); // 纪录片
		ListShow docs = (ListShow) desktop.getLocalActivityManager().getActivity("FilmListShow1");
		GridView grid = (GridView) docs.findViewById(R.id.film_grid);
		PullToRefreshView pull = (PullToRefreshView) docs.findViewById(R.id.main_pull_refresh_view);
		// The first page holds 20 titles.
		idleUntil("page 1", () -> titles(grid).size() == 20);
		// a page that fails to load is asked for again by the next pull
		String listUrl = app().url_asset_list;
		// Port 1 on loopback refuses the connection, so the load fails and shows a toast; the real
		// URL is restored in finally.
		app().url_asset_list = "http://127.0.0.1:1/rs/pad/v1/list/";
		try {
			docs.onFooterRefresh(pull);
			idleUntil("the error", () -> ShadowToast.getLatestToast() != null);
		} finally {
			app().url_asset_list = listUrl;
		}
		// The grid is scrolled first so the next check can prove that appending a page keeps the
		// scroll offset.
		grid.setSelection(19);
		idleUntil("the grid scrolled down", () -> grid.getChildCount() > 0 && grid.getChildAt(0).getTop() < 0);
		int top = grid.getChildAt(0).getTop();
		docs.onFooterRefresh(pull); // what the footer calls when pulled up
		// The second page adds two titles, 20 + 2 = 22, which shows the failed page was asked for
		// again.
		idleUntil("page 2", () -> titles(grid).size() == 22);
		assertEquals("天工开物", titles(grid).get(21));
		// the grid stays where the user scrolled to
		assertEquals(top, grid.getChildAt(0).getTop());
		docs.onFooterRefresh(pull);
		idleUntil("no page 3", () -> true);
		// The count stays at 22 because page 2 was the last one.
		assertEquals(22, titles(grid).size());
	}

	@Test
	public void deletingAPairKeepsTheOtherKeysWithTheirValues() {
		Category type = new Category("类型");
		type.add("全部", "");
		type.add("动作", "action");
		type.add("其他", "");
		// Both "全部" and "其他" carry "", so del must remove the matching key and value pair rather
		// than the first "" value, keeping the two lists aligned.
		type.del("其他", "");
		assertEquals(asList("全部", "动作"), type.keyList);
		assertEquals(asList("", "action"), type.valueList);
	}

	private static SegmentButton row(LinearLayout filters, int i) {
		// Each filter row's first child is a title row whose second child wraps the SegmentButton.
		ViewGroup titleRow = (ViewGroup) ((ViewGroup) filters.getChildAt(i)).getChildAt(0);
		return (SegmentButton) ((ViewGroup) titleRow.getChildAt(1)).getChildAt(0);
	}

	private static void shows(GridView grid, String... titles) {
		idleUntil("the list " + asList(titles), () -> titles(grid).equals(asList(titles)));
	}

	private static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<String>();
		// Before the grid has an adapter, the list comes back empty.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			titles.add(((MediaAsset) grid.getAdapter().getItem(i)).getName());
		}
		return titles;
	}
}
