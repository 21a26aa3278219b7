/*
 * Drives the Desktop activity under Robolectric. Clicking a tab loads a list screen into the
 * LocalActivityManager frame under an id such as "FilmListShow", and the last tab opens a popup of
 * further classes. Back walks from a tab screen to Home, and from Home to a quit dialog. The tests
 * wait with idleUntil wherever results arrive later on the main looper. The other tests cover a
 * null class list on the shared app object, the search and user buttons, and the "playing" button
 * driven by messages posted to Constants.handler.
 */
package com.quadatec.hd.activity.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadatec.hd.activity.BrowseTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.home.Home;
import com.quadatec.hd.activity.list.ListShow;
import com.quadatec.hd.activity.list.SearchResultShow;
import com.quadatec.hd.activity.play.PlayTV;
import com.quadatec.hd.activity.search.SearchDialog;
import com.quadatec.hd.activity.usercenter.UserCenter;
import com.quadatec.hd.constant.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DesktopTabsTest extends BrowseTest {

	@Test
	public void tabsAndMoreOpenTheirScreensAndBackLeadsHomeThenToQuit() {
		Desktop desktop = desktop();
		// The frame keeps each child activity under a string id, so the test checks screens by
		// reading them back by id rather than by walking views.
		LocalActivityManager frame = desktop.getLocalActivityManager();
		GridView tabs = (GridView) desktop.findViewById(R.id.gridv_banner);
		clickTab(desktop, 1);
		// Tab 1 passes pos 0 and tab 2 passes pos 1, so a tab's class index is its grid position
		// minus one.
		assertEquals(0, frame.getActivity("FilmListShow").getIntent().getIntExtra("pos", -1));
		clickTab(desktop, 2);
		assertEquals(1, frame.getActivity("TvListShow").getIntent().getIntExtra("pos", -1));
		assertEquals("电视剧", ((TextView) tabs.getChildAt(2).findViewById(R.id.textv_tab_item)).getText());

		// "more" pops up the classes after the first two; one opens its list in the frame
		clickTab(desktop, 7);
		PopupWindow more = shadowOf(app()).getLatestPopupWindow();
		assertTrue(more.isShowing());
		GridView classes = (GridView) more.getContentView().findViewById(R.id.gv);
		// The popup lists only the classes after the first two that already have their own tabs.
		assertEquals(2, classes.getCount());
		assertEquals("纪录片", ((TextView) classes.getAdapter().getView(1, null, classes).findViewById(R.id.text)).getText());
		// A null view still reaches the item click listener with position 1.
		classes.performItemClick(null, 1, 1);
		assertFalse(more.isShowing());
		// The popup's list gets its own id, distinct from the film tab's "FilmListShow", so both
		// can live in the frame at once.
		ListShow doc = (ListShow) frame.getActivity("FilmListShow1");
		assertSame(doc, frame.getCurrentActivity());
		// Popup item 1 maps to class 3, because the popup starts after the first two classes: 1 +
		// 2 = 3.
		assertEquals(3, doc.getIntent().getIntExtra("pos", -1));

		// Back from a tab's last screen shows Home, with the Home tab lit again (core.md slip 8)
		desktop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(frame.getCurrentActivity() instanceof Home);
		// The lit colour is read from resources so the check follows whatever the theme defines.
		int lit = desktop.getResources().getColor(R.color.tab_text_focus_color);
		assertEquals(lit, tabText(tabs, 0).getCurrentTextColor());
		// Tab 7 was the last one clicked, so its text must have lost the highlight when Home came
		// back.
		assertFalse(lit == tabText(tabs, 7).getCurrentTextColor());

		// a search from Home keeps Home's activity under its view for Back
		Home home = (Home) frame.getCurrentActivity();
		desktop.findViewById(R.id.btn_search).performClick();
		SearchDialog search = dialog(SearchDialog.class);
		((EditText) search.findViewById(R.id.search_text)).setText("长江");
		search.findViewById(R.id.search_btn).performClick();
		// The result screen replaces Home in the frame only after the search completes, so the
		// test waits for it.
		idleUntil("the results", () -> frame.getCurrentActivity() instanceof SearchResultShow);
		desktop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// assertSame demands the very instance captured before the search, so Home must be reused
		// after Back rather than recreated.
		assertSame(home, frame.getActivity("Home"));
		assertFalse(home.isDestroyed());

		// Back on Home asks to quit
		desktop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The quit prompt is taken as the latest AlertDialog, and its message is compared against
		// the string resource.
		assertEquals(desktop.getString(R.string.dialog_msg_quit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// a tab view recycled from the film tab drops the film icon it loaded
		View film = tabs.getAdapter().getView(1, null, tabs);
		// Passing the film tab's view as convertView makes the adapter recycle it for position 5,
		// whose image must come back with no drawable.
		assertNull(((ImageView) tabs.getAdapter().getView(5, film, tabs).findViewById(R.id.imgv_tab_item)).getDrawable());
	}

	@Test
	public void opensWithNoClassList() {
		// signIn yields the Intent that starts Desktop, and the class list is cleared before
		// Desktop is built, so startup has to cope with null.
		Intent signedIn = signIn("8001000000000001", "123456");
		app().share_data_classes = null;
		Desktop desktop = desktop(signedIn);
		clickTab(desktop, 0);
		assertTrue(desktop.getLocalActivityManager().getCurrentActivity() instanceof Home);
	}

	/**
	 * A fresh view is built with a null convertView, so the text colour reflects the adapter's
	 * current state rather than a view already on screen.
	 */
	private static TextView tabText(GridView tabs, int pos) {
		return (TextView) tabs.getAdapter().getView(pos, null, tabs).findViewById(R.id.textv_tab_item);
	}

	@Test
	public void topButtonsOpenSearchAndUserCentreAndShowWhatPlays() {
		Desktop desktop = desktop();
		desktop.findViewById(R.id.btn_search).performClick();
		// Dismissing the search dialog leaves the user button clickable for the next step.
		dialog(SearchDialog.class).dismiss();
		desktop.findViewById(R.id.imgbtn_user).performClick();
		// The user centre starts as a separate activity outside the frame, so it is read from the
		// started-activity queue.
		assertEquals(UserCenter.class.getName(), shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());

		Button playing = (Button) desktop.findViewById(R.id.textv_playing);
		// The playing button stays invisible until a message carries a title.
		assertEquals(View.INVISIBLE, playing.getVisibility());
		// A message with what 0 and a non-empty title shows the button; the empty title sent later
		// hides it again.
		Message.obtain(Constants.handler, 0, "功夫之王").sendToTarget();
		idleUntil("the playing text", () -> playing.getVisibility() == View.VISIBLE);
		assertEquals("功夫之王", playing.getText().toString());
		playing.performClick();
		Intent play = shadowOf(desktop).getNextStartedActivity();
		assertEquals(PlayTV.class.getName(), play.getComponent().getClassName());
		// The player is told by this extra that it was started from the playing button.
		assertTrue(play.getBooleanExtra("notification", false));
		Message.obtain(Constants.handler, 0, "").sendToTarget();
		idleUntil("the playing text hidden", () -> playing.getVisibility() == View.INVISIBLE);
	}
}
