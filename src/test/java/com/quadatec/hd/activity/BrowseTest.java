package com.quadatec.hd.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.detail.DetailShowStrategy;
import com.quadatec.hd.application.SuperVodHDApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Helpers of the browsing tests: a signed-in Desktop, its tabs, the dialogs and detail popups it opens. */
public abstract class BrowseTest extends AppTest {

	protected static SuperVodHDApplication app() {
		return (SuperVodHDApplication) RuntimeEnvironment.getApplication();
	}

	/** Desktop after signing in as the first card (login state NORMAL, HD box). */
	protected static Desktop desktop() {
		return desktop(signIn("8001000000000001", "123456"));
	}

	protected static Desktop desktop(Intent signedIn) {
		Desktop desktop = Robolectric.buildActivity(Desktop.class, signedIn).setup().get();
		desktop.isExit = false;
		return desktop;
	}

	/** Desktop in zh_CN (the locale that offers sharing), after signing in with the server fields. */
	protected static Desktop chineseDesktop() {
		Intent signedIn = signIn("8001000000000001", "123456");
		RuntimeEnvironment.setQualifiers("+zh-rCN");
		return desktop(signedIn);
	}

	protected static Activity home(Desktop desktop) {
		return desktop.getLocalActivityManager().getActivity("Home");
	}

	/** A tab click as the bottom bar's own item view gives it. */
	protected static void clickTab(Desktop desktop, int pos) {
		GridView grid = (GridView) desktop.findViewById(R.id.gridv_banner);
		idleUntil("the tab bar", () -> grid.getChildCount() == 8);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		idleUntil("the tab", () -> true);
	}

	/** The latest dialog of that class once it shows. */
	protected static <T extends Dialog> T dialog(Class<T> type) {
		idleUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** Opens an asset's detail popup the way a poster tap does; DetailShowStrategy drops taps within a second of the last. */
	public static Dialog openDetail(Context context, String assetId, String title) {
		allowNextDetail();
		DetailShowStrategy.getInstanceDetail().showListDetail(app(), context, assetId);
		return detail(title);
	}

	protected static void allowNextDetail() {
		ReflectionHelpers.setField(DetailShowStrategy.getInstanceDetail(), "lasttime", 0L);
	}

	/** The detail popup showing that title. */
	protected static Dialog detail(String title) {
		idleUntil("detail of " + title, () -> detailShowing(title) != null);
		return detailShowing(title);
	}

	private static Dialog detailShowing(String title) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			TextView name = (TextView) shown.get(i).findViewById(R.id.detail_tv_title);
			if (shown.get(i).isShowing() && name != null && name.getText().toString().equals(title)) {
				return shown.get(i);
			}
		}
		return null;
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void assertText(String expected, Dialog dialog, int id) {
		assertEquals(expected, text(dialog, id));
	}
}
